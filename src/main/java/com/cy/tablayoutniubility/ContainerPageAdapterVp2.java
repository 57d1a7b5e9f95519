/*
 * Abstract ViewPager2 container adapter whose tab pages use TabViewHolder.
 */
package com.cy.tablayoutniubility;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ContainerPageAdapterVp2<T> extends BaseContainerPageAdapterVp2<T,TabViewHolder> implements ITabPageAdapterVp2<T>{
    public ContainerPageAdapterVp2(ViewPager2 viewPager2) {
        super(viewPager2);
    }

    @Override
    public <W extends RecyclerView.Adapter> W getPageAdapter() {
        return (W)this;
    }
}
