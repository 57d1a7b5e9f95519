package com.yc.video.player;

/** Stand-in for YCVideoPlayer's SimpleStateListener (library not served): OnVideoStateListener with empty bodies. */
public abstract class SimpleStateListener implements OnVideoStateListener {
    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }
}
