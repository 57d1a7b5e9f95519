/*
 * Reads app configuration from the IAppConfigService obtained through the app router, with
 * fallbacks for when no service is returned. The text getters then return an empty string. The
 * logo and button getters return resource names and pick the names ending in _m only when the
 * service exists and isMPlus is true.
 */
package com.brirelio.basemodule.helper;

import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IAppConfigService;

public enum AppConfigModuleHelper {

    instance;

    public String getAgreement() {
        // The service is looked up on every call rather than cached, so a service that becomes
        // available later is used from then on.
        IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
        return appConfigService == null ? "" : appConfigService.getAgreement();
    }

    public String getPrivacy() {
        IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
        return appConfigService == null ? "" : appConfigService.getPrivacy();
    }

    public String getDownloadUrl() {
        IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
        return appConfigService == null ? "" : appConfigService.getDownloadUrl();
    }

    public String getSSOLogo() {
        IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
        return appConfigService != null && appConfigService.isMPlus() ? "img_setting_about_m" : "ic_login_sso_logo";
    }

    public String getSSOLoginButton() {
        IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
        return appConfigService != null && appConfigService.isMPlus() ? "bg_sso_log_btn_m" : "bg_sso_log_btn";
    }

}
