/*
 * Read-only holder of the user's IM signature string.
 */
package com.brirelio.basemodule.bean.users;

import java.io.Serializable;

/** IM login signature of the current user. */
public class ImUserSignBean implements Serializable {

    private String userSign;

    public String getUserSign() {
        return userSign;
    }
}
