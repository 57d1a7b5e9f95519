/*
 * Renders the release calendar as one flat node list and picks the row layout by the node's class.
 */
package com.brirelio.shopmodule.adapter;

import com.brirelio.basemodule.bean.shop.ShopCalendarBean;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The release calendar's tree adapter: a day header (ShopCalendarBean, view type 0) followed by
 * the day's products (view type 1).
 */
public class ShopCalendarAdapter extends BaseNodeAdapter {

    public ShopCalendarAdapter() {
        addNodeProvider(new ShopCalendarTitleNodeProvider());
        addNodeProvider(new ShopCalendarNodeProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // Any node that is not a ShopCalendarBean gets type 1, the product row, so every
        // non-header node is drawn as a product.
        return data.get(position) instanceof ShopCalendarBean ? 0 : 1;
    }
}
