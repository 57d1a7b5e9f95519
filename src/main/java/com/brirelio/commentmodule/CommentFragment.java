/*
 * Shows the primary comments of one post as a paged list and lets the user post new comments,
 * reply to comments and remove them. initData parses the argument bundle into CommentParams, and
 * onRefresh, onLoadMore and the reply paths read the post id from it. Every add or remove goes
 * through onTotalCountChanged. That method adjusts the count kept in CommentParams, forwards the
 * delta to an optional outside CommentListener and posts a count-changed event. createAdapter
 * wires the adapter to the same send helper, listener and click handlers that this fragment uses.
 */
package com.brirelio.commentmodule;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.comment.CommentBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.commentmodule.action.CommentAction;
import com.brirelio.commentmodule.adapter.CommentPrimaryAdapter;
import com.brirelio.commentmodule.api.CommentApi;
import com.brirelio.commentmodule.helper.CommentListener;
import com.brirelio.commentmodule.helper.CommentParams;
import com.brirelio.commentmodule.helper.CommentSendHelper;
import com.brirelio.network.entity.PageResponse;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterUrls.CommentModuleUrls.COMMENT_COMMENT_FRAGMENT)
public class CommentFragment extends BaseRefreshRecyclerViewFragment<CommentBean>
        implements CommentListener,
        CommentAction,
        OnItemClickListener, OnItemLongClickListener {

    /**
     * Turns the params into an arguments bundle, which initData later parses back into
     * CommentParams.
     */
    public static CommentFragment newInstance(CommentParams params) {
        return newInstance(params.buildBundle());
    }

    public static CommentFragment newInstance(Bundle bundle) {
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created at construction with this fragment passed in, so the object exists before any
     * lifecycle callback.
     */
    protected CommentApi mApi = CommentApi.create(this);

    protected CommentParams commentParams;
    protected CommentPrimaryAdapter mCommentAdapter;
    protected CommentSendHelper mSendHelper = CommentSendHelper.create(this);

    /**
     * An optional outside listener; every forwarding call checks it for null, so the fragment
     * works without one.
     */
    protected CommentListener mCommentListener;

    @Override
    protected void initData() {
        // Without arguments there is no post id, so nothing loads and commentParams stays null;
        // the null checks in onTotalCountChanged, getTotalCount and replyWorks cover this case.
        if (getBundle() == null) return;
        commentParams = CommentParams.create().fromBundle(getBundle());
        // mCommentAdapter is set only in createAdapter, so that must have run before initData.
        mCommentAdapter.setCommentParams(commentParams);
        onViewInitialized();
        // Pull-to-refresh is turned off, and the first page is requested once directly.
        mSmartRefreshLayout.setEnableRefresh(false);
        onRefresh();
    }

    @Override
    public void retryData() {
        // Reloads from the top only while isLoading() returns true; the work is posted rather than
        // run in place.
        if (isLoading())
            post(() -> {
                scrollToPosition(0);
                initData();
            });
    }

    @Override
    public BaseLoadMoreAdapter<CommentBean> createAdapter(List<CommentBean> data) {
        mCommentAdapter = new CommentPrimaryAdapter(data);
        mCommentAdapter.setSendHelper(mSendHelper);
        mCommentAdapter.setCommentListener(this);
        mCommentAdapter.setOnItemClickListener(this);
        mCommentAdapter.setOnItemLongClickListener(this);
        // A header given to addHeader before the adapter existed was only stored, so it is
        // attached here.
        if (mHeaderView != null)
            mCommentAdapter.addHeaderView(mHeaderView);
        return mCommentAdapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity(), RecyclerView.VERTICAL, false);
    }

    @Override
    public void onRefresh() {
        // Always requests page 1. The result goes through convertList for this post id and then
        // replaces the shown data through refreshList.
        mApi.getPrimaryCommentList(commentParams.getPostId(), 1, new SimpleCallback<CommentBean>(CommentBean.class) {

            @Override
            public void onListSuccess(PageResponse<List<CommentBean>> pageResponse) {
                super.onListSuccess(pageResponse);
                convertList(commentParams.getPostId(), pageResponse.getData());
                refreshList(pageResponse);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // Passes false for a first-page failure, where onLoadMore passes true.
                onResponseError(false);
            }
        });
    }

    public void setCommentListener(CommentListener commentListener) {
        mCommentListener = commentListener;
    }

    @Override
    public void onLoadMore() {
        // Uses the inherited page counter as the page number, and appends the results through
        // addList instead of replacing them.
        mApi.getPrimaryCommentList(commentParams.getPostId(), page, new SimpleCallback<CommentBean>(CommentBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<CommentBean>> pageResponse) {
                super.onListSuccess(pageResponse);
                convertList(commentParams.getPostId(), pageResponse.getData());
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
    public void onViewInitialized() {
        if (mCommentListener != null) {
            mCommentListener.onViewInitialized();
        }
    }

    /**
     * The delta is positive for added comments and negative for removals; removing a comment with
     * 2 loaded replies passes -3.
     */
    @Override
    public void onTotalCountChanged(int delta) {
        if (commentParams != null) {
            commentParams.setTotalCount(commentParams.getTotalCount() + delta);
        }
        if (mCommentListener != null) {
            mCommentListener.onTotalCountChanged(delta);
        }
        // The event is posted on every change, whether or not params or a listener are set.
        MsgEvent.create("comment_event_count_changed").post();
    }

    @Override
    public void onCommentClick(CommentBean commentBean) {
        if (mCommentListener != null) {
            mCommentListener.onCommentClick(commentBean);
        }
    }

    protected View mHeaderView;

    @Override
    public void addHeader(int layoutId) {
        // The view is inflated with no parent container and then handed to the View overload.
        View headerView = getLayoutInflater().inflate(layoutId, null);
        addHeader(headerView);
    }

    @Override
    public void addHeader(View view) {
        mHeaderView = view;
        // Only one header is kept, so any existing headers are removed first. If the adapter does
        // not exist yet, createAdapter attaches mHeaderView later.
        if (mAdapter != null && mHeaderView != null) {
            if (mAdapter.getHeaderLayoutCount() > 0) {
                mAdapter.removeAllHeaderView();
            }
            mAdapter.addHeaderView(mHeaderView);
        }
    }

    @Override
    public long getTotalCount() {
        if (commentParams != null) return commentParams.getTotalCount();
        return 0;
    }

    @Override
    public void replyWorks() {
        if (mSendHelper != null && commentParams != null) {
            // When a new top-level comment succeeds, it is added to the list, the list scrolls to
            // position 0, and the total grows by 1.
            mSendHelper.show(getAttachActivity(), commentParams.getPostId(), comment -> {
                showToast("评论成功");
                addNewData(comment);
                scrollToPosition(0);
                onTotalCountChanged(1);
                // The data size decides between the empty state and the content state.
                if (mAdapter.getData().size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The input dialog is closed whenever the fragment stops.
        if (mSendHelper != null)
            mSendHelper.dismiss();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CommentBean commentBean = mAdapter.getItem(position);
        // Clicks on items that the send helper reports as deleted are ignored.
        if (mSendHelper.isDeleted(commentBean)) return;
        onCommentClick(commentBean); // 评论点击
        scrollToPosition(position);
        // The reply dialog opens 100 ms after the scroll to the clicked row is requested.
        postDelayed(() -> {
            mSendHelper.show(getAttachActivity(), commentParams.getPostId(),
                    commentBean.getId(),
                    commentBean.getProfile(),
                    commentBean.getId(),
                    false,
                    comment -> {
                        // The reply goes in at index 0 of the clicked comment's sub-comments,
                        // creating the list if it is absent, and only that row is rebound.
                        if (commentBean.getSubComments() == null)
                            commentBean.setSubComments(new ArrayList<>());
                        commentBean.getSubComments().add(0, comment);
                        mAdapter.notifyItemChanged(position);
                        onTotalCountChanged(1);
                        showToast("评论成功");
                    });
        }, 100);
    }

    /**
     * 评论item长按
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions at or past the data size return false, so the long press is not consumed.
        if (position < mAdapter.getData().size()) {
            CommentBean item = mAdapter.getItem(position);
            mSendHelper.showCommentOperate(getAttachActivity(), item, commentParams.getProfileId(), new CommentSendHelper.CommentOperateListener() {
                @Override
                public void onRemove(CommentBean commentModel) {
                    // Counted before removal so that the comment and its loaded replies are all
                    // subtracted: a comment with 2 sub-comments lowers the total by 3.
                    int subCommentSize = item.getSubComments() != null ? item.getSubComments().size() : 0;
                    mAdapter.remove(item);
                    onTotalCountChanged(-(1 + subCommentSize));
                    if (mAdapter.getData().size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                }

                @Override
                public void onReply(CommentBean commentModel) {
                    // Works like onItemClick, but it takes the post id from the comment itself and
                    // opens the dialog without a delay.
                    onCommentClick(commentModel); // 评论点击
                    scrollToPosition(position);
                    mSendHelper.show(getAttachActivity(), commentModel.getPostId(),
                            commentModel.getId(),
                            commentModel.getProfile(),
                            commentModel.getId(),
                            false,
                            comment -> {
                                if (commentModel.getSubComments() == null)
                                    commentModel.setSubComments(new ArrayList<>());
                                commentModel.getSubComments().add(0, comment);
                                mAdapter.notifyItemChanged(position);
                                onTotalCountChanged(1);
                                showToast("评论成功");
                            });
                }
            });
            // Returning true consumes the long press.
            return true;
        }
        return false;
    }
}
