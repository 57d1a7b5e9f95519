/*
 * Read-only buy-link data exposed through getters only. Both URLs are kept, and which one is used
 * depends on platform.
 */
package com.brirelio.basemodule.bean.shop;

import java.io.Serializable;

/** Where to buy a product: platform ("h5" opens h5Url in the web view), app url and h5Url. */
public class BuyLinkBean implements Serializable {

    private String platform;
    private String url;
    private String h5Url;

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }

    public String getH5Url() {
        return h5Url;
    }
}
