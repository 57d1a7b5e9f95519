/*
 * Runs a paged works search through WorksApi.searchWorks with the search key set at construction;
 * refresh requests page 1 and loadMore forwards the page it is given.
 */
package com.brirelio.worksmodule.controller;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.worksmodule.api.WorksApi;

public class SearchWorksControl extends BaseWorksControl {
    /**
     * Protected, unlike the other controllers' package-private field, so subclasses can call the
     * API directly.
     */
    protected WorksApi api;


    public SearchWorksControl(WorksApi api,String searchKey,String fromPage) {
        super();
        this.api = api;
        this.setSearchKey(searchKey);
        this.setFromPage(fromPage);
    }

    @Override
    public void refresh(SimpleCallback<WorksBean> callback) {
        api.searchWorks(1, this.getSearchKey(), callback);
    }

    @Override
    public void loadMore(int page, SimpleCallback<WorksBean> callback) {
        api.searchWorks(page, this.getSearchKey(), callback);
    }
}
