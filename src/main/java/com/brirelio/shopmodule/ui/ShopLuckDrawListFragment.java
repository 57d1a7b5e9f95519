/*
 * Shows one page of lottery products for a single category, whose id is passed in the bundle and
 * read back in initView. Refresh and load-more both request getLotteryProducts with that id and
 * the inherited page value. Refresh replaces the list and load-more appends to it, and each
 * reports failure to the base class with a flag that tells which one failed. Tapping an item opens
 * the detail page for its lottery product id, and lottery-list, login and logout events trigger a
 * refresh.
 */
package com.brirelio.shopmodule.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.adapter.ShopLotteryAdapter;
import com.brirelio.shopmodule.api.LotteryApi;

import java.util.List;

/**
 * 抽奖列表
 */
public class ShopLuckDrawListFragment extends BaseRefreshRecyclerViewFragment<LotteryBean> {

    public static final String TAG = "ShopLuckDrawListFragment";

    public String categoryId;

    protected LotteryApi mApi = LotteryApi.create(this);

    /**
     * The id is stored under "key_category_id"; a page built without that bundle keeps categoryId
     * null.
     */
    public static ShopLuckDrawListFragment newInstance(String categoryId) {
        ShopLuckDrawListFragment fragment = new ShopLuckDrawListFragment();
        fragment.setBundle(BundleBuilder.create()
                .putString("key_category_id", categoryId)
                .get());
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getBundle() != null) {
            categoryId = getBundle().getString("key_category_id");
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public BaseLoadMoreAdapter<LotteryBean> createAdapter(List<LotteryBean> data) {
        ShopLotteryAdapter adapter = new ShopLotteryAdapter(data);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The detail page is opened with the product id of the tapped row.
            ShopLuckDrawDetailFragment.start(this, adapter.getItem(position).getLotteryProductId());
        });
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        int paddingSize = DisplayUtils.dp2px(20);
        // Building the layout manager also sets 20dp of horizontal padding on the list.
        setRecyclerViewPadding(paddingSize, 0, paddingSize, 0);
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpaceItemDecoration(DisplayUtils.dp2px(10));
    }

    @Override
    public void onRefresh() {
        // Both requests pass the inherited page field as is, and this method does not reset it.
        mApi.getLotteryProducts(1, categoryId, page, new SimpleCallback<LotteryBean>(LotteryBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<LotteryBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // false marks a refresh failure; load-more passes true.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        mApi.getLotteryProducts(1, categoryId, page, new SimpleCallback<LotteryBean>(LotteryBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<LotteryBean>> response) {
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

    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);
        // All three events run the same pair of calls: autoRefresh, then a direct onRefresh
        // request.
        if (TextUtils.equals("shop_event_lottery_list", event.getEvent())) {
            autoRefresh();
            onRefresh();
        } else if (TextUtils.equals("login_event_login", event.getEvent())) {
            autoRefresh();
            onRefresh();
        } else if (TextUtils.equals("login_event_logout", event.getEvent())) {
            autoRefresh();
            onRefresh();
        }
    }

}
