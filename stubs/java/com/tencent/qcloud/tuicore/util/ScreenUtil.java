package com.tencent.qcloud.tuicore.util;

import android.content.res.Resources;

/** Stand-in for TUIKit's ScreenUtil: dp to px with the device density. */
public class ScreenUtil {
    public static int getPxByDp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
