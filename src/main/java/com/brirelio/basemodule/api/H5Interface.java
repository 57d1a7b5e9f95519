/*
 * An empty public class with no fields or methods.
 */
package com.brirelio.basemodule.api;

public class H5Interface {
}
