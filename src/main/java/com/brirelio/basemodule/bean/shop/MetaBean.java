/*
 * Read-only pair of a specification key and its value.
 */
package com.brirelio.basemodule.bean.shop;

import java.io.Serializable;

/** One key/value row of a product's specification table. */
public class MetaBean implements Serializable {

    private String metaKey;
    private String metaValue;

    public String getMetaKey() {
        return metaKey;
    }

    public String getMetaValue() {
        return metaValue;
    }
}
