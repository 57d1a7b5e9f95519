package com.cy.tablayoutniubility;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for TabLayoutNiubility's ITabPageAdapterVp2 (library not served): a ViewPager2 page
 * adapter that also describes its tabs (layout per tab, binding with the selected flag); what
 * TabMediatorVp2.setAdapter takes.
 */
public interface ITabPageAdapterVp2<T> {

    <W extends RecyclerView.Adapter> W getPageAdapter();

    int getTabLayoutID(int position, T bean);

    void bindDataToTab(TabViewHolder holder, int position, T bean, boolean isSelected);
}
