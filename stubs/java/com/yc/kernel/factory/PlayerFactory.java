package com.yc.kernel.factory;

/** Stand-in for YCVideoPlayer kernel's PlayerFactory (library not served): names the decoding kernel; no decoder exists here. */
public class PlayerFactory {
    private final int type;

    public PlayerFactory(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
