package com.yc.video.config;

/** Stand-in for YCVideoPlayer's BuriedPointEvent (library not served): playback tracking hooks the player calls. */
public interface BuriedPointEvent {
    void playerIn(String url);

    void playerDestroy(String url);

    void playerCompletion(String url);

    void onError(String url, boolean portrait);

    void clickAd(String url);

    void playerAndProved(String url);

    void playerOutProgress(String url, float leving);

    void playerOutProgress(String url, long position, long duration);

    void videoToMedia(String url);
}
