/*
 * Loads rewarded video ads through the ad SDK and shows each one once it is cached. The single
 * enum constant holds a TTAdNative loader that is created lazily. request builds an AdSlot for the
 * given code id and passes the callback to the loader as its load listener. BaseCallback
 * implements the load, interaction and download listeners and only logs each event. SimpleCallback
 * keeps a weak reference to the requesting Activity and, when the video is cached, registers
 * itself for the later events and shows the ad on that Activity.
 */
package com.brirelio.basemodule.helper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

public enum AdHelper {

    instance;

    /**
     * Shared by every request. It stays null until init runs, and isInit treats null as not
     * initialised.
     */
    TTAdNative mTTAdNative = null;

    public void init(Context cx) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(cx);
    }

    public boolean isInit() {
        return mTTAdNative != null;
    }

    /**
     * The loader is built from the application context, so it does not keep the Activity. The
     * Activity goes to the callback before loading because SimpleCallback needs it later to show
     * the cached ad. With a null callback, no Activity is recorded.
     */
    public void request(Activity activity, String codeId, SimpleCallback callback) {
        if (!isInit()) {
            init(activity.getApplicationContext());
        }

        if (callback != null) {
            callback.setRef(activity);
        }

        // Only the code id varies between requests. The size, deep-link, orientation and load-type
        // settings are the same for every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, callback);
    }


    /**
     * A default listener that only logs. One object serves as load, interaction and download
     * listener, and subclasses override only the events they act on.
     */
    public static class BaseCallback implements TTAdNative.RewardVideoAdListener,
            TTAppDownloadListener, TTRewardVideoAd.RewardAdInteractionListener {

        @Override
        public void onError(int code, String msg) {
            Logger.i("BaseCallback onError" + msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.i("BaseCallback onRewardVideoAdLoad");
        }

        @Override
        public void onRewardVideoCached() {
            Logger.i("BaseCallback onRewardVideoCached");
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.i("BaseCallback onRewardVideoCached");
        }

        @Override
        public void onIdle() {
            Logger.i("BaseCallback onIdle");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i("BaseCallback onDownloadActive");
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i("BaseCallback onDownloadPaused");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i("BaseCallback onDownloadFailed");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.i("BaseCallback onDownloadFinished");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.i("BaseCallback onInstalled");
        }

        @Override
        public void onAdShow() {
            Logger.i("BaseCallback onAdShow");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i("BaseCallback onAdVideoBarClick");
        }

        @Override
        public void onAdClose() {
            Logger.i("BaseCallback onAdClose");
        }

        @Override
        public void onVideoComplete() {
            Logger.i("BaseCallback onVideoComplete");
        }

        @Override
        public void onVideoError() {
            Logger.i("BaseCallback onVideoError");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
            Logger.i("BaseCallback onRewardVerify" + rewardName + ",  " + msg);
        }

        @Override
        public void onSkippedVideo() {
            Logger.i("BaseCallback onSkippedVideo");
        }
    }

    /**
     * Ties one ad request to one Activity. Because the reference is weak, the Activity can be
     * collected if it goes away before caching finishes, and then nothing is shown.
     */
    public static class SimpleCallback extends BaseCallback {

        private WeakReference<Activity> mRef;

        public void setRef(Activity ref) {
            mRef = new WeakReference<>(ref);
        }

        /**
         * Returns null when setRef was never called or the Activity has already been collected.
         */
        public Activity getRef() {
            if (mRef != null && mRef.get() != null) {
                return mRef.get();
            }
            return null;
        }

        /**
         * The ad is shown only when both the ad and the Activity are still present. Listeners are
         * attached before showRewardVideoAd so the interaction and download events reach this
         * object.
         */
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            super.onRewardVideoCached(ad);
            Activity activity = getRef();
            if (ad != null && activity != null) {
                ad.setRewardAdInteractionListener(this);
                ad.setDownloadListener(this);
                ad.showRewardVideoAd(activity);
            }
        }
    }

}
