package com.cy.tablayoutniubility;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for TabLayoutNiubility's ITabPageAdapterVpNoScroll (library not served): a ViewPager
 * page adapter paired with non-scrolling tabs.
 */
public interface ITabPageAdapterVpNoScroll<T> {

    <W extends PagerAdapter> W getPageAdapter();
}
