/*
 * Shows toast messages from any thread. A single static field holds the current toast, so each new
 * message cancels the previous one. Resource ids are resolved through the application from
 * NetworkInit.
 */
package com.brirelio.network;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brirelio.network.initmodule.NetworkInit;

public class Tip {
    private static Toast mToast;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(int textResId) {
        show(textResId, false);
    }

    public static void show(int textResId, boolean longDuration) {
        show(NetworkInit.Companion.getApp().getString(textResId), longDuration);
    }

    public static void show(final CharSequence text) {
        show(text, false);
    }

    public static void show(final CharSequence text, final boolean longDuration) {
        // Both the cancel and the write to mToast happen inside this runnable, which always runs
        // on the main thread, so the shared field is only touched there.
        runOnUiThread(() -> {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(NetworkInit.Companion.getApp(), text, longDuration
                    ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            mToast.show();
        });
    }


    private static void runOnUiThread(Runnable runnable) {
        // On the main thread the toast is shown at once; on any other thread it is posted to the
        // main handler and shown later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
