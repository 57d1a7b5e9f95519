/*
 * Read-only activity card data with an id and a first box id, a price, a cover thumbnail, tag
 * images and box counts.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import com.brirelio.basemodule.bean.CommonTagBean;
import com.brirelio.basemodule.bean.shop.ThumbnailBean;

import java.io.Serializable;
import java.util.List;

/** A moe award activity (box series) card. */
public class YfsActivityBean implements Serializable {

    private String activityId;
    private String firstBoxId;
    private String name;
    private double price;
    private ThumbnailBean thumbnailObj;
    private List<CommonTagBean> tags;
    private int totalBoxCount;
    /**
     * Stored separately from totalBoxCount, for example 3 of 10. Nothing here keeps it within the
     * total.
     */
    private int unSoldOutBoxCount;

    public String getActivityId() {
        return activityId;
    }

    public String getFirstBoxId() {
        return firstBoxId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public ThumbnailBean getThumbnailObj() {
        return thumbnailObj;
    }

    public List<CommonTagBean> getTags() {
        return tags;
    }

    public int getTotalBoxCount() {
        return totalBoxCount;
    }

    public int getUnSoldOutBoxCount() {
        return unSoldOutBoxCount;
    }
}
