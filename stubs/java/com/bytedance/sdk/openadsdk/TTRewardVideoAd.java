/**
 * Stand-in for Pangle's TTRewardVideoAd (ads SDK not served): showing the ad plays a "video" that
 * runs to its end and earns the reward: onAdShow, onVideoComplete, onRewardVerify(true, 1, "reward",
 * 0, ""), onAdClose, in that order on the main thread. An ad can be shown once.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Nothing is downloaded from a reward video ad here, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) return;
        shown = true;
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        // No video or screen is shown: the callbacks run back to back as if the ad were watched
        // through, where the real ad opens a full-screen player.
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "reward", 0, "");
            l.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
