/*
 * Searches topics by a keyword and lists the results page by page. The keyword comes from the
 * bundle key "key_search_key" in initData. A refresh requests page 1 and replaces the list through
 * refreshList. A load-more requests the inherited page counter and appends through addList. Both
 * report failures to onResponseError, passing false for a refresh and true for a load-more, so the
 * base class can tell which kind failed. The Route annotation registers the fragment under the
 * works-module topics-search path.
 */
package com.brirelio.worksmodule.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.adapter.WorksTopicListAdapter;
import com.brirelio.worksmodule.api.WorksApi;

import java.util.List;

/**
 * 作品话题搜索列表
 */
@Route(path = RouterUrls.WorksModuleUrls.WORKS_TOPICS_SEARCH_FRAGMENT)
public class WorksTopicsSearchListFragment extends BaseRefreshRecyclerViewFragment<TopicBean> {

    /**
     * The API is created with this fragment passed in, at field initialisation.
     */
    protected WorksApi mApi = WorksApi.create(this);

    /**
     * Stays null if the bundle has no search key.
     */
    protected String keyword;

    @Override
    protected void initData() {
        // The keyword is assigned before super.initData, so it is set before any request this
        // fragment issues.
        keyword = getString("key_search_key");
        super.initData();
    }

    @Override
    public BaseLoadMoreAdapter<TopicBean> createAdapter(List<TopicBean> mInitList) {
        return new WorksTopicListAdapter(mInitList, false);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    public void onRefresh() {
        // 刷新时总是从第一页开始搜索
        mApi.searchTopics(1, keyword, new SimpleCallback<TopicBean>(TopicBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<TopicBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // false marks this as a refresh failure rather than a load-more failure.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page is the base class's paging counter, not a value kept in this fragment.
        mApi.searchTopics(page, keyword, new SimpleCallback<TopicBean>(TopicBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<TopicBean>> response) {
                super.onListSuccess(response);
                addList(response);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                onResponseError(true);
            }
        });
    }
}
