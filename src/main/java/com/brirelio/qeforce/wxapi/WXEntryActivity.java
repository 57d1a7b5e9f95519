/*
 * Receives callbacks from the WeChat SDK. Auth responses become a ThirdLoginEvent and close the
 * activity, while other responses go to the parent class. Incoming intents that carry a message
 * extension are parsed as a Uri and opened through the page-parse service.
 */
package com.brirelio.qeforce.wxapi;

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
        // Handled here only for send-auth responses while the parent's mWxHandler is set; anything
        // else falls through to the parent.
        if (resp != null && mWxHandler != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code;
            if (resp.errCode == 0) {
                code = ((SendAuth.Resp) resp).code;
                new ThirdLoginEvent(code).post();
            } else {
                // A failed or cancelled auth posts an empty code, so listeners receive an event in
                // both cases and can tell failure by the empty string.
                new ThirdLoginEvent("").post();
            }
            finish();
        } else {
            super.onResp(resp);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The parent's handling runs first; the extension check only adds page navigation on top
        // of it.
        super.handleIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("_wxobject_message_ext")) {
            Uri uri = Uri.parse(extras.getString("_wxobject_message_ext"));
            // A missing service or an unmatched Uri leaves the activity as the parent handled it.
            IPageService service = (IPageService) ARouter.getInstance().build("/app/page_parse").navigation(this);
            if (service != null) {
                IPage page = service.parse(uri);
                if (page == null) {
                    return;
                }
                page.go(this);
            }
        }
    }
}
