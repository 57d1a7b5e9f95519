package com.tencent.qcloud.tuicore.util;

/** Stand-in for TUIKit's SoftKeyBoardUtil: the soft keyboard height, which here (no keyboard is ever measured) is the default of 260dp. */
public class SoftKeyBoardUtil {
    private static final int DEFAULT_HEIGHT_DP = 260;

    public static int getSoftKeyBoardHeight() {
        return ScreenUtil.getPxByDp(DEFAULT_HEIGHT_DP);
    }
}
