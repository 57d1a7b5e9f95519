/** Stand-in for Umeng's MobclickAgent (analytics, not served in a matching form): records page visits in memory instead of reporting them. */
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static volatile PageMode pageMode = PageMode.AUTO;
    private static final List<String> PAGE_EVENTS = new ArrayList<>();

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String page) {
        record("start:" + page);
    }

    public static void onPageEnd(String page) {
        record("end:" + page);
    }

    private static void record(String event) {
        // Manual page calls count only in MANUAL mode, as with the real SDK.
        if (pageMode != PageMode.MANUAL) return;
        synchronized (PAGE_EVENTS) {
            PAGE_EVENTS.add(event);
        }
    }

    /** Recorded page events ("start:Page" / "end:Page"), oldest first. */
    public static List<String> getPageEvents() {
        // Umeng's MobclickAgent has no such reader; returning a copy keeps later records out of
        // the caller's list.
        synchronized (PAGE_EVENTS) {
            return new ArrayList<>(PAGE_EVENTS);
        }
    }
}
