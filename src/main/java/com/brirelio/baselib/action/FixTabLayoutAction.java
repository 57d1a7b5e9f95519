/*
 * Forces an XTabLayout to restyle its selected tab by selecting the second tab and then the first.
 */
package com.brirelio.baselib.action;

import com.androidkun.xtablayout.XTabLayout;

public interface FixTabLayoutAction {
    /**
     * 先选中第二个再选回第一个 Tab，刷新选中 Tab 的样式
     */
    default void fixBold(XTabLayout tabLayout) {
        // Needs at least two tabs, and ends with tab 0 selected.
        if (tabLayout.getTabCount() > 1) {
            XTabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
            tab = tabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }
    }
}
