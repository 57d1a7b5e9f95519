/*
 * Carries the result of placing an order for payment: the order itself plus the payload for one of
 * two channels, alipayOrderString or wechatPayObj. Nothing here requires or checks that either
 * payment field is set, so a caller picking a channel has to test for null first.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import com.brirelio.pay.wechat.WechatPayModel;

import java.io.Serializable;

public class PayOrderBean implements Serializable {
    /**
     * 订单
     */
    private OrderBean transaction;
    /**
     * 支付宝支付串
     */
    private String alipayOrderString;
    /**
     * 微信支付
     */
    private WechatPayModel wechatPayObj;

    public OrderBean getTransaction() {
        return transaction;
    }

    public void setTransaction(OrderBean transaction) {
        this.transaction = transaction;
    }

    public String getAlipayOrderString() {
        return alipayOrderString;
    }

    public void setAlipayOrderString(String alipayOrderString) {
        this.alipayOrderString = alipayOrderString;
    }

    public WechatPayModel getWechatPayObj() {
        return wechatPayObj;
    }

    public void setWechatPayObj(WechatPayModel wechatPayObj) {
        this.wechatPayObj = wechatPayObj;
    }
}
