/*
 * A static shortcut that passes the context and bundle straight to the login router's
 * goLoginActivity.
 */
package com.brirelio.basemodule.aop;

import android.content.Context;
import android.os.Bundle;

import com.brirelio.basemodule.router.RouterHelper;

/**
 * Opens the app's own login page (/login/login_activity), with the source of the request.
 */
public class NeedLoginHelper {

    public static void startNativeLogin(Context context, Bundle bundle) {
        RouterHelper.getLoginRouter().goLoginActivity(context, bundle);
    }
}
