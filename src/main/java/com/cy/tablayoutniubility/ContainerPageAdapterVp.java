/*
 * Abstract page adapter binding a ViewPager to tab pages held by TabViewHolder.
 */
package com.cy.tablayoutniubility;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class ContainerPageAdapterVp<T> extends BaseContainerPageAdapterVp<T, TabViewHolder> implements ITabPageAdapterVp<T> {

    public ContainerPageAdapterVp(ViewPager viewPager) {
        super(viewPager);
    }

    @Override
    public <W extends PagerAdapter> W getPageAdapter() {
        return (W) this;
    }
}
