package com.cy.tablayoutniubility;

import android.view.View;

/**
 * Stand-in for TabLayoutNiubility's TabNoScrollViewHolder (library not served): holds one tab
 * view of a non-scrolling tab strip (the tab holder type of the *NoScroll page adapters).
 */
public class TabNoScrollViewHolder {

    public final View itemView;

    public TabNoScrollViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
