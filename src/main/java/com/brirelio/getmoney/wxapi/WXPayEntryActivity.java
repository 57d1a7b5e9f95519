/*
 * Payment-result activity for WeChat. Both onCreate and onNewIntent hand the intent to the
 * WechatPay singleton with this activity as the event handler, and results come back through
 * onResp. A pay response's errCode is forwarded to WechatPay, and the activity finishes after any
 * response.
 */
package com.brirelio.getmoney.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirelio.pay.wechat.WechatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页面
 */
public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatPay.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest launch instead of the one from
        // onCreate.
        setIntent(intent);
        WechatPay.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPay.getInstance().onResp(baseResp.errCode);
        }
        // Finishes for every response type, not only payment responses.
        finish();
    }
}
