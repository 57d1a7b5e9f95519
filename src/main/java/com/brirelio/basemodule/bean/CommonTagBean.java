/*
 * Read-only pair of a tag id and its thumbnail image URL.
 */
package com.brirelio.basemodule.bean;

import java.io.Serializable;

/** Label image shown on a work or an activity card. */
public class CommonTagBean implements Serializable {

    private String tagId;
    private String thumbnailUrl;

    public String getTagId() {
        return tagId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
