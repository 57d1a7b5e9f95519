package com.yc.kernel.utils;

import com.yc.kernel.factory.PlayerFactory;

/** Stand-in for YCVideoPlayer kernel's PlayerFactoryUtils (library not served): factory for a kernel type (1 ijk, 2 exo, else native). */
public final class PlayerFactoryUtils {
    private PlayerFactoryUtils() {}

    public static PlayerFactory getPlayer(int type) {
        return new PlayerFactory(type);
    }
}
