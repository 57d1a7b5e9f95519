/*
 * Tab host fragment that inflates base_layout_tablayout and binds its XTabLayout and ViewPager in
 * initView. initData and initTabLayout are empty hooks for subclasses, and mPagerAdapter holds the
 * page fragments.
 */
package com.brirelio.basemodule.fragment;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;

public abstract class BaseTabLayoutFragment extends BaseFragment<BaseActivity> {

    /**
     * ViewPager
     */
    protected ViewPager mViewPager;
    /**
     * TabLayout
     */
    protected XTabLayout mTabLayout;

    /**
     * Typed to BaseFragment pages, so each page gets the base lifecycle and key handling.
     */
    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout_tablayout;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
    }

    protected void initTabLayout() {

    }

}
