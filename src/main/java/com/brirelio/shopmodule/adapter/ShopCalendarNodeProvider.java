/*
 * Node provider for view type 1 in a node-based adapter. Each node is bound as a product row
 * through the shared ShopCommonProductItemAction binding. A click on the row opens the product
 * detail screen for the node's product id. A click on the shop area opens the brand detail
 * fragment, passing the shop's id, logo URL and name.
 */
package com.brirelio.shopmodule.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.actions.ShopCommonProductItemAction;
import com.brirelio.shopmodule.ui.ShopBrandDetailFragment;
import com.brirelio.shopmodule.ui.ShopProductDetailActivity;

import org.jetbrains.annotations.NotNull;

public class ShopCalendarNodeProvider extends BaseNodeProvider implements ShopCommonProductItemAction {

    public ShopCalendarNodeProvider() {
        // Registering the shop layout id is what routes its clicks to onChildClick instead of
        // onClick.
        addChildClickViewIds(R.id.ll_shop_layout);
    }

    @Override
    public int getItemViewType() {
        // Type 1 sets these rows apart from the calendar title rows, which
        // ShopCalendarTitleNodeProvider serves as type 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.shop_item_shop_calender;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, BaseNode data) {
        // The cast assumes every node of type 1 is a ProductsBean; any other node type would throw
        // ClassCastException here and in the click handlers.
        ProductsBean entity = (ProductsBean) data;
        actionConvert(helper, entity);
    }


    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        ProductsBean entity = (ProductsBean) data;
        ShopProductDetailActivity.startActivity(view.getContext(), entity.getProductId());
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onChildClick(helper, view, data, position);
        ProductsBean entity = (ProductsBean) data;
        // The brand screen opens only when the provider's context is an Activity and the product
        // has a shop; otherwise the click does nothing.
        if (view.getId() == R.id.ll_shop_layout && getContext() instanceof Activity && entity.getShop() != null) {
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
}
