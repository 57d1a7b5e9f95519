/*
 * Receives WeChat callbacks on top of the social SDK's WeChat callback activity. Login (SendAuth)
 * responses become a ThirdLoginEvent carrying the auth code, or an empty code for any other
 * result, and the activity then closes. Every other response goes to the superclass. Incoming
 * intents whose extras hold a message extension are parsed into a page by a routed page service,
 * and that page is opened.
 */
package com.brirelio.getmoney.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirelio.baselib.service.IPage;
import com.brirelio.baselib.service.IPageService;
import com.brirelio.umeng.ThirdLoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public final class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp resp) {
        // The response is handled here only when the inherited mWxHandler is set and it is an auth
        // response; otherwise it falls through to super.onResp.
        if (resp != null && mWxHandler != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) { //登录成功
                String code = ((SendAuth.Resp) resp).code;
                new ThirdLoginEvent(code).post();
            } else {
                // Any errCode other than ERR_OK posts an empty code, so listeners see no usable
                // code.
                new ThirdLoginEvent("").post();
            }
            finish();
            // Returning here keeps the superclass from handling the same auth response again.
            return;
        }
        super.onResp(resp);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey("_wxobject_message_ext")) {
            Uri uri = Uri.parse(bundle.getString("_wxobject_message_ext"));
            // The page service is found by the router path "/app/page_parse". If no service is
            // found, or the URI maps to no page, nothing is opened.
            IPageService pageService = (IPageService) ARouter.getInstance().build("/app/page_parse").navigation(this);
            if (pageService != null) {
                IPage page = pageService.parse(uri);
                if (page == null) {
                    return;
                }
                page.go(this);
            }
        }
    }
}
