/*
 * Flat load-more list of products that uses the same row layout and shared binding as the calendar
 * node provider. The adapter is its own item and child click listener. A row click opens the
 * product detail screen, and a click on the shop area opens the brand detail fragment with the
 * shop's id, logo URL and name.
 */
package com.brirelio.shopmodule.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.actions.ShopCommonProductItemAction;
import com.brirelio.shopmodule.ui.ShopBrandDetailFragment;
import com.brirelio.shopmodule.ui.ShopProductDetailActivity;

import java.util.List;

public class ShopCommonListAdapter extends BaseLoadMoreAdapter<ProductsBean>
        implements ShopCommonProductItemAction, OnItemChildClickListener, OnItemClickListener {

    public ShopCommonListAdapter(List<ProductsBean> data) {
        super(R.layout.shop_item_shop_calender, data);
        // The shop layout must be registered as a child click id, or onItemChildClick never fires
        // for it. Both listeners are this adapter, so every click is handled below.
        addChildClickViewIds(R.id.ll_shop_layout);
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductsBean entity) {
        actionConvert(holder, entity);
    }


    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        ProductsBean entity = getItem(position);
        // Unlike the node provider, there is no Activity check on the context; only the view id
        // and a non-null shop are required.
        if (view.getId() == R.id.ll_shop_layout && entity.getShop() != null) {
            SingleFragmentActivity.startActivity(getContext(),
                    ShopBrandDetailFragment.class,
                    BundleBuilder
                            .create()
                            .putString("key_id",
                                    entity.getShop().getShopId())
                            .putString("key_url",
                                    entity.getShop().getLogoUrl())
                            .putString("key_name",
                                    entity.getShop().getName())
                            .get());
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        ProductsBean entity = getItem(position);
        // Uses the clicked view's context to start the detail screen for the product at this
        // position.
        ShopProductDetailActivity.startActivity(view.getContext(), entity.getProductId());
    }

}
