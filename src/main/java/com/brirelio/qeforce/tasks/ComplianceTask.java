/*
 * Starts the app's third-party SDKs in two stages. preInit switches statistics and data collection
 * off and only pre-initialises the push client. init registers push and its notification click
 * routing, turns collection back on, and sets up analytics and one-tap login. When initIm is true,
 * init also sets up instant messaging, device reporting and the ad SDK. ThreadTask calls one of
 * the two per start: preInit on a first start and init otherwise.
 */
package com.brirelio.qeforce.tasks;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.event.AliSlsHelper;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.helper.CommonConfig;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.JGLoginManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.util.DeviceUtils;
import com.brirelio.immodule.ImLogin;
import com.brirelio.umeng.IPushService;
import com.brirelio.umeng.PushHelper;
import com.brirelio.umeng.UMClient;
import com.brirelio.usermodule.helper.MessageHelper;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

public class ComplianceTask {

    public static void preInit(Application application){
        // Collection stays off at this stage: both the statistics service and the JCollectionAuth
        // flag are set to false, and init later sets JCollectionAuth back to true.
        StatService.setAuthorizedState(application, false);
        UMClient.preInit(application);
        JCollectionAuth.setAuth(application, false);
    }

    public static void init(Application application,boolean initIm){
        // On successful push registration, a logged-in user's member id is bound as the push alias
        // so pushes can target that account; failures are ignored, so no alias is set and nothing
        // retries here.
        UMClient.init(application, new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (LoginManager.getInstance().isLogin()){
                    PushHelper.addAlias(application, LoginManager.getInstance().getMemberId(), (isSuccess, message) ->
                            Logger.i(message));
                }
            }
            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        });

        // Both custom-action clicks and app-launch clicks are handed to the service at
        // /app/push_parse; if that route resolves to nothing, the click gets only the default
        // handling from super.
        PushHelper.setNotificationClickHandler(application, new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                super.dealWithCustomAction(context, uMessage);
                //自定义消息
                IPushService service = (IPushService) ARouter.getInstance().build("/app/push_parse").navigation();
                if (service != null) {
                    service.parse(context, uMessage);
                }
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                IPushService service = (IPushService) ARouter.getInstance().build("/app/push_parse").navigation();
                if (service != null) {
                    service.parse(context, uMessage);
                }
            }
        });

        StatService.autoTrace(application);
        // Re-enables the collection that preInit disabled, before the analytics SDK is initialised
        // on the following lines.
        JCollectionAuth.setAuth(application, true);
        JAnalyticsInterface.setDebugMode(false);
        JAnalyticsInterface.init(application);
        JAnalyticsInterface.initCrashHandler(application);

        JVerificationInterface.setDebugMode(false);
        // Initialises one-tap login with a 10000 timeout; the callback runs preLogin for a
        // logged-out user whatever code it receives, because the result is only logged and never
        // checked.
        JVerificationInterface.init(application, 10000, (code, result) -> {
            Logger.i("一键登录初始化结果："+result);
            if ( !LoginManager.getInstance().isLogin()) {
                // 一键登录预取号
                JGLoginManager.preLogin(application);
            }
        });
        // IM login, conversation setup and device reporting run only when initIm is set. The SLS
        // helper, device report and open-app event sit inside the callback, so they run only after
        // the device id has been fetched asynchronously.
        if (initIm) {
            ImLogin.init(application);
            ImLogin.login();
            MessageHelper.INSTANCE.initConversation();
            DeviceUtils.getDeviceIdAsync(application, deviceId -> {
                Logger.i("deviceId="+deviceId);
                AliSlsHelper.INSTANCE.init(application);
                BaseDataManager.INSTANCE.reportDevice(application, null);
                MoeReporter.INSTANCE.putOpType("open-app").report();
            });
        }

        //穿山甲 初始化
        if (initIm){
            // Posts the ad SDK setup to the UI thread rather than running it on the calling
            // thread, which is a background thread when ThreadTask is the caller. The app id and
            // name are read from the manifest metadata keys TTAD_APPID and TTAD_APPNAME.
            BackgroundTasks.getInstance().runOnUiThread(() -> TTAdSdk.init(application,
                    new TTAdConfig.Builder().appId(Utils.getAppMeta(application,"TTAD_APPID"))
                            .useTextureView(true).appName(Utils.getAppMeta(application,"TTAD_APPNAME"))
                            .titleBarTheme(1)
                            .allowShowNotify(true).debug(false)
                            .directDownloadNetworkType(4)
                            .supportMultiProcess(false)
                            .customController(new TTCustomController() {
                                @Override
                                public boolean isCanUseLocation() {
                                    return super.isCanUseLocation();
                                }
                                // 以设备标识作为 OAID 提供给 SDK
                                @Override
                                public String getDevOaid() {
                                    return DeviceUtils.getDeviceId();
                                }
                            }).build(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Logger.i("穿山甲 初始化成功");
                        }

                        @Override
                        public void fail(int code, String message) {
                            Logger.i("穿山甲 初始化失败 "+message);
                        }
                    }));
        }

        // Called unconditionally at the end of init, whichever initIm value was passed.
        CommonConfig.setFirstStart();
    }
}
