/*
 * Read-only holder of the member's id and cellphone number.
 */
package com.brirelio.basemodule.bean.users;

import java.io.Serializable;

/** Account of the logged-in member. */
public class MemberBean implements Serializable {

    private String id;
    private String cellphone;

    public String getId() {
        return id;
    }

    public String getCellphone() {
        return cellphone;
    }
}
