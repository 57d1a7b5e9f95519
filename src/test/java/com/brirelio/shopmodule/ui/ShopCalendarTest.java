/*
 * Drives the shop home screen through its router, waits for the category tabs, then selects the
 * second category to reach its release calendar of five month tabs and checks the dated product
 * list under the current month. Helpers from ShopTestBase (started, waitFor, idle, texts, row,
 * request) wait for the fake server's answers and read back the requests it recorded. The order
 * matters: the header animation is frozen before the month tab loads, so the list is seen
 * mid-refresh, and only then is the clock released. Later steps pull to refresh and move between
 * month tabs, each checked against the month parameter sent.
 */
package com.brirelio.shopmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.shopmodule.ShopTestBase;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Shop home category tabs, release calendar month tabs and dated product lists. */
public class ShopCalendarTest extends ShopTestBase {

    /**
     * Formats today moved by whole months as yyyy-MM; Calendar.add carries into the year, so
     * month(1) in December gives next year's "-01", and a 31st moved one month into February
     * clamps to its last day but keeps the right month.
     */
    private static String month(int monthOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthOffset);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /**
     * Unlike month, this shifts by days, giving the month a date that many days away falls in; it
     * is used to find which month tab holds the product dated 40 days back.
     */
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
        // The tabs come from an asynchronous answer, so the count is polled rather than read right
        // after the fragment appears.
        waitFor("category tabs", () -> home.mTabLayout.getTabCount() > 0);

        // One tab per category shown in products
        XTabLayout tabs = home.mTabLayout;
        // Four categories are expected from the seeded data, with the first and last labels
        // checked by position.
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("盲盒", tabs.getTabAt(3).getText().toString());

        // The first category's five month tabs, the current month selected and loaded; the
        // header opens over 200 s of the app's clock (frames only as the clock goes), so the month
        // answers while it opens, as a quick answer does on a phone
        ValueAnimator.setDurationScale(1000);
        // With frames paused, the header animation cannot advance, so the refresh layout stays in
        // its pulling state while the month's data arrives.
        ShadowChoreographer.setPaused(true);
        tabs.getTabAt(1).select();
        idle();
        ShopCalendarFragment calendar = (ShopCalendarFragment) home.mPagerAdapter.getShowFragment();
        // The five tabs run from two months back to two months ahead, so index 2 is the current
        // month, 3 is next month and 0 and 1 are the earlier ones.
        assertEquals(5, calendar.mTabLayout.getTabCount());
        waitFor("this month", () -> calendar.mViewPager.getCurrentItem() == 2
                && ((ShopListFragment) calendar.mPagerAdapter.getShowFragment()).mDatas.size() > 0);
        // Calendar.MONTH is zero-based, so one is added to match the label; in March the tab reads
        // "3月".
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", calendar.mTabLayout.getTabAt(2).getText().toString());
        ShopListFragment list = (ShopListFragment) calendar.mPagerAdapter.getShowFragment();
        // Still pulling because frames are paused; once the scale and the choreographer are
        // restored below, the animation can finish and the state returns to None.
        assertEquals(RefreshState.PullDownToRefresh, list.mRefreshLayout.getState());
        ValueAnimator.setDurationScale(1);
        ShadowChoreographer.setPaused(false);
        waitFor("the refresh to end", () -> list.mRefreshLayout.getState() == RefreshState.None);
        // Selecting the second category tab sends categoryId 1, and the month asked for is the
        // current yyyy-MM.
        assertEquals("1", request("GET", "/v1/publics/products").param("categoryId"));
        assertEquals(month(0), request("GET", "/v1/publics/products").param("month"));

        // today's group: a header (d/M月 (周X)) and both of today's 娃娃 products
        RecyclerView rv = list.mRecyclerView;
        // Built as "d/M" plus "月", so 7 March gives "7/3月", the start of today's group header.
        String today = new SimpleDateFormat("d/M").format(Calendar.getInstance().getTime()) + "月";
        int header = -1;
        // The loop keeps the last row whose first text starts with today's prefix; today's two
        // products are then expected right after it, at header + 1 and header + 2.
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

        // a pull asks for the month again
        int asked = server.requests.size();
        list.mRefreshLayout.autoRefresh();
        waitFor("the month again", () -> server.requests.size() > asked);
        assertEquals(month(0), request("GET", "/v1/publics/products").param("month"));
        waitFor("the refresh to end again", () -> list.mRefreshLayout.getState() == RefreshState.None);

        // the next month's tab loads that month (nothing of 娃娃 then); the product 40 days
        // back shows on its own month's tab
        calendar.mViewPager.setCurrentItem(3);
        idle();
        ShopListFragment next = (ShopListFragment) calendar.mPagerAdapter.getShowFragment();
        // An empty month shows the "暂无商品" text, which is how the next month's page is known to
        // have loaded.
        waitFor("next month", () -> texts(next.getView()).contains("暂无商品"));
        assertEquals(month(1), request("GET", "/v1/publics/products").param("month"));
        // Forty days back falls either one or two months back, for example 20 March gives 8
        // February (tab 1) while 5 March gives 25 January (tab 0).
        int back = month(-1).equals(monthOfDay(-40)) ? 1 : 0;
        calendar.mViewPager.setCurrentItem(back);
        idle();
        ShopListFragment earlier = (ShopListFragment) calendar.mPagerAdapter.getShowFragment();
        // One product in mDatas but its row is at index 1, because the date header takes row 0.
        waitFor("winter cat", () -> earlier.mDatas.size() == 1);
        assertTrue(texts(row(earlier.mRecyclerView, 1)).contains("猫咪娃娃 冬季款"));
    }
}
