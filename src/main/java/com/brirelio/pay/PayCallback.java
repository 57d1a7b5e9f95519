package com.brirelio.pay;

/**
 * Receives the outcome of a payment; Alipay reports results only through onSuccess and onError.
 */
public interface PayCallback {

    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * 取消
     */
    void onCancel();
}
