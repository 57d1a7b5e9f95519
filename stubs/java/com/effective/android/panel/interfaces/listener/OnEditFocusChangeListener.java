package com.effective.android.panel.interfaces.listener;

import android.view.View;

/**
 * Stand-in for PanelSwitchHelper's OnEditFocusChangeListener (library not served): focus changes
 * of the content's input view.
 */
public interface OnEditFocusChangeListener {

    void onFocusChange(View view, boolean hasFocus);
}
