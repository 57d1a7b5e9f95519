/*
 * ARouter provider interface that logs in with an SSO code and reports either success or an error
 * code and message.
 */
package com.brirelio.basemodule.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILoginService extends IProvider {

    interface Callback {

        void onSuccess();

        void onError(int code, String errorMessage);

    }

    void ssoLogin(String code, Callback callback);
}
