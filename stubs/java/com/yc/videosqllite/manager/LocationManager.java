package com.yc.videosqllite.manager;

import android.util.Log;

import com.yc.videosqllite.model.VideoLocation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for YCVideoPlayer's videosqllite LocationManager (library not served): play positions by
 * url, kept in memory (least recently used dropped past cacheMax) whatever the configured cache type;
 * does nothing until initialised with an effective config.
 */
public final class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    private CacheConfig config;
    private final Map<String, VideoLocation> cache = new LinkedHashMap<String, VideoLocation>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, VideoLocation> eldest) {
            return config != null && config.getCacheMax() > 0 && size() > config.getCacheMax();
        }
    };

    private LocationManager() {}

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(CacheConfig config) {
        this.config = config;
    }

    public synchronized void put(String url, VideoLocation location) {
        if (!effective() || url == null) return;
        cache.put(url, location);
        if (config.isLog()) Log.d("LocationManager", "put " + url + " -> " + location.getPosition());
    }

    public synchronized VideoLocation get(String url) {
        return effective() ? cache.get(url) : null;
    }

    private boolean effective() {
        return config != null && config.isEffective();
    }
}
