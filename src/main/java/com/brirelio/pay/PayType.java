package com.brirelio.pay;

/**
 * @功能: 支付方式
 */
public enum PayType{
    /**
     * convertPayType maps ALI to 2 and any other value to 1.
     */
    ALI, WECHAT
}
