/*
 * Logs the user out inside run, then returns device info through the inherited run; the @NeedLogin
 * onResult passes the result on to LoginInfoTask, which adds the current login info.
 */
package com.brirelio.basemodule.fragment.web.actions;

import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.manager.LoginManager;
import com.orhanobut.logger.Logger;

public class ReLoginTask extends LoginInfoTask {
    static final String TAG = "ReLoginTask";

    @Override
    public String run(String param) {
        Logger.i(TAG + "run");
        // 清除登录信息重新登录
        LoginManager.getInstance().logout();
        return super.run(param);
    }

    @Override
    @NeedLogin
    public void onResult(String callback) {
        Logger.i(TAG + "result");
        super.onResult(callback);
    }
}
