/*
 * Describes one product for a tree-style list: id and name, two price amounts, linked shop,
 * category, thumbnail and action beans, a tag flag and a list of buy links. It extends BaseNode
 * from the BRVAH adapter library so it can sit directly in a node adapter's data. It reports no
 * children, so each product is a leaf row.
 */
package com.brirelio.basemodule.bean.shop;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.brirelio.basemodule.bean.CategoryBean;

import java.io.Serializable;
import java.util.List;

public class ProductsBean extends BaseNode implements Serializable {

    private String productId;
    private String name;
    /**
     * Independent of the totalPrice and deposit inside action; setting one never updates the
     * other.
     */
    private double totalPrice;
    private double deposit;
    private ShopBean shop;
    private CategoryBean category;
    private ThumbnailBean thumbnail;
    private ActionBean action;
    private boolean hasTags;
    /**
     * Null when not supplied, so code that iterates it has to handle that case.
     */
    private List<BuyLinkBean> buyLinks;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public ThumbnailBean getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ThumbnailBean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ActionBean getAction() {
        return action;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public boolean isHasTags() {
        return hasTags;
    }

    public void setHasTags(boolean hasTags) {
        this.hasTags = hasTags;
    }

    public List<BuyLinkBean> getBuyLinks() {
        return buyLinks;
    }

    public void setBuyLinks(List<BuyLinkBean> buyLinks) {
        this.buyLinks = buyLinks;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
