package com.yc.video.player;

/** Stand-in for YCVideoPlayer's OnVideoStateListener (library not served): player-state and play-state callbacks. */
public interface OnVideoStateListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
