/*
 * Gates Android logging behind one static switch: each method forwards to the matching
 * android.util.Log level only while the flag set through setEnabled is true, so nothing is logged
 * until setEnabled(true) is called.
 */
package com.brirelio.easydanmaku.utils;

import android.util.Log;

public class EasyL {
    /**
     * One flag shared by every call in the process; as a static boolean it starts false.
     */
    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void v(String tag, String content) {
        if (sEnabled) Log.v(tag, content);
    }

    public static void d(String tag, String content) {
        if (sEnabled) Log.d(tag, content);
    }

    public static void i(String tag, String content) {
        if (sEnabled) Log.i(tag, content);
    }

    public static void w(String tag, String content) {
        if (sEnabled) Log.w(tag, content);
    }

    public static void e(String tag, String content) {
        if (sEnabled) Log.e(tag, content);
    }

    public static void d(String tag, Object... contents) {
        if (sEnabled) {
            StringBuilder value = new StringBuilder();
            // Each argument is followed by a space, so d(tag, "a", 1) logs "a 1 " with a trailing
            // space, and a null argument appears as "null".
            for (Object content : contents) value.append(content).append(" ");
            Log.d(tag, value.toString());
        }
    }
}
