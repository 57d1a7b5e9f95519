/*
 * Shows shop calendar groups for one category and month in a sticky-header list, with
 * pull-to-refresh and a status layout for loading, empty and error states. initView builds the
 * views and the adapter, initData reads the arguments and starts the first load, and every reload
 * goes through refresh(boolean). A successful load replaces mDatas and hands it to the adapter,
 * whose data also feeds the sticky layout manager's header lookup. After the first load only, a
 * delayed jumpTo scrolls to the earliest group in the trailing run of dates that pass
 * TimeHelper.compareDay.
 */
package com.brirelio.shopmodule.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.brirelio.baselib.action.StatusAction;
import com.brirelio.baselib.widget.layout.StatusLayout;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.ShopCalendarBean;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.helper.RefreshFinishHelper;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.adapter.ShopCalendarAdapter;
import com.brirelio.shopmodule.api.ShopApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the shop list route, so it can be created by path as well as through
 * newInstance.
 */
@Route(path = RouterUrls.ShopModuleUrls.SHOP_LIST_FRAGMENT)
public class ShopListFragment extends BaseFragment<BaseActivity>
        implements OnRefreshListener, StatusAction, RefreshFragmentListener {

    /** 状态布局 */
    protected StatusLayout mStatusLayout;
    /** 下拉刷新布局 */
    protected SmartRefreshLayout mRefreshLayout;
    /** Ends the refresh, also when the answer comes while the header is still opening. */
    protected RefreshFinishHelper mRefreshFinishHelper;
    /** recyclerView */
    protected RecyclerView mRecyclerView;
    /** adapter */
    protected ShopCalendarAdapter mAdapter;
    /** 布局管理器 */
    protected StickyLayoutManager stickyLayoutManager;
    /** 数据集 */
    protected List<ShopCalendarBean> mDatas;
    /** api */
    protected ShopApi mApi = ShopApi.create(this);
    /** 分类id */
    protected String mCategoryId;
    /** 月份 */
    protected String mMonth;

    /**
     * The keys must match the ones initData reads; a missing or null value comes back there as an
     * empty string.
     */
    public static ShopListFragment newInstance(String categoryId, String month) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_category_id", categoryId);
        bundle.putString("key_month", month);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout_refresh_recycler_view;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.status_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.smart_refresh);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshFinishHelper = new RefreshFinishHelper(mRefreshLayout);
        mDatas = new ArrayList<>();
        mAdapter = new ShopCalendarAdapter();
        mAdapter.setList(mDatas);
        // The header supplier reads the adapter's current data on each call, so headers follow
        // each later setList.
        stickyLayoutManager = new StickyLayoutManager(getAttachActivity(), () -> mAdapter.getData());
        mRecyclerView.setLayoutManager(stickyLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getHint() {
        return R.string.common_status_layout_no_data_style3;
    }

    @Override
    protected void initData() {
        // Without arguments no load starts, and the status layout stays as initView left it.
        if (getBundle() == null) {
            return;
        }
        this.mCategoryId = getBundle().getString("key_category_id", "");
        this.mMonth = getBundle().getString("key_month", "");
        // This only plays the header animation, since animationOnly is true and onRefresh is not
        // fired. The load is started directly with isFirst true, which is the only path that
        // schedules jumpTo.
        mRefreshLayout.autoRefresh(0, 200, 1, true);
        showLoading();
        refresh(true);
    }

    /** 滚动到从末尾往前连续满足日期条件的最前一组 */
    protected void jumpTo() {
        // jumpTo runs from a delayed post, so the activity may be gone by then.
        if (activityIsDied()) {
            return;
        }
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        int targetGroup = -1;
        // Walks back from the last group while each date passes TimeHelper.compareDay(...) <= 0;
        // targetGroup ends at the earliest group of that trailing run, and the first group that fails
        // stops the walk.
        for (int i = mDatas.size() - 1; i < mDatas.size() && i >= 0; i--) {
            if (TimeHelper.compareDay(mDatas.get(i).getDate()) <= 0) {
                targetGroup = i;
            } else {
                break;
            }
        }
        // When even the last group fails the date check, nothing is scrolled.
        if (targetGroup == -1) {
            return;
        }
        // Adapter positions count each group header plus its children, so the group index has to
        // be turned into a flat position. Example: groups before targetGroup with 2 and 3 children, or
        // a null child list, give add = 3 + 4 + 1 = 8.
        int add = 0;
        for (int i = 0; i <= targetGroup; i++) {
            ShopCalendarBean bean = mDatas.get(i);
            // A null group adds no positions to the count.
            if (bean == null) {
                continue;
            }
            if (i == targetGroup) {
                break;
            } else {
                add += bean.getChildNode() == null ? 1 : bean.getChildNode().size() + 1;
            }
        }
        // An offset of 0 puts the target group's header at the top of the list.
        stickyLayoutManager.scrollToPositionWithOffset(add, 0);
    }

    protected void refresh(boolean isFirst) {
        // Both callbacks finish the refresh through the helper first, so the header closes
        // whatever the outcome.
        mApi.getProductsList(this.mCategoryId, this.mMonth, new SimpleCallback<ShopCalendarBean>(ShopCalendarBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<ShopCalendarBean>> response) {
                super.onListSuccess(response);
                mRefreshFinishHelper.finishRefresh();
                // An empty or null page shows the hint from getHint, but mDatas keeps the list
                // from the last successful load.
                if (response.getData() == null || response.getData().size() <= 0) {
                    showEmpty();
                    return;
                }
                mDatas.clear();
                mDatas.addAll(response.getData());
                mAdapter.setList(mDatas);
                ShopListFragment.this.showComplete();
                if (isFirst) {
                    // The jump runs 100 ms after the new list is handed to the adapter.
                    // Pull-to-refresh and clickToRefresh pass false, so they keep the current
                    // scroll position.
                    postDelayed(() -> {
                        jumpTo();
                    }, 100);
                }
            }

            @Override
            public void onError(int errorState, String mess) {
                super.onError(errorState, mess);
                mRefreshFinishHelper.finishRefresh();
                // If a list is already shown, a failed reload keeps it on screen instead of the
                // error view.
                if (mDatas.size() > 0) {
                    return;
                }
                showError(null);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Called when the user pulls the list down; isFirst is false, so the list is not scrolled
        // afterwards.
        refresh(false);
    }

    // 状态布局的方法
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void clickToRefresh() {
        // The list scrolls to the top and plays the header animation, then reloads without the
        // date jump. The null checks cover calls made before initView has run.
        if (stickyLayoutManager != null) {
            stickyLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh(0, 200, 1, true);
        }
        refresh(false);
    }
}
