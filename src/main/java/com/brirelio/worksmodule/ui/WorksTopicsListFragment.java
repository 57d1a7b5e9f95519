/*
 * Displays the topics of one category handed in through newInstance. initData reads the category
 * back from the fragment bundle; when it already carries topics, they fill the adapter directly
 * and paging is switched off. Otherwise the base class's own initialisation runs. Refresh and
 * load-more are left empty, so this list never fetches anything itself.
 */
package com.brirelio.worksmodule.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.worksmodule.adapter.WorksTopicListAdapter;

import java.util.List;

/**
 * 作品所有话题列表
 */
public class WorksTopicsListFragment extends BaseRefreshRecyclerViewFragment<TopicBean> {

    /**
     * Stores the category under "key_category_bean", the same key initData reads it back from.
     */
    public static WorksTopicsListFragment newInstance(CategoryBean categoryBean) {
        WorksTopicsListFragment fragment = new WorksTopicsListFragment();
        fragment.setBundle(BundleBuilder.create().putSerializable("key_category_bean", categoryBean).get());
        return fragment;
    }

    @Override
    protected void initData() {
        // Pull-to-refresh is turned off in both branches, because onRefresh does nothing here.
        mSmartRefreshLayout.setEnableRefresh(false);
        CategoryBean categoryBean = (CategoryBean) getSerializable("key_category_bean");
        if (categoryBean.getTopics() != null && categoryBean.getTopics().size() > 0) {
            mAdapter.setList(categoryBean.getTopics());
            // The whole list is already present, so load-more is disabled to stop empty page
            // requests.
            if (mLoadMoreModule != null) {
                mLoadMoreModule.setEnableLoadMore(false);
            }
            return;
        }

        // Reached only when the category has no topics or an empty list.
        super.initData();
    }

    @Override
    public BaseLoadMoreAdapter<TopicBean> createAdapter(List<TopicBean> mInitList) {
        return new WorksTopicListAdapter(mInitList, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
