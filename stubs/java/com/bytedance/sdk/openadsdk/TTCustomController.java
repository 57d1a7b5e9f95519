/** Stand-in for Pangle's TTCustomController (ads SDK not served): the app's privacy switches for the ad SDK. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }
}
