/*
 * Read-only holder of the won pack's levelEx string.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import java.io.Serializable;

/** The gift pack a pickup won. */
public class YfsProductBean implements Serializable {

    private String levelEx;

    public String getLevelEx() {
        return levelEx;
    }
}
