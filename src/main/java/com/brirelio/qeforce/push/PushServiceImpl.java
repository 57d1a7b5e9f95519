/*
 * Registered with ARouter as the push service at the APP_SERVICE_PUSH_PARSE path; init needs no
 * setup and parse hands each message to PushRouter.
 */
package com.brirelio.qeforce.push;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.umeng.IPushService;
import com.umeng.message.entity.UMessage;

@Route(path = RouterUrls.AppUrls.APP_SERVICE_PUSH_PARSE)
public class PushServiceImpl implements IPushService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void parse(Context context, UMessage msg) {
        PushRouter.parse(context, msg);
    }
}
