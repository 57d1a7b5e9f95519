/*
 * Parses and formats date strings with shared SimpleDateFormat patterns, compares them with
 * today's midnight or with the current instant, and runs a once-a-second tick. Every parse goes
 * through parseDate, which turns a failed parse into 0, so the comparisons then treat a bad input
 * as the epoch.
 */
package com.brirelio.basemodule.helper;

import android.content.Context;

import com.brirelio.baselib.utils.TimeUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeHelper {
    /**
     * 标准服务器兼容平台
     */
    public static final SimpleDateFormat FORMAT_PARSE_SEVER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat FORMAT_MM_DD_HH_MM = new SimpleDateFormat("MM-dd HH:mm");

    public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat FORMAT_TIME_TWO = new SimpleDateFormat("mm:ss");

    public static final SimpleDateFormat FORMAT_TIME_THREE = new SimpleDateFormat("HH:mm:ss");

    public static final SimpleDateFormat FORMAT_YEAR_DAY = new SimpleDateFormat("yyyy-M-d");

    public static final SimpleDateFormat FORMAT_DAY_STYLE = new SimpleDateFormat("d/M");

    /**
     * Weekday labels, indexed from Sunday at 0.
     */
    public static final String[] WEEKS = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};


    public static long parseDate(String timeString) {
        return parseDate(timeString, FORMAT_PARSE_SEVER);
    }
    /**
     * Returns epoch milliseconds read in the default time zone; a ParseException is printed and
     * yields 0 instead of being thrown.
     */
    public static long parseDate(String timeString, SimpleDateFormat format) {
        Date date = null;
        try {
            date = format.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime();
        } else {
            return 0;
        }
    }

    public static String parseAndFormatDate(Context context, String timeString) {
        return TimeUtils.formatRelativeTimeStyle1(context, parseDate(timeString));
    }

    /**
     * Formats now as yyyy-MM-dd and parses it back, which drops the time of day and leaves the
     * start of today.
     */
    public static synchronized long getCurrentZero() {
        return parseDate(FORMAT_DAY.format(new Date()), FORMAT_DAY);
    }

    /**
     * 比较给定的时间和当前时间的大小
     *
     * @param timeString       待比较的时间
     * @return                 返回比较结果
     */
    public static int compareDate(String timeString) {
        long time = parseDate(timeString);
        // Long.compare gives 1 when the time lies before today's midnight, 0 when it is exactly
        // midnight, and -1 when it is later; an unparseable string becomes 0 and therefore gives
        // 1.
        return Long.compare(getCurrentZero(), time);
    }
    public static int compareDay(String timeString){
        // The input holds only a day, so any string for today gives 0.
        long time = parseDate(timeString, FORMAT_DAY);
        return Long.compare(getCurrentZero(), time);
    }

    public static int compareTime(String timeString){
        long time = parseDate(timeString);
        // Compares against the current instant instead of midnight.
        return Long.compare(System.currentTimeMillis(), time);
    };



    public static synchronized String format(long time) {
        return FORMAT_PARSE_SEVER.format(time);
    }


    public static synchronized String format(long time, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(time);
    }

    public static synchronized String getCurrentTime() {
        return format(System.currentTimeMillis());
    }

    /**
     * 开始计时
     */
    public static Disposable startTiming(SecondsTimeEvent event) {
        // The first tick comes one second after subscribing, and ticks go on until the returned
        // Disposable is disposed; events are delivered on the Android main thread.
        return Flowable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (event != null) {
                        event.onEvent();
                    }
                });
    }


    public interface SecondsTimeEvent {
        public void onEvent();
    }


}
