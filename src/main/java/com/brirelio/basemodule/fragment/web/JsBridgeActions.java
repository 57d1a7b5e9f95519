/*
 * Turns a JS bridge call into a task object. The handler name selects one of two action tables,
 * the action parsed from the data selects a task class, and a fresh instance gets the callback and
 * context. An unknown handler name, an unknown action or a failed instantiation gives null, so
 * callers must check before running anything. The tables are filled once in the static block and
 * only read after that.
 */
package com.brirelio.basemodule.fragment.web;

import android.content.Context;

import com.brirelio.basemodule.fragment.web.actions.BaseJsBridgeTask;
import com.brirelio.basemodule.fragment.web.actions.DeviceInfoTask;
import com.brirelio.basemodule.fragment.web.actions.JumpToPageTask;
import com.brirelio.basemodule.fragment.web.actions.LoginInfoTask;
import com.brirelio.basemodule.fragment.web.actions.PayOrderTask;
import com.brirelio.basemodule.fragment.web.actions.ReLoginTask;
import com.brirelio.basemodule.fragment.web.actions.ShareTask;
import com.brirelio.basemodule.fragment.web.actions.UploadLogTask;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeActions {

    public static final String ACTION_KEY = "action";

    /**
     * Handler names shared with JsBridgeHandler. The first two are registered for the page to
     * call; the third is the name native code calls on the page.
     */
    interface HandleMethod {
        String INFO_FROM_NATIVE_APP_ACTION = "getInfoFromNativeAppAction"; // 从native获取信息
        String DO_ACTIONS_CALLED_BY_JS = "doActionsCalledByJS"; // JS通知Native做某些操作
        String DO_ACTIONS_CALLED_BY_NATIVE = "doActionsCalledByNative"; //Native通知JS做某些处理
    }
    // native 调用 Js
    // callHandler("doActionsCalledByNative", data, callback)

    // Js 调用 Native 时 action值
    // 1. getInfoFromNativeAppAction
    private static final Map<String, Class<? extends BaseJsBridgeTask>> INFO_FROM_NATIVE_APP_ACTIONS = new HashMap<>();

    // 2. doActionsCalledByJS
    private static final Map<String, Class<? extends BaseJsBridgeTask>> DO_ACTIONS_CALLED_BY_JS_ACTIONS = new HashMap<>();

    static {
        // Keys must equal the action value the page sends, exactly. Putting the same key twice
        // would keep only the later class.
        INFO_FROM_NATIVE_APP_ACTIONS.put("getLoginInfo", LoginInfoTask.class);
        INFO_FROM_NATIVE_APP_ACTIONS.put("getDeviceInfo", DeviceInfoTask.class);
        INFO_FROM_NATIVE_APP_ACTIONS.put("relogin", ReLoginTask.class);

        DO_ACTIONS_CALLED_BY_JS_ACTIONS.put("payOrder", PayOrderTask.class);
        DO_ACTIONS_CALLED_BY_JS_ACTIONS.put("jumpToPage", JumpToPageTask.class);
        DO_ACTIONS_CALLED_BY_JS_ACTIONS.put("uploadLog", UploadLogTask.class);
        DO_ACTIONS_CALLED_BY_JS_ACTIONS.put("share", ShareTask.class);

    }

    public static BaseJsBridgeTask createJsBridgeTask(Context context, String handlerMethod, String data, CallBackFunction callback) {

        // The action is parsed before the handler name is checked, so parsing runs even for calls
        // that end up returning null.
        String action = BaseJsBridgeTask.parseAction(data);
        // 获取对应的响应方法(可能没有)
        Map<String, Class<? extends BaseJsBridgeTask>> actions = getActions(handlerMethod);
        if (actions == null) return null;

        // An action missing from the table, or mapped to null, gives null.
        if (actions.containsKey(action)) {
            Class<? extends BaseJsBridgeTask> clazz = actions.get(action);
            if (clazz == null) return null;
            try {
                // Needs an accessible no-argument constructor. Any failure is logged and null is
                // returned, so no task is created and the callback is never used here.
                BaseJsBridgeTask task = clazz.newInstance();
                task.setFunction(callback);
                task.setContext(context);
                return task;
            } catch (Exception e) {
                Logger.i("BaseJsBridgeTask newInstance error");
            }
        }

        return null;
    }

    /**
     * 根据方法名获取对应的act
     * @param handlerMethod 方法名
     */
    private static Map<String, Class<? extends BaseJsBridgeTask>> getActions(String handlerMethod) {
        // A null handlerMethod throws NullPointerException on a string switch; any other unknown
        // name gives null.
        switch (handlerMethod) {
            case HandleMethod.INFO_FROM_NATIVE_APP_ACTION:
                return INFO_FROM_NATIVE_APP_ACTIONS;
            case HandleMethod.DO_ACTIONS_CALLED_BY_JS:
                return DO_ACTIONS_CALLED_BY_JS_ACTIONS;
            default:
                break;
        }
        return null;
    }
}
