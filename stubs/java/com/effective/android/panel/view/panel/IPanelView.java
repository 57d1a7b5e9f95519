package com.effective.android.panel.view.panel;

/**
 * Stand-in for PanelSwitchHelper's IPanelView (library not served): a panel, opened by a click on
 * the view whose id it names.
 */
public interface IPanelView {

    int getBindingTriggerViewId();
}
