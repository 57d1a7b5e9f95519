/*
 * Connects the app's account to the Tencent IM SDK through TUILogin. init takes the Application
 * and registers an SDK listener whose overrides only call super, then initialises the conversation
 * manager. login reads the profile id and IM user signature from LoginManager and, on success,
 * pushes the nickname and avatar through ImHelper. logout and isLogin delegate directly to
 * TUILogin.
 */
package com.brirelio.immodule;

import android.app.Application;
import android.text.TextUtils;

import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.immodule.manager.ConversationManager;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;

public class ImLogin {

    // SDKAppID of the Tencent IM application
    private static final int SDK_APP_ID = 0;

    public static void init(Application application) {
        TUILogin.init(application, SDK_APP_ID, null, new V2TIMSDKListener() {
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
            }
        });

        ConversationManager.instance.init();
    }

    public static void login() {
        String imUsername = LoginManager.getInstance().getProfileId();
        String userSig = LoginManager.getInstance().getImUserSign();

        // If either the profile id or the user signature is missing, login is not attempted and no
        // callback runs.
        if (TextUtils.isEmpty(imUsername) || TextUtils.isEmpty(userSig)) {
            return;
        }
        TUILogin.login(imUsername, userSig, new Callback() {
            @Override
            public void onSuccess() {
                Logger.i("im 登录成功");
                // The self profile is pushed only after a successful login.
                ImHelper.setSelfInfo();
            }

            @Override
            public void onError(int code, String desc) {
                Logger.i("im 登录失败 desc:" + desc);
            }
        });
    }

    public static boolean isLogin() {
        return TUILogin.isUserLogined();
    }

    public static void logout() {
        TUILogin.logout(new Callback() {
            @Override
            public void onSuccess() {
                Logger.i("im 退出登录成功");
            }

            @Override
            public void onError(int code, String desc) {
                Logger.i("im 退出登录失败 desc:" + desc);
            }
        });
    }

    /**
     * Declares nothing beyond V2TIMCallback; login and logout pass anonymous instances of it.
     */
    public interface Callback extends V2TIMCallback {
    }

}
