/*
 * Turns a Throwable from a network call into an error code and a user-facing message. The
 * exception type is tested in a fixed order, and the first matching branch wins. errorCode stays 0
 * except for a 401 HTTP status or a ParseException. The show methods display the message through
 * Tip.
 */
package com.brirelio.network.entity;

import android.text.TextUtils;

import com.brirelio.network.ExceptionHelper;
import com.brirelio.network.R;
import com.brirelio.network.Tip;
import com.brirelio.network.initmodule.NetworkInit;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

public class ErrorInfo {

    /**
     * Code set when an HTTP status exception's localized message equals "401".
     */
    public static final int ERROR_NEED_LOGIN = 0xFF0401;

    static final String ERROR_CODE_TOKEN_EXPIRE = "401";
    private int errorCode;
    private String errorMsg;
    private Throwable throwable;
    public ErrorInfo(Throwable throwable) {
        this.throwable = throwable;
        // For an unknown host, the message depends on whether the device reports an active network
        // connection.
        if (throwable instanceof UnknownHostException) {  //网络中断
            if (ExceptionHelper.isNetworkConnected(NetworkInit.Companion.getApp())) {
                errorMsg = getString(R.string.network_error);
            } else {
                errorMsg = getString(R.string.network_notify_no_network);
            }
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException) { //http请求超时
            errorMsg = getString(R.string.network_time_out_please_try_again_later);
        } else if (throwable instanceof ConnectException) {//无网络,连接异常对象
            errorMsg = getString(R.string.network_esky_service_exception);
        } else if (throwable instanceof HttpStatusCodeException) {  //HTTP状态码异常
            // Token expiry is detected by comparing the exception's localized message text with
            // "401".
            if (ERROR_CODE_TOKEN_EXPIRE.equals(throwable.getLocalizedMessage())) {
                errorCode = ERROR_NEED_LOGIN;
                errorMsg = "授权状态已失效,请重新登录";
            } else {
                errorMsg = throwable.getMessage();
            }
        } else if (throwable instanceof JsonSyntaxException) { //数据解析异常
            errorMsg = "数据解析失败,请稍后再试";
        } else if (throwable instanceof ParseException) {
            String localizedMessage = throwable.getLocalizedMessage();
            // The ParseException's localized message must be an integer string, or parseInt throws
            // NumberFormatException out of this constructor. When getMessage is empty, the message
            // falls back to that same text.
            errorCode = Integer.parseInt(localizedMessage);
            errorMsg = throwable.getMessage();
            if (TextUtils.isEmpty(errorMsg)) errorMsg = localizedMessage;
        } else {
            errorMsg = throwable.getMessage();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Always returns true and prefers errorMsg, falling back to the throwable's own message.
     */
    public boolean show() {
        Tip.show(TextUtils.isEmpty(errorMsg) ? throwable.getMessage() : errorMsg);
        return true;
    }

    /**
     * The supplied text is shown only when errorMsg is empty; otherwise errorMsg wins.
     */
    public boolean show(String msg) {
        Tip.show(!TextUtils.isEmpty(errorMsg) ? errorMsg : msg);
        return true;
    }
    /**
     * Same precedence as the String overload, with the fallback read from a string resource.
     */
    public boolean show(int resId) {
        Tip.show(TextUtils.isEmpty(errorMsg) ? NetworkInit.Companion.getApp().getString(resId) : errorMsg);
        return true;
    }

    public String getString(int resId){
        return NetworkInit.Companion.getApp().getString(resId);
    }
}
