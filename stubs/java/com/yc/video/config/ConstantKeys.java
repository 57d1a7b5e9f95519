package com.yc.video.config;

/** Stand-in for YCVideoPlayer's ConstantKeys (library not served): play-state and player-state codes as the app compares them. */
public final class ConstantKeys {
    private ConstantKeys() {}

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 1001;
    public static final int PLAYER_FULL_SCREEN = 1002;
}
