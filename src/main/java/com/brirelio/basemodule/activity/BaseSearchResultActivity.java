/*
 * Search results screen. A ViewPager holds four fragments, each built by a router with the search
 * key in its arguments, and tabs are linked to the pager. initData reads the key and type from the
 * intent, builds the pages and selects the tab that matches the type. A new query typed here does
 * not start another activity; goSearch writes the key into each existing fragment's bundle.
 */
package com.brirelio.basemodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.baselib.action.FixTabLayoutAction;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.baselib.widget.text.ClearEditText;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;

public class BaseSearchResultActivity extends BaseTitleBarActivity implements FixTabLayoutAction {
    protected ViewPager mViewPager;
    protected XTabLayout mTabLayout;
    protected ClearEditText mSearchView;

    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;

    /**
     * Same launch rules as the search screen. The key and type are read back in initData.
     */
    public static void startActivity(Context context, int type, String key) {
        Intent intent = new Intent(context, BaseSearchResultActivity.class);
        intent.putExtra("key_search_key", key);
        intent.putExtra("key_type", type);
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_layout_search_result;
    }

    @Override
    public void initView() {
        super.initView();
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        mSearchView = findViewById(R.id.et_search);
        // Same rules as the entry screen: search or unspecified actions submit, and empty input
        // only shows a toast.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                String query = mSearchView.getText().toString();
                if (TextUtils.isEmpty(query)) {
                    showToast("\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6~");
                    return true;
                }
                goSearch(query);
                return true;
            }
            return false;
        });
    }

    protected void goSearch(String key) {
        // Queries entered before initData builds the adapter are dropped.
        if (mPagerAdapter == null) {
            return;
        }
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            BaseFragment<?> item = mPagerAdapter.getItem(i);
            Bundle bundle = item.getBundle();
            // Fragments whose getBundle returns null are skipped and keep their old key.
            if (bundle != null) {
                bundle.putString("key_search_key", key);
                item.setBundle(bundle);
            }
        }
        // The keyboard is hidden after 100 ms, once the pages have been updated.
        postDelayed(() -> hideKeyboard(mSearchView), 100L);
    }

    @Override
    public void initData() {
        // The search field is filled before the pages are built. The cursor moves to the end only
        // when the key is non-empty.
        String searchKey = getString("key_search_key");
        int type = getInt("key_type", -1);
        mSearchView.setText(searchKey);
        if (!TextUtils.isEmpty(searchKey)) {
            mSearchView.setSelection(searchKey.length());
        }
        mSearchView.setDrawableVisible(false);
        mSearchView.setDrawableVisible(true);

        // Page order is fixed at indexes 0 to 3, and selectIndex depends on that order. The third
        // page gets its key as a plain argument rather than a bundle.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(RouterHelper.getWorksRouter().getWorksCommonFragment(BundleBuilder.create().putString("key_type", "search").putString("key_search_key", searchKey).get()), "动态");
        mPagerAdapter.addFragment(RouterHelper.getUserRouter().getUserSearchFragment(BundleBuilder.create().putString("key_search_key", searchKey).get()), "用户");
        mPagerAdapter.addFragment(RouterHelper.getShopRouter().getShopProductsListFragment(1, searchKey), "商品");
        mPagerAdapter.addFragment(RouterHelper.getWorksRouter().getTopicsSearchFragment(BundleBuilder.create().putString("key_search_key", searchKey).get()), "话题");
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        fixBold(mTabLayout);
        // Must run after setAdapter, because setCurrentItem needs the pages to exist.
        selectIndex(type);
    }

    /**
     * 选中指定类型
     */
    private void selectIndex(int type) {
        // Types 1 to 4 select pages 0 to 3. Any other value, including -1, leaves the pager on its
        // default page.
        switch (type) {
            case 1:
                mViewPager.setCurrentItem(0);
                break;
            case 2:
                mViewPager.setCurrentItem(1);
                break;
            case 3:
                mViewPager.setCurrentItem(2);
                break;
            case 4:
                mViewPager.setCurrentItem(3);
                break;
        }
    }

}
