/*
 * A day entry for a node-based tree list. getChildNode exposes the day's products as child nodes
 * below this header. dateSpan caches display text for the date.
 */
package com.brirelio.basemodule.bean.shop;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.io.Serializable;
import java.util.List;

/** A day of the release calendar: header node whose children are the day's products. */
public class ShopCalendarBean extends BaseNode implements Serializable {

    private String date;
    private List<ProductsBean> products;
    /**
     * The field is transient, so it is dropped on serialization and is null afterwards until
     * setDateSpan runs again.
     */
    private transient CharSequence dateSpan;

    public String getDate() {
        return date;
    }

    public CharSequence getDateSpan() {
        return dateSpan;
    }

    public void setDateSpan(CharSequence dateSpan) {
        this.dateSpan = dateSpan;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<BaseNode> getChildNode() {
        // The cast goes through List<?> because a List of ProductsBean is not a List of BaseNode.
        // The same list is returned without copying.
        return (List<BaseNode>) (List<?>) products;
    }
}
