/*
 * Converts between dp, sp and pixels using the system display metrics, rounding to the nearest
 * whole pixel.
 */
package com.brirelio.baselib.utils;

import android.content.res.Resources;

/**
 * Unit conversions with the screen's display metrics.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds the result: 10 dp at density 2.75 is 27.5 + 0.5, which
        // gives 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
