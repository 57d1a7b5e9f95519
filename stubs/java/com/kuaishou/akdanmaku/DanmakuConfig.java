package com.kuaishou.akdanmaku;

/**
 * Stand-in for AkDanmaku's DanmakuConfig (library not served): the live settings a DanmakuPlayer
 * reads when it places a new item. rollingDurationMs: time a rolling item takes to cross the
 * view; durationMs: time a top/bottom item stays; maxLines: lane cap (0 = as many as fit);
 * lineHeight: lane height in px (0 = the item's measured height); textSizeScale multiplies the
 * items' text size.
 */
public class DanmakuConfig {

    private long rollingDurationMs = 8000;
    private long durationMs = 4000;
    private int maxLines;
    private int lineHeight;
    private float textSizeScale = 1f;

    public long getRollingDurationMs() {
        return rollingDurationMs;
    }

    public void setRollingDurationMs(long rollingDurationMs) {
        this.rollingDurationMs = rollingDurationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getTextSizeScale() {
        return textSizeScale;
    }

    public void setTextSizeScale(float textSizeScale) {
        this.textSizeScale = textSizeScale;
    }
}
