/*
 * Holds a tagged pair of start and end timestamps and reports the span between them. The span is
 * given raw, in whole seconds, or as seconds with two decimals. The division by 1000 treats the
 * stamps as milliseconds.
 */
package com.brirelio.basemodule.util;

import android.text.TextUtils;

public class TimeTrace {
    private String tag;
    private long startTime;
    private long endTime;

    public static TimeTrace create() {
        return new TimeTrace();
    }

    public long getCostTimestamp() {
        // A zero start or end counts as unset and gives -1. In that case getCostTimeSecond returns
        // 0 and the decimal string is "-0.00".
        if (startTime == 0 || endTime == 0) {
            return -1;
        }
        return endTime - startTime;
    }

    public String getCostTimeDoubleString() {
        // For example, 1534 becomes 1.534 and is printed as "1.53" in the default locale's format.
        return String.format("%.2f", (double) (getCostTimestamp() / 1000f));
    }

    public long getCostTimeSecond() {
        return getCostTimestamp() / 1000;
    }

    public void clear() {
        startTime = 0;
        endTime = 0;
        tag = null;
    }

    public boolean equalsTag(String tag) {
        return TextUtils.equals(tag, getTag());
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
