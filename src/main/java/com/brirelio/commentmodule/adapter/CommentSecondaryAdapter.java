/*
 * Binds second-level reply comments into list rows: avatar, nickname, author badge, content run
 * through the converter chain, like count and relative time. A row tap or the long-press menu's
 * reply option opens the reply sheet and inserts the new reply at the top. Avatar and nickname
 * taps open the user page. A like tap goes through the NeedLogin aspect and, if it proceeds,
 * reaches doLike, which calls the API and flips local like state. mSendHelper and mApi are used
 * without null checks, so their setters must run before rows are bound or tapped; mCommentParams
 * and mCommentListener may stay null.
 */
package com.brirelio.commentmodule.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.bean.comment.CommentBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.widget.text.CommonTextView;
import com.brirelio.commentmodule.R;
import com.brirelio.commentmodule.api.CommentApi;
import com.brirelio.commentmodule.content.ContentConverter;
import com.brirelio.commentmodule.content.ReplyConverter;
import com.brirelio.commentmodule.helper.CommentListener;
import com.brirelio.commentmodule.helper.CommentParams;
import com.brirelio.commentmodule.helper.CommentSendHelper;
import com.brirelio.network.entity.PageResponse;
import com.hjq.toast.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CommentSecondaryAdapter extends BaseLoadMoreAdapter<CommentBean>
        implements LoadMoreModule,
        OnItemClickListener,
        OnItemChildClickListener,
        OnItemLongClickListener {


    /**
     * Used only by doLike to send the like request.
     */
    protected CommentApi mApi;
    /**
     * Avatar load size in pixels, converted once from 30dp per adapter instance.
     */
    protected int headSize = DisplayUtils.dp2px(30);

    /**
     * Supplies the post author's profile id; when null, no row shows the author badge and the
     * long-press menu receives a null author id.
     */
    protected CommentParams mCommentParams;
    protected CommentListener mCommentListener;
    /**
     * Handles deleted checks, time formatting, the reply sheet and the long-press menu for every
     * row.
     */
    protected CommentSendHelper mSendHelper;

    public void setSendHelper(CommentSendHelper sendHelper) {
        mSendHelper = sendHelper;
    }

    public void setCommentParams(CommentParams commentParams) {
        mCommentParams = commentParams;
    }

    public void setApi(CommentApi api) {
        mApi = api;
    }

    public void setCommentListener(CommentListener commentListener) {
        mCommentListener = commentListener;
    }

    /**
     * Registers the three child views whose clicks route to onItemChildClick, and makes the
     * adapter its own item, child and long-click listener.
     */
    public CommentSecondaryAdapter(List<CommentBean> dataList) {
        super(R.layout.comment_item_comment_secondary, dataList);

        addChildClickViewIds(
                R.id.iv_second_header,
                R.id.iv_second_like,
                R.id.tv_second_nickname
        );

        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    // ================= 转换器 =========================

    protected static List<ContentConverter> mConverters;

    static {
        // Shared by all instances; processContent applies them in list order, each taking the
        // previous converter's output.
        mConverters = new ArrayList<>();
        mConverters.add(new ReplyConverter());
    }

    // ================= 转换器 =========================


    @Override
    protected void convert(BaseViewHolder holder, CommentBean commentBean, @NonNull List<?> payloads) {
        // Payload binds do the base-class handling and then refresh only the like view, leaving
        // avatar, name and content untouched.
        super.convert(holder, commentBean, payloads);

        toggleLike(holder, commentBean);
    }

    /**
     * The like widget is a TextView that shows the formatted count; deleted comments hide it, and
     * its selected state follows isLike.
     */
    protected void toggleLike(BaseViewHolder holder, CommentBean commentBean) {
        TextView tvLike = holder.getView(R.id.iv_second_like);
        tvLike.setVisibility(mSendHelper.isDeleted(commentBean) ? View.GONE : View.VISIBLE);
        tvLike.setText(NumberUtils.format(commentBean.getLikeCount(), ""));
        // 切换点赞状态
        tvLike.setSelected(commentBean.isLike());
    }

    @Override
    protected void convert(BaseViewHolder holder, @NonNull CommentBean commentBean) {

        ImageView headView = holder.getView(R.id.iv_second_header);
        TextView tvNickName = holder.getView(R.id.tv_second_nickname);
        TextView tvTime = holder.getView(R.id.tv_second_time);
        TextView tvPublisher = holder.getView(R.id.tv_second_identity);
        // Reset on every bind because holders are recycled; without it a reused row could keep a
        // previous commenter's author badge.
        tvPublisher.setVisibility(View.GONE);

        if (commentBean.getProfile() != null) {
            // 设置头像
            OssImageLoader.loadAvatarImage(
                    headView,
                    commentBean.getProfile().getAvatarUrl(), headSize,
                    R.color.white);
            tvNickName.setText(commentBean.getProfile().getNickname());

            // 是否楼主
            if (mCommentParams != null
                    && TextUtils.equals(commentBean.getProfile().getId(), mCommentParams.getProfileId())) {
                tvPublisher.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty URL still goes through the loader, so a recycled avatar is replaced rather
            // than left showing the previous commenter.
            OssImageLoader.loadAvatarImage(headView, "", headSize, R.color.white);
            tvNickName.setText("");
        }

        // 设置内容
        processContent(holder, commentBean);

        // 切换点赞
        toggleLike(holder, commentBean);

        // 设置时间
        tvTime.setText(mSendHelper.convertTime(getContext(), commentBean.getCreatedAt()));
    }

    protected void processContent(BaseViewHolder holder, CommentBean commentBean) {
        CommonTextView tvContent = holder.getView(R.id.tv_second_content);
        TextView tvContentDeleted = holder.getView(R.id.tv_second_content_delete);
        // Both views are hidden first so exactly one of them ends up visible, whatever the
        // recycled row showed before.
        tvContent.setVisibility(View.GONE);
        tvContentDeleted.setVisibility(View.GONE);

        // Status 1 is the only value that shows content; any other status shows the deleted
        // placeholder instead.
        if (commentBean.getStatus() == 1) {
            tvContent.setVisibility(View.VISIBLE);
            // 设置点击效果
            tvContent.setHasClickSpan(true);
            CharSequence sequence = commentBean.getContent();
            // Each converter receives the running sequence plus the bean; with only ReplyConverter
            // registered, the raw content is transformed once.
            for (ContentConverter converter : mConverters) {
                sequence = converter.covert(getContext(), sequence, commentBean);
            }
            tvContent.setText(sequence);
        } else {
            tvContentDeleted.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        CommentBean bean = getItem(position);
        // Taps on deleted comments do nothing.
        if (mSendHelper.isDeleted(bean)) {
            return;
        }
        // 回复该评论
        mSendHelper.show(view.getContext(), bean.getPostId(), bean.getRootId(), bean.getProfile(),
                bean.getId(), true, subCommentBean -> {
                    getData().add(0, subCommentBean);
                    notifyItemInserted(0);

                    if (mCommentListener != null) {
                        mCommentListener.onTotalCountChanged(1);
                    }

                    ToastUtils.show(R.string.common_tips_comment_success);
                });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CommentBean commentBean = getItem(position);
        // The guard also blocks likes on comments without a profile, not only the user-page jump.
        if (commentBean == null || commentBean.getProfile() == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_second_header || id == R.id.tv_second_nickname) {
            // 跳转用户详情
            RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), commentBean.getProfile().getId());
        } else if (id == R.id.iv_second_like) {
            like(view, commentBean, position);
        }
    }

    // 登录切面所用的连接点与注解缓存
    private static Annotation likeAnnotation;
    private static JoinPoint.StaticPart likeStaticPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Describes like's signature (name, declaring type, parameter types and names, return
        // type) so the aspect's join point can report the method it wraps.
        Factory factory = new Factory("CommentSecondaryAdapter.java", CommentSecondaryAdapter.class);
        likeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "like", "com.brirelio.commentmodule.adapter.CommentSecondaryAdapter",
                        "android.view.View:com.brirelio.basemodule.bean.comment.CommentBean:int",
                        "view:commentBean:position", "", "void"), 179);
    }

    // 点赞二级评论，经登录切面校验后执行 doLike
    @NeedLogin
    private void like(View view, CommentBean commentBean, int position) {
        try {
            JoinPoint joinPoint = Factory.makeJP(likeStaticPart, this, this,
                    new Object[]{view, commentBean, Conversions.intObject(position)});
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            // Element order must match the casts in the closure's run method: adapter, view,
            // comment, boxed position, join point.
            Object[] state = {this, view, commentBean, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new CommentSecondaryAdapter$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = likeAnnotation;
            // Only the first call reflects on like's NeedLogin annotation; later calls reuse the
            // static cache.
            if (annotation == null) {
                annotation = CommentSecondaryAdapter.class
                        .getDeclaredMethod("like", View.class, CommentBean.class, int.class)
                        .getAnnotation(NeedLogin.class);
                likeAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, propagates unchanged through rethrow instead
            // of being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Static, with the adapter passed explicitly, so the closure can call it. If the view's
     * context is not a LifecycleOwner it returns silently, because the request callback is tied to
     * that lifecycle.
     */
    static final void doLike(final CommentSecondaryAdapter adapter, final View view, final CommentBean data, final int position, final JoinPoint joinPoint) {

        if (!(view.getContext() instanceof LifecycleOwner)) {
            return;
        }

        //======点赞逻辑======
        adapter.mApi
                .commentLike(data.getId(),
                        new SimpleCallback<String>(((LifecycleOwner) view.getContext()), String.class) {
                            @Override
                            public void onSuccess(PageResponse<String> response) {
                                super.onSuccess(response);
                                // Local state is toggled instead of read back from the response: a
                                // liked comment with count 5 becomes unliked with count 4, and an
                                // unliked one with 5 becomes liked with 6.
                                data.setLike(!data.isLike());
                                if (data.isLike()) {
                                    ToastUtils.show(R.string.common_tips_like_success);
                                    data.setLikeCount(data.getLikeCount() + 1);
                                } else {
                                    data.setLikeCount(data.getLikeCount() - 1);
                                    ToastUtils.show(R.string.common_tips_like_cancel);
                                }
                                // A notify without a payload rebinds the whole row through the
                                // full convert, refreshing the like view.
                                adapter.notifyItemChanged(position);

                                // Posts a like-change event carrying the comment id for other
                                // listeners of DataChangeEvent.
                                DataChangeEvent.create("type_comment_like", data.getId(), 0L).post();


                            }

                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                // The server message is shown and the local like state stays
                                // unchanged.
                                ToastUtils.show(msg);
                            }
                        });

    }


    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        // Positions at or past the data size open no menu and return false, so the long press is
        // not consumed.
        if (position < getData().size()) {
            final CommentBean bean = getItem(position);
            // Passes the post author's id, or null when params are unset, along with the pressed
            // comment.
            mSendHelper.showCommentOperate(getContext(), bean,
                    mCommentParams != null ? mCommentParams.getProfileId() : null,
                    new CommentSendHelper.CommentOperateListener() {
                @Override
                public void onRemove(CommentBean bean) {
                    // Counts the comment itself plus its loaded sub-comments; with two
                    // sub-comments the listener receives -3.
                    int total = 1;
                    if (bean.getSubComments() != null) {
                        total += bean.getSubComments().size();
                    }
                    // Removes the bean by object from the data list, then notifies removal at the
                    // long-pressed position.
                    getData().remove(bean);
                    notifyItemRemoved(position);

                    if (mCommentListener != null) {
                        mCommentListener.onTotalCountChanged(-total);
                    }
                }

                @Override
                public void onReply(CommentBean bean) {
                    // 回复该评论
                    mSendHelper.show(view.getContext(), bean.getPostId(), bean.getRootId(), bean.getProfile(),
                            bean.getId(), true, subCommentBean -> {
                                getData().add(0, subCommentBean);
                                notifyItemInserted(0);

                                if (mCommentListener != null) {
                                    mCommentListener.onTotalCountChanged(1);
                                }

                                ToastUtils.show(R.string.common_tips_comment_success);
                            });
                }
            });
            // Returning true consumes the long press once the menu is shown.
            return true;
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
