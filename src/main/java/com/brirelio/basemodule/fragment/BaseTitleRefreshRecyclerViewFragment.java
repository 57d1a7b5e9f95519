/*
 * Shows a paged list in a RecyclerView wrapped in a pull-to-refresh layout and a status layout,
 * leaving the fetching to subclasses. initView builds the adapter over the shared mDatas list,
 * attaches any header and sets up the list; pull-to-refresh resets page to 1 and calls the
 * abstract onRefresh, while the adapter's load-more listener raises page and calls onLoadMore.
 * Subclasses report results through refreshList, addList or onResponseError, which replace or
 * append mDatas, stop the indicators and decide whether more pages remain. initView must run
 * before these, since they use the views and adapter it assigns.
 */
package com.brirelio.basemodule.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.action.StatusAction;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.baselib.widget.layout.StatusLayout;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.network.entity.Pagination;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTitleRefreshRecyclerViewFragment<T> extends TitleBarFragment<BaseActivity> implements OnRefreshListener, StatusAction {

    /**
     * index holds the target of the last scrollToPosition call; move tells the scroll listener to
     * finish aligning that target once it comes on screen.
     */
    protected int index;
    protected boolean move;
    /**
     * 1-based page number: reset to 1 on refresh, raised before onLoadMore, lowered again when a
     * load-more request fails.
     */
    protected int page = 1;
    /**
     * Consulted only when useNextPageLocal returns true; cleared when a page brings fewer than 15
     * items.
     */
    protected boolean hasNextPageLocal = true;

    protected StatusLayout mStatusLayout;
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    protected BaseLoadMoreModule mLoadMoreModule;
    /**
     * The adapter is built over this exact list, so it is changed in place and each change is
     * followed by a notify call.
     */
    protected List<T> mDatas;

    protected BaseRefreshRecyclerCallback mCallback;
    /**
     * Pagination of the latest response; its next-page URL decides hasNextPage.
     */
    protected Pagination currentPage;

    protected View mHeaderView;

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout_title_refresh_recycler_view;
    }


    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.status_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);

        mSmartRefreshLayout.setEnableRefresh(true);
        // The layout's own load-more stays off because paging runs through the adapter's load-more
        // module.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);

        // Must exist before initAdapter, which passes this list to createAdapter.
        mDatas = new ArrayList<>();

        // Order matters: addHeader returns early while mAdapter is null, and initRecyclerView
        // attaches the adapter built here.
        initAdapter();
        // By default createHeaderView returns mHeaderView, still null here, so no header is added
        // unless a subclass overrides it.
        addHeader(createHeaderView());
        initRecyclerView();
        supportRecyclerEmpty();

    }

    public void setCallback(BaseRefreshRecyclerCallback callback) {
        mCallback = callback;
    }

    public View createHeaderView() {
        return mHeaderView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addHeader(View headerView) {
        mHeaderView = headerView;
        if (mAdapter == null || headerView == null) {
            return;
        }
        // clearHeader returns true by default, so a new header replaces earlier ones instead of
        // stacking below them.
        if (clearHeader()) {
            mAdapter.removeAllHeaderView();
        }
        mAdapter.addHeaderView(headerView);
    }

    public void removeHeader(View headerView) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.removeHeaderView(headerView);
    }

    public void removeAllHeader() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.removeAllHeaderView();
    }

    public void setAllViewsWrapContent() {
        // Full width and content height.
        ViewUtils.setViewParams(mSmartRefreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setViewParams(mStatusLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setViewParams(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    @Override
    protected void initData() {
        page = 1;
        autoRefresh();
        // Calls the subclass fetch directly, because the autoRefresh call above only plays the
        // animation.
        onRefresh();

        showLoading();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A running load-more wins: the pull is ended at once so two requests never change page
        // together; with no load-more module this also ends the pull without fetching.
        if (isLoadingMore()) {
            mSmartRefreshLayout.finishRefresh();
            return;
        }
        // Back to the first page, with the local end-of-list flag armed again before the fetch.
        page = 1;
        hasNextPageLocal = true;
        onRefresh();
    }

    public abstract BaseLoadMoreAdapter<T> createAdapter(List<T> listData);
    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract void onRefresh();

    public abstract void onLoadMore();

    private void initAdapter() {
        mAdapter = createAdapter(mDatas);
        mLoadMoreModule = mAdapter.getLoadMoreModule();
        mLoadMoreModule.setEnableLoadMore(true);
        mLoadMoreModule.setAutoLoadMore(true);
        mLoadMoreModule.setEnableLoadMoreIfNotFullPage(true);
        // The checks run in this order: an active refresh wins, then the local page-size rule,
        // else the server's next-page URL. page only increases once they pass.
        mLoadMoreModule.setOnLoadMoreListener(() -> {
            if (isRefreshing()) {
                loadMoreComplete();
                return;
            }
            if (useNextPageLocal() && !hasNextPageLocal()) {
                loadMoreEnd();
                return;
            }

            // With no pagination received yet, hasNextPage is false, so server paging ends until
            // a response sets currentPage.
            if (!useNextPageLocal() && !hasNextPage()) {
                loadMoreEnd();
                return;
            }
            // page is raised before onLoadMore so the subclass can read the page to request; a
            // failure reported via onResponseError(true) lowers it again, e.g. 3 becomes 4, then
            // back to 3.
            page++;
            onLoadMore();
        });
    }

    protected void enableLoadMore(boolean isEnable) {
        if (mLoadMoreModule != null) {
            mLoadMoreModule.setEnableLoadMore(isEnable);
        }
    }

    protected void loadMoreEnd() {
        // With the default false, the end-of-list footer stays visible.
        mLoadMoreModule.loadMoreEnd(hideLoadMoreEndLayout());
    }

    protected boolean hideLoadMoreEndLayout() {
        return false;
    }

    private void loadMoreComplete() {
        mLoadMoreModule.loadMoreComplete();
    }

    private void loadMoreFail() {
        mLoadMoreModule.loadMoreFail();
    }


    private boolean isRefreshing() {
        return mSmartRefreshLayout.isRefreshing();
    }

    /**
     * A missing module counts as loading, which makes onRefresh(RefreshLayout) finish without
     * fetching.
     */
    private boolean isLoadingMore() {
        if (mLoadMoreModule == null) {
            return true;
        }
        return mLoadMoreModule.isLoading();
    }

    private void initRecyclerView() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (move) {
                        move = false;
                        // n is the target's index among the attached children, e.g. target 20 with
                        // first visible 17 gives child 3, whose top offset is then scrolled away
                        // to put it at the top.
                        int n = index - linearLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < recyclerView.getChildCount()) {
                            int top = recyclerView.getChildAt(n).getTop();
                            recyclerView.smoothScrollBy(0, top);
                        }
                    }
                }
            }
        });
        // The layout manager and decorations are set before the adapter is attached.
        mRecyclerView.setLayoutManager(createLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        RecyclerView.ItemDecoration[] itemDecorations = createItemDecorations();
        if (itemDecorations != null && itemDecorations.length > 0) {
            for (RecyclerView.ItemDecoration decorations : itemDecorations) {
                mRecyclerView.addItemDecoration(decorations);
            }
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public RecyclerView.ItemDecoration[] createItemDecorations() {
        // The empty array makes the loop in initRecyclerView add nothing.
        return new RecyclerView.ItemDecoration[0];
    }

    protected void setRecyclerViewPadding(int left, int top, int right, int bottom) {
        // Adds to the current padding rather than replacing it, so calling this twice with 8 adds
        // 16 in total.
        mRecyclerView.setPadding(left + mRecyclerView.getPaddingLeft(), top + mRecyclerView.getPaddingTop(),
                right + mRecyclerView.getPaddingRight(), bottom + mRecyclerView.getPaddingBottom());
    }

    /**
     * Stops both indicators without touching the data.
     */
    protected void release() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
        }
        if (mLoadMoreModule != null) {
            mLoadMoreModule.loadMoreComplete();
        }
    }

    public void refreshList(PageResponse<List<T>> pageResponse) {
        currentPage = pageResponse.getPagination();
        mSmartRefreshLayout.finishRefresh();
        // Any load-more that ran in between is forgotten; paging restarts after this first page.
        page = 1;

        mLoadMoreModule.loadMoreComplete();

        List<T> resultList = pageResponse.getData();
        if (resultList != null && resultList.size() != 0) {
            if (useNextPageLocal()) {
                // 15 acts as the page size: a first page of 12 items clears hasNextPageLocal, so
                // the next load-more trigger ends the list.
                if (resultList.size() < 15) {
                    hasNextPageLocal = false;
                }
            }
            showComplete();
            mDatas.clear();
            // filterData runs after the size checks, so the 15-item rule counts unfiltered items.
            List<T> list = filterData(pageResponse.getData());
            mDatas.addAll(list);
            mAdapter.notifyDataSetChanged();
            if (mCallback != null) {
                mCallback.onRefreshComplete(mDatas.size());
            }
        } else {
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
            showEmpty();
            // With status actions off, the adapter's empty view set up in supportRecyclerEmpty is
            // switched on for this empty result.
            if (!useStatusActions()) {
                mAdapter.setUseEmpty(true);
            }
            if (mCallback != null) {
                mCallback.onRefreshComplete(0);
            }
        }

    }

    /**
     * A failed load-more undoes the page increase and shows the failure footer; a failed refresh
     * keeps any rows already shown and shows the error status only over an empty list.
     */
    public void onResponseError(boolean loadMore) {
        if (loadMore) {
            page--;
            loadMoreFail();
        } else {
            mSmartRefreshLayout.finishRefresh();
            if (mDatas.size() > 0) {
                return;
            }
            showError(null);
        }
    }

    public void addList(PageResponse<List<T>> pageResponse) {
        currentPage = pageResponse.getPagination();
        List<T> resultList = pageResponse.getData();

        // Ends the loading state first, so the loadMoreEnd calls below replace it with
        // end-of-list.
        loadMoreComplete();
        if (resultList == null || resultList.size() == 0) {
            hasNextPageLocal = false;
            loadMoreEnd();
            return;
        }
        if (useNextPageLocal()) {
            // A short page ends paging, yet its items are still appended below.
            if (resultList.size() < 15) {
                hasNextPageLocal = false;
                loadMoreEnd();
            }
        }
        // Adapter positions count header rows, e.g. 30 items under one header insert from position
        // 31.
        int positionStart = mDatas.size() + mAdapter.getHeaderLayoutCount();
        List<T> list = filterData(pageResponse.getData());
        int itemCount = list.size();
        mDatas.addAll(list);
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    protected boolean useNextPageLocal() {
        return false;
    }


    protected List<T> filterData(List<T> datas) {

        return datas;
    }

    public void addNewData(T t) {
        // Places the item at the top of the data, just below any header.
        addData(0, t);
    }

    public void addData(T t) {
        addData(mDatas.size(), t);
    }

    public void addData(int position, T t) {
        mDatas.add(position, t);
        // Same header offset as addList, so the right adapter row is animated.
        mAdapter.notifyItemInserted(position + mAdapter.getHeaderLayoutCount());
    }

    public boolean clearHeader() {
        return true;
    }

    public boolean hasNextPage() {
        if (currentPage != null) {
            // An empty or null next-page URL counts as no further page.
            return !TextUtils.isEmpty(currentPage.getNextPageUrl());
        }
        return false;
    }

    public boolean hasNextPageLocal() {
        return hasNextPageLocal;
    }

    public String getNextPageUrl() {
        if (currentPage != null) {
            return currentPage.getNextPageUrl();
        }
        return null;
    }

    public void scrollToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
            index = position;
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // Targets above the view scroll normally, visible targets are brought to the top by
            // their offset, and targets below need a second step through the scroll listener.
            if (position <= firstItemPosition) {
                mRecyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItemPosition) {
                int top = mRecyclerView.getChildAt(position - firstItemPosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            } else {
                mRecyclerView.smoothScrollToPosition(position);
                // smoothScrollToPosition stops once a lower target is just visible at the bottom,
                // so move asks onScrolled to lift it to the top afterwards.
                move = true;
            }
        }
    }

    public void autoRefresh() {

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
        if (mSmartRefreshLayout != null) {
            // SmartRefreshLayout arguments: no delay, 200 ms animation, drag rate 1, and animation
            // only, so the refresh listener is not called.
            mSmartRefreshLayout.autoRefresh(0, 200, 1, true);
        }
    }


    protected void supportRecyclerEmpty() {
        // The adapter's empty view is used only when status actions are off and a subclass opts in
        // through useRecyclerEmpty.
        if (mAdapter == null
                || useStatusActions()
                || !useRecyclerEmpty()
        ) {
            return;
        }
        // The header stays visible above the empty view while footers are hidden.
        mAdapter.setHeaderWithEmptyEnable(true);
        mAdapter.setFooterWithEmptyEnable(false);
        mAdapter.setEmptyView(R.layout.common_layout_empty);
        // Kept off until refreshList receives an empty result, so no empty view appears before the
        // first response.
        mAdapter.setUseEmpty(false);
    }

    protected boolean useRecyclerEmpty() {
        return false;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
