package com.effective.android.panel.interfaces.listener;

import android.view.View;

/**
 * Stand-in for PanelSwitchHelper's OnViewClickListener (library not served): called with a
 * panel trigger or the input view when it is clicked, before the helper switches state.
 */
public interface OnViewClickListener {

    void onClickBefore(View view);
}
