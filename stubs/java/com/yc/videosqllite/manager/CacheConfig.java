package com.yc.videosqllite.manager;

import android.content.Context;

/** Stand-in for YCVideoPlayer's videosqllite CacheConfig (library not served): settings of the play-position store (type and context are only stored: positions are kept in memory). */
public class CacheConfig {
    private boolean isEffective;
    private int type;
    private Context context;
    private int cacheMax;
    private boolean log;

    public void setIsEffective(boolean isEffective) {
        this.isEffective = isEffective;
    }

    public boolean isEffective() {
        return isEffective;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCacheMax(int cacheMax) {
        this.cacheMax = cacheMax;
    }

    public int getCacheMax() {
        return cacheMax;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public boolean isLog() {
        return log;
    }
}
