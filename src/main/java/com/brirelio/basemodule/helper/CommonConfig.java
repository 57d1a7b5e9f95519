/*
 * Stores small app-wide flags and counters as key-value pairs in the default MMKV instance opened
 * in multi-process mode. Every accessor reopens that instance through getDefault, so all processes
 * of the app see the same values. The first-start and lottery-tip flags default to true and become
 * false once set, while the device-reported flag starts false. sign keeps a consecutive sign-in
 * streak and a lifetime total, keyed by the day string of the last sign-in.
 */
package com.brirelio.basemodule.helper;

import android.text.TextUtils;

import com.brirelio.baselib.utils.CalendarUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;

import java.util.Date;

public class CommonConfig {

    public static final String KEY_SIGN_IN_COUNT = "key_sign_in_count";
    public static final String KEY_SIGN_IN_TOTAL = "key_sign_in_total_count";
    public static final String KEY_SIGN_IN_DAY = "key_sign_in_day";

    public static final String KEY_DEVICE = "key_report_device";

    public static final String KEY_LOTTERY_BUTTON_TIPS = "key_lottery_button_tips";

    public static final String KEY_FIRST_START = "app_is_first_start";
    public static final String KEY_DEVICE_ID = "key_device_id";

    public static final String KEY_LOGOUT_VERSION = "key_logout_version";

    public static final String KEY_YFS_PLAY_METHOD = "yfs_play_method_is_first_start";

    /**
     * Multi-process mode lets the app's other processes read and write the same store.
     */
    private static MMKV getDefault() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);

    }

    public static void put(String key, String value) {
        getDefault().putString(key, value);
    }

    /**
     * Returns an empty string rather than null when the key is missing.
     */
    public static String getString(String key) {
        return getDefault().getString(key, "");
    }

    public static void setDeviceId(String deviceId) {
        Logger.i("DeviceInfo Cache_DeviceId=" + deviceId);
        getDefault().putString(KEY_DEVICE_ID, deviceId);
    }

    public static String getDeviceId() {
        String deviceId = getDefault().getString(KEY_DEVICE_ID, "");
        Logger.i("DeviceInfo Cache_DeviceId_GET=" + deviceId);
        return deviceId;
    }

    public static void setLogoutVersion(long version) {
        getDefault().putLong(KEY_LOGOUT_VERSION, version);
    }

    /**
     * Returns 0 when no version has been stored.
     */
    public static long getLogoutVersion() {
        return getDefault().getLong(KEY_LOGOUT_VERSION, 0L);
    }

    /**
     * Stores false, so isFirstStart returns false from then on.
     */
    public static void setFirstStart() {
        getDefault().putBoolean(KEY_FIRST_START, false);
    }

    public static void setFirstStartYfsPlayMethod() {
        getDefault().putBoolean(KEY_YFS_PLAY_METHOD, false);
    }

    public static boolean isYfsPlayMethodFirstStart() {
        return getDefault().getBoolean(KEY_YFS_PLAY_METHOD, true);
    }

    public static boolean isFirstStart() {
        return getDefault().getBoolean(KEY_FIRST_START, true);
    }

    public static void setReported() {
        getDefault().putBoolean(KEY_DEVICE, true);
    }

    public static boolean isReported() {
        return getDefault().getBoolean(KEY_DEVICE, false);
    }

    /**
     * Records at most one sign-in per day, where the day is the current time formatted with
     * TimeHelper.FORMAT_DAY.
     */
    public static void sign() {
        int count = getDefault().getInt(KEY_SIGN_IN_COUNT, 0);
        int total = getDefault().getInt(KEY_SIGN_IN_TOTAL, 0);

        String lastDate = getDefault().getString(KEY_SIGN_IN_DAY, "");
        String nowDate = TimeHelper.format(System.currentTimeMillis(), TimeHelper.FORMAT_DAY);
        // On the first sign-in ever, the streak and the total both start at 1.
        if (TextUtils.isEmpty(lastDate)) {
            getDefault().putString(KEY_SIGN_IN_DAY, nowDate);
            getDefault().putInt(KEY_SIGN_IN_COUNT, 1);
            getDefault().putInt(KEY_SIGN_IN_TOTAL, 1);
            return;
        }

        // A second call on the same day changes nothing.
        if (TextUtils.equals(lastDate, nowDate)) {
            return;
        }

        // The total grows on every new day, whether or not the streak continues.
        getDefault().putInt(KEY_SIGN_IN_TOTAL, total + 1);

        Date nowDay = new Date(TimeHelper.parseDate(nowDate, TimeHelper.FORMAT_DAY));
        Date lastDay = new Date(TimeHelper.parseDate(lastDate, TimeHelper.FORMAT_DAY));

        // 是否连续签到
        boolean isContinue = Math.abs(CalendarUtils.getBetweenDay(nowDay, lastDay)) <= 1;

        // Example: with a streak of 3 and a gap of one day from getBetweenDay, the streak becomes
        // 4. A gap of two days resets it to 1. Math.abs makes a negative gap count the same as a
        // positive one.
        if (isContinue) {
            count++;
        } else {
            count = 1;
        }

        getDefault().putInt(KEY_SIGN_IN_COUNT, count);
        getDefault().putString(KEY_SIGN_IN_DAY, nowDate);
    }

    public static int getSignCount() {
        return getDefault().getInt(KEY_SIGN_IN_COUNT, 0);
    }

    public static int getTotalSignCount() {
        return getDefault().getInt(KEY_SIGN_IN_TOTAL, 0);
    }

    public static boolean showLotteryButtonTips() {
        return getDefault().getBoolean(KEY_LOTTERY_BUTTON_TIPS, true);
    }

    public static void hideLotteryButtonTips() {
        getDefault().putBoolean(KEY_LOTTERY_BUTTON_TIPS, false);
    }

}
