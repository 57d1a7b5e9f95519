/*
 * Gives epoch seconds and a Chinese relative-time label, choosing the first bucket that matches
 * the age of a millisecond timestamp. Day and year checks use calendars in the default time zone.
 */
package com.brirelio.baselib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 刚刚 / N分钟前 / N小时前 / 昨天 HH:mm / MM-dd / yyyy-MM-dd, relative to now.
     */
    public static String formatRelativeTimeStyle1(Context context, long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A future time gives a negative diff and so also shows as 刚刚.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division floors the value: 119 seconds ago shows as 1分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY && sameDay(now, millis)) {
            return diff / HOUR + "小时前";
        } else if (sameDay(now - DAY, millis)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        } else if (sameYear(now, millis)) {
            // Locale.CHINA fixes the digits and pattern whatever the device locale is.
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(millis));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    private static boolean sameDay(long a, long b) {
        Calendar x = calendar(a);
        Calendar y = calendar(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean sameYear(long a, long b) {
        return calendar(a).get(Calendar.YEAR) == calendar(b).get(Calendar.YEAR);
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
