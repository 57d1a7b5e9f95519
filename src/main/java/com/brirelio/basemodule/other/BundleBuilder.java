/*
 * Fluent wrapper that fills one Bundle through chained put calls and returns it from get.
 */
package com.brirelio.basemodule.other;

import android.os.Bundle;

import java.io.Serializable;

public class BundleBuilder {

    Bundle params = new Bundle();

    private BundleBuilder() {

    }

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder putString(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        params.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        params.putInt(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        params.putLong(key, value);
        return this;
    }

    /**
     * Returns the live Bundle, not a copy, so any later put on this builder also changes a Bundle
     * that was already handed out.
     */
    public Bundle get() {
        return params;
    }
}
