/*
 * Marks methods for SingleClickAspect; value is the debounce window in milliseconds, 1000 by
 * default.
 */
package com.brirelio.baselib.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Drops a repeated call of the annotated method within the interval (milliseconds).
 * Read reflectively by the woven code, so it is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {

    /**
     * A value of 0 or less lets every call through, because the elapsed time is never negative.
     */
    long value() default 1000;
}
