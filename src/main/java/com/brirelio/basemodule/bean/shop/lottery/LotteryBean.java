/*
 * Read-only lottery product data. It holds a total price as a double, a single cover thumbnail,
 * the full image list, the drawn codes and the cap on their number.
 */
package com.brirelio.basemodule.bean.shop.lottery;

import com.brirelio.basemodule.bean.shop.ThumbnailBean;

import java.io.Serializable;
import java.util.List;

/** Lottery product; labels are the codes the user has drawn, at most mostLotteryLabelAmount. */
public class LotteryBean implements Serializable {

    private String lotteryProductId;
    private String name;
    private double totalPrice;
    private ThumbnailBean thumbnailObj;
    private List<ThumbnailBean> thumbnails;
    private List<String> labels;
    /**
     * The bean only stores this cap. Nothing here compares it with the size of labels.
     */
    private int mostLotteryLabelAmount;

    public String getLotteryProductId() {
        return lotteryProductId;
    }

    public String getName() {
        return name;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public ThumbnailBean getThumbnailObj() {
        return thumbnailObj;
    }

    public List<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    public List<String> getLabels() {
        return labels;
    }

    public int getMostLotteryLabelAmount() {
        return mostLotteryLabelAmount;
    }
}
