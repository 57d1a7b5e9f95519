/*
 * Builds the login module's HTTP requests. Each method packs its arguments into a string map and
 * posts it to a fixed path through the inherited post, passing the typed callback along. The code
 * login and one-key login first read the clipboard asynchronously and post only inside that
 * callback, adding any invite code found there. Instances come from the static factories,
 * optionally with a LifecycleOwner handed to the base class.
 */
package com.brirelio.loginmodule.api;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.baselib.utils.ClipboardUtils;
import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.loginmodule.bean.LoginInfoBean;

import java.util.Map;

public class LoginApi extends BaseNetRequest {
    public static LoginApi create() {
        return new LoginApi();
    }
    /**
     * The owner is passed to the BaseNetRequest constructor; the no-argument factory uses the
     * plain super().
     */
    public static LoginApi create(LifecycleOwner owner) {
        return new LoginApi(owner);
    }
    private LoginApi() {
        super();
    }
    private LoginApi(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * 发送验证码
     * @param cellphone
     * @param callback
     */
    public void getSMSSend(String cellphone, SimpleCallback<String> callback) {
        Map<String, String> params = ParamsBuilder.create(1)
                .put("cellphone", cellphone)
                .build();
        post(Path.LOGIN_GET_SMS_SEND, params, callback);
    }

    /**
     * 验证码登录
     * @param cellphone
     * @param token
     * @param openid
     * @param callback
     */
    public void getAccessToken(String cellphone, String token, String openid, SimpleCallback<LoginInfoBean> callback) {
        // All three keys are put first, and the following check removes openid again when it is
        // null or empty, so that key is not sent.
        Map<String, String> params = ParamsBuilder.create(3)
                .put("cellphone", cellphone)
                .put("openid", openid)
                .put("token", token)
                .build();

        if (TextUtils.isEmpty(openid)){
            params.remove("openid");
        }
        // The request is posted from the clipboard callback, so it waits for the clipboard read.
        // The map is finished only then, and inviteCode is added only when it is non-empty.
        ClipboardUtils.getContentFromClipboard(new ClipboardUtils.Callback() {
            @Override
            public void onComplete(String inviteCode) {
                if (!TextUtils.isEmpty(inviteCode)){
                    params.put("inviteCode", inviteCode);
                }
                post(Path.LOGIN_GET_ACCESS_TOKEN, params, callback);
            }
        });
    }

    /**
     * 一键登录
     * @param loginToken
     * @param callback
     */
    public void ssoLogin(String loginToken, SimpleCallback<LoginInfoBean> callback) {
        // Unlike getAccessToken, inviteCode is put without an emptiness check, so whatever the
        // clipboard callback delivers goes to the builder as it is.
        ClipboardUtils.getContentFromClipboard(inviteCode -> {
            Map<String, String> params = ParamsBuilder.create(2)
                    .put("loginToken", loginToken)
                    .put("inviteCode", inviteCode)
                    .build();
            post(Path.LOGIN_JVERIFICATION, params, callback);
        });
    }

    /**
     * 退出登录
     */
    public void logout(SimpleCallback<String> callback) {
        // Logout carries no parameters and only needs the callback.
        post(Path.LOGIN_LOGOUT, BaseNetRequest.ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 微信登录
     * @param code
     * @param callback
     */
    public void loginByWechat(String code, SimpleCallback<Map> callback) {
        post(Path.LOGIN_BY_WECHAT, ParamsBuilder.create(1)
                .put("code", code)
                .build(), callback);
    }

    /**
     * QQ登录
     * @param openid
     * @param accessToken
     * @param callback
     */
    public void loginByQQ(String openid, String accessToken, SimpleCallback<Map> callback) {
        post(Path.LOGIN_BY_QQ , ParamsBuilder.create(2)
                .put("accessToken", accessToken)
                .put("openid", openid)
                .build(), callback);
    }

    /**
     * Request paths passed to post, one per method above.
     */
    interface Path {
        String LOGIN_GET_SMS_SEND = "/v1/publics/sms/send";
        String LOGIN_GET_ACCESS_TOKEN = "/v1/publics/login";
        String LOGIN_JVERIFICATION = "/v1/publics/login-jverification";
        String LOGIN_LOGOUT = "/v1/cs/logout";
        String LOGIN_BY_WECHAT = "/v1/publics/wechatLogin";
        String LOGIN_BY_QQ = "/v1/publics/qqLogin";
    }
}
