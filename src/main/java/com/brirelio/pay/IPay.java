package com.brirelio.pay;

/**
 * @功能: 支付接口
 */
public interface IPay {
}
