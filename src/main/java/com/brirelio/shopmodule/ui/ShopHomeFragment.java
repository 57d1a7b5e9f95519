/*
 * Shop top screen: a toolbar with search, plus one tab per product category taken from the shared
 * base data, where each tab is a ShopCalendarFragment for that category. initData builds the pager
 * in the base-data callback and keeps only non-null categories flagged for products. mCategories
 * holds those categories in tab order so that a list index equals a tab index. A DataChangeEvent
 * of type "type_push_product_category" switches to the tab whose category id matches, 500 ms after
 * it arrives. clickToRefresh forwards to the visible tab.
 */
package com.brirelio.shopmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.BaseSearchActivity;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.shopmodule.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店首页，每个分类一个TAB
 */
@Route(path = RouterUrls.ShopModuleUrls.SHOP_HOME_FRAGMENT)
public class ShopHomeFragment extends BaseFragment<BaseActivity> implements RefreshFragmentListener {

    public static final String TAG = "shopHomeFragment";

    protected LinearLayout mToolbar;
    protected XTabLayout mTabLayout;
    protected ViewPager mViewPager;

    /**
     * Runs parallel to the pager pages, so entry i is the category behind tab i;
     * pushProductCategory depends on this.
     */
    protected List<CategoryBean> mCategories = new ArrayList<>();

    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;

    public static ShopHomeFragment newInstance() {

        return new ShopHomeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(this, mToolbar);
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // Dark status-bar text is reapplied on every resume, not only the first.
        getStatusBarConfig().statusBarDarkFont(true).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_home;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.ll_tool_bar);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_home_pager);

        setOnClickListener(new int[]{R.id.tv_search});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_search) {
            BaseSearchActivity.startActivity(getAttachActivity(), 3);
        }

    }

    @Override
    protected void initData() {

        BaseDataManager.INSTANCE.getBaseData(this, baseData -> {

            // Missing or empty categories leave mPagerAdapter null, so clickToRefresh and
            // pushProductCategory return early.
            if (baseData == null || baseData.getCategories() == null || baseData.getCategories().size() == 0) {
                return;
            }

            List<CategoryBean> categories = baseData.getCategories();

            // The list is cleared and a fresh adapter is built each time the callback runs,
            // keeping categories and pages added in step.
            mCategories.clear();
            mPagerAdapter = new FragmentPagerAdapter<>(this);
            for (CategoryBean category : categories) {
                if (category != null && category.isShowInProducts()) {
                    mCategories.add(category);
                    mPagerAdapter.addFragment(ShopCalendarFragment.newInstance(category.getId()), category.getName());
                }
            }
            mViewPager.setAdapter(mPagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);

            fixBold(mTabLayout);
        });


    }

    @Override
    public void clickToRefresh() {
        if (mPagerAdapter == null) return;

        BaseFragment<? extends BaseActivity> showFragment = mPagerAdapter.getShowFragment();
        if (showFragment instanceof RefreshFragmentListener) {
            ((RefreshFragmentListener) showFragment).clickToRefresh();
        }
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);
        if (event instanceof DataChangeEvent) {
            DataChangeEvent dataEvent = (DataChangeEvent) event;
            // The tab switch runs 500 ms after the event instead of inside the handler.
            postDelayed(() -> pushProductCategory(dataEvent), 500);
        }
    }

    private void pushProductCategory(DataChangeEvent dataEvent) {
        if (!TextUtils.equals(dataEvent.getType(), "type_push_product_category")) return;

        if (mViewPager == null) return;

        if (mPagerAdapter == null || mPagerAdapter.getCount() == 0) return;

        // An id that matches no category falls back to the first tab; for example, with tabs A, B
        // and C and an event id of B, the position becomes 1.
        int position = 0;

        for (int index = 0; index < mCategories.size(); index++) {
            CategoryBean category = mCategories.get(index);
            if (category != null && TextUtils.equals(dataEvent.getId(), category.getId())) {
                //找到了TAB标签
                position = index;
                break;
            }
        }
        // Because categories and pages are added together, any found index is normally below the
        // page count; the check guards against a mismatch.
        if (position < mPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(position);
        }
    }

}
