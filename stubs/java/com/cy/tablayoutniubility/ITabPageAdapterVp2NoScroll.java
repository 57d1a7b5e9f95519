package com.cy.tablayoutniubility;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for TabLayoutNiubility's ITabPageAdapterVp2NoScroll (library not served): a
 * ViewPager2 page adapter paired with non-scrolling tabs.
 */
public interface ITabPageAdapterVp2NoScroll<T> {

    <W extends RecyclerView.Adapter> W getPageAdapter();
}
