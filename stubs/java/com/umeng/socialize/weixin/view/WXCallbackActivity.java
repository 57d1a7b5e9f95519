/**
 * Stand-in for Umeng share's WXCallbackActivity (share SDK not served): the base of the app's
 * WXEntryActivity. It implements the real WeChat OpenSDK's IWXAPIEventHandler and passes incoming
 * intents through {@link UMWXHandler}, which is set when a WeChat app id is configured.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.handler.UMWXHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    protected UMWXHandler mWxHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxHandler = UMWXHandler.create(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        if (mWxHandler != null) mWxHandler.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (mWxHandler != null && resp != null) mWxHandler.onResp(resp);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }
}
