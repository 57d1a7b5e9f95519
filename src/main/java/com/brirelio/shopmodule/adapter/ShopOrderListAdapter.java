/*
 * Lists orders by order number in a load-more list. The adapter registers itself as its own click
 * listener in the constructor, so tapping a row routes to the order payment screen with that
 * order's transaction id.
 */
package com.brirelio.shopmodule.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.bean.shop.yfs.OrderBean;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.shopmodule.R;

import java.util.List;

public class ShopOrderListAdapter extends BaseLoadMoreAdapter<OrderBean> implements OnItemClickListener {

    public ShopOrderListAdapter(List<OrderBean> data) {
        super(R.layout.shop_item_yfs_order, data);
        this.setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderBean item) {
        TextView orderName = holder.getView(R.id.tv_order_name);
        orderName.setText(item.getOrderNo());
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        OrderBean orderBean = getItem(position);
        // Navigation runs only when the adapter's context is an Activity. With any other context,
        // the tap does nothing.
        if(getContext() instanceof Activity) {
            RouterHelper.getShopRouter().goShopOrderPayFragment(getContext(), orderBean.getTransactionId());
        }
    }
}
