/** Stand-in for Baidu Mobstat's StatService (analytics; the served jar phones home): keeps the consent and auto-trace switches, reports nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static volatile boolean authorized;
    private static volatile boolean autoTracing;

    public static void setAuthorizedState(Context context, boolean authorized) {
        StatService.authorized = authorized;
    }

    /** Starts automatic page tracing; like the real SDK it needs the user's consent first. */
    public static void autoTrace(Context context) {
        autoTracing = authorized;
    }

    public static boolean isAutoTracing() {
        return autoTracing;
    }
}
