/*
 * Formats amounts with DecimalFormat patterns, rounding half up and treating null as zero.
 */
package com.brirelio.baselib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class BigDecimalUtils {

    private BigDecimalUtils() {
    }

    /**
     * A price with thousands separators and at most two decimals: 1,299 / 1,299.5.
     */
    public static String currencyFormatNew(BigDecimal value) {
        return format("#,##0.##", value);
    }

    /**
     * An amount with at most two decimals and no separators: 5 / 0.88.
     */
    public static String currencyFormatNew2(BigDecimal value) {
        return format("0.##", value);
    }

    private static String format(String pattern, BigDecimal value) {
        DecimalFormat format = new DecimalFormat(pattern);
        // DecimalFormat defaults to HALF_EVEN; with HALF_UP, 0.125 prints as 0.13 instead of 0.12.
        format.setRoundingMode(RoundingMode.HALF_UP);
        // A null value prints as 0 in both formats.
        return format.format(value == null ? BigDecimal.ZERO : value);
    }
}
