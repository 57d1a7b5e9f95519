package com.brirelio.shopmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.shopmodule.ShopTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** S1 shop home category tabs, S2 release calendar month tabs and dated product lists. */
public class ShopCalendarTest extends ShopTestBase {

    private static String month(int monthOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthOffset);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    private static String monthOfDay(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    @Test
    public void homeTabsPerCategoryThenMonthTabsWithDatedProducts() {
        RouterHelper.getShopRouter().goShopHomeFragment(RuntimeEnvironment.getApplication());
        Activity activity = started();
        ShopHomeFragment home = fragmentOf(activity);
        waitFor("category tabs", () -> home.mTabLayout.getTabCount() > 0);

        // S1: one tab per category shown in products
        XTabLayout tabs = home.mTabLayout;
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("盲盒", tabs.getTabAt(3).getText().toString());

        // S2: the first category's five month tabs, the current month selected and loaded
        tabs.getTabAt(1).select();
        idle();
        ShopCalendarFragment calendar = (ShopCalendarFragment) home.mPagerAdapter.getShowFragment();
        assertEquals(5, calendar.mTabLayout.getTabCount());
        assertEquals(2, calendar.mViewPager.getCurrentItem());
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", calendar.mTabLayout.getTabAt(2).getText().toString());
        ShopListFragment list = (ShopListFragment) calendar.mPagerAdapter.getShowFragment();
        waitFor("this month", () -> list.mDatas.size() > 0);
        assertEquals("1", request("GET", "/v1/publics/products").param("categoryId"));
        assertEquals(month(0), request("GET", "/v1/publics/products").param("month"));

        // today's group: a header (d/M月 (周X)) and both of today's 娃娃 products
        RecyclerView rv = list.mRecyclerView;
        String today = new SimpleDateFormat("d/M").format(Calendar.getInstance().getTime()) + "月";
        int header = -1;
        for (int i = 0; i < list.mAdapter.getItemCount(); i++) {
            if (texts(row(rv, i)).get(0).startsWith(today)) {
                header = i;
            }
        }
        assertTrue("today's header", header >= 0);
        List<String> first = texts(row(rv, header + 1));
        List<String> second = texts(row(rv, header + 2));
        assertTrue(first.toString(), first.contains("###小熊娃娃 春日款") && first.contains("萌物工坊"));
        assertTrue(first.contains("售价: ¥299"));
        assertTrue(second.toString(), second.contains("兔子娃娃") && second.contains("暂无价格"));

        // the next month's tab loads that month (nothing of 娃娃 then); the product 40 days
        // back shows on its own month's tab
        calendar.mViewPager.setCurrentItem(3);
        idle();
        ShopListFragment next = (ShopListFragment) calendar.mPagerAdapter.getShowFragment();
        waitFor("next month", () -> month(1).equals(request("GET", "/v1/publics/products").param("month")));
        assertTrue(texts(next.getView()).contains("暂无商品"));
        int back = month(-1).equals(monthOfDay(-40)) ? 1 : 0;
        calendar.mViewPager.setCurrentItem(back);
        idle();
        ShopListFragment earlier = (ShopListFragment) calendar.mPagerAdapter.getShowFragment();
        waitFor("winter cat", () -> earlier.mDatas.size() == 1);
        assertTrue(texts(row(earlier.mRecyclerView, 1)).contains("猫咪娃娃 冬季款"));
    }
}
