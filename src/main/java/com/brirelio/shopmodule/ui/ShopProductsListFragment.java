/*
 * Shows product search results for one keyword, paged through the base refresh/recycler fragment's
 * hooks. initData reads the keyword from the fragment arguments and only then lets the base class
 * start. onRefresh asks the API for page 1 and replaces the list. onLoadMore asks for the base
 * class's current `page` and appends. Failures of either call report to onResponseError, with a
 * flag that tells a load-more failure from a refresh failure. Clicking an item opens the product
 * detail screen with that item's product id.
 */
package com.brirelio.shopmodule.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.adapter.ShopCommonListAdapter;
import com.brirelio.shopmodule.api.ShopApi;

import java.util.List;

@Route(path = RouterUrls.ShopModuleUrls.SHOP_PRODUCTS_LIST_FRAGMENT)
public class ShopProductsListFragment extends BaseRefreshRecyclerViewFragment<ProductsBean> implements OnItemClickListener {

    protected ShopApi mApi = ShopApi.create(this);

    /**
     * Search keyword from the arguments; passed to searchProducts as is, so it is null when the
     * arguments lack "key_search_key".
     */
    protected String keyword;

    @Override
    public BaseLoadMoreAdapter<ProductsBean> createAdapter(List<ProductsBean> list) {
        return new ShopCommonListAdapter(list);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    protected void initData() {
        // Without arguments this returns before super.initData(), so keyword stays null and
        // whatever the base initialisation does is skipped.
        if (getBundle() == null) {
            return;
        }

        // Same key that ShopProductsSearchActivity writes when the user submits a new query.
        keyword = getBundle().getString("key_search_key");
        super.initData();
    }

    @Override
    public void onRefresh() {
        // Refresh always requests page 1, whatever `page` holds, and hands the result to
        // refreshList, which replaces the current items.
        mApi.searchProducts(1, keyword, new SimpleCallback<ProductsBean>(ProductsBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<ProductsBean>> data) {
                super.onListSuccess(data);
                refreshList(data);
            }

            @Override
            public void onError(int errno, String msg) {
                super.onError(errno, msg);
                // false marks this as a refresh failure, as opposed to the load-more failure
                // below.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Uses the `page` field kept by the base class; this class never changes it itself.
        mApi.searchProducts(page, keyword, new SimpleCallback<ProductsBean>(ProductsBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<ProductsBean>> data) {
                super.onListSuccess(data);
                addList(data);
            }

            @Override
            public void onError(int errno, String msg) {
                super.onError(errno, msg);
                onResponseError(true);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The item is read from mAdapter by position, not from the adapter parameter.
        ProductsBean productsBean = mAdapter.getItem(position);
        ShopProductDetailActivity.startActivity(view.getContext(), productsBean.getProductId());
    }

}
