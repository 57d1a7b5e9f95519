package com.brirelio.basemodule.bean.shop;

import java.io.Serializable;

/** An image of a product or lottery prize. */
public class ThumbnailBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
