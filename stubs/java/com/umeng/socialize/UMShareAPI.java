/**
 * Stand-in for Umeng share's UMShareAPI (share SDK not served): third-party sign-in without a
 * network. Sign-in needs the platform's app installed. For WeChat the stand-in plays the WeChat app:
 * it answers the auth request by starting the app's {@code <package>.wxapi.WXEntryActivity} with a
 * SendAuth response carrying a fresh code (see {@link com.umeng.socialize.handler.UMWXHandler}).
 * For QQ it hands the listener a profile with a fresh openid and access token.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.media.UMWeb;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;

    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Map.Entry<SHARE_MEDIA, UMWeb>> shared = new ArrayList<>();

    private UMShareAPI(Context app) {
        this.app = app;
    }

    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new UMShareAPI(app);
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getApplicationInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Nothing is cached between sign-ins here, so deleting the authorization only reports back.
        if (listener != null) main.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>()));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!isInstall(activity, platform)) {
            if (listener != null) {
                main.post(() -> listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                        new IllegalStateException(platform + " app not installed: " + platform.getAppPackage())));
            }
            return;
        }
        if (listener != null) main.post(() -> listener.onStart(platform));
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            main.post(() -> UMWXHandler.answerAuth(activity, listener));
            return;
        }
        Map<String, String> profile = new HashMap<>();
        String openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        profile.put("uid", openId);
        profile.put("openid", openId);
        profile.put("accessToken", token);
        profile.put("access_token", token);
        profile.put("name", "QQ user " + openId.substring(0, 6));
        profile.put("iconurl", "");
        if (listener != null) main.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(profile)));
    }

    /** Results are delivered directly by this stand-in, so there is no activity result to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void recordShare(SHARE_MEDIA platform, UMWeb web) {
        synchronized (shared) {
            shared.add(new AbstractMap.SimpleImmutableEntry<>(platform, web));
        }
    }

    /** What has been shared so far, oldest first. */
    public List<Map.Entry<SHARE_MEDIA, UMWeb>> getSharedContent() {
        synchronized (shared) {
            return Collections.unmodifiableList(new ArrayList<>(shared));
        }
    }
}
