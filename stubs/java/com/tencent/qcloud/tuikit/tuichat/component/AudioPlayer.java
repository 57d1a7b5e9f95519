package com.tencent.qcloud.tuikit.tuichat.component;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for TUIKit's AudioPlayer (voice recording). The microphone is a host: startRecord creates an
 * empty audio file, stopRecord reports the elapsed time (SystemClock) as the duration. Callbacks run
 * on the main thread.
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private Callback recordCallback;
    private String path;
    private long startTime;
    private int duration;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** A recording still running is ended first with onCompletion(false). */
    public void startRecord(Callback callback) {
        if (recordCallback != null) {
            finish(false);
        }
        File dir = new File(TUIChatService.getAppContext().getCacheDir(), "record");
        File file = new File(dir, "auto_" + System.nanoTime() + ".m4a");
        duration = 0;
        try {
            dir.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            Log.e("AudioPlayer", "startRecord", e);
            path = null;
            post(callback, false);
            return;
        }
        path = file.getAbsolutePath();
        startTime = SystemClock.elapsedRealtime();
        recordCallback = callback;
    }

    public void stopRecord() {
        if (recordCallback != null) {
            finish(true);
        }
    }

    private void finish(boolean success) {
        duration = (int) (SystemClock.elapsedRealtime() - startTime);
        Callback callback = recordCallback;
        recordCallback = null;
        post(callback, success);
    }

    private static void post(Callback callback, boolean success) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(success));
        }
    }

    public String getPath() {
        return path;
    }

    /** Milliseconds of the last recording. */
    public int getDuration() {
        return duration;
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
