package com.yc.videocache.cache;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for YCVideoPlayer's videocache PreloadManager (library not served; no network here): keeps
 * the preload tasks (url, list position, paused flag) in memory and plays urls directly (the proxy
 * url is the url itself).
 */
public final class PreloadManager {
    private static PreloadManager sInstance;

    private final Map<String, Task> tasks = new LinkedHashMap<>();

    private static final class Task {
        final int position;
        boolean paused;

        Task(int position) {
            this.position = position;
        }
    }

    private PreloadManager() {}

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) sInstance = new PreloadManager();
        return sInstance;
    }

    public synchronized void addPreloadTask(String rawUrl, int position) {
        if (rawUrl == null || rawUrl.isEmpty() || tasks.containsKey(rawUrl)) return;
        tasks.put(rawUrl, new Task(position));
    }

    /** While scrolling: pauses the tasks behind the scroll direction (forward: positions ≤ current). */
    public synchronized void pausePreload(int position, boolean isReverseScroll) {
        for (Task t : tasks.values()) {
            if (isReverseScroll ? t.position >= position : t.position <= position) t.paused = true;
        }
    }

    /** Scroll stopped: resumes the tasks ahead in the scroll direction. */
    public synchronized void resumePreload(int position, boolean isReverseScroll) {
        for (Task t : tasks.values()) {
            if (isReverseScroll ? t.position < position : t.position > position) t.paused = false;
        }
    }

    public synchronized boolean isPreloading(String rawUrl) {
        Task t = tasks.get(rawUrl);
        return t != null && !t.paused;
    }

    public String getProxyUrl(String rawUrl) {
        return rawUrl;
    }
}
