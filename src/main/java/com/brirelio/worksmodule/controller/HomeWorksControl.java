/*
 * Fetches home-page works for one category through WorksApi.getWorksFromHomePage and logs each
 * fetch to MoeReporter with its page number. Refresh asks for page 1. The two-argument refresh
 * reports only when isCountSwitcher is true, while the one-argument form and loadMore always
 * report.
 */
package com.brirelio.worksmodule.controller;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.worksmodule.api.WorksApi;

public class HomeWorksControl extends BaseWorksControl {
    WorksApi mApi;

    public HomeWorksControl(WorksApi api,String categoryId,CategoryBean categoryBean,String fromPage) {
        super();
        mApi = api;
        this.setCategoryId(categoryId);
        this.setCategoryBean(categoryBean);
        this.setFromPage(fromPage);
    }

    @Override
    public void refresh(SimpleCallback<WorksBean> callback) {
        mApi.getWorksFromHomePage(1, this.getCategoryId(), callback);
        //数据上报
        report(1);
    }

    @Override
    public void refresh(SimpleCallback<WorksBean> callback, boolean isCountSwitcher) {
        mApi.getWorksFromHomePage(1, this.getCategoryId(), callback);
        //数据上报
        if (isCountSwitcher) {
            report(1);
        }
    }

    @Override
    public void loadMore(int page, SimpleCallback<WorksBean> callback) {
        mApi.getWorksFromHomePage(page, this.getCategoryId(), callback);
        //数据上报
        report(page);
    }

    /**
     * Sends one event with post_index as both from and to module, op type fetch-posts and the page
     * as text, so page 3 goes out as "3"; it runs right after the request is issued, not when the
     * callback fires.
     */
    private void report(int page) {
        //数据上报
        MoeReporter.INSTANCE
                .putFromModule("post_index")
                .putToModule("post_index")
                .putOpType("fetch-posts")
                .putContent(String.valueOf(page))
                .report();
    }
}
