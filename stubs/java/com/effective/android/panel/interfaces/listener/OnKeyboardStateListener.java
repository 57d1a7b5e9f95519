package com.effective.android.panel.interfaces.listener;

/**
 * Stand-in for PanelSwitchHelper's OnKeyboardStateListener (library not served): told when the
 * helper shows or hides the soft keyboard.
 */
public interface OnKeyboardStateListener {

    void onKeyboardChange(boolean visible, int height);
}
