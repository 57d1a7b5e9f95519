package com.effective.android.panel.interfaces;

/**
 * Stand-in for PanelSwitchHelper's ContentScrollMeasurer (library not served): when a panel
 * opens, the view with id getScrollViewId() inside the content moves up by
 * getScrollDistance(panelHeight) instead of the full panel height.
 */
public interface ContentScrollMeasurer {

    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
