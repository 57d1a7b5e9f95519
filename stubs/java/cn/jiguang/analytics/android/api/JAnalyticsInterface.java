/** Stand-in for JiGuang JAnalytics (SDK not served): records page visits in memory, only after init and with collection consent. */
package cn.jiguang.analytics.android.api;

import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;

import java.util.ArrayList;
import java.util.List;

public class JAnalyticsInterface {
    private static volatile boolean initialized;
    private static final List<String> PAGE_EVENTS = new ArrayList<>();

    /** The stand-in writes no SDK log, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only sets the flag that record checks. JAnalytics itself sends page statistics to its
     * servers, while this stub keeps them in memory.
     */
    public static void init(Context context) {
        initialized = true;
    }

    /** Crashes are not reported anywhere by the stand-in, so no handler is installed. */
    public static void initCrashHandler(Context context) {
    }

    public static void onPageStart(Context context, String page) {
        record(context, "start:" + page);
    }

    public static void onPageEnd(Context context, String page) {
        record(context, "end:" + page);
    }

    private static void record(Context context, String event) {
        if (!initialized || !JCollectionAuth.getAuth(context)) return;
        synchronized (PAGE_EVENTS) {
            PAGE_EVENTS.add(event);
        }
    }

    /** Recorded page events ("start:Page" / "end:Page"), oldest first. */
    public static List<String> getPageEvents() {
        synchronized (PAGE_EVENTS) {
            return new ArrayList<>(PAGE_EVENTS);
        }
    }
}
