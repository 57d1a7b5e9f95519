package com.cy.tablayoutniubility;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Stand-in for TabLayoutNiubility's TabMediatorVp2 (library not served): links a TabLayoutScroll
 * and a ViewPager2. setAdapter puts the page adapter on the pager and returns the TabAdapter for
 * the tab strip; tapping a tab turns the pager, and paging selects, rebinds and scrolls to the
 * tab and moves the indicator.
 */
public class TabMediatorVp2<T> {

    private final TabLayoutScroll tabLayout;
    private final ViewPager2 viewPager2;

    public TabMediatorVp2(TabLayoutScroll tabLayout, ViewPager2 viewPager2) {
        this.tabLayout = tabLayout;
        this.viewPager2 = viewPager2;
    }

    public <A extends T> TabAdapter<A> setAdapter(ITabPageAdapterVp2<A> pageAdapter) {
        viewPager2.setAdapter(pageAdapter.getPageAdapter());
        TabAdapter<A> tabAdapter = new TabAdapter<>(pageAdapter, viewPager2::setCurrentItem);
        tabLayout.setAdapter(tabAdapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelected(position);
                tabLayout.scrollToTab(position);
            }
        });
        return tabAdapter;
    }
}
