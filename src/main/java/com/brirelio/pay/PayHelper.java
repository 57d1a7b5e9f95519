/*
 * Static factories that build the payment objects: a new Alipay for each call, and a WechatPay set
 * up from the app's manifest metadata before its shared instance is returned. A helper also maps
 * PayType to an integer code.
 */
package com.brirelio.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brirelio.pay.ali.Alipay;
import com.brirelio.pay.wechat.WechatPay;

/**
 * @功能: 支付工具
 */
public class PayHelper {

    /**
     * 创建支付宝
     *
     * @return 支付宝支付对象
     */
    public static Alipay createAliPay() {
        return new Alipay();
    }

    /**
     * 创建微信支付
     *
     * @param context 上下文,注意将应用ID配置到AndroidManifest.xml文件中:
     *                <!-- 微信 -->
     *                <meta-data
     *                android:name="WX_APPID"
     *                android:value="YOUR_WX_APPID" />
     * @return 微信支付对象
     */
    public static WechatPay createWechatPay(Context context) {
        String wxAppId = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing WX_APPID key into the text "null" rather than a null
            // reference.
            wxAppId = String.valueOf(appInfo.metaData.get("WX_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // init is called on every createWechatPay call, before the shared instance is fetched.
        WechatPay.init(context, wxAppId);
        return WechatPay.getInstance();
    }

    /**
     * 将PayType转化为整型支付类型: 支付宝为2, 微信为1
     */
    public static int convertPayType(PayType payType) {
        // Any value other than ALI, including WECHAT and null, yields 1.
        return payType == PayType.ALI ? 2 : 1;
    }
}
