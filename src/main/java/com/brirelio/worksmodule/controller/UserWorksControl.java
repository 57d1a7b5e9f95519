/*
 * Fetches the works shown on one profile's page through WorksApi.getWorksFromUserPage, keyed by
 * the profile id set at construction; refresh requests page 1 and loadMore passes the given page
 * through.
 */
package com.brirelio.worksmodule.controller;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.worksmodule.api.WorksApi;

public class UserWorksControl extends BaseWorksControl {
    WorksApi mApi;

    public UserWorksControl(WorksApi api,String profileId,String fromPage) {
        super();
        mApi = api;
        this.setProfileId(profileId);
        this.setFromPage(fromPage);
    }

    @Override
    public void refresh(SimpleCallback<WorksBean> callback) {
        mApi.getWorksFromUserPage(1, this.getProfileId(), callback);
    }

    @Override
    public void loadMore(int page, SimpleCallback<WorksBean> callback) {
        mApi.getWorksFromUserPage(page, this.getProfileId(), callback);
    }
}
