/*
 * Declares an empty public class with no members.
 */
package com.brirelio.loginmodule;

public class ModuleLogin {
}
