/** Stand-in for ByteDance HumeSDK (SDK not served): reads a sub-channel written into the APK signing block; a build without one answers "". */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        // Always empty in this stub, whatever the APK holds.
        return "";
    }
}
