/*
 * All posts go through one shared main-looper Handler, and each is tagged with the implementer as
 * its token, so removeCallbacks() can drop everything one implementer posted at once.
 */
package com.brirelio.baselib.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Posts work to the main thread; everything posted by one implementer is removed together.
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        // A negative delay is clamped to 0, and "this" is the token that removeCallbacks() later
        // matches.
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    default void removeCallbacks(Runnable runnable) {
        // Removes this runnable whichever implementer posted it.
        HANDLER.removeCallbacks(runnable);
    }

    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
