/*
 * Configures the global RxHttp client once at startup. It takes version strings from the app
 * config service and sets a persistent cookie jar, 5-second timeouts and the Gson converter. It
 * also adds a hook that attaches common headers to every request. The hook reads LoginManager on
 * each request, so a token that is set or cleared later applies to the next request without
 * calling init again.
 */
package com.brirelio.basemodule.manager;

import android.app.Application;
import android.os.Build;

import com.brirelio.baselib.utils.AESCrypt;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.TimeUtils;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IAppConfigService;
import com.brirelio.basemodule.util.DeviceUtils;
import com.brirelio.network.convert.FunGsonConverter;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cookie.CookieStore;

public class RxHttpManager {
    public static final int TIME_OUT = 5;
    public static String VERSION_NAME = "1.0";
    public static String VERSION_NAME_VALUE = "10";
    public static String VERSION_RELEASE = Build.VERSION.RELEASE;
    public static String DPI = "Scale/" + ScreenUtils.getScreenDensity();

    public static void init(Application application) {
        IAppConfigService service = RouterHelper.getAppRouter().getAppConfigService();
        if (service != null) {
            VERSION_NAME = service.getVersionName();
            // Strips the dots from the version name, e.g. "1.2.3" becomes "123". If no service is
            // available, both version fields keep their defaults of "1.0" and "10".
            VERSION_NAME_VALUE = VERSION_NAME.replaceAll("\\.", "");
        }
        // 使用CookieStore持久化Cookie，重启应用Cookie也依然存在
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieDir))
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        FunGsonConverter converter = FunGsonConverter.create();
        RxHttpPlugins
                .init(client)
                .setDebug(false)
                .setConverter(converter)
                .setOnParamAssembly(p -> {
                    //在此处添加公共参数
                    p.setHeader("User-Agent", String.format("%s/%s(android;%s;%s)", "qeforce", VERSION_NAME, VERSION_RELEASE, DPI));
                    p.setHeader("Package-Name", Utils.getApp().getPackageName());
                    // Authorization is added only while a non-empty token is stored.
                    if (LoginManager.getInstance().isLogin()) {
                        p.addHeader("Authorization", String.format("Bearer %s", LoginManager.getInstance().getToken()));
                    }
                    // The timestamp and the device ID are concatenated and then encrypted. This is
                    // recomputed for every request, so the value changes each time.
                    p.addHeader("Epoch", AESCrypt.encrypt(String.format("%s%s", TimeUtils.getTimestamp(), DeviceUtils.getDeviceId())));
                    return p;
                });
    }
}
