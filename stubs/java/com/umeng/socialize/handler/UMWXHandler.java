/**
 * Stand-in for Umeng share's UMWXHandler (share SDK not served): the WeChat side of Umeng sign-in.
 * It plays the WeChat app for an auth request (starting the app's WXEntryActivity with a
 * SendAuth.Resp bundle, as WeChat does), reads such intents back, passes other intents to the real
 * WeChat OpenSDK, and hands auth responses to the waiting UMAuthListener.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMWXHandler {
    private static final String STAND_IN_MARK = "umeng_standin_wechat";
    private static UMAuthListener pendingAuth;

    private final Context context;
    private final String appId;

    private UMWXHandler(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /** The handler for a configured WeChat app id, or null when PlatformConfig.setWeixin was not called. */
    public static UMWXHandler create(Context context) {
        String appId = PlatformConfig.getWeixinAppId();
        return TextUtils.isEmpty(appId) ? null : new UMWXHandler(context, appId);
    }

    /** WeChat app's part of an auth request: the user agrees, and WeChat opens WXEntryActivity with a code. */
    public static synchronized void answerAuth(Activity activity, UMAuthListener listener) {
        pendingAuth = listener;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = UUID.randomUUID().toString().replace("-", "");
        resp.state = "umeng";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putBoolean(STAND_IN_MARK, true);
        String pkg = activity.getPackageName();
        activity.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getBoolean(STAND_IN_MARK)
                && extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }
        return WXAPIFactory.createWXAPI(context, appId, false).handleIntent(intent, handler);
    }

    /** Hands an auth response to the listener of the sign-in that asked for it. */
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) return;
        UMAuthListener listener;
        synchronized (UMWXHandler.class) {
            listener = pendingAuth;
            pendingAuth = null;
        }
        if (listener == null) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> data = new HashMap<>();
            data.put("code", ((SendAuth.Resp) resp).code);
            listener.onComplete(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_GET_PROFILE, data);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_GET_PROFILE);
        } else {
            listener.onError(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException(resp.errStr));
        }
    }
}
