package com.tencent.qcloud.tuicore.util;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for TUIKit's BackgroundTasks: posts work to the main thread from any thread. */
public class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    /** Always posted, also when called on the main thread. */
    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
