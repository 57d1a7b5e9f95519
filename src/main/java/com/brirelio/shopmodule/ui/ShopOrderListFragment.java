/*
 * Shows the current order list as a single vertical list behind a titled page that can be reached
 * by route. initView turns load-more off and onLoadMore is empty, so onRefresh is the only fetch.
 * That fetch always asks for page 1 and replaces the whole list through refreshList. On error it
 * reports a refresh failure, not a load-more failure.
 */
package com.brirelio.shopmodule.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.yfs.OrderBean;
import com.brirelio.basemodule.fragment.BaseTitleRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.adapter.ShopOrderListAdapter;
import com.brirelio.shopmodule.api.YfsApi;

import java.util.List;

@Route(path = RouterUrls.ShopModuleUrls.SHOP_ORDER_LIST_FRAGMENT)
public class ShopOrderListFragment extends BaseTitleRefreshRecyclerViewFragment<OrderBean> {

    protected YfsApi mApi = YfsApi.create(this);

    @Override
    protected void initView() {
        super.initView();
        // With paging off, only the first page of orders is ever shown.
        enableLoadMore(false);
    }

    @Override
    public BaseLoadMoreAdapter<OrderBean> createAdapter(List<OrderBean> list) {
        return new ShopOrderListAdapter(list);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    public void onRefresh() {
        // The page is fixed at 1 rather than using the base class counter, which matches load-more
        // being disabled.
        mApi.getOrderList(1,new SimpleCallback<OrderBean>(OrderBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<OrderBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {

    }
}
