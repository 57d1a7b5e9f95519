/*
 * Plugs work images into the shared pager adapter, loading each page from the image's
 * thumbnailUrl.
 */
package com.brirelio.basemodule.adapter;

import androidx.viewpager.widget.ViewPager;

import com.brirelio.basemodule.bean.works.ImageBean;

import java.util.List;

/**
 * The pages of a work's image pager.
 */
public class BaseImageAdapter extends PagerImageAdapter<ImageBean> {

    public BaseImageAdapter(ViewPager viewPager, List<ImageBean> images) {
        super(viewPager, images);
    }

    @Override
    protected String getUrl(ImageBean item) {
        return item.getThumbnailUrl();
    }
}
