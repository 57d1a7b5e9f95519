/*
 * Lets an implementer register itself as the click listener of many views at once, by id or by
 * reference, and provides a no-op onClick to override.
 */
package com.brirelio.baselib.action;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * Click handling: the implementer receives the clicks of the views it registers.
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            // An id that resolves to no view is skipped without an error.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    default void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    default void onClick(View view) {
    }
}
