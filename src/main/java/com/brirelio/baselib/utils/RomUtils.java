/*
 * Reads the ROM's name and version from the build constants and wraps them in an immutable holder.
 */
package com.brirelio.baselib.utils;

import android.os.Build;

/**
 * The device's ROM: its brand name and its version.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static RomInfo getRomInfo() {
        // The name is Build.MANUFACTURER and the version is Build.DISPLAY, the build's display id,
        // whose format varies by vendor.
        return new RomInfo(Build.MANUFACTURER, Build.DISPLAY);
    }

    public static final class RomInfo {
        private final String name;
        private final String version;

        /**
         * Package-private, so holders come only from getRomInfo.
         */
        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
