package com.cy.tablayoutniubility;

import android.content.Context;

/**
 * Stand-in for TabLayoutNiubility's ScreenUtils (library not served): dp to pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpAdapt(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
