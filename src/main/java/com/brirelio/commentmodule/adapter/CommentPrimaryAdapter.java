/*
 * Binds each top-level comment row: avatar, nickname, an identity badge, content or a deleted
 * placeholder, time, like state and a nested list of replies. The send helper, params, API and
 * listener set on this adapter are passed to the reply adapter when a row first creates it.
 * Header, nickname and like clicks reach this adapter's own child-click listener. Header and
 * nickname open the user page. Like calls the API, and on success it flips the like locally,
 * refreshes the row with a "like" payload and posts a change event.
 */
package com.brirelio.commentmodule.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.comment.CommentBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.commentmodule.R;
import com.brirelio.commentmodule.api.CommentApi;
import com.brirelio.commentmodule.helper.CommentListener;
import com.brirelio.commentmodule.helper.CommentParams;
import com.brirelio.commentmodule.helper.CommentSendHelper;
import com.brirelio.network.entity.PageResponse;
import com.hjq.toast.ToastUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 一级评论Adapter
 * </pre>
 */
public class CommentPrimaryAdapter extends BaseLoadMoreAdapter<CommentBean> implements LoadMoreModule, OnItemChildClickListener {
    /**
     * Avatar size in pixels, computed once from 42dp and passed to the image loader on every bind.
     */
    protected int headerSize;
    protected CommentApi mApi;
    /**
     * Must be set before any row is bound, because convert and toggleLike call it without a null
     * check.
     */
    protected CommentSendHelper mSendHelper;
    /**
     * May be null. convert checks it before comparing profile ids, and it is still passed to the
     * reply adapters.
     */
    protected CommentParams mCommentParams;
    protected CommentListener mCommentListener;

    public CommentPrimaryAdapter(List<CommentBean> emptyList) {
        super(R.layout.comment_item_comment_primary, emptyList);

        // 管理器
        mApi = CommentApi.create();
        // 头像尺寸
        headerSize = DisplayUtils.dp2px(42);

        // 添加一级 Item 的点击事件
        addChildClickViewIds(R.id.iv_primary_header, R.id.iv_primary_like, R.id.tv_primary_nickname);
        // The adapter is its own child-click listener, so onItemChildClick receives the three ids
        // registered above.
        setOnItemChildClickListener(this);
    }

    /**
     * 设置评论参数
     * @param params
     */
    public void setCommentParams(CommentParams params) {
        this.mCommentParams = params;
    }

    public void setSendHelper(CommentSendHelper helper) {
        this.mSendHelper = helper;
    }

    public void setCommentListener(CommentListener listener) {
        this.mCommentListener = listener;
    }

    /**
     * Partial rebind path, reached through the "like" payload from like(). It runs super and then
     * refreshes the like view on top of that.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommentBean item, List<?> payloads) {
        super.convert(helper, item, payloads);
        toggleLike(helper, item);
    }

    /**
     * 更新点赞状态
     * @param helper
     * @param item
     */
    protected void toggleLike(BaseViewHolder helper, CommentBean item) {
        TextView tvPrimaryLike = helper.getView(R.id.iv_primary_like);
        // The like button is hidden for comments the send helper reports as deleted. The count is
        // formatted with an empty suffix, and the selected state mirrors isLike.
        tvPrimaryLike.setVisibility(mSendHelper.isDeleted(item) ? View.GONE : View.VISIBLE);
        tvPrimaryLike.setText(NumberUtils.format(item.getLikeCount(), ""));
        tvPrimaryLike.setSelected(item.isLike());
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        ImageView ivPrimaryHeader = helper.getView(R.id.iv_primary_header);
        TextView tvPrimaryNickname = helper.getView(R.id.tv_primary_nickname);
        TextView tvPrimaryContent = helper.getView(R.id.tv_primary_content);
        TextView tvPrimaryContentDelete = helper.getView(R.id.tv_primary_content_delete);
        TextView tvPrimaryTime = helper.getView(R.id.tv_primary_time);
        TextView tvPrimaryIdentity = helper.getView(R.id.tv_primary_identity);

        // Rows are recycled, so the badge is reset on every bind. It becomes visible only when the
        // author's profile id equals the params' profile id.
        tvPrimaryIdentity.setVisibility(View.GONE);

        if (item.getProfile() != null) {
            // 设置头像
            OssImageLoader.loadAvatarImage(ivPrimaryHeader, item.getProfile().getAvatarUrl(), headerSize, R.color.white);
            // 设置用户名
            tvPrimaryNickname.setText(item.getProfile().getNickname());
            // 与参数中的 profileId 相同时显示身份标识
            if (mCommentParams != null && TextUtils.equals(item.getProfile().getId(), mCommentParams.getProfileId())) {
                tvPrimaryIdentity.setVisibility(View.VISIBLE);
            }
        } else {
            // With no profile, the avatar and nickname are cleared so a recycled row does not keep
            // the previous user.
            OssImageLoader.loadAvatarImage(ivPrimaryHeader, "", headerSize, R.color.white);
            tvPrimaryNickname.setText("");
        }

        // 显示内容
        tvPrimaryContent.setVisibility(View.GONE);
        tvPrimaryContentDelete.setVisibility(View.GONE);
        // Both views are hidden first, so exactly one ends up visible: the content for status 1,
        // the deleted placeholder for any other status.
        if (item.getStatus() == 1) {
            tvPrimaryContent.setVisibility(View.VISIBLE);
            tvPrimaryContent.setText(item.getContent());
        } else {
            tvPrimaryContentDelete.setVisibility(View.VISIBLE);
        }

        // 显示时间
        tvPrimaryTime.setText(mSendHelper.convertTime(getContext(), item.getCreatedAt()));

        // 显示点赞
        toggleLike(helper, item);

        // 二级评论
        RecyclerView rvSecondary = helper.getView(R.id.rv_second);
        // Turns off nested scrolling so the reply list does not scroll inside the outer list.
        rvSecondary.setNestedScrollingEnabled(false);
        if (item.getSubComments() != null && item.getSubComments().size() != 0) {
            rvSecondary.setVisibility(View.VISIBLE);
            CommentSecondaryAdapter secondaryAdapter;

            // On a row's first bind, the reply adapter is created and configured. On later binds
            // of a recycled row, the existing adapter is reused and only receives the new replies
            // below.
            if (rvSecondary.getAdapter() == null) {
                // 设置布局
                rvSecondary.setLayoutManager(new LinearLayoutManager(getContext()));
                // 设置Adapter
                secondaryAdapter = new CommentSecondaryAdapter(item.getSubComments());
                // 自定义
                secondaryAdapter.setSendHelper(mSendHelper);
                secondaryAdapter.setCommentParams(mCommentParams);
                secondaryAdapter.setApi(mApi);
                secondaryAdapter.setCommentListener(mCommentListener);
            } else {
                secondaryAdapter = (CommentSecondaryAdapter) rvSecondary.getAdapter();
            }

            // 赋值
            secondaryAdapter.setNewInstance(item.getSubComments());
            // 设置 Adapter
            rvSecondary.setAdapter(secondaryAdapter);
        } else {
            // Rows with a null or empty reply list hide the nested list.
            rvSecondary.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CommentBean item = getItem(position);
        // Comments without a profile ignore every child click, the like button included.
        if (item == null || item.getProfile() == null) return;
        if (view.getId() == R.id.iv_primary_header || view.getId() == R.id.tv_primary_nickname) {
            RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), item.getProfile().getId());
        } else if (view.getId() == R.id.iv_primary_like) {
            like(view, item, position);
        }
    }

    /**
     * 评论点赞
     * @param view
     * @param bean
     */
    @NeedLogin
    private void like(View view, CommentBean bean, int position) {
        // The callback needs a LifecycleOwner. If the view's context is not one, the like does
        // nothing.
        if (!(view.getContext() instanceof LifecycleOwner)) return;
        mApi.commentLike(bean.getId(), new SimpleCallback<String>((LifecycleOwner) view.getContext(), String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                // The like is toggled only after the server succeeds. For example, isLike false
                // with count 5 becomes true and 6 with the success toast, and a second tap returns
                // it to false and 5. The position captured at click time is then refreshed with
                // the "like" payload.
                bean.setLike(!bean.isLike());
                if (bean.isLike()) {
                    bean.setLikeCount(bean.getLikeCount() + 1);
                    ToastUtils.show(R.string.common_tips_like_success);
                } else {
                    bean.setLikeCount(bean.getLikeCount() - 1);
                    ToastUtils.show(R.string.common_tips_like_cancel);
                }

                // 局部刷新评论
                notifyItemChanged(position, "like");
                // 发送广播，更新点赞
                DataChangeEvent.create("type_comment_like", bean.getId(), 0L).post();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // On failure, the server message is shown as a toast and the comment's like state
                // stays as it was.
                ToastUtils.show(errorMsg);
            }
        });
    }
}
