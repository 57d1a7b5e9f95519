/*
 * Records one lottery draw result: the lottery product won, the label involved, how many labels
 * the player matched and the player's profile. LotteryMarquee reads the profile nickname and
 * product name from it to build a scrolling line.
 */
package com.brirelio.basemodule.bean.shop.lottery;

import com.brirelio.basemodule.bean.users.ProfileBean;

import java.io.Serializable;

/**
 * 抽奖记文
 */
public class LotteryDrawnBean implements Serializable {
    /**
     * 幸运抽奖商品信息
     */
    private LotteryBean lotteryProduct;
    /**
     * 标签
     */
    private String label;
    /**
     * 玩家获得的标签个数
     */
    private int matched;
    /**
     * 用户信息
     */
    private ProfileBean profile;

    public LotteryBean getLotteryProduct() {
        return lotteryProduct;
    }

    public void setLotteryProduct(LotteryBean lotteryProduct) {
        this.lotteryProduct = lotteryProduct;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * matched is a plain int that stays 0 if never set.
     */
    public int getMatched() {
        return matched;
    }

    public void setMatched(int matched) {
        this.matched = matched;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }
}
