/*
 * Starts a WeChat payment through one shared instance and answers the caller's PayCallback at most
 * once. init must run first to create and register the IWXAPI; without it, pay reports
 * NOT_SUPPORTED at once. pay keeps the callback, copies the server-signed model into a PayReq and
 * sends it; the WeChat answer later arrives through handleIntent and onResp. The pending callback
 * is the only state shared between a pay call and its answer. take clears it, so a second or late
 * answer finds nothing and is dropped.
 */
package com.brirelio.pay.wechat;

import android.content.Context;
import android.content.Intent;

import com.brirelio.pay.IPay;
import com.brirelio.pay.PayCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @功能: 微信支付. The order is handed to the WeChat app; its answer comes back through
 * WXPayEntryActivity, which passes the result code to onResp.
 */
public class WechatPay implements IPay {

    /** The result code when the WeChat app is missing or refused the request. */
    public static final int NOT_SUPPORTED = -100;

    /**
     * Created lazily by either init or getInstance, so both reach the same object whichever runs
     * first.
     */
    private static WechatPay sInstance;
    private IWXAPI mApi;
    private PayCallback mCallback;

    private WechatPay() {
    }

    public static void init(Context context, String wxAppId) {
        if (sInstance == null) {
            sInstance = new WechatPay();
        }
        // Each init call builds a new IWXAPI and replaces the old one; the application context
        // keeps the API from holding an activity.
        sInstance.mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, true);
        sInstance.mApi.registerApp(wxAppId);
    }

    public static WechatPay getInstance() {
        if (sInstance == null) {
            sInstance = new WechatPay();
        }
        return sInstance;
    }

    public void pay(WechatPayModel model, PayCallback callback) {
        // Stored before any check so that finish can answer this callback; a pending callback from
        // an earlier pay is replaced and never answered.
        mCallback = callback;
        // mApi is null when init never ran.
        if (mApi == null || !mApi.isWXAppInstalled()) {
            finish(NOT_SUPPORTED, "未安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = model.getAppId();
        req.partnerId = model.getPartnerId();
        req.prepayId = model.getPrepayId();
        req.packageValue = model.getPackageValue();
        req.nonceStr = model.getNonceStr();
        req.timeStamp = model.getTimeStamp();
        req.sign = model.getSign();
        // sendReq returning false means WeChat was not opened, so the callback is answered here
        // rather than waiting for onResp.
        if (!mApi.sendReq(req)) {
            finish(NOT_SUPPORTED, "微信支付调起失败");
        }
    }

    /**
     * Without init this does nothing, and onResp is not reached through it.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (mApi != null) {
            mApi.handleIntent(intent, handler);
        }
    }

    /**
     * The WeChat result code: 0 paid, -2 cancelled, anything else failed.
     */
    public void onResp(int errCode) {
        // Taking the callback first means that only the first answer for a payment reaches the
        // caller.
        PayCallback callback = take();
        if (callback == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onError(errCode, "支付失败");
        }
    }

    private void finish(int code, String message) {
        PayCallback callback = take();
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    /** The waiting callback, which answers once. */
    private PayCallback take() {
        PayCallback callback = mCallback;
        mCallback = null;
        return callback;
    }
}
