/** Stand-in for Pangle's TTAdLoadType (ads SDK not served). */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
