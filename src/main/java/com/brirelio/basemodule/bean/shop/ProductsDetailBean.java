/*
 * Adds three lists to ProductsBean. Each one stays null unless it is filled, so callers must check
 * before iterating.
 */
package com.brirelio.basemodule.bean.shop;

import java.util.List;

/** Product detail: the list fields plus all images, specification rows and offering actions. */
public class ProductsDetailBean extends ProductsBean {

    private List<ThumbnailBean> thumbnails;
    private List<MetaBean> metas;
    private List<ActionBean> actions;

    public List<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    public List<MetaBean> getMetas() {
        return metas;
    }

    public List<ActionBean> getActions() {
        return actions;
    }
}
