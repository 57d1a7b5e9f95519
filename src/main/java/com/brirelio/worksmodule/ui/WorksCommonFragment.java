/*
 * Lists works in a two-column staggered grid and hands all fetching to a controller that
 * WorksController builds from the fragment's arguments. initData picks the controller and sets up
 * the adapter from it. onRefresh and onLoadMore then send each page through that controller to
 * refreshList, addList or onResponseError, and call release when there is no controller. The
 * controller subtype changes behaviour: the home feed never reports a last page and keeps only
 * status-2 items, while the logged-in user's own works or collections get their own empty hints.
 * Message events about login, publishing, likes, stars and deletion either patch one item in place
 * or schedule a delayed full refresh.
 */
package com.brirelio.worksmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.adapter.WorksCommonAdapter;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.controller.BaseWorksControl;
import com.brirelio.worksmodule.controller.CollectionsWorksControl;
import com.brirelio.worksmodule.controller.HomeWorksControl;
import com.brirelio.worksmodule.controller.UserWorksControl;
import com.brirelio.worksmodule.controller.WorksController;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterUrls.WorksModuleUrls.WORKS_WORKS_COMMON_FRAGMENT)
public class WorksCommonFragment extends BaseRefreshRecyclerViewFragment<WorksBean> implements RefreshFragmentListener {

    /**
     * Same object that createAdapter returns. initData uses it without a null check, so
     * createAdapter must already have run by then.
     */
    protected WorksCommonAdapter commonAdapter;
    /**
     * Stays null until initData finds a bundle and WorksController returns a controller. Refresh
     * and load-more call release while it is null.
     */
    protected BaseWorksControl control;
    protected WorksApi worksApi = WorksApi.create(this);

    /**
     * Builds the bundle that initData later passes to WorksController.getController: the type
     * string, the category id and the serializable last category, each stored as given even when
     * null.
     */
    public static WorksCommonFragment newInstance(String type, String categoryId, CategoryBean lastCategory) {
        WorksCommonFragment fragment = new WorksCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_type", type);
        bundle.putString("key_category_id", categoryId);
        bundle.putSerializable("key_category_bean", lastCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getHint() {
        // Both special hints need the controller's profile to be the logged-in user. With a null
        // control every instanceof test fails and the base hint is returned.
        if (control instanceof UserWorksControl && LoginManager.getInstance().isSelf(control.getProfileId())) { //自己的作品
            return R.string.common_status_layout_no_data_style1;
        } else if (control instanceof CollectionsWorksControl && LoginManager.getInstance().isSelf(control.getProfileId())) { //自己的收藏
            return R.string.common_status_layout_no_data_style2;
        }
        return super.getHint();
    }

    @Override
    protected void initData() {
        // Without arguments, control stays null and super.initData is skipped, so later refresh
        // and load-more calls go straight to release.
        Bundle bundle = getBundle();
        if (bundle == null) {
            return;
        }
        control = WorksController.getController(worksApi, bundle);
        if (control != null) {
            // Only a non-empty search key is passed to the adapter; a null or empty key leaves the
            // adapter's keyword unchanged.
            if (!TextUtils.isEmpty(control.getSearchKey())) {
                commonAdapter.setKeyword(control.getSearchKey());
            }
            if (LoginManager.getInstance().isSelf(control.getProfileId()) && control instanceof UserWorksControl) { //自己可以看到审核状态
                commonAdapter.setShowAudit(true);
            }
            if (control instanceof HomeWorksControl) {
                commonAdapter.setReportFrom("post_index");
            }
        }
        // Called last so the adapter's keyword, audit flag and report source are all set before
        // the base setup continues.
        super.initData();
    }

    @Override
    public boolean hasNextPage() {
        // For the home feed the base page check is bypassed, so paging is never ended here. Other
        // controllers use the base rule.
        if (control instanceof HomeWorksControl) {
            return true;
        }
        return super.hasNextPage();
    }

    @Override
    protected boolean useNextPageLocal() {
        if (control instanceof HomeWorksControl) {
            return true;
        }
        return super.useNextPageLocal();
    }

    @Override
    public BaseLoadMoreAdapter<WorksBean> createAdapter(List<WorksBean> datas) {
        commonAdapter = new WorksCommonAdapter(datas);
        return commonAdapter;
    }

    /**
     * Builds a header with at most three hot topics. Tapping anywhere on it opens the topic home
     * for the controller's category. Five topics give three rows, one topic gives one row, and an
     * empty list leaves the container empty.
     */
    protected View addTopicHeader(List<TopicBean> list) {
        View inflater = getLayoutInflater().inflate(R.layout.works_layout_hot_topic_header, null);
        inflater.setOnClickListener(v -> {
            RouterHelper.getWorksRouter().goWorksTopicHomeFragment(getAttachActivity(), control.getCategoryId());
        });
        LinearLayout container = inflater.findViewById(R.id.ll_topic_container);
        ImageView ivHotTopic = inflater.findViewById(R.id.iv_hot_topic);

        container.removeAllViews();
        int count = 3;
        count = Math.min(list.size(), count);
        for (int i = 0; i < count; i++) {
            TopicBean bean = list.get(i);
            View topicItemView = getLayoutInflater().inflate(R.layout.works_layout_hot_topic_item, null);
            TextView tvTopicTitle = topicItemView.findViewById(R.id.tv_topic_name);
            tvTopicTitle.setText(bean.getName());
            TextView tvTopicCount = topicItemView.findViewById(R.id.tv_topic_count);
            // The view count goes through NumberUtils.format with "0" before the views label is
            // added.
            tvTopicCount.setText(String.format("%s次浏览", NumberUtils.format(bean.getViews(), "0")));
            container.addView(topicItemView);
        }
        // Moves the hot-topic icon to the front of its parent's child order after the rows have
        // been added.
        ivHotTopic.bringToFront();

        return inflater;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Sets 15dp left and right padding on the list as a side effect, and the decoration spaces
        // items 10dp apart.
        int padding = DisplayUtils.dp2px(15);
        setRecyclerViewPadding(padding, 0, padding, 0);
        return new SpaceItemDecoration(DisplayUtils.dp2px(10));
    }

    @Override
    public void onRefresh() {
        if (control != null) {
            // super.onListSuccess runs before refreshList so the base callback sees the response
            // first. Errors pass false to mark a failed refresh rather than a failed page load.
            control.refresh(new SimpleCallback<WorksBean>(this, WorksBean.class) {
                @Override
                public void onListSuccess(PageResponse<List<WorksBean>> response) {
                    super.onListSuccess(response);
                    refreshList(response);
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    onResponseError(false);
                }
            });
        } else {
            release();
        }
    }

    @Override
    public void onLoadMore() {
        if (control != null) {
            // page is the base class's page counter. Successful pages are appended through
            // addList, and errors pass true to mark a load-more failure.
            control.loadMore(page, new SimpleCallback<WorksBean>(this, WorksBean.class) {
                @Override
                public void onListSuccess(PageResponse<List<WorksBean>> response) {
                    super.onListSuccess(response);
                    addList(response);
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    onResponseError(true);
                }
            });
        } else {
            release();
        }
    }

    @Override
    protected List<WorksBean> filterData(List<WorksBean> data) {
        // Example: items with statuses 2, 1, a null item and 2 give a list of the two status-2
        // items. An empty page gives an empty list.
        if (control instanceof HomeWorksControl) { //只保留状态为2的作品
            List<WorksBean> list = new ArrayList<>();
            for (WorksBean datum : data) {
                if (datum != null && datum.getStatus() == 2) {
                    list.add(datum);
                }
            }
            return list;
        }
        return super.filterData(data);
    }

    /**
     * After a 200 ms delay, calls autoRefresh and then asks the controller to refresh, passing
     * scroll through. Events pass false; clickToRefresh passes true.
     */
    public void tryRefreshList(boolean scroll) {
        postDelayed(() -> {
            autoRefresh();
            if (control != null) {
                control.refresh(new SimpleCallback<WorksBean>(this, WorksBean.class) {
                    @Override
                    public void onListSuccess(PageResponse<List<WorksBean>> response) {
                        super.onListSuccess(response);
                        refreshList(response);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        onResponseError(false);
                    }
                }, scroll);
            } else {
                release();
            }
        }, 200);
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);
        // Login and logout refresh every list except a user-works list opened from the user_mine
        // page.
        if ("login_event_login".equals(event.getEvent()) || "login_event_logout".equals(event.getEvent())) {
            if (control instanceof UserWorksControl && TextUtils.equals("user_mine", control.getFromPage())) { //我的作品页面不刷新
                return;
            }
            tryRefreshList(false);
            return;
        }
        if ("works_event_publish".equals(event.getEvent())) { //发布作品成功
            // Only a user-works list whose profile is the logged-in user refreshes. Every other
            // list ignores the publish event and returns here.
            if (control instanceof UserWorksControl) {
                if (LoginManager.getInstance().isSelf(((UserWorksControl) control).getProfileId())) {
                    tryRefreshList(false);
                }
            }
            return;
        }
        //作品相关change刷新
        if (TextUtils.equals("refresh_state_event", event.getEvent())) {
            // A star change refreshes a collections list before the empty-list check, so an empty
            // collection can still fill up.
            if (control instanceof CollectionsWorksControl && event instanceof DataChangeEvent) {
                if ("type_works_star".equals(((DataChangeEvent) event).getType())) {
                    tryRefreshList(false);
                    return;
                }
            }
            // With no loaded items, the like and delete branches below are skipped.
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }
            if (event instanceof DataChangeEvent) {
                DataChangeEvent dataChangeEvent = (DataChangeEvent) event;
                if ("type_works_like".equals(dataChangeEvent.getType())) {
                    // Finds the first item with a matching id and updates its like count and flag
                    // in place. The search and the notify call both run on the main thread,
                    // where the list is changed. The "like" payload lets the adapter redraw only that part
                    // of the item. An index of -1 means no match, so nothing is redrawn.
                    Flowable.just(mDatas).map(worksBeans -> {
                        int index = -1;
                        for (int i = 0; i < worksBeans.size(); i++) {
                            WorksBean bean = worksBeans.get(i);
                            if (TextUtils.equals(dataChangeEvent.getId(), bean.getId())) {
                                bean.setLikeCount(dataChangeEvent.getCount());
                                bean.setLike(dataChangeEvent.isChecked());
                                index = i;
                                break;
                            }
                        }
                        return index;
                    }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(updateIndex -> {
                        if (updateIndex != -1) {
                            mAdapter.notifyItemChanged(updateIndex, "like");
                        }
                    });
                } else if ("type_works_delete".equals(dataChangeEvent.getType())) {
                    // A deletion refreshes only the logged-in user's own works list; other lists
                    // are not changed here.
                    if (control instanceof UserWorksControl) {
                        if (LoginManager.getInstance().isSelf(((UserWorksControl) control).getProfileId())) {
                            tryRefreshList(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void clickToRefresh() {
        // Uses the same delayed path as the event-driven refreshes but asks the controller to
        // scroll.
        tryRefreshList(true);
    }
}
