/*
 * Holds the query state for a paged works list: category, profile, search key, source page and a
 * refresh flag. Fetching is left to subclasses. Callers call refresh for the first page and
 * loadMore for later pages, and each result comes back through the callback. The class is
 * Serializable, so a configured controller can be passed around as a whole object.
 */
package com.brirelio.worksmodule.controller;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.works.WorksBean;

import java.io.Serializable;

public abstract class BaseWorksControl implements Serializable {
    private String categoryId;
    private String profileId;
    private String searchKey;
    private CategoryBean categoryBean;
    private String fromPage;
    /**
     * Starts true, and in the code shown only the setter changes it.
     */
    private boolean canRefresh = true;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public abstract void refresh(SimpleCallback<WorksBean> callback);
    /**
     * The default overload ignores isCountSwitcher and delegates to the one-argument refresh;
     * HomeWorksControl overrides it to act on the flag.
     */
    public void refresh(SimpleCallback<WorksBean> callback,boolean isCountSwitcher) {
        refresh(callback);
    }

    /**
     * Every subclass shown requests page 1 on refresh, so page here is the later page wanted,
     * passed unchanged to the API.
     */
    public abstract void loadMore(int page, SimpleCallback<WorksBean> callback);

    public CategoryBean getCategoryBean() {
        return categoryBean;
    }

    public void setCategoryBean(CategoryBean categoryBean) {
        this.categoryBean = categoryBean;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }
}
