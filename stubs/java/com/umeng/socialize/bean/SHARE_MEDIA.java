/** Stand-in for Umeng share's SHARE_MEDIA (share SDK not served): the platforms the app uses, each with its client app's package. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Package of the platform's client app, which must be installed to share or sign in. */
    public String getAppPackage() {
        return appPackage;
    }
}
