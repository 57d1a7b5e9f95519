/**
 * Stand-in for Pangle's TTAdManager (ads SDK not served): its TTAdNative loads reward video ads
 * locally. A non-empty code id after a successful TTAdSdk.init gives onRewardVideoAdLoad, then
 * onRewardVideoCached() and onRewardVideoCached(ad), on the main thread; otherwise onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdManager {
    public static final int ERROR_NOT_INITIALIZED = 40000;
    public static final int ERROR_EMPTY_CODE_ID = 40006;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        // Nothing is fetched: a valid slot gets a local ad at once, where the real SDK downloads
        // one.
        return (slot, listener) -> new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInitSuccess()) {
                listener.onError(ERROR_NOT_INITIALIZED, "ad sdk not initialized");
            } else if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_EMPTY_CODE_ID, "code id is empty");
            } else {
                TTRewardVideoAd ad = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
