/*
 * Registers an ARouter service that performs one-key login for other modules. It calls
 * LoginApi.ssoLogin, and on success stores the returned token, member info and IM signature in
 * LoginManager. It then sets a push alias from the member id, finishes the login screens and posts
 * a login event before notifying the caller. Errors go straight to the caller's callback after the
 * base handling.
 */
package com.brirelio.loginmodule.serviceimpl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.manager.ActivityManager;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.ILoginService;
import com.brirelio.loginmodule.api.LoginApi;
import com.brirelio.loginmodule.bean.LoginInfoBean;
import com.brirelio.loginmodule.ui.LoginActivity;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.umeng.PushHelper;

@Route(path = RouterUrls.LoginModuleUrls.LOGIN_SERVICE)
public class LoginServiceImpl implements ILoginService {
    /**
     * No setup is done here.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void ssoLogin(String loginToken, Callback callback) {
        LoginApi.create().ssoLogin(loginToken, new SimpleCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            public void onSuccess(PageResponse<LoginInfoBean> response) {
                super.onSuccess(response);
                LoginInfoBean infoBean = response.getData();
                // The push alias below reads the member id from LoginManager only after these
                // setters have run.
                LoginManager.getInstance().setToken(infoBean.getAccessToken());
                LoginManager.getInstance().setMemberInfo(infoBean.getMemberInfo());
                LoginManager.getInstance().setImUserSign(infoBean.getImUserSign());
                PushHelper.addAlias(Utils.getApp(), LoginManager.getInstance().getMemberId(), null);
                ActivityManager.getInstance().finishActivities(LoginActivity.class, LoginActivity.class);
                // The event is posted before callback.onSuccess runs.
                MsgEvent.create("login_event_login").post();
                // The callback may be null, in which case only the side effects above take place.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }
}
