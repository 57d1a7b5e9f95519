package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuicore.interfaces.ITUIExtension;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for TUIKit's TUICore (TUIKit not served): starts activities by simple class name (looked up
 * among the app's declared activities), and keeps registries of extensions and event receivers.
 */
public class TUICore {
    private static final String TAG = "TUICore";
    private static final Map<String, List<ITUIExtension>> extensions = new ConcurrentHashMap<>();
    private static final Map<String, List<ITUINotification>> receivers = new ConcurrentHashMap<>();

    public static void startActivity(String activityName, Bundle param) {
        startActivity(null, activityName, param, -1);
    }

    /** starter: an Activity or Fragment (startActivityForResult when requestCode >= 0), else the app context. */
    public static void startActivity(Object starter, String activityName, Bundle param, int requestCode) {
        Context context = starter instanceof Context ? (Context) starter
                : starter instanceof Fragment ? ((Fragment) starter).getContext() : TUILogin.getAppContext();
        if (context == null) {
            Log.e(TAG, "startActivity: no context");
            return;
        }
        String className = findActivity(context, activityName);
        if (className == null) {
            Log.e(TAG, "startActivity: activity not found: " + activityName);
            return;
        }
        Intent intent = new Intent().setClassName(context, className);
        if (param != null) intent.putExtras(param);
        if (starter instanceof Fragment && requestCode >= 0) {
            ((Fragment) starter).startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static String findActivity(Context context, String activityName) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities == null) return null;
            for (ActivityInfo info : activities) {
                if (info.name.equals(activityName) || info.name.endsWith("." + activityName)) {
                    return info.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "findActivity", e);
        }
        return null;
    }

    public static void registerExtension(String key, ITUIExtension extension) {
        extensions.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(extension);
    }

    /** The first non-null answer of the extensions registered for key, else null. */
    public static Map<String, Object> getExtensionInfo(String key, Map<String, Object> param) {
        List<ITUIExtension> list = extensions.get(key);
        if (list == null) return null;
        for (ITUIExtension extension : list) {
            Map<String, Object> info = extension.onGetExtensionInfo(key, param);
            if (info != null) return info;
        }
        return null;
    }

    public static void registerEvent(String key, String subKey, ITUINotification notification) {
        receivers.computeIfAbsent(key + '\n' + subKey, k -> new CopyOnWriteArrayList<>()).add(notification);
    }

    public static void unRegisterEvent(String key, String subKey, ITUINotification notification) {
        List<ITUINotification> list = receivers.get(key + '\n' + subKey);
        if (list != null) list.remove(notification);
    }

    /** Calls the receivers registered for key/subKey, on the calling thread. */
    public static void notifyEvent(String key, String subKey, Map<String, Object> param) {
        List<ITUINotification> list = receivers.get(key + '\n' + subKey);
        if (list == null) return;
        for (ITUINotification notification : list) {
            notification.onNotifyEvent(key, subKey, param);
        }
    }
}
