/*
 * Reads the screen's width and height in pixels and its density from the system display metrics,
 * so no activity or window context is involved.
 */
package com.brirelio.baselib.utils;

import android.content.res.Resources;

/**
 * The screen's size in pixels and its density.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
