package com.yc.video.player;

import com.yc.video.config.VideoPlayerConfig;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for YCVideoPlayer's VideoViewManager (library not served): global config, players by tag, mobile-data permission. */
public final class VideoViewManager {
    private static volatile VideoPlayerConfig sConfig;
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private final Map<String, VideoPlayer> players = new HashMap<>();
    private boolean playOnMobileNetwork;

    private VideoViewManager() {}

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public static void setConfig(VideoPlayerConfig config) {
        sConfig = config;
    }

    public static VideoPlayerConfig getConfig() {
        if (sConfig == null) sConfig = VideoPlayerConfig.newBuilder().build();
        return sConfig;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public void add(VideoPlayer player, String tag) {
        players.put(tag, player);
    }

    public VideoPlayer get(String tag) {
        return players.get(tag);
    }

    public void releaseByTag(String tag) {
        VideoPlayer player = players.remove(tag);
        if (player != null) player.release();
    }
}
