/*
 * Receives WeChat Pay results, forwards the error code to WechatPay, then closes. The intent is
 * passed to WechatPay both on creation and on each new intent, so a reused instance also delivers
 * its result.
 */
package com.brirelio.qeforce.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirelio.pay.wechat.WechatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatPay.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent for any later reads.
        setIntent(intent);
        WechatPay.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPay.getInstance().onResp(resp.errCode);
        }
        // finish runs for every response type, not only payment responses, so any response closes
        // the screen.
        finish();
    }
}
