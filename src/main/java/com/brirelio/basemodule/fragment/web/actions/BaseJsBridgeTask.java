/*
 * Base class for web JS-bridge actions run as MoeSimpleTask runnables: run turns the page's
 * request string into a result string, and onResult hands that result to the stored
 * CallBackFunction. Callers set the function and context before the task runs, because subclasses
 * use mContext to open screens or popups. Static helpers pull the "action" out of a bridge message
 * and build the device and login JSON objects that subclasses embed in their replies.
 */
package com.brirelio.basemodule.fragment.web.actions;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.brirelio.baselib.utils.AESCrypt;
import com.brirelio.baselib.utils.TimeUtils;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.bean.users.MemberInfoBean;
import com.brirelio.basemodule.loader.MoeSimpleTask;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IAppConfigService;
import com.brirelio.basemodule.util.DeviceUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.hjq.gson.factory.GsonFactory;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeTask implements MoeSimpleTask.TaskRunnable<String, String> {
    /**
     * Set through the constructor or setFunction and cleared after the first delivery, so each
     * task answers the page at most once.
     */
    protected CallBackFunction mFunction;
    protected Context mContext;

    public BaseJsBridgeTask() {
    }

    public BaseJsBridgeTask(CallBackFunction function) {
        this.mFunction = function;
    }

    public void setFunction(CallBackFunction function) {
        this.mFunction = function;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onResult(String callback) {
        Logger.i("callback=%s", callback);
        // With no function set, the result is only logged.
        if (mFunction != null) {
            mFunction.onCallBack(callback);
        }

        // Clearing the function makes delivery one-shot, so a second onResult reaches no callback.
        mFunction = null;
    }

    public static String parseAction(String data) {
        // Parses into a raw Map and accepts the action only when it is a JSON string:
        // {"action":"share"} gives "share", while {"action":1} or a missing key gives null.
        Map map = GsonFactory.getSingletonGson().fromJson(data, Map.class);
        if (map != null && map.containsKey("action")) {
            Object action = map.get("action");
            if (action instanceof String) {
                return (String) action;
            }
        }
        return null;
    }

    public static JSONObject createDeviceInfo() {
        // {"deviceId", "Epoch", "channel", "subChannel", "appVersion"}
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", DeviceUtils.getDeviceId());

            // The timestamp and device id are joined with no separator before encryption.
            String encrypt = AESCrypt.encrypt(String.format("%s%s", TimeUtils.getTimestamp(), DeviceUtils.getDeviceId()));
            jsonObject.put("Epoch", encrypt);
            jsonObject.put("channel", AnalyticsConfig.getChannel(Utils.getApp()));
            jsonObject.put("subChannel", HumeSDK.getChannel(Utils.getApp()));
            IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
            if (appConfigService != null) {
                String appVersion = appConfigService.getVersionName();
                if (!TextUtils.isEmpty(appVersion)) {
                    // Dots are stripped, so "1.2.3" is sent as "123"; the key is left out when the
                    // service is absent or the version is empty.
                    jsonObject.put("appVersion", appVersion.replaceAll("\\.", ""));
                }
            }
        } catch (JSONException e) {
            // On an exception, the object built so far is returned as is.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject createLoginInfo() {
        /**
         * {
         *     userMemberId:xxx,
         *     userProfileId:xxx2,
         *     nickname:xxx3,
         *     avatarUrl:xxx4,
         *     accessToken:xxx5
         * }
         */
        JSONObject jsonObject = new JSONObject();
        try {
            MemberInfoBean memberInfo = LoginManager.getInstance().getMemberInfo();
            // With no member info, an empty object is returned; the token comes from LoginManager,
            // not from the member bean.
            if (memberInfo != null) {
                jsonObject.put("userMemberId", memberInfo.getMember().getId());
                jsonObject.put("userProfileId", memberInfo.getProfile().getId());
                jsonObject.put("nickname", memberInfo.getProfile().getNickname());
                jsonObject.put("avatarUrl", memberInfo.getProfile().getAvatarUrl());
                jsonObject.put("accessToken", LoginManager.getInstance().getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
