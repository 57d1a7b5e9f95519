/*
 * Classifies a coupon as usable, expired or below its spending threshold, and gives the toast text
 * for each state.
 */
package com.brirelio.shopmodule.bean;

import com.brirelio.basemodule.helper.TimeHelper;

import java.math.BigDecimal;

public enum CouponStatus {
    NORMAL, EXPIRED, UNAVAILABLE;

    /**
     * Expiry is checked first, so an expired coupon below the minimum reports EXPIRED.
     * BigDecimal.valueOf compares the decimal forms: 99.9 against 100 gives UNAVAILABLE, and 100
     * against 100 gives NORMAL.
     */
    public static CouponStatus checkStatus(double eventPrice, double minimum, String endAt) {
        if (TimeHelper.compareTime(endAt) > 0) { //过期
            return CouponStatus.EXPIRED;
        }

        if (BigDecimal.valueOf(eventPrice).compareTo(BigDecimal.valueOf(minimum)) < 0) { //不满足条件
            return CouponStatus.UNAVAILABLE;
        }

        return CouponStatus.NORMAL;
    }

    public static String getToast(CouponStatus status) {
        // Only EXPIRED yields text; a null status throws NullPointerException at the switch.
        switch (status) {
            case NORMAL:
                return "";
            case EXPIRED:
                return "该优惠券已过期";
            case UNAVAILABLE:
                return "";
        }

        return "";
    }
}
