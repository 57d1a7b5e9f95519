/*
 * Shows works in a two-column staggered grid, in one of two modes chosen by the "key_type"
 * argument. In list mode the items come from a serializable list passed in the arguments, with no
 * network, refresh or paging. In product mode pages are fetched by product id. initData reads the
 * arguments and picks the mode. onRefresh and onLoadMore send the same request with the base
 * class's page field and differ only in whether results replace the list (refreshList) or are
 * appended (addList).
 */
package com.brirelio.worksmodule.provider;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.adapter.WorksCommonAdapter;
import com.brirelio.worksmodule.api.WorksApi;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterUrls.WorksModuleUrls.WORKS_WORKS_SHOP_PROVIDER_FRAGMENT)
public class WorksShopProviderFragment extends BaseRefreshRecyclerViewFragment<WorksBean> {

    /**
     * Compared against the "key_type" argument in initData; any other value leaves the list empty
     * and starts no request.
     */
    final static int TYPE_LIST_TWO = 1;
    final static int TYPE_PRODUCT = 2;

    /**
     * Created when the field is initialized, with the fragment passed in, and shared by both
     * onRefresh and onLoadMore.
     */
    protected WorksApi mApi = WorksApi.create(this);

    protected String productId;
    protected int type;
    protected String from;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        // Without arguments no mode is chosen and nothing loads.
        if (bundle == null) {
            return;
        }
        // Pull-to-refresh is off in both modes; product mode still pages through load-more.
        mSmartRefreshLayout.setEnableRefresh(false);
        type = getInt("key_type");
        from = getString("key_from");
        if (type == TYPE_LIST_TWO) {
            mSmartRefreshLayout.setEnableRefresh(false);
            mLoadMoreModule.setEnableLoadMore(false);
            // Raw cast: the list is assumed to hold WorksBean items. A missing or empty list
            // leaves mDatas untouched.
            ArrayList list = (ArrayList) bundle.getSerializable("key_list");
            if (list != null && list.size() > 0) {
                // Clearing before addAll keeps a repeated initData from duplicating items.
                mDatas.clear();
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } else if (type == TYPE_PRODUCT) {
            productId = getString("key_id");
            // An empty id returns before super.initData, so product mode starts no request.
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            super.initData();
        }
    }

    @Override
    protected boolean useRecyclerEmpty() {
        return false;
    }

    @Override
    public boolean useStatusActions() {
        return false;
    }

    @Override
    public BaseLoadMoreAdapter<WorksBean> createAdapter(List<WorksBean> list) {
        return new WorksCommonAdapter(list);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two vertical columns; staggered so cards of different heights stack without row gaps.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }


    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // 10dp between items and a 15dp outer margin, converted from dp to pixels.
        SpaceItemDecoration decoration = new SpaceItemDecoration(DisplayUtils.dp2px(10));
        decoration.setMargin(DisplayUtils.dp2px(15));
        return decoration;
    }

    @Override
    public void onRefresh() {
        // productId is never set in list mode, so this guard also keeps that mode from sending
        // requests.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        mApi.getWorksWithProductId(page, productId, new SimpleCallback<WorksBean>(WorksBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<WorksBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int errorType, String error) {
                super.onError(errorType, error);
                // false marks the failure as a refresh, not a load-more.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        mApi.getWorksWithProductId(page, productId, new SimpleCallback<WorksBean>(WorksBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<WorksBean>> response) {
                super.onListSuccess(response);
                addList(response);
            }

            @Override
            public void onError(int errorType, String error) {
                super.onError(errorType, error);
                // true marks the failure as a load-more.
                onResponseError(true);
            }
        });
    }

}
