/*
 * Topic detail screen: a header for the topic passed in key_topic_bean, then a two-column
 * staggered grid of works in that topic, fetched page by page from WorksApi. initData fills the
 * header from the TopicBean and stores its topic id in mId before calling super.initData.
 * onRefresh requests page 1 and hands the response to refreshList, while onLoadMore requests the
 * base class's current page and hands it to addList. The pull gesture is turned off, and the
 * publish button opens the publish screen with this topic attached.
 */
package com.brirelio.worksmodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.adapter.WorksCommonAdapter;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.helper.PublishHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.List;

/**
 * @ClassName: WorksTopicsDetailFragment
 * @Description: 话题详情 Fragment
 */
@Route(path = RouterUrls.WorksModuleUrls.WORKS_TOPICS_DETAIL_FRAGMENT)
public class WorksTopicsDetailFragment extends BaseRefreshRecyclerViewFragment<WorksBean> {

    /**
     * Created when the fragment object is built, before any view exists, and bound to this
     * fragment.
     */
    protected WorksApi mApi = WorksApi.create(this);

    protected TitleBar mToolbar;
    protected TextView mTopicName;
    protected TextView mTopicViews;
    protected TextView mTopicToppingTag;
    protected ImageView mTopicTag;
    protected String mId;
    protected TopicBean mTopicBean;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //增加toolbar高度
        ImmersionBar.setTitleBar(this, mToolbar);
    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar = findViewById(R.id.title_bar);
        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                getAttachActivity().onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        mTopicName = findViewById(R.id.tv_topic_name);
        mTopicViews = findViewById(R.id.tv_topic_count);
        mTopicToppingTag = findViewById(R.id.tv_topping);
        mTopicTag = findViewById(R.id.iv_topping);
        // Only the pull gesture is turned off; onRefresh itself is still defined below.
        mSmartRefreshLayout.setEnableRefresh(false);
        setOnClickListener(R.id.tv_publish);

    }


    @Override
    protected void initData() {
        // With no topic argument, the header stays empty and both mId and super.initData are
        // skipped.
        mTopicBean = (TopicBean) getSerializable("key_topic_bean");
        if (mTopicBean == null) {
            return;
        }
        mId = mTopicBean.getTopicId();
        mTopicName.setText(mTopicBean.getName());
        // Views and participant counts go through NumberUtils.format with "0" as the second
        // argument before filling the two slots of the pattern.
        mTopicViews.setText(String.format("%s次浏览        %s人参与", NumberUtils.format(mTopicBean.getViews(), "0"),
                NumberUtils.format(mTopicBean.getPostCount(), "0")));
        // Both markers are hidden first so that at most the one picked by the switch below becomes
        // visible.
        mTopicToppingTag.setVisibility(View.GONE);
        mTopicTag.setVisibility(View.GONE);
        // Tag 99 shows the topping text, 2 shows the icon with the hot drawable, 1 shows it with
        // the new drawable, and any other value leaves both hidden.
        switch (mTopicBean.getTag()) {
            case 99:
                mTopicToppingTag.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTopicTag.setVisibility(View.VISIBLE);
                mTopicTag.setImageResource(R.drawable.works_ic_topic_hot);
                break;
            case 1:
                mTopicTag.setVisibility(View.VISIBLE);
                mTopicTag.setImageResource(R.drawable.works_ic_topic_new);
                break;
            default:
        }
        // Called last so that mId is already set when the base class continues.
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_topic_detail;
    }

    @Override
    public BaseLoadMoreAdapter<WorksBean> createAdapter(List<WorksBean> list) {
        return new WorksCommonAdapter(list);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns laid out vertically, each item keeping its own height.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }


    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        int horizontal = DisplayUtils.dp2px(15);
        // Besides building the decoration, this sets 15 dp padding on the left and right of the
        // RecyclerView; the decoration itself spaces items by 10 dp.
        setRecyclerViewPadding(horizontal, 0, horizontal, 0);
        return new SpaceItemDecoration(DisplayUtils.dp2px(10));
    }


    @Override
    public void onRefresh() {
        // Always asks for page 1 with the current mId; the flag given to onResponseError is false
        // here and true for load-more failures.
        mApi.getWorksFromTopic(1, mId, new SimpleCallback<WorksBean>(WorksBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<WorksBean>> pageResponse) {
                super.onListSuccess(pageResponse);
                refreshList(pageResponse);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page is kept by the base class and picks which page of the topic comes next.
        mApi.getWorksFromTopic(page, mId, new SimpleCallback<WorksBean>(WorksBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<WorksBean>> pageResponse) {
                super.onListSuccess(pageResponse);
                addList(pageResponse);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                onResponseError(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_publish) {
            // Sends TYPE_WITH_TOPIC together with the same TopicBean under key_topic_bean, so the
            // publish screen gets this topic.
            RouterHelper.getWorksRouter().goWorksPublishFragment(getAttachActivity(), BundleBuilder.create().putInt("key_type", PublishHelper.TYPE_WITH_TOPIC).putSerializable("key_topic_bean", mTopicBean).get());
        }
    }

}
