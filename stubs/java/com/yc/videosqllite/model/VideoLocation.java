package com.yc.videosqllite.model;

/** Stand-in for YCVideoPlayer's videosqllite VideoLocation (library not served): a saved play position of a url. */
public class VideoLocation {
    private final String url;
    private final long position;
    private final long totalTime;

    public VideoLocation(String url, long position, long totalTime) {
        this.url = url;
        this.position = position;
        this.totalTime = totalTime;
    }

    public String getUrl() {
        return url;
    }

    public long getPosition() {
        return position;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
