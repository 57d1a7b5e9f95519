package com.brirelio.baselib.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    /** While a view is held down, its long-touch event repeats at this interval. */
    private static final long REPEAT_INTERVAL = 100;

    private ViewUtils() {
    }

    /**
     * Sets the layout width and height (pixels or MATCH_PARENT / WRAP_CONTENT).
     */
    public static void setViewParams(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setLeftMargin(View view, int margin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Fires the listener once when the view is pressed and, from a long press on, again every
     * REPEAT_INTERVAL until the touch ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setViewLongTouchEvent(View view, ViewLongTouchListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable repeat = new Runnable() {
            @Override
            public void run() {
                listener.onEvent();
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        };
        view.setOnLongClickListener(v -> {
            handler.post(repeat);
            return true;
        });
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onEvent();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(repeat);
            }
            return false;
        });
    }

    public interface ViewLongTouchListener {
        void onEvent();
    }
}
