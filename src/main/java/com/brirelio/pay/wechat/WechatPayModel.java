/*
 * Carries the signed WeChat payment fields from the server's JSON to WechatPay.pay, which copies
 * each getter into a PayReq field of the same meaning. It is Serializable, so it can be put into
 * an Intent or Bundle.
 */
package com.brirelio.pay.wechat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The WeChat pay request the server signs (the fields of the SDK's PayReq). */
public class WechatPayModel implements Serializable {

    /**
     * Gson accepts the camelCase name or the alternate lower-case key, so "appId" and "appid" both
     * fill this field; the same holds for the fields below.
     */
    @SerializedName(value = "appId", alternate = {"appid"})
    private String appId;
    @SerializedName(value = "partnerId", alternate = {"partnerid"})
    private String partnerId;
    @SerializedName(value = "prepayId", alternate = {"prepayid"})
    private String prepayId;
    /**
     * The JSON key "package" cannot be a Java field name, so it is mapped onto packageValue.
     */
    @SerializedName(value = "packageValue", alternate = {"package"})
    private String packageValue;
    @SerializedName(value = "nonceStr", alternate = {"noncestr"})
    private String nonceStr;
    @SerializedName(value = "timeStamp", alternate = {"timestamp"})
    private String timeStamp;
    /**
     * Without an annotation, only the exact key "sign" fills this field.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
