/*
 * Records one draw from a prize pool: who drew (profile), in which activity, at what time, the
 * pack level and the product received. It is the element type of the pickups held by
 * YfsDanMaKuBean.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import com.brirelio.basemodule.bean.users.ProfileBean;

import java.io.Serializable;

public class YfsPickupBean implements Serializable {
    /**
     * 抽奖池记录Id
     */
    private String pickupId;
    /**
     * 抽取类型，1-普通礼包，2-幸运礼包，3-传奇礼包，4-至尊礼包
     */
    private int level;
    /**
     * 用户信息
     */
    private ProfileBean profile;
    /**
     * 活动信息
     */
    private YfsActivityBean activity;
    /**
     * 抽奖时间
     */
    private String createdAt;
    /**
     * 抽中的礼包信息
     */
    private YfsProductBean product;

    public String getPickupId() {
        return pickupId;
    }

    public void setPickupId(String pickupId) {
        this.pickupId = pickupId;
    }

    /**
     * level is an unchecked int using the codes given on its field; any other value passes through
     * unchanged.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public YfsActivityBean getActivity() {
        return activity;
    }

    public void setActivity(YfsActivityBean activity) {
        this.activity = activity;
    }

    /**
     * createdAt is kept as an unparsed String, so ordering or comparing records by time needs
     * parsing done elsewhere.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public YfsProductBean getProduct() {
        return product;
    }

    public void setProduct(YfsProductBean product) {
        this.product = product;
    }
}
