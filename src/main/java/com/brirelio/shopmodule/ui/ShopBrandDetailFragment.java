/*
 * Shows a store header (logo and name) above a paged, vertical list of that store's products,
 * driven by the "key_id", "key_url" and "key_name" arguments. initData fills the header and stores
 * the id before handing over to the base refresh list. onRefresh and onLoadMore both request the
 * current page for that id: a refresh replaces the list, while load-more appends to it. Tapping a
 * row opens the product detail screen for that row's product id.
 */
package com.brirelio.shopmodule.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.fragment.BaseTitleRefreshRecyclerViewFragment;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.adapter.ShopCommonListAdapter;
import com.brirelio.shopmodule.api.ShopApi;

import java.util.List;

/**
 * @describe 商店--商店详情
 */
@Route(path = RouterUrls.ShopModuleUrls.SHOP_BRAND_DETAIL_FRAGMENT)
public class ShopBrandDetailFragment extends BaseTitleRefreshRecyclerViewFragment<ProductsBean> implements OnItemClickListener, OnItemChildClickListener {

    /**
     * Store id sent with every product page request; stays null when the fragment has no
     * arguments.
     */
    protected String mId;
    protected String mBrandName;
    protected String mLogoUrl;
    protected ImageView mHeaderView;
    protected TextView mHeaderName;
    protected TextView mListName;
    /**
     * Created with this fragment as its owner when the instance is built, so it is ready before
     * any refresh.
     */
    protected ShopApi mApi = ShopApi.create(this);

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_shop_and_brand_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderView = findViewById(R.id.iv_title_header);
        mHeaderName = findViewById(R.id.tv_title_name);
        mListName = findViewById(R.id.tv_list_name);
    }

    @Override
    protected void initData() {

        // The early return also skips super.initData(), so without arguments the header stays
        // blank and the base set-up there does not run.
        if (getBundle() == null) return;

        mId = getBundle().getString("key_id");
        mLogoUrl = getBundle().getString("key_url");
        mBrandName = getBundle().getString("key_name");


        if (getTitleBar() != null) {
            getTitleBar().setTitle("店铺详情");
        }

        // The list caption is fixed text and does not use the store name.
        mListName.setText("店铺商品");

        // Converts 72 dp to pixels for the current screen density and uses that as the size for
        // the logo load.
        int logoSize = DisplayUtils.dp2px(72);
        OssImageLoader.loadAvatarImage(mHeaderView, mLogoUrl, logoSize, R.color.white);
        mHeaderName.setText(mBrandName);

        // Runs last so that mId is already set if the base class starts the first page request
        // from here.
        super.initData();
    }

    @Override
    public BaseLoadMoreAdapter<ProductsBean> createAdapter(List<ProductsBean> list) {
        return new ShopCommonListAdapter(list);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    public void onRefresh() {
        // Uses the base class's page counter, so the caller decides which page is fetched.
        mApi.getShopBrandProducts(page, mId, new SimpleCallback<ProductsBean>(ProductsBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<ProductsBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // false marks a failed refresh; onLoadMore passes true so the base class can tell
                // the two cases apart.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        mApi.getShopBrandProducts(page, mId, new SimpleCallback<ProductsBean>(ProductsBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<ProductsBean>> response) {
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
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {

        // Reads the bean from the adapter at the tapped position and opens the detail screen with
        // its product id.
        ProductsBean bean = mAdapter.getItem(pos);

        ShopProductDetailActivity.startActivity(view.getContext(), bean.getProductId());
    }

    /**
     * Clicks on child views inside a row are not handled.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }


}
