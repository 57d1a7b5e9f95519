/*
 * Fetches a profile's collection list page by page through WorksApi.getCollections, keyed by the
 * profile id set at construction; refresh always asks for page 1 and loadMore forwards the page it
 * is given.
 */
package com.brirelio.worksmodule.controller;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.worksmodule.api.WorksApi;

public class CollectionsWorksControl extends BaseWorksControl {
    WorksApi mApi;

    public CollectionsWorksControl(WorksApi api,String profileId,String fromPage) {
        super();
        mApi = api;
        this.setProfileId(profileId);
        this.setFromPage(fromPage);
    }

    @Override
    public void refresh(SimpleCallback<WorksBean> callback) {
        mApi.getCollections(1, this.getProfileId(), callback);
    }

    @Override
    public void loadMore(int page, SimpleCallback<WorksBean> callback) {
        mApi.getCollections(page, this.getProfileId(), callback);
    }
}
