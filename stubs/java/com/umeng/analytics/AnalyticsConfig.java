/** Stand-in for Umeng's AnalyticsConfig (not served in a matching form): the channel comes from the manifest meta-data UMENG_CHANNEL. */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            if (channel != null && !channel.toString().isEmpty()) return channel.toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "default";
    }
}
