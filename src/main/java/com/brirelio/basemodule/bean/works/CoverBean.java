/*
 * Read-only cover data. Width and height let a layout reserve space before the image loads; for
 * example, 600 by 800 gives a height three quarters larger... height to width of 4:3.
 */
package com.brirelio.basemodule.bean.works;

import java.io.Serializable;

/** Cover image of a work. */
public class CoverBean implements Serializable {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
