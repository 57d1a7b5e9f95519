/*
 * Immutable pair of a month tab's display title and its request key, both fixed at construction.
 */
package com.brirelio.shopmodule.bean;

/** A month tab of the release calendar: its title ("3月") and the "yyyy-MM" key sent to the list request. */
public class CalenderBean {

    private final String monthTitle;
    private final String month;

    public CalenderBean(String monthTitle, String month) {
        this.monthTitle = monthTitle;
        this.month = month;
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public String getMonth() {
        return month;
    }
}
