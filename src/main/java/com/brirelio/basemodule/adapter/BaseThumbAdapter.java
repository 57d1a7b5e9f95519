/*
 * Plugs product thumbnails into the shared pager adapter, loading each page from the thumbnail's
 * plain url field.
 */
package com.brirelio.basemodule.adapter;

import androidx.viewpager.widget.ViewPager;

import com.brirelio.basemodule.bean.shop.ThumbnailBean;

import java.util.List;

/**
 * The pages of a product's picture pager.
 */
public class BaseThumbAdapter extends PagerImageAdapter<ThumbnailBean> {

    public BaseThumbAdapter(ViewPager viewPager, List<ThumbnailBean> thumbnails) {
        super(viewPager, thumbnails);
    }

    @Override
    protected String getUrl(ThumbnailBean item) {
        return item.getUrl();
    }
}
