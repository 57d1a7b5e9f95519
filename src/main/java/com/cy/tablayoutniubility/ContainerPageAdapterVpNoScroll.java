/*
 * Abstract ViewPager container adapter pairing its pages with the non-scrolling
 * TabNoScrollViewHolder tab variant.
 */
package com.cy.tablayoutniubility;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class ContainerPageAdapterVpNoScroll<T> extends BaseContainerPageAdapterVp<T,TabNoScrollViewHolder> implements ITabPageAdapterVpNoScroll<T> {
    public ContainerPageAdapterVpNoScroll(ViewPager viewPager) {
        super(viewPager);
    }

    @Override
    public <W extends PagerAdapter> W getPageAdapter() {
        return (W) this;
    }
}
