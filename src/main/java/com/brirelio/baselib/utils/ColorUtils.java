/*
 * Sorts a colour as light or dark by its weighted RGB brightness.
 */
package com.brirelio.baselib.utils;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Light when its perceived brightness is at least half.
     */
    public static boolean isLightColor(int color) {
        // Rec. 601 luma weights; alpha is ignored, so mid grey 128 counts as light and 127 as
        // dark.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness >= 127.5;
    }
}
