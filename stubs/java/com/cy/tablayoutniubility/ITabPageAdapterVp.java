package com.cy.tablayoutniubility;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for TabLayoutNiubility's ITabPageAdapterVp (library not served): a ViewPager page
 * adapter paired with tabs.
 */
public interface ITabPageAdapterVp<T> {

    <W extends PagerAdapter> W getPageAdapter();
}
