/*
 * Builds a five-tab pager of product lists for one category, with one tab per month from two
 * months before to two months after the current month. initData reads "key_category_id" from the
 * arguments set by newInstance. createCalenders computes the months, and each month becomes a
 * ShopListFragment keyed by its "yyyy-MM" value and titled with its month number plus 月. The pager
 * opens on index 2, which is the current month. clickToRefresh forwards to the visible page when
 * that page supports refreshing.
 */
package com.brirelio.shopmodule.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.bean.CalenderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 前后两个月和当前月的商店
 */
@Route(path = RouterUrls.ShopModuleUrls.SHOP_CALENDAR_FRAGMENT)
public class ShopCalendarFragment extends BaseFragment<BaseActivity> implements RefreshFragmentListener {
    /**
     * Defaults to an empty string when the argument is absent, so ShopListFragment never receives
     * null from here.
     */
    protected String mCategoryId;
    //月份日历
    protected List<CalenderBean> mCalenders = new ArrayList<>();

    protected XTabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * Stays null until initData runs with arguments; clickToRefresh checks for this.
     */
    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;

    public static ShopCalendarFragment newInstance(String categoryId) {

        ShopCalendarFragment fragment = new ShopCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_category_id", categoryId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_calendar_tab;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {

        // Without arguments no adapter is set and the tab strip stays empty.
        if (getBundle() == null) return;

        // Blank when the argument is missing.
        mCategoryId = getBundle().getString("key_category_id", "");

        mCalenders = createCalenders();

        // Pages are added in list order, so the tab order follows createCalenders.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        for (CalenderBean calenderBean : mCalenders) {
            mPagerAdapter.addFragment(ShopListFragment.newInstance(mCategoryId, calenderBean.getMonth()), calenderBean.getMonthTitle());
        }
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        //需要将显示的月份设置成当前月份
        mViewPager.setCurrentItem(2);
    }

    /**
     * Returns five entries in chronological order, and index 2 must be the current month for the
     * initial setCurrentItem(2) to land there. Each entry starts from its own
     * Calendar.getInstance() and is shifted by whole months. Calendar.add clamps the day of the
     * month, so from the 31st, one month back still lands inside the previous month. In January,
     * the first entry rolls back to November of the previous year, and the format carries that
     * year.
     */
    private List<CalenderBean> createCalenders(){

        List<CalenderBean> calenderBeans = new ArrayList<>();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        //前两个月
        Calendar beforeTwoMonth = Calendar.getInstance();
        beforeTwoMonth.add(Calendar.MONTH, -2);

        //前一个月
        Calendar beforeOneMonth = Calendar.getInstance();
        beforeOneMonth.add(Calendar.MONTH, -1);

        //当前月
        Calendar currentMonth = Calendar.getInstance();

        //下一个月
        Calendar nextOneMonth = Calendar.getInstance();
        nextOneMonth.add(Calendar.MONTH, 1);

        //下下个月
        Calendar nextTwoMonth = Calendar.getInstance();
        nextTwoMonth.add(Calendar.MONTH, 2);

        Date beforeTwoMonthDate = beforeTwoMonth.getTime();
        Date beforeOneMonthDate = beforeOneMonth.getTime();
        Date currentMonthDate = currentMonth.getTime();
        Date nextOneMonthDate = nextOneMonth.getTime();
        Date nextTowMonthDate = nextTwoMonth.getTime();

        // Calendar months are zero-based, hence the + 1: November is 10 and is shown as 11月.
        calenderBeans.add(new CalenderBean(String.format("%s月", beforeTwoMonth.get(Calendar.MONTH) + 1), simpleDateFormat.format(beforeTwoMonthDate)));
        calenderBeans.add(new CalenderBean(String.format("%s月", beforeOneMonth.get(Calendar.MONTH) + 1), simpleDateFormat.format(beforeOneMonthDate)));
        calenderBeans.add(new CalenderBean(String.format("%s月", currentMonth.get(Calendar.MONTH) + 1), simpleDateFormat.format(currentMonthDate)));
        calenderBeans.add(new CalenderBean(String.format("%s月", nextOneMonth.get(Calendar.MONTH) + 1), simpleDateFormat.format(nextOneMonthDate)));
        calenderBeans.add(new CalenderBean(String.format("%s月", nextTwoMonth.get(Calendar.MONTH) + 1), simpleDateFormat.format(nextTowMonthDate)));

        return calenderBeans;
    }

    @Override
    public void clickToRefresh() {
        // Does nothing until the pager has been built.
        if (mPagerAdapter != null) {
            BaseFragment<? extends BaseActivity> showFragment = mPagerAdapter.getShowFragment();
            if (showFragment instanceof RefreshFragmentListener) {
                ((RefreshFragmentListener) showFragment).clickToRefresh();
            }
        }
    }

}
