/*
 * Read-only card data. Only memberCardId takes part in equality and hashing.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import java.io.Serializable;
import java.util.Objects;

/** A member card (coupon); equal by memberCardId. */
public class YfsCardBean implements Serializable {

    private String memberCardId;
    private String name;
    private String typeEx;
    private double discount;
    private String expiredAt;

    public String getMemberCardId() {
        return memberCardId;
    }

    public String getName() {
        return name;
    }

    public String getTypeEx() {
        return typeEx;
    }

    public double getDiscount() {
        return discount;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YfsCardBean)) return false;
        // Name, discount and expiry are ignored. A refreshed copy of the same card with a new
        // discount therefore still equals the old one, and two cards with null ids are equal.
        return Objects.equals(memberCardId, ((YfsCardBean) o).memberCardId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(memberCardId);
    }
}
