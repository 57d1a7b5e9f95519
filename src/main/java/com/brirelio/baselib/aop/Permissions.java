/*
 * Marks methods whose execution PermissionsAspect intercepts; value lists the Android permission
 * strings to request.
 */
package com.brirelio.baselib.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated method runs only once all these permissions are granted.
 * Read reflectively by the woven code, so it is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permissions {

    /**
     * These strings are passed as-is to the permission request.
     */
    String[] value();
}
