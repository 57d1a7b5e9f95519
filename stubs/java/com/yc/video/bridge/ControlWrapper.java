/*
 * Forwards every call to the wrapped player; the toggles choose from its current state.
 */
package com.yc.video.bridge;

import com.yc.video.player.VideoPlayer;

/** Stand-in for YCVideoPlayer's ControlWrapper (library not served): what control components may do to the player. */
public class ControlWrapper {
    private final VideoPlayer player;

    public ControlWrapper(VideoPlayer player) {
        this.player = player;
    }

    public void start() {
        player.start();
    }

    public void togglePlay() {
        if (player.isPlaying()) player.pause();
        else player.start();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    public void toggleFullScreen() {
        if (player.isFullScreen()) player.stopFullScreen();
        else player.startFullScreen();
    }
}
