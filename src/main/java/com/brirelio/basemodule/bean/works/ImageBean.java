/*
 * Read-only image data with its URL and dimensions. Width and height give the aspect ratio before
 * loading, for example 1080 by 1920 gives 16:9.
 */
package com.brirelio.basemodule.bean.works;

import java.io.Serializable;

/** An image of a work. */
public class ImageBean implements Serializable {

    private String thumbnailUrl;
    private int width;
    private int height;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
