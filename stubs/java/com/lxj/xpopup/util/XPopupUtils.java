/** Stand-in for XPopup's XPopupUtils (library not served): size helpers. */
package com.lxj.xpopup.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class XPopupUtils {
    private XPopupUtils() {
    }

    /** Sets the positive sizes on the view's layout params. */
    public static void setWidthHeight(View target, int width, int height) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params == null || (width <= 0 && height <= 0)) {
            return;
        }
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        target.setLayoutParams(params);
    }

    public static int getAppWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getAppHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
