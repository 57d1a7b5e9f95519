/*
 * Base for one relationship list of one profile. The caller sets the profile first; subclasses
 * read it back while building the first page in refresh and later pages in loadMore. Each loaded
 * page is returned through a SimpleCallback of RelationShipBean.
 */
package com.brirelio.usermodule.controller;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.RelationShipBean;

/**
 * One relationship list (following or fans) of one profile: its title and its pages.
 */
public abstract class BaseRelationShipControl {

    /**
     * Null until setProfileId runs, so it has to be set before either load is called.
     */
    private String profileId;

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }

    public abstract String getTitle();

    /** Loads the first page. */
    public abstract void refresh(SimpleCallback<RelationShipBean> callback);

    /** Loads the given page (from 1). */
    public abstract void loadMore(int page, SimpleCallback<RelationShipBean> callback);
}
