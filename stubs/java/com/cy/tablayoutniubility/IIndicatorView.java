package com.cy.tablayoutniubility;

import android.view.View;

/**
 * Stand-in for TabLayoutNiubility's IIndicatorView (library not served): a view placed inside a
 * TabLayoutScroll that draws the tab indicator from its Indicator.
 */
public interface IIndicatorView {

    Indicator getIndicator();

    <T extends View> T getView();
}
