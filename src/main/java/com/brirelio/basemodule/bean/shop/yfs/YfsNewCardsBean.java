/*
 * Read-only grant data: how many cards of one typeEx were given, with the icon to show.
 */
package com.brirelio.basemodule.bean.shop.yfs;

import java.io.Serializable;

/** Cards newly granted to the user (amount of one card type). */
public class YfsNewCardsBean implements Serializable {

    private int amount;
    private String iconUrl;
    private String typeEx;

    public int getAmount() {
        return amount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTypeEx() {
        return typeEx;
    }
}
