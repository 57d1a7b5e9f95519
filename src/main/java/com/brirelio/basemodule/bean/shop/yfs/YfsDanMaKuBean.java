/*
 * Groups pickup records for a scrolling wall: one highlighted pickup kept apart from the ordinary
 * list.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import java.io.Serializable;
import java.util.List;

public class YfsDanMaKuBean implements Serializable {
    /**
     * 最大人数墙
     */
    private YfsPickupBean highPickup;
    /**
     * 普通人数墙
     */
    private List<YfsPickupBean> pickups;

    public YfsPickupBean getHighPickup() {
        return highPickup;
    }

    public void setHighPickup(YfsPickupBean highPickup) {
        this.highPickup = highPickup;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this bean.
     */
    public List<YfsPickupBean> getPickups() {
        return pickups;
    }

    public void setPickups(List<YfsPickupBean> pickups) {
        this.pickups = pickups;
    }
}
