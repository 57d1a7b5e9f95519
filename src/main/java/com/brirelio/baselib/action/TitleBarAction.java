/*
 * Makes a screen the TitleBar's listener, with no-op left, title and right click handlers, and
 * sets the title from text or from a string resource.
 */
package com.brirelio.baselib.action;

import android.view.View;

import androidx.annotation.StringRes;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * A screen with a TitleBar: its title and the clicks on its parts.
 */
public interface TitleBarAction extends OnTitleBarListener {

    TitleBar getTitleBar();

    @Override
    default void onLeftClick(View view) {
    }

    @Override
    default void onTitleClick(View view) {
    }

    @Override
    default void onRightClick(View view) {
    }

    default void setTitle(@StringRes int id) {
        // Both setters do nothing while getTitleBar() returns null, and the resource id is
        // resolved with the bar's own context.
        if (getTitleBar() != null) {
            setTitle(getTitleBar().getContext().getString(id));
        }
    }

    default void setTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }
}
