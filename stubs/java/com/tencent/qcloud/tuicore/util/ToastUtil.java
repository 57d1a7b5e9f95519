package com.tencent.qcloud.tuicore.util;

import android.widget.Toast;

import com.tencent.qcloud.tuicore.TUILogin;

/** Stand-in for TUIKit's ToastUtil: a long toast, shown on the main thread. */
public class ToastUtil {
    public static void toastLongMessage(String message) {
        BackgroundTasks.getInstance().runOnUiThread(
                () -> Toast.makeText(TUILogin.getAppContext(), message, Toast.LENGTH_LONG).show());
    }
}
