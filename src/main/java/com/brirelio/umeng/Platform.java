/*
 * Maps each app-level platform to Umeng's SHARE_MEDIA and to the package of its client app.
 */
package com.brirelio.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share and sign-in platforms, with their client app's package.
 */
public enum Platform {
    /**
     * WECHAT and CIRCLE share one client package, as do QQ and QZONE, so a package check cannot
     * tell the two apart.
     */
    WECHAT("com.tencent.mm", SHARE_MEDIA.WEIXIN),
    CIRCLE("com.tencent.mm", SHARE_MEDIA.WEIXIN_CIRCLE),
    QQ("com.tencent.mobileqq", SHARE_MEDIA.QQ),
    QZONE("com.tencent.mobileqq", SHARE_MEDIA.QZONE);

    private final String packageName;
    private final SHARE_MEDIA thirdParty;

    Platform(String packageName, SHARE_MEDIA thirdParty) {
        this.packageName = packageName;
        this.thirdParty = thirdParty;
    }

    public String getPackageName() {
        return packageName;
    }

    public SHARE_MEDIA getThirdParty() {
        return thirdParty;
    }

    /**
     * Linear search by identity over all constants; any SHARE_MEDIA not listed here yields null,
     * and the wrappers pass that null on.
     */
    static Platform of(SHARE_MEDIA media) {
        for (Platform platform : values()) {
            if (platform.thirdParty == media) {
                return platform;
            }
        }
        return null;
    }
}
