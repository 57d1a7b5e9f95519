/*
 * Resolves a device id and keeps it in the static mDeviceId and in CommonConfig. getDeviceAsync
 * tries the stored id first, then OAID, then Android ID, then GUID. getDeviceIdAsync wraps it,
 * falls back to UTDevice's id, and persists whichever id is valid or an empty string. getDeviceId
 * returns at once: it gives a known valid id, or it starts a lookup and returns "unknown".
 */
package com.brirelio.basemodule.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.helper.CommonConfig;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.github.gzuliyujiang.oaid.OAIDException;
import com.orhanobut.logger.Logger;
import com.ut.device.UTDevice;

public class DeviceUtils {
    public static final String TAG = "DeviceInfo";

    /**
     * valid() rejects any id that begins with this prefix.
     */
    public static final String VOID_ID = "00000000";
    /**
     * valid() also rejects any id that begins with this second prefix.
     */
    public static final String VOID_UTD_ID = "ffffffff";
    /**
     * Starts empty, which fails valid(), so getDeviceId() reads the stored id or starts a lookup
     * until something overwrites it.
     */
    public static String mDeviceId = "";


    public static void getDeviceIdAsync(Context context, Callback callback) {
        getDeviceAsync(context, deviceId -> {
            mDeviceId = deviceId;
            if (valid(mDeviceId)) {
                CommonConfig.setDeviceId(mDeviceId);
                if (callback != null) {
                    callback.onResult(mDeviceId);
                }
            } else {
                // Reached only when the whole chain gave an invalid id, for example a GUID that
                // begins with a void prefix.
                mDeviceId = UTDevice.getUtdid(context);
                if (valid(mDeviceId)) {
                    CommonConfig.setDeviceId(mDeviceId);
                    if (callback != null) {
                        callback.onResult(mDeviceId);
                    }
                } else {
                    // An empty id fails valid(), so the next lookup walks the whole chain again.
                    CommonConfig.setDeviceId("");
                    if (callback != null) {
                        callback.onResult("");
                    }
                }
            }

        });
    }

    public static void getDeviceAsync(Context context, final Callback callback) {
        // Returns without calling the callback, so a null context means the callback passed to
        // getDeviceIdAsync never fires.
        if (context == null || callback == null) {
            return;
        }
        mDeviceId = CommonConfig.getDeviceId();
        if (valid(mDeviceId)) {
            Logger.i(TAG + " cached is :" + mDeviceId);
            callback.onResult(mDeviceId);
            return;
        }
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                mDeviceId = result;
                if (valid(mDeviceId)) {
                    Logger.i(TAG + " Client id is OAID: " + mDeviceId);
                    callback.onResult(mDeviceId);
                } else {
                    // Sends an invalid OAID into the same fallback path as a lookup error.
                    onOAIDGetError(new OAIDException("DeviceInfoOAID is empty"));
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                mDeviceId = DeviceID.getAndroidID(context);
                if (valid(mDeviceId)) {
                    callback.onResult(mDeviceId);
                    Logger.i(TAG + " Client id is AndroidID: " + mDeviceId);
                    return;
                }
                // The GUID is passed on without a validity check. getDeviceIdAsync then tests it
                // and may fall back to UTDevice.
                mDeviceId = DeviceID.getGUID(context);
                Logger.i(TAG + " Client id is GUID: " + mDeviceId);
                callback.onResult(mDeviceId);
            }
        });
    }

    public static String getDeviceId() {
        if (valid(mDeviceId)) {
            return mDeviceId;
        }
        mDeviceId = CommonConfig.getDeviceId();
        if (valid(mDeviceId)) {
            return mDeviceId;
        }
        // Starts a lookup with no callback. Its result lands in mDeviceId and CommonConfig for
        // later calls, so this call returns the placeholder.
        getDeviceIdAsync(Utils.getApp(), null);
        return "unknown";
    }

    public static boolean valid(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return !deviceId.startsWith(VOID_ID) && !deviceId.startsWith(VOID_UTD_ID);
    }


    public interface Callback {
        void onResult(String deviceId);
    }
}
