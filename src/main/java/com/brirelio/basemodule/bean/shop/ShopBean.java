/*
 * Read-only shop data: id, name, logo URL and its buy links. buyLinks stays null unless it is
 * filled.
 */
package com.brirelio.basemodule.bean.shop;

import java.io.Serializable;
import java.util.List;

/** Shop (brand) of a product. */
public class ShopBean implements Serializable {

    private String shopId;
    private String name;
    private String logoUrl;
    private List<BuyLinkBean> buyLinks;

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public List<BuyLinkBean> getBuyLinks() {
        return buyLinks;
    }
}
