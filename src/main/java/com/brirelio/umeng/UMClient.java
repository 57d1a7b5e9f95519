/*
 * Static entry point for Umeng analytics, push, sharing and third-party login. preInit and init
 * read the app keys from the manifest meta-data and set up the SDKs. share and login first check
 * that the target platform's app is installed and otherwise report an error to the listener.
 * Activity results have to be passed in through onActivityResult so that UMShareAPI can deliver
 * its callbacks.
 */
package com.brirelio.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 友盟相关的入口
 * 1. 统计
 * 2. 分享
 *
 */
public final class UMClient {
    /**
     * Reads UMENG_APPKEY from the manifest meta-data. String.valueOf turns a missing key into the
     * text "null" rather than failing. Only NameNotFoundException is caught.
     */
    public static void preInit(Application app) {
        try {
            Bundle metaData = app.getPackageManager().getApplicationInfo(
                    app.getPackageName(), PackageManager.GET_META_DATA).metaData;

            UMConfigure.preInit(app, String.valueOf(metaData.get("UMENG_APPKEY")), "");

            // Pages are not collected automatically; they have to be reported by hand.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order is: SDK config, analytics page mode, platform keys, push SDK with the caller's
     * callback, and finally MiPushRegistar. Every value comes from manifest meta-data.
     */
    public static void init(Application app, UPushRegisterCallback callback) {
        try {
            Bundle metaData = app.getPackageManager().getApplicationInfo(
                    app.getPackageName(), PackageManager.GET_META_DATA).metaData;

            UMConfigure.setLogEnabled(false);//发布版本关闭日志

            UMConfigure.init(app, String.valueOf(metaData.get("UMENG_APPKEY")), "", UMConfigure.DEVICE_TYPE_PHONE, String.valueOf(metaData.get("UMENG_MSG_SECRET")));

            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

            // 设置微信登录appid以及secret
            PlatformConfig.setWeixin(String.valueOf(metaData.get("WX_APPID")), String.valueOf(metaData.get("WX_APPKEY")));

            // 设置 QQ appid以及appkey
            PlatformConfig.setQQZone(String.valueOf(metaData.get("QQ_APPID")), String.valueOf(metaData.get("QQ_APPKEY")));

            // The registration callback is handed on unchanged to PushHelper.initPushSDK.
            PushHelper.initPushSDK(app, callback);

            MiPushRegistar.register(app, String.valueOf(metaData.get("XIAOMI_APPID")), String.valueOf(metaData.get("XIAOMI_APPKEY"))); // 初始化小米辅助推送
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The installed check uses the platform's package name. With a null listener the share runs
     * without a callback. When the app is missing, only Platform.WECHAT, Platform.CIRCLE,
     * Platform.QQ and Platform.QZONE report an error; other platforms get no callback at all.
     */
    public static void share(Activity activity, Platform platform, UmengShare.ShareData share, UmengShare.OnShareListener listener) {
        if (isAppInstalled(activity, platform.getPackageName())) {
            new ShareAction(activity)
                    .setPlatform(platform.getThirdParty())//传入平台
                    .withMedia(share.create())//分享内容
                    .setCallback(listener != null ? new UmengShare.ShareListenerWrapper(platform.getThirdParty(), listener) : null)//回调监听器
                    .share();
        } else {
            if (listener != null) {
                if (platform == Platform.WECHAT || platform == Platform.CIRCLE) {
                    listener.onError(platform, new PackageManager.NameNotFoundException("微信未安装"));
                } else if (platform == Platform.QQ || platform == Platform.QZONE) {
                    listener.onError(platform, new PackageManager.NameNotFoundException("QQ未安装"));
                }
            }
        }
    }

    /**
     * Clears any stored authorization for the platform, waits, and then requests the user's
     * platform info. The listener is wrapped so its results carry the platform. When the app is
     * missing, only Platform.WECHAT and Platform.QQ report an error.
     */
    public static void login(Activity activity, Platform platform, UmengLogin.OnLoginListener listener) {
        if (isAppInstalled(activity, platform)) {
            try {
                //先清除登录信息
                UMShareAPI.get(activity).deleteOauth(activity, platform.getThirdParty(), null);
                // Blocks the calling thread for 200ms between deleteOauth and getPlatformInfo. If
                // the thread is interrupted, getPlatformInfo is skipped and the listener is never
                // called.
                Thread.sleep(200);

                UMShareAPI.get(activity).getPlatformInfo(activity, platform.getThirdParty(),
                        listener != null ? new UmengLogin.LoginListenerWrapper(platform.getThirdParty(), listener) : null);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                if (platform == Platform.WECHAT) {
                    listener.onError(platform, new PackageManager.NameNotFoundException("微信未安装"));
                } else if (platform == Platform.QQ) {
                    listener.onError(platform, new PackageManager.NameNotFoundException("QQ未安装"));
                }
            }
        }
    }

    /**
     * Has to be called from the hosting activity's onActivityResult so that login and share
     * results reach their listeners.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isAppInstalled(Context context, Platform platform) {
        return isAppInstalled(context, platform.getPackageName());
    }
    /**
     * 判断应用是否安装
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed.
        // That case prints the stack trace and returns false.
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
