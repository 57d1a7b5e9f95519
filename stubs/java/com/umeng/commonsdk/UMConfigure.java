/** Stand-in for Umeng's UMConfigure (common SDK, not served in a matching form): remembers the keys the app configures; no network. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;
    private static volatile String pushSecret;

    public static void preInit(Context context, String appkey, String channel) {
        appKey = appkey;
    }

    /**
     * Context, channel and device type are ignored here; Umeng's init starts its SDK with them.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
        UMConfigure.pushSecret = pushSecret;
    }

    /** The stand-in writes no SDK log, so there is nothing to switch. */
    public static void setLogEnabled(boolean enabled) {
    }

    /** Keys given to init (null before), read by the push stand-in. */
    public static String getAppKey() {
        return appKey;
    }

    public static String getPushSecret() {
        return pushSecret;
    }
}
