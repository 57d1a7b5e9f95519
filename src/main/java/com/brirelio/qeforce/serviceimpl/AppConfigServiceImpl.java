/*
 * Exposes the app module's AppConfig through IAppConfigService, registered with ARouter so other
 * modules can look it up by path. Every method forwards to the matching static AppConfig call, and
 * the class keeps no state of its own.
 */
package com.brirelio.qeforce.serviceimpl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.IAppConfigService;
import com.brirelio.qeforce.AppConfig;

@Route(path = RouterUrls.AppUrls.APP_SERVICE_APP_CONFIG)
public class AppConfigServiceImpl implements IAppConfigService {

    /**
     * Nothing to set up, since every value is read from AppConfig on each call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public int getVersionCode() {
        return AppConfig.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return AppConfig.getVersionName();
    }

    @Override
    public String getApplicationId() {
        // The application id is answered with AppConfig's package name.
        return AppConfig.getPackageName();
    }

    @Override
    public boolean needLogout() {
        return AppConfig.needLogout();
    }

    @Override
    public boolean hasLottery() {
        return AppConfig.hasLottery();
    }

    @Override
    public boolean hasYfs() {
        return AppConfig.hasYfs();
    }

    @Override
    public boolean hasLotteryOpen() {
        return AppConfig.hasLotteryOpen();
    }

    @Override
    public boolean isMPlus() {
        return AppConfig.isMPlus();
    }

    @Override
    public boolean isSeeMoe() {
        return AppConfig.isSeeMoe();
    }

    @Override
    public String getLocalAdId() {
        // Returned as AppConfig gives it; no default is applied here for a missing id.
        return AppConfig.getLocalAdId();
    }

    @Override
    public String getPrivacy() {
        return AppConfig.getPrivacy();
    }

    @Override
    public String getAgreement() {
        return AppConfig.getAgreement();
    }

    @Override
    public String getDownloadUrl() {
        return AppConfig.getDownloadUrl();
    }

}
