/*
 * Keeps a single static time stamp that all callers share.
 */
package com.brirelio.baselib.helper;

import android.os.SystemClock;

/**
 * Tells whether this call follows the previous one within the interval (e.g. back twice to exit).
 */
public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;
    /**
     * Starting at -INTERVAL makes the first call always return false.
     */
    private static long sLastTime = -INTERVAL;

    private DoubleClickHelper() {
    }

    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean doubleClick = now - sLastTime < INTERVAL;
        // A detected double click resets the stamp, so a third quick call starts a new pair: calls
        // at 5000, 6000 and 6200 ms return false, true, false.
        sLastTime = doubleClick ? -INTERVAL : now;
        return doubleClick;
    }
}
