package com.tencent.qcloud.tuicore;

import android.app.ActivityThread;
import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;

/** Stand-in for TUIKit's TUILogin (TUIKit not served): init/login/logout on the in-memory IM SDK stand-in. */
public class TUILogin {
    private static Context appContext;

    /** config is the SDK config (callers pass null); any sdkAppId is accepted. */
    public static void init(Context context, int sdkAppId, Object config, V2TIMSDKListener listener) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        V2TIMManager.getInstance().initSDK(appContext, sdkAppId, config, listener);
    }

    /** Any non-empty userSig is accepted; the result arrives on the main thread. */
    public static void login(String userId, String userSig, V2TIMCallback callback) {
        // Any userSig passes the in-memory login below, unlike the TUIKit login, where the IM
        // server checks the userSig and a wrong one makes the login fail.
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }

    public static boolean isUserLogined() {
        return V2TIMManager.getInstance().getLoginUser() != null;
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    /** The context given to init, else the running Application. */
    public static Context getAppContext() {
        return appContext != null ? appContext : ActivityThread.currentApplication();
    }
}
