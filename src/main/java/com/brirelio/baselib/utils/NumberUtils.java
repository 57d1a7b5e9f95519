/*
 * Turns counts into short display strings using the Chinese units 万 (ten thousand) and 亿 (hundred
 * million), comma grouping, or W/K suffixes. Zero, negative and unparsable input become a
 * placeholder. The String overloads parse first and fall back to the placeholder on
 * NumberFormatException. The int and long overloads all lead to format(long, String).
 */
package com.brirelio.baselib.utils;

import java.util.Locale;

public class NumberUtils {

    private static final String NAN = "-";

    private static final int THOUSAND = 1000;
    private static final int TEN_THOUSAND = 10000;
    public static final int MILLION = 1000000;
    public static final int HUNDRED_MILLION = 100000000;

    public static String format(String str, String nanStr) {
        try {
            return format(Long.parseLong(str), nanStr);
        } catch (NumberFormatException e) {
            return nanStr;
        }
    }

    public static String format(String str) {
        return format(str, NAN);
    }

    public static String format(long data, String nanStr) {
        if (data >= HUNDRED_MILLION) {
            float fNum = ((float) data) / HUNDRED_MILLION;

            // Values within 0.05 of a whole number lose their decimal: 199,000,000 gives 1.99,
            // which prints as "2亿"; 101,000,000 gives "1亿"; 123,456,789 gives 1.2346, which prints
            // as "1.2亿".
            double prec = fNum % 1;
            if (prec >= 0.95|| prec <= 0.049){
                return String.format(Locale.CHINA, "%.0f亿", fNum);
            }else {
                return String.format(Locale.CHINA, "%.1f亿", fNum);
            }
        } else if (data >= HUNDRED_MILLION - 500) {
            return "1亿";
        } else if (data >= TEN_THOUSAND) {
            float fNum = ((float) data) / TEN_THOUSAND;

            double prec = fNum % 1;
            // 12,345 gives 1.2345, which prints as "1.2万"; 19,600 gives 1.96, which prints as
            // "2万".
            if (prec >= 0.95|| prec <= 0.049){
                return String.format(Locale.CHINA, "%.0f万", fNum);
            }else {
                return String.format(Locale.CHINA, "%.1f万", fNum);
            }
        } else if (data > 0) {
            return String.valueOf(data);
        } else {
            // Zero and negative values both give nanStr.
            return nanStr;
        }
    }

    public static String formatWithComma(long data, String defaultValue) {
        if (data >= TEN_THOUSAND) {
            double num = data * 1d / TEN_THOUSAND;
            // Always one decimal, with grouping: 12,345,678 becomes "1,234.6万".
            return String.format(Locale.CHINA, "%,.1f万", (num));
        } else if (data > 0) {
            return String.format(Locale.CHINA, "%,d", data);
        } else {
            return defaultValue;
        }
    }

    public static String formatStr(int data) {

        if (data >= MILLION) {
            // Integer division drops the remainder, so 1,234,567 becomes "123W"; below a million,
            // 15,000 becomes "1.5W". Zero and negative values give "0".
            int num = data / TEN_THOUSAND;
            return String.format(Locale.CHINA, "%,dW", num);
        } else if (data >= TEN_THOUSAND) {
            float num = ((float) data) / TEN_THOUSAND;
            return String.format(Locale.CHINA, "%.1fW", (num));
        } else if (data > 0) {
            return String.valueOf(data);
        } else {
            return "0";
        }
    }


    public static String formatSponsor(int data, String defaultValue) {

        if (data >= TEN_THOUSAND) {
            // Any rank of ten thousand or more is shown as the same fixed text.
            return String.format(Locale.CHINA, "一万名外");
        } else if (data > 0) {
            return String.valueOf(data);
        } else {
            return defaultValue;
        }
    }

    public static String format(long data) {
        return format(data, NAN);
    }

    public static String format(int data) {
        return format((long) data, NAN);
    }

    public static String format(int data, String nanStr) {
        return format((long) data, nanStr);
    }

    public static String formatByEng(int data, String nanStr) {
        if (data >= TEN_THOUSAND) {
            float num = ((float) data) / TEN_THOUSAND;
            // Locale.US keeps the dot as the decimal separator: 25,000 becomes "2.5W" and 1,500
            // becomes "1.5K".
            return String.format(Locale.US, "%.1f%s", (num), "W");
        } else if (data >= THOUSAND) {
            float num = ((float) data) / THOUSAND;
            return String.format(Locale.US, "%.1f%s", (num), "K");
        } else if (data > 0) {
            return String.valueOf(data);
        } else {
            return nanStr;
        }
    }

}
