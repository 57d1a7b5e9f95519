/*
 * Holds one product action's raw data, an int type with text and image extras, two double amounts
 * and two time strings, next to four CharSequence fields for the display form of the price,
 * deposit and times. Raw and span fields are independent: setting totalPrice does not change
 * spanTotalPrice. Whoever builds the display text must set the span fields and refresh them
 * whenever the raw values change.
 */
package com.brirelio.basemodule.bean.shop;

import java.io.Serializable;

public class ActionBean implements Serializable {

    /**
     * Any int is stored; no set of allowed values is defined or checked here.
     */
    private int type;
    private String typeEx;
    private String typeImgBg;
    private String typeImgBgColor;
    /**
     * Separate from ProductsBean's own totalPrice and deposit; nothing here keeps the two beans in
     * step.
     */
    private double totalPrice;
    private double deposit;
    private String startAt;
    private String deliveryAt;

    /**
     * Because the bean is Serializable, any CharSequence stored in these fields must itself be
     * Serializable for Java serialization of the bean to succeed; null fields serialize without
     * trouble.
     */
    private CharSequence spanTotalPrice;
    private CharSequence spanDeposit;
    private CharSequence spanStartAt;
    private CharSequence spanDeliverAt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeEx() {
        return typeEx;
    }

    public void setTypeEx(String typeEx) {
        this.typeEx = typeEx;
    }

    public String getTypeImgBg() {
        return typeImgBg;
    }

    public void setTypeImgBg(String typeImgBg) {
        this.typeImgBg = typeImgBg;
    }

    public String getTypeImgBgColor() {
        return typeImgBgColor;
    }

    public void setTypeImgBgColor(String typeImgBgColor) {
        this.typeImgBgColor = typeImgBgColor;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getDeliveryAt() {
        return deliveryAt;
    }

    public void setDeliveryAt(String deliveryAt) {
        this.deliveryAt = deliveryAt;
    }

    public CharSequence getSpanTotalPrice() {
        return spanTotalPrice;
    }

    public void setSpanTotalPrice(CharSequence spanTotalPrice) {
        this.spanTotalPrice = spanTotalPrice;
    }

    public CharSequence getSpanDeposit() {
        return spanDeposit;
    }

    public void setSpanDeposit(CharSequence spanDeposit) {
        this.spanDeposit = spanDeposit;
    }

    public CharSequence getSpanStartAt() {
        return spanStartAt;
    }

    public void setSpanStartAt(CharSequence spanStartAt) {
        this.spanStartAt = spanStartAt;
    }

    public CharSequence getSpanDeliverAt() {
        return spanDeliverAt;
    }

    public void setSpanDeliverAt(CharSequence spanDeliverAt) {
        this.spanDeliverAt = spanDeliverAt;
    }
}
