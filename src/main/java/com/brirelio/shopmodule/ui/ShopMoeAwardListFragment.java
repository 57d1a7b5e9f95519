/*
 * Shows one category's activities as a two-column paged grid and opens a full-screen web page when
 * an item is tapped. newInstance stores the category in the arguments, and initData reads it back
 * before the base class starts loading. onRefresh and onLoadMore both request the current page for
 * that category. refreshList replaces the list and addList appends to it. initData also fetches
 * base data to get the detail URL prefix, which it keeps in yfsUrl. Every click URL is built from
 * that prefix, so clicks depend on the base data callback having run.
 */
package com.brirelio.shopmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.recycler.GridSpaceDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsActivityBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.adapter.ShopMoeAwardAdapter;
import com.brirelio.shopmodule.api.YfsApi;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.List;

public class ShopMoeAwardListFragment extends BaseRefreshRecyclerViewFragment<YfsActivityBean> {

    /**
     * Set only in initData from the arguments. It stays null when the fragment was built without
     * newInstance.
     */
    CategoryBean categoryBean;
    /**
     * Detail page prefix. It is null until the base data callback delivers a non-null bean with
     * yfsUrls.
     */
    String yfsUrl;

    public static ShopMoeAwardListFragment newInstance(CategoryBean categoryBean) {
        ShopMoeAwardListFragment fragment = new ShopMoeAwardListFragment();
        Bundle bundle = BundleBuilder.create()
                .putSerializable("key_category_bean", categoryBean)
                .get();
        fragment.setArguments(bundle);
        return fragment;
    }
    YfsApi mApi = YfsApi.create(this);

    @Override
    protected void initData() {
        if(getBundle() != null) {
            // The key must match the one newInstance writes, or the category stays null and both
            // load methods stop early.
            categoryBean = (CategoryBean) getBundle().getSerializable("key_category_bean");
        }
        // The category is read before the base initData runs, so a load it starts already sees the
        // category.
        super.initData();

        // preload the detail page so it opens faster later
        BaseDataManager.INSTANCE.getBaseData(this, bean -> {
            if (bean != null && bean.getYfsUrls() != null) {
                // The click handler needs the same prefix later, so it is kept in the field as
                // well as being preloaded.
                yfsUrl = bean.getYfsUrls().get("activityDetailUrlPrefix");
                // The throwaway web view is built on the application context, so it is not tied to
                // this fragment's activity.
                new BridgeWebView(getAttachActivity().getApplicationContext()).loadUrl(yfsUrl);
            }
        });

    }

    @Override
    public int getHint() {
        return R.string.common_status_layout_no_data_style4;
    }

    @Override
    public int getHintColorRes() {
        return R.color.tint_color_primary50;
    }

    @Override
    public BaseLoadMoreAdapter<YfsActivityBean> createAdapter(List<YfsActivityBean> list) {
        ShopMoeAwardAdapter moeAwardAdapter = new ShopMoeAwardAdapter(list);
        moeAwardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                YfsActivityBean activityBean = moeAwardAdapter.getItem(position);
                // For example, activityId 12 with first box "b3" gives "&activityId=12&boxId=b3",
                // which is appended to yfsUrl. An empty box id adds only the activity part.
                String params = "&activityId=" + activityBean.getActivityId();
                if (!TextUtils.isEmpty(activityBean.getFirstBoxId())) {
                    params += "&boxId=" + activityBean.getFirstBoxId();
                }
                FullScreenH5WebFragment.startActivity(ShopMoeAwardListFragment.this, yfsUrl + params, "");
            }
        });
        return moeAwardAdapter;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        int space = DisplayUtils.dp2px(10);
        // Gives 10dp at the sides and bottom and half of that, 5dp, at the top.
        setRecyclerViewPadding(space, (int) (space * 0.5f), space, space);
        int itemSpace = DisplayUtils.dp2px(11);
        // The same 11dp gap is used in both directions between grid cells.
        return new GridSpaceDecoration(itemSpace, itemSpace);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getAttachActivity(), 2, RecyclerView.VERTICAL, false);
    }

    @Override
    public int getEmptyRes() {
        return R.drawable.img_common_empty_night;
    }

    @Override
    protected boolean hideLoadMoreEndLayout() {
        return true;
    }

    @Override
    public boolean showInnerText() {
        return true;
    }

    @Override
    public void onRefresh() {
        // With no category there is nothing to ask for, so release() is called instead of a
        // request.
        if (categoryBean == null) {
            release();
            return;
        }
        // page is the base class's page counter, and the same call serves both refresh and load
        // more. Only the list handling differs between them.
        mApi.getActivities(categoryBean.getId(),page,new SimpleCallback<YfsActivityBean>(YfsActivityBean.class){
            @Override
            public void onListSuccess(PageResponse<List<YfsActivityBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // false marks the failure as a refresh error. The load-more path passes true
                // instead.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (categoryBean == null) {
            release();
            return;
        }
        mApi.getActivities(categoryBean.getId(),page,new SimpleCallback<YfsActivityBean>(YfsActivityBean.class){
            @Override
            public void onListSuccess(PageResponse<List<YfsActivityBean>> response) {
                super.onListSuccess(response);
                addList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                onResponseError(true);
            }
        });
    }


}
