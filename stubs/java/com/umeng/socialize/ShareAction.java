/**
 * Stand-in for Umeng share's ShareAction (share SDK not served): a share needs the platform's app
 * installed; otherwise the listener gets onError. A successful share is recorded in
 * {@link UMShareAPI#getSharedContent()} and reported with onStart/onResult on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        SHARE_MEDIA p = platform;
        UMShareListener l = listener;
        Handler main = new Handler(Looper.getMainLooper());
        UMShareAPI api = UMShareAPI.get(activity);
        Throwable error = p == null ? new IllegalStateException("no platform set")
                : !api.isInstall(activity, p) ? new IllegalStateException(p + " app not installed: " + p.getAppPackage())
                : web == null || TextUtils.isEmpty(web.toUrl()) ? new IllegalArgumentException("nothing to share: empty web url")
                : null;
        if (error != null) {
            if (l != null) main.post(() -> l.onError(p, error));
            return;
        }
        api.recordShare(p, web);
        if (l != null) {
            main.post(() -> {
                l.onStart(p);
                l.onResult(p);
            });
        }
    }
}
