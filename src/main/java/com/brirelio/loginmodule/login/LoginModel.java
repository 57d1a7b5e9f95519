/*
 * Declares an enum type with no constants.
 */
package com.brirelio.loginmodule.login;

public enum LoginModel {
}
