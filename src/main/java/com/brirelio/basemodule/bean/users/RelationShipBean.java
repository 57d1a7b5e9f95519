/*
 * Read-only pair of the related profile and the creation time, kept as a string.
 */
package com.brirelio.basemodule.bean.users;

import java.io.Serializable;

/** A follow relation: the other profile and when it started. */
public class RelationShipBean implements Serializable {

    private ProfileBean profile;
    private String createdAt;

    public ProfileBean getProfile() {
        return profile;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
