package com.tencent.qcloud.tuikit.tuichat.util;

import android.util.Log;

/** Stand-in for TUIKit's TUIChatLog: the chat module's log, written to android.util.Log. */
public class TUIChatLog {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
