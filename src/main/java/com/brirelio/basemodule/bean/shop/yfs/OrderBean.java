/*
 * Read-only order data: a transaction id, an order number and two prices. The prices are doubles,
 * so amounts carry floating-point rounding.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import java.io.Serializable;

/** A moe award order (transaction). */
public class OrderBean implements Serializable {

    private String transactionId;
    private String orderNo;
    private double originPrice;
    private double totalPrice;

    public String getTransactionId() {
        return transactionId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }
}
