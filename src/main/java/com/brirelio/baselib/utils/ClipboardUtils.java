/*
 * Writes plain text to the system clipboard and reads text from it, using the application context
 * from Utils.
 */
package com.brirelio.baselib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copyToClipboard(String label, String text) {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip; label becomes the clip's description.
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Reads the clipboard's text on the main thread (where the system allows it) and hands it
     * to the callback; "" when there is none.
     */
    public static void getContentFromClipboard(Callback callback) {
        // The callback always runs on the main thread after the current message, even when this is
        // called from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
            String text = "";
            ClipData clip = cm.getPrimaryClip();
            // Only the first item is read, and a clip without text, such as a URI, gives an empty
            // string.
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                text = clip.getItemAt(0).getText().toString();
            }
            callback.onComplete(text);
        });
    }

    public interface Callback {
        void onComplete(String content);
    }
}
