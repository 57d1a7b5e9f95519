/*
 * Abstract ViewPager2 container adapter pairing its pages with the non-scrolling
 * TabNoScrollViewHolder tab variant.
 */
package com.cy.tablayoutniubility;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ContainerPageAdapterVp2NoScroll<T> extends BaseContainerPageAdapterVp2<T,TabNoScrollViewHolder> implements ITabPageAdapterVp2NoScroll<T> {
    public ContainerPageAdapterVp2NoScroll(ViewPager2 viewPager2) {
        super(viewPager2);
    }

    @Override
    public <W extends RecyclerView.Adapter> W getPageAdapter() {
        return (W) this;
    }
}
