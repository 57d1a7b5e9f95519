/** Stand-in for Umeng share's PlatformConfig (share SDK not served): keeps the platform app ids. */
package com.umeng.socialize;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> APP_IDS = new ConcurrentHashMap<>();

    /**
     * appSecret is dropped here, unlike Umeng's PlatformConfig, which stores it with the app id.
     */
    public static void setWeixin(String appId, String appSecret) {
        APP_IDS.put("weixin", appId == null ? "" : appId);
    }

    public static void setQQZone(String appId, String appKey) {
        APP_IDS.put("qq", appId == null ? "" : appId);
    }

    /** The WeChat app id given to setWeixin, or null. */
    public static String getWeixinAppId() {
        return APP_IDS.get("weixin");
    }
}
