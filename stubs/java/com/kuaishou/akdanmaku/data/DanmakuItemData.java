package com.kuaishou.akdanmaku.data;

/**
 * Stand-in for AkDanmaku's DanmakuItemData (library not served): one danmaku as sent to the
 * player. position is the player time (ms) at which it may appear; mode is one of the
 * DANMAKU_MODE_* values; textSize is in sp; textColor is an ARGB colour.
 */
public class DanmakuItemData {

    public static final int DANMAKU_MODE_ROLLING = 1;
    public static final int DANMAKU_MODE_CENTER_BOTTOM = 4;
    public static final int DANMAKU_MODE_CENTER_TOP = 5;

    private final long danmakuId;
    private final long position;
    private final String content;
    private final int mode;
    private final int textSize;
    private final int textColor;
    private final int score;
    private final int danmakuStyle;
    private final int rank;
    private final Long userId;
    private final int mergedType;

    public DanmakuItemData(long danmakuId, long position, String content, int mode, int textSize, int textColor,
                           int score, int danmakuStyle, int rank, Long userId, int mergedType) {
        this.danmakuId = danmakuId;
        this.position = position;
        this.content = content;
        this.mode = mode;
        this.textSize = textSize;
        this.textColor = textColor;
        this.score = score;
        this.danmakuStyle = danmakuStyle;
        this.rank = rank;
        this.userId = userId;
        this.mergedType = mergedType;
    }

    public long getDanmakuId() {
        return danmakuId;
    }

    public long getPosition() {
        return position;
    }

    public String getContent() {
        return content;
    }

    public int getMode() {
        return mode;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getScore() {
        return score;
    }

    public int getDanmakuStyle() {
        return danmakuStyle;
    }

    public int getRank() {
        return rank;
    }

    public Long getUserId() {
        return userId;
    }

    public int getMergedType() {
        return mergedType;
    }
}
