/*
 * App-level navigation: opens the main and about screens through the base router, sends users to
 * an app store page, and looks up the app config service.
 */
package com.brirelio.basemodule.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.brirelio.basemodule.helper.AppConfigModuleHelper;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.service.IAppConfigService;

public class AppRouterHelper extends BaseRouterHelper {

    public void goMainActivity(Context context) {
        go(context, "/app/main_activity");
    }

    public void goMainActivity(Context context, NavigationCallback callback) {
        go(context, "/app/main_activity", callback);
    }

    public void goAboutFragment(Context context) {
        // Passes an empty Bundle, so the host activity still receives a params entry.
        startSingleFragmentActivity(context, "/app/about_fragment", BundleBuilder.create().get());
    }

    public void goSupperMarket(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);

        Uri uri = Uri.parse(AppConfigModuleHelper.instance.getDownloadUrl());
        marketIntent.setData(uri);
        // If no installed app can handle the URL, the call returns quietly instead of throwing.
        if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(marketIntent);
        }
    }

    /**
     * Stops at the first listed store package found on the device; returns false when none are
     * installed.
     */
    protected boolean hasValidMarket(Context context) {
        String[] MARKET_NAMES = new String[]{
                "com.tencent.android.qqdownloader",//应用宝
                "com.xiaomi.market",//小米
                "com.huawei.appmarket",//华为
                "com.oppo.market",//OPPO
                "com.bbk.appstore"//VIVO
        };

        boolean hasMarket = false;
        for (String s : MARKET_NAMES) {
            hasMarket = isAppInstalled(context, s);
            if (hasMarket) {
                break;
            }
        }
        return hasMarket;
    }

    /**
     * Returns null when the route yields nothing or an object of another type.
     */
    public IAppConfigService getAppConfigService() {
        Object o = getService("/app/app_config");
        if (o instanceof IAppConfigService) {
            return (IAppConfigService) o;
        }
        return null;
    }
}
