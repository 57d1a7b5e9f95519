/*
 * Exposes build and runtime settings as static accessors. Most return BuildConfig constants
 * directly, while a few compare the build flavor or the running app's package name against fixed
 * strings. The host URL can be overridden by a system property. One method resolves a writable
 * directory for compressed images under the external cache.
 */
package com.brirelio.qeforce;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.baselib.utils.FileUtils;
import com.brirelio.baselib.utils.Utils;

import java.io.File;

public final class AppConfig {
    /**
     * The leading and trailing slashes let this be appended straight to a cache path, so callers
     * can add a file name without a separator.
     */
    final static String IMAGE_COMPRESS_DIR = "/image_compressed/";

    public static boolean isLocal() {
        return TextUtils.equals(BuildConfig.FLAVOR, "local");
    }

    public static boolean isMPlus() {
        // This checks the package name of the running app, not the BuildConfig APPLICATION_ID
        // constant.
        return TextUtils.equals("com.brirelio.getmoney", Utils.getApp().getPackageName());
    }

    public static boolean isSeeMoe() {
        return TextUtils.equals("com.brirelio.qeforce", Utils.getApp().getPackageName());
    }

    public static String getLocalAdId() {
        // The ad id is chosen only by isMPlus, so every other package gets the second value.
        return isMPlus() ? "YOUR_MPLUS_AD_ID" : "YOUR_AD_ID";
    }

    public static String buildType() {
        return BuildConfig.BUILD_TYPE;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getPackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    /**
     * The API host; the system property qeforce.host (a setting) points it at another server,
     * e.g. a local one.
     */
    public static String getHostUrl() {
        return System.getProperty("qeforce.host", BuildConfig.HOST);
    }

    public static String getDevUrl() {
        return BuildConfig.DEV_HOST;
    }

    public static String getIpUrl() {
        return BuildConfig.TEST_IP_ADDRESS;
    }

    public static String getAgreement() {
        return BuildConfig.AGREEMENT;
    }

    public static String getPrivacy() {
        return BuildConfig.PRIVACY;
    }

    public static String getDownloadUrl() {
        return BuildConfig.DOWNLOAD_URL;
    }

    public static boolean hasLottery() {
        return BuildConfig.HAS_LOTEERY;
    }

    public static boolean hasLotteryOpen() {
        return BuildConfig.HAS_LOTTERY_OPEN;
    }

    public static boolean hasYfs() {
        return BuildConfig.HAS_YFS;
    }

    public static boolean needLogout() {
        return BuildConfig.NEED_LOGOUT;
    }


    /**
     * Returns an absolute path ending in a slash, or an empty string when there is no external
     * cache or the directory can't be made. Callers must treat an empty string as no directory
     * available. For example, a cache at /x/cache gives /x/cache/image_compressed/.
     */
    public static String getCompressedImageCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return "";
        }
        String dir = cacheDir.getAbsolutePath() + IMAGE_COMPRESS_DIR;
        if (FileUtils.createOrExistsDir(dir)) {
            return dir;
        }
        return "";
    }
}
