/*
 * ARouter provider interface that exposes the app's id and version, agreement and privacy strings,
 * a download address, a local ad id, a logout check and several feature flags.
 */
package com.brirelio.basemodule.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAppConfigService extends IProvider {

    String getApplicationId();

    int getVersionCode();

    String getVersionName();

    boolean isMPlus();

    boolean isSeeMoe();

    String getAgreement();

    String getPrivacy();

    String getDownloadUrl();

    boolean hasYfs();

    boolean hasLotteryOpen();

    boolean hasLottery();

    String getLocalAdId();

    boolean needLogout();
}
