package com.brirelio.basemodule.other;

/**
 * Origin markers, compared as plain strings. The values must match wherever they are read.
 */
public interface FromPage {
    //user mine
    String USER_MINE = "user_mine";

    //other user
    String USER_OTHER = "user_other";
}
