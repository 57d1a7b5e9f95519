/*
 * Paged list fragment built from a pull-to-refresh layout, a status layout and a RecyclerView fed
 * by a load-more adapter. initView wires these up. initData, run by BaseFragment on the first
 * resume, resets to page 1, plays the refresh animation and calls the subclass's onRefresh(). The
 * subclass fetches data and answers with refreshList for page 1, addList for later pages or
 * onResponseError on failure, while the load-more listener increments page and calls onLoadMore().
 * Pull-to-refresh and load-more each back off while the other runs. Whether more pages exist comes
 * from the server's next page URL or, with useNextPageLocal(), from a page shorter than 15 items.
 */
package com.brirelio.basemodule.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.brirelio.basemodule.helper.RefreshFinishHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.network.entity.Pagination;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：带上下拉的RecyclerView基类
 */

@SuppressWarnings("ALL")
public abstract class BaseRefreshRecyclerViewFragment<T> extends BaseFragment<BaseActivity>
        implements OnRefreshListener, StatusAction {

    /**
     * 状态布局
     */
    protected StatusLayout mStatusLayout;
    /**
     * 列表
     */
    protected RecyclerView mRecyclerView;
    /**
     * 下拉刷新控件
     */
    protected SmartRefreshLayout mSmartRefreshLayout;

    /**
     * 默认是第一页
     */
    protected int page = 1;

    /**
     * 当前分页数据
     */
    protected Pagination currentPage;

    /**
     * 数据适配器
     */
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    /**
     * 加载更多模块
     */
    protected BaseLoadMoreModule mLoadMoreModule;
    /**
     * 数据列表
     */
    protected List<T> mDatas;

    /**
     * 回调
     */
    protected BaseRefreshRecyclerCallback mCallback;

    /**
     * Set by scrollToPosition when the target lies below the visible rows; the scroll listener
     * then aligns index with the top once and clears the flag.
     */
    protected boolean move;
    /**
     * Target adapter position of the last scrollToPosition call, with header rows counted.
     */
    protected int index;

    /**
     * 是否有下一页。这个是专门留给不想后台分页使用的（仅限用了BaseRefreshRecyclerViewFragment的列表使用）
     */
    protected boolean hasNextPageLocal = true;

    /** Ends the refresh, also when the answer comes while the header is still opening. */
    private RefreshFinishHelper mRefreshFinishHelper;

    /**
     * 是否使用本地分页加载，默认后台分页
     */
    protected boolean useNextPageLocal() {
        // Returning true makes paging follow hasNextPageLocal, which turns false when a page
        // brings fewer than 15 items; false follows the next page URL in currentPage.
        return false;
    }

    /**
     * 是否隐藏已经全部加载
     */
    protected boolean hideLoadMoreEndLayout() {
        // Passed to loadMoreEnd of the load-more module; true asks it to hide the footer that says
        // all items are loaded.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout_refresh_recycler_view;
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.status_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh);

        // 设置刷新控件是否启用
        mSmartRefreshLayout.setEnableRefresh(true);
        // 设置加载更多控件是否启用
        mSmartRefreshLayout.setEnableLoadMore(false);
        // 刷新监听
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Built after the view lookup because it needs mSmartRefreshLayout; refreshList and
        // onResponseError end refreshing through it.
        mRefreshFinishHelper = new RefreshFinishHelper(mSmartRefreshLayout);

        // Must exist before initAdapter, which hands it to createAdapter. Later methods change
        // this list in place and then notify the adapter, so it is never replaced.
        mDatas = new ArrayList<>();

        // 初始化 adapter
        initAdapter();

        // Runs after initAdapter because addHeader does nothing while mAdapter is null. The
        // default createHeaderView returns mHeaderView, which is null until set, so no header is
        // added unless overridden.
        addHeader(createHeaderView());

        // 初始化RV
        initRecyclerView();
        //创建RV的Empty
        supportRecyclerEmpty();
    }

    public void setCallback(BaseRefreshRecyclerCallback mCallback) {
        this.mCallback = mCallback;
    }

    public View createHeaderView() {
        return mHeaderView;
    }

    /**
     * 创建headerView
     */
    protected View mHeaderView;

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Stores the view even when it can't be added yet. When clearHeader() is true, the default,
     * every existing header is removed first, so this view becomes the only one.
     */
    public void addHeader(View headView) {
        mHeaderView = headView;
        if (mAdapter != null && headView != null) {
            if (clearHeader()) {
                mAdapter.removeAllHeaderView();
            }
            mAdapter.addHeaderView(headView);
        }
    }

    public void removeHeader(View headView) {
        if (mAdapter != null) {
            mAdapter.removeHeaderView(headView);
        }
    }

    public void removeAllHeader() {
        if (mAdapter != null) {
            mAdapter.removeAllHeaderView();
        }
    }

    /**
     * Return false to stack headers instead of replacing them.
     */
    public boolean clearHeader() {
        return true;
    }

    /**
     * 将所有Views的LayoutParams的宽高动态设置成WRAP_CONTENT
     */
    public void setAllViewsWrapContent() {
        // Full width and height that wraps the content.
        ViewUtils.setViewParams(mSmartRefreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setViewParams(mStatusLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setViewParams(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initData() {
        // Runs on the first resume and again through retryData. The autoRefresh call only plays
        // the header animation, so onRefresh() is called directly, and showLoading covers the
        // status layout meanwhile.
        page = 1;
        //初始化先刷新一次
        autoRefresh();
        onRefresh();
        showLoading();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh that starts while load-more is running, or before the load-more module exists,
        // is closed at once and nothing is fetched.
        if (isLoadingMore()) {
            mSmartRefreshLayout.finishRefresh();
            return;
        }
        //执行刷新
        page = 1;
        // Both paging modes restart: page goes back to 1 and the local end-of-list flag is cleared
        // before the subclass fetches.
        hasNextPageLocal = true;
        onRefresh();
    }

    /**
     * 下拉刷新
     */
    public abstract void onRefresh();

    /**
     * 加载更多
     */
    public abstract void onLoadMore();

    /**
     * create adapter
     */
    public abstract BaseLoadMoreAdapter<T> createAdapter(List<T> datas);

    private void initAdapter() {
        mAdapter = createAdapter(mDatas);
        // The adapter from createAdapter must provide a load-more module, since all load-more
        // state below goes through it.
        mLoadMoreModule = mAdapter.getLoadMoreModule();
        mLoadMoreModule.setEnableLoadMore(true);
        // 自动加载
        mLoadMoreModule.setAutoLoadMore(true);
        // 数据不满一屏幕时也可加载更多
        mLoadMoreModule.setEnableLoadMoreIfNotFullPage(true);
        //加载更多
        mLoadMoreModule.setOnLoadMoreListener(() -> {
            // 正在下拉刷新时不加载更多
            if (isRefreshing()) {
                // A refresh in progress takes precedence: the footer is closed without fetching,
                // and page stays unchanged.
                loadMoreComplete();
                return;
            }
            // 如果本地分页没有下一页则不加载了
            if (useNextPageLocal() && !hasNextPageLocal()) {
                loadMoreEnd();
                return;
            }
            // Server paging stops when the last response had no next page URL, or when no response
            // has arrived yet.
            if (!useNextPageLocal() && !hasNextPage()) {
                loadMoreEnd();
                return;
            }
            // page goes up before the fetch, so onLoadMore reads the page to request, and
            // onResponseError(true) rolls it back. Example: page goes from 1 to 2, and a failed
            // load brings it back to 1.
            page++;
            onLoadMore();
        });
    }

    protected void enableLoadMore(boolean enable) {
        if (mLoadMoreModule != null) {
            mLoadMoreModule.setEnableLoadMore(enable);
        }
    }

    /**
     * 加载完成
     */
    protected void loadMoreEnd() {
        mLoadMoreModule.loadMoreEnd(hideLoadMoreEndLayout());
    }

    /**
     * 是否正在下拉刷新
     */
    private boolean isRefreshing() {
        return mSmartRefreshLayout.isRefreshing();
    }

    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore() {
        // A missing load-more module counts as loading, so onRefresh(RefreshLayout) cancels
        // refreshes until initAdapter has run.
        return mLoadMoreModule == null || mLoadMoreModule.isLoading();
    }

    private void loadMoreComplete() {
        mLoadMoreModule.loadMoreComplete();
    }

    private void loadMoreFail() {
        mLoadMoreModule.loadMoreFail();
    }

    private void initRecyclerView() {
        // Completes a scrollToPosition to a row below the screen. After smoothScrollToPosition
        // brings the row into view, the next scroll callback scrolls by the row's top so it lands
        // at the top. Example: index 30 with first visible 25 gives child 5; if its top is 480,
        // the list scrolls by 480.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    if (move) {
                        move = false;
                        int n = index - llm.findFirstVisibleItemPosition();
                        // If the target is still off screen, nothing is adjusted, and the flag has
                        // already been cleared.
                        if (n >= 0 && n < recyclerView.getChildCount()) {
                            int top = recyclerView.getChildAt(n).getTop();
                            recyclerView.smoothScrollBy(0, top);
                        }
                    }
                }
            }
        });

        // item 布局设置
        mRecyclerView.setLayoutManager(createLayoutManager());

        // item 分割线
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        // Both one decoration and an array are supported. By default createItemDecoration returns
        // null and createItemDecorations an empty array, so nothing is added unless a subclass
        // overrides them.
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        // 多个
        RecyclerView.ItemDecoration[] itemDecorations = createItemDecorations();
        if (itemDecorations != null && itemDecorations.length > 0) {
            for (RecyclerView.ItemDecoration decoration : itemDecorations) {
                mRecyclerView.addItemDecoration(decoration);
            }
        }

        // 适配器
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * create layout manager
     */
    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * create item decoration
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public RecyclerView.ItemDecoration[] createItemDecorations() {
        return new RecyclerView.ItemDecoration[0];
    }

    protected void setRecyclerViewPadding(int left, int top, int right, int bottom) {
        // Adds to the current padding rather than replacing it: with an existing left padding of
        // 16, setRecyclerViewPadding(8, 0, 0, 0) gives 24, and a second call gives 32.
        mRecyclerView.setPadding(left + mRecyclerView.getPaddingLeft(), top + mRecyclerView.getPaddingTop(),
                right + mRecyclerView.getPaddingRight(), bottom + mRecyclerView.getPaddingBottom());
    }

    /**
     * stop refreshing and loading more
     */
    protected void release() {
        // The null checks let this run even before initView.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
        }
        if (mLoadMoreModule != null) {
            mLoadMoreModule.loadMoreComplete();
        }
    }

    /**
     * refresh list
     */
    public void refreshList(PageResponse<List<T>> pageResponse) {
        // Stored first so that hasNextPage reflects this response when load-more next triggers.
        currentPage = pageResponse.getPagination();
        mRefreshFinishHelper.finishRefresh();
        // Any page count left by earlier load-more calls goes back to 1, because this answer
        // replaces the list.
        page = 1;
        mLoadMoreModule.loadMoreComplete();
        List<T> datas = pageResponse.getData();
        // A null or empty page clears the list and shows the empty state. When status actions are
        // off, the adapter's own empty view is switched on instead, the one supportRecyclerEmpty
        // prepared hidden.
        if (datas == null || datas.size() == 0) {
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
            showEmpty();
            if (!useStatusActions()) {
                mAdapter.setUseEmpty(true);
            }
            if (mCallback != null) {
                mCallback.onRefreshComplete(0);
            }
        } else {
            // 如果使用本地分页，就校验个数
            if (useNextPageLocal() && datas.size() < 15) {
                hasNextPageLocal = false;
            }
            showComplete();
            mDatas.clear();
            // The callback gets the count after filterData, which may differ from the response
            // size.
            mDatas.addAll(filterData(pageResponse.getData()));
            mAdapter.notifyDataSetChanged();
            if (mCallback != null) {
                mCallback.onRefreshComplete(mDatas.size());
            }
        }
    }

    protected List<T> filterData(List<T> datas) {
        return datas;
    }

    public void onResponseError(boolean isLoadMore) {
        if (isLoadMore) {
            // Undoes the increment made by the load-more listener, so a retry asks for the same
            // page.
            page--;
            loadMoreFail();
        } else {
            mRefreshFinishHelper.finishRefresh();
            // A failed refresh keeps existing rows on screen; the error state appears only over an
            // empty list.
            if (mDatas.size() > 0) {
                return;
            }
            showError(null);
        }
    }

    /**
     * add local next page data
     */
    public void addList(PageResponse<List<T>> pageResponse) {
        currentPage = pageResponse.getPagination();
        List<T> datas = pageResponse.getData();
        // Load-more is closed before the checks below, which may then mark it ended.
        loadMoreComplete();
        if (datas == null || datas.size() == 0) {
            // An empty page ends paging in both modes.
            hasNextPageLocal = false;
            loadMoreEnd();
        } else {
            // 如果使用本地分页，就校验个数
            if (useNextPageLocal() && datas.size() < 15) {
                hasNextPageLocal = false;
                loadMoreEnd();
            }
            // Adapter positions include header rows, so with 20 items and 1 header the new rows
            // start at position 21; the count inserted is the size after filterData.
            int start = mDatas.size() + mAdapter.getHeaderLayoutCount();
            List<T> data = filterData(pageResponse.getData());
            int size = data.size();
            mDatas.addAll(data);
            mAdapter.notifyItemRangeInserted(start, size);
        }
    }

    /**
     * add local new data to adapter
     */
    public void addNewData(T item) {
        // Inserts at the top of the data, below any headers.
        addData(0, item);
    }

    /**
     * add local next page data
     */
    public void addData(T item) {
        addData(mDatas.size(), item);
    }

    /**
     * add local next page data
     */
    public void addData(int start, T item) {
        mDatas.add(start, item);
        // Header rows shift adapter positions: item index 0 with one header is notified at
        // position 1.
        mAdapter.notifyItemInserted(start + mAdapter.getHeaderLayoutCount());
    }

    public boolean hasNextPage() {
        if (currentPage != null) {
            // A null or empty next page URL, or no response yet, means there is no further page.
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

    /**
     * Handles LinearLayoutManager and its subclasses only, and item is an adapter position with
     * headers counted. A target at or above the first visible row is scrolled to directly. A
     * visible target is brought to the top by its child's top offset. A target below the last
     * visible row is scrolled into view and then aligned by the scroll listener through move.
     */
    public void scrollToPosition(int item) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            index = item;
            int firstItem = llm.findFirstVisibleItemPosition();
            int lastItem = llm.findLastVisibleItemPosition();
            if (index <= firstItem) {
                mRecyclerView.smoothScrollToPosition(index);
            } else if (index <= lastItem) {
                int top = mRecyclerView.getChildAt(index - firstItem).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            } else {
                mRecyclerView.smoothScrollToPosition(index);
                move = true;
            }
        }
    }

    /**
     * 替换状态布局
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    public void autoRefresh() {
        if (mRecyclerView != null) {
            // Jumps to the top first so the header animation plays at the start of the list. The
            // arguments are a 0 ms delay, a 200 ms animation, drag rate 1 and animation only.
            mRecyclerView.scrollToPosition(0);
        }
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.autoRefresh(0, 200, 1, true);
        }
    }

    /**
     * 是否使用列表自带的空布局
     */
    protected boolean useRecyclerEmpty() {
        return false;
    }

    protected void supportRecyclerEmpty() {
        // Skipped when the status layout handles empty pages, or when useRecyclerEmpty() is false,
        // the default.
        if (mAdapter == null || useStatusActions()) {
            return;
        }
        // 默认不使用列表空布局，需要的界面手动开启；空布局时显示header，不显示footer
        if (!useRecyclerEmpty()) {
            return;
        }
        mAdapter.setHeaderWithEmptyEnable(true);
        mAdapter.setFooterWithEmptyEnable(false);
        mAdapter.setEmptyView(R.layout.common_layout_empty);
        // Starts hidden so the empty view doesn't appear before the first answer; refreshList
        // switches it on for an empty page.
        mAdapter.setUseEmpty(false);
    }
}
