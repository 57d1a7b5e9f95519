/*
 * Drives comment input and comment actions for one screen. show opens an input popup whose send
 * button calls trySend, where CheckBannedAspect and then SingleClickAspect wrap the call before a
 * sensitive-word check and trueSend, which posts either a top-level comment or a reply through
 * CommentApi. The draft text is kept in mPreContent, which setPreContent, the popup's text
 * listener and the success callbacks all share; the success callbacks clear it. showCommentOperate
 * builds an action sheet for an existing comment from its status and the viewer's permissions.
 * mSendPopup holds only the latest popup, and dismiss and onDestroy act on that one.
 */
package com.brirelio.commentmodule.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.aop.SingleClickAspect;
import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.MessageDialog;
import com.brirelio.baselib.utils.ClipboardUtils;
import com.brirelio.baselib.utils.TimeUtils;
import com.brirelio.basemodule.aop.CheckBanned;
import com.brirelio.basemodule.aop.CheckBannedAspect;
import com.brirelio.basemodule.bean.comment.CommentBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.fragment.popup.CommonOperatorPopup;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.commentmodule.R;
import com.brirelio.commentmodule.api.CommentApi;
import com.brirelio.commentmodule.widget.CommentSendPopup;
import com.brirelio.network.entity.PageResponse;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CommentSendHelper {
    /**
     * Cached SingleClick annotation of trySend, looked up by reflection on the first send and
     * reused afterwards.
     */
    private static Annotation ajc$anno$0;
    /**
     * Cached CheckBanned annotation of trySend, filled the same way on the first call.
     */
    private static Annotation ajc$anno$1;
    /**
     * Static description of the trySend execution that every send attempt turns into a join point;
     * the static initializer sets it before any instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    protected CommentApi mApi;
    /**
     * Draft text: show hands it to each new popup, typing overwrites it, and a successful send
     * sets it to null, so an unsent draft comes back on the next show.
     */
    protected String mPreContent;
    /**
     * Only the most recent popup is kept; each call to show replaces it.
     */
    protected CommentSendPopup mSendPopup;
    /**
     * Parses server times such as "yyyy-MM-dd HH:mm:ss" strings for convertTime; any other layout
     * fails to parse.
     */
    final SimpleDateFormat FORMAT_PARSE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final String COLOR_CANCEL = "#999999";
    final String COLOR_NORMAL = "#333300";
    final String COLOR_RED = "#FE3B30";

    static {
        ajc$preClinit();
    }

    // Static join point describing trySend for the woven aspects
    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("CommentSendHelper.java", CommentSendHelper.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("2", "trySend", "com.brirelio.commentmodule.helper.CommentSendHelper",
                "androidx.lifecycle.LifecycleOwner:java.lang.String:java.lang.String:java.lang.String:com.brirelio.basemodule.bean.users.ProfileBean:java.lang.String:boolean:com.brirelio.commentmodule.helper.CommentSendHelper$SendListener",
                "owner:content:postId:parentId:replyProfile:replyCommentId:hasReply:listener", "", "void"), 117);
    }

    /**
     * The CommentApi is tied to the owner given here and serves every request this helper makes,
     * including deletes.
     */
    private CommentSendHelper(LifecycleOwner owner) {
        mApi = CommentApi.create(owner);
    }

    public static CommentSendHelper create(LifecycleOwner owner) {
        return new CommentSendHelper(owner);
    }

    /** The text the next popup starts with. */
    public CommentSendHelper setPreContent(String preContent) {
        mPreContent = preContent;
        return this;
    }

    public void show(Context context, String contentId, SendListener listener) {
        show(context, contentId, null, null, null, false, listener);
    }

    /**
     * A null or empty parentId makes the send a top-level comment on postId. Otherwise it is a
     * reply under parentId, and profile plus hasReply decide whether a user is named as the reply
     * target.
     */
    public void show(Context context, String postId, String parentId, ProfileBean profile, String replyCommentId, boolean hasReply, SendListener listener) {
        mSendPopup = new CommentSendPopup(context, profile);
        mSendPopup.setPreContent(mPreContent);
        mSendPopup.setCallback(new CommentSendPopup.Callback() {
            @Override
            public void onSendClick(CharSequence text) {
                // The send runs only when the context is also a LifecycleOwner; with any other
                // context the click does nothing.
                if (context instanceof LifecycleOwner) {
                    trySend((LifecycleOwner) context, text.toString(), postId, parentId, profile, replyCommentId, hasReply, listener);
                }
            }

            @Override
            public void afterTextChanged(String text) {
                // Saves every edit as the draft, so closing the popup without sending keeps the
                // text for the next call to show.
                mPreContent = text;
            }
        });

        new XPopup.Builder(context)
                .autoOpenSoftInput(true)
                .autoFocusEditText(true)
                .autoDismiss(true)
                .setPopupCallback(new SimpleCallback() {
                    // Becomes true once the popup is showing, so keyboard changes reported before
                    // that, such as the keyboard still opening, cannot close it.
                    boolean isShow;

                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                        isShow = true;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {
                        super.onKeyBoardStateChanged(popupView, height);
                        if (isShow) {
                            // A keyboard height under 50 after the popup has shown is treated as
                            // the keyboard closing, and the popup is dismissed together with it.
                            if (height < 50) {
                                //键盘消失的时候
                                CommentSendHelper.this.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        isShow = false;
                    }
                })
                .asCustom(mSendPopup)
                .show();
    }

    // Runs through CheckBannedAspect, then SingleClickAspect, before the actual body
    @CheckBanned
    @SingleClick
    private void trySend(LifecycleOwner owner, String content, String postId, String parentId, ProfileBean replyProfile, String replyCommentId, boolean hasReply, SendListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{owner, content, postId, parentId, replyProfile, replyCommentId, Conversions.booleanObject(hasReply), listener});
            CheckBannedAspect aspect = CheckBannedAspect.aspectOf();
            Object[] state = {this, owner, content, postId, parentId, replyProfile, replyCommentId, Conversions.booleanObject(hasReply), listener, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CommentSendHelper$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            // Runs the reflective lookup only on the first call; after that the cached annotation
            // is used.
            if (annotation == null) {
                annotation = CommentSendHelper.class
                        .getDeclaredMethod("trySend", LifecycleOwner.class, String.class, String.class, String.class,
                        ProfileBean.class, String.class, boolean.class, SendListener.class)
                        .getAnnotation(CheckBanned.class);
                ajc$anno$1 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (CheckBanned) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Innermost step of the chain. It checks the text for sensitive words, shows a toast and stops
     * on a hit, and otherwise calls trueSend with the same arguments.
     */
    static final void trySend_aroundBody0(CommentSendHelper helper, LifecycleOwner owner, String text, String postId,
            String parentId, ProfileBean profile, String replyCommentId, boolean hasReply, SendListener listener, JoinPoint joinPoint) {
        BaseDataManager.INSTANCE.checkWords(text, hit -> {
            if (hit) {
                ToastUtils.show(R.string.common_tips_sensitive_words);
            } else {
                helper.trueSend(owner, text, postId, parentId, profile, replyCommentId, hasReply, listener);
            }
        });
    }

    /**
     * Middle step of the chain. It passes a closure over the same state to SingleClickAspect so
     * that it can decide whether to go on to trySend_aroundBody0.
     */
    static final void trySend_aroundBody2(CommentSendHelper helper, LifecycleOwner owner, String text, String postId,
            String parentId, ProfileBean profile, String replyCommentId, boolean hasReply, SendListener listener, JoinPoint joinPoint) {
        try {
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {helper, owner, text, postId, parentId, profile, replyCommentId, Conversions.booleanObject(hasReply), listener, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CommentSendHelper$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = CommentSendHelper.class
                        .getDeclaredMethod("trySend", LifecycleOwner.class, String.class, String.class, String.class,
                        ProfileBean.class, String.class, boolean.class, SendListener.class)
                        .getAnnotation(SingleClick.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void trueSend(LifecycleOwner owner, String text, String postId, String parentId, ProfileBean profile, String replyCommentId, boolean hasReply, SendListener listener) {
        // TextUtils.isEmpty treats both null and "" as no parent, so either one sends a top-level
        // comment.
        if (TextUtils.isEmpty(parentId)) {
            // On success the draft is cleared and the returned comment gets postId stamped on it
            // before the listener is told. The listener can receive null if the response has no
            // data.
            mApi.replyPost(postId, text, new com.brirelio.basemodule.api.callback.SimpleCallback<CommentBean>(owner, CommentBean.class) {
                @Override
                public void onSuccess(PageResponse<CommentBean> response) {
                    super.onSuccess(response);
                    mPreContent = null;
                    if (listener != null) {
                        if (response.getData() != null) {
                            response.getData().setPostId(postId);
                        }
                        listener.onSendSuccess(response.getData());
                    }
                }

                @Override
                public void onError(int statusCode, String message) {
                    super.onError(statusCode, message);
                    ToastUtils.show(message);
                }
            });
        } else {
            // The target user id is sent only when hasReply is true and profile is not null;
            // otherwise null goes to replyComment.
            String id = profile == null ? null : profile.getId();
            if (!hasReply) {
                id = null;
            }
            mApi.replyComment(postId, text, parentId, id, replyCommentId, new com.brirelio.basemodule.api.callback.SimpleCallback<CommentBean>(owner, CommentBean.class) {
                @Override
                public void onSuccess(PageResponse<CommentBean> response) {
                    super.onSuccess(response);
                    mPreContent = null;
                    if (listener != null) {
                        if (response.getData() != null) {
                            // Sets the reply's root id to parentId and its post id to postId
                            // locally, so the caller can place it under the right thread without
                            // another request.
                            response.getData().setRootId(parentId);
                            response.getData().setPostId(postId);
                        }
                        listener.onSendSuccess(response.getData());
                    }
                }

                @Override
                public void onError(int statusCode, String message) {
                    super.onError(statusCode, message);
                    ToastUtils.show(message);
                }
            });
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into relative-time text through TimeUtils. If parsing
     * fails or gives no date, the input string is returned as it was, so an input of "abc" comes
     * back as "abc".
     */
    public String convertTime(Context context, String time) {
        try {
            Date date = FORMAT_PARSE.parse(time);
            if (date != null) {
                return TimeUtils.formatRelativeTimeStyle1(context, date.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Shows nothing for a deleted comment the viewer may not manage. Otherwise it builds the
     * entries in this order: reply and copy for live comments, report for live comments by others,
     * delete when permitted, and always cancel. For example, a live comment by someone else gets
     * reply, copy, report, cancel; a deleted comment of one's own gets delete, cancel.
     */
    public void showCommentOperate(Context context, CommentBean item, String userId, CommentOperateListener listener) {
        if (isDeleted(item) && !hasOperatePermission(item, userId)) {
            return;
        }

        List<CommonOperatorPopup.ItemBean> items = new ArrayList<>();
        if (!isDeleted(item)) {
            items.add(CommonOperatorPopup.ItemBean.create(context.getString(R.string.common_operate_text_reply), COLOR_NORMAL));
            items.add(CommonOperatorPopup.ItemBean.create(context.getString(R.string.common_operate_text_copy), COLOR_NORMAL));
        }
        if (!LoginManager.getInstance().isSelf(item.getProfile()) && !isDeleted(item)) {
            items.add(CommonOperatorPopup.ItemBean.create(context.getString(R.string.common_operate_text_report), COLOR_RED));
        }
        if (hasOperatePermission(item, userId)) {
            items.add(CommonOperatorPopup.ItemBean.create(context.getString(R.string.common_operate_text_delete), COLOR_RED));
        }
        items.add(CommonOperatorPopup.ItemBean.create(context.getString(R.string.common_operate_text_cancel), COLOR_CANCEL));
        // A deleted comment gets an empty title so its content is not shown.
        new CommonOperatorPopup(context)
                .setTitle(isDeleted(item) ? "" : item.getContent()).setTitleSize(12)
                .addItems(items)
                .setItemClickListener((operateText, position) -> {
                    // Clicks are matched by comparing label text with the same string resources
                    // used to build the entries; cancel matches no branch, so it triggers nothing
                    // here.
                    if (TextUtils.equals(operateText, context.getString(R.string.common_operate_text_delete))) {
                        MessageDialog.Builder builder = new MessageDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.comment_tips_delete_comment));
                        builder.setConfirm(context.getString(R.string.common_confirm));
                        builder.setCancel(context.getString(R.string.comment_tips_delete_cancel));
                        // Deletion happens only after the user confirms in the dialog; on success
                        // the listener gets onRemove before the toast is shown.
                        builder.setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                mApi.commentDelete(item.getId(), new com.brirelio.basemodule.api.callback.SimpleCallback<String>(String.class) {
                                    @Override
                                    public void onSuccess(PageResponse<String> response) {
                                        super.onSuccess(response);
                                        if (listener != null) {
                                            listener.onRemove(item);
                                        }
                                        ToastUtils.show(R.string.common_tips_comment_delete);
                                    }

                                    @Override
                                    public void onError(int statusCode, String message) {
                                        super.onError(statusCode, message);
                                        ToastUtils.show(message);
                                    }
                                });
                            }
                        });
                        builder.show();
                    } else if (TextUtils.equals(operateText, context.getString(R.string.common_operate_text_reply))) {
                        if (listener != null) {
                            listener.onReply(item);
                        }
                    } else if (TextUtils.equals(operateText, context.getString(R.string.common_operate_text_report))) {
                        RouterHelper.getWorksRouter().goReportFragment(context, item.getId(), 1);
                    } else if (TextUtils.equals(operateText, context.getString(R.string.common_operate_text_copy))) {
                        ClipboardUtils.copyToClipboard("comment", item.getContent());
                        ToastUtils.show(R.string.common_operate_copy_to_clipboard);
                    }
                })
                .showThis(context);
    }

    /**
     * True when the viewer wrote the comment, or when parentUserId is the viewer's own id.
     */
    public boolean hasOperatePermission(CommentBean comment, String parentUserId) {
        return LoginManager.getInstance().isSelf(comment.getProfile()) || LoginManager.getInstance().isSelf(parentUserId);
    }

    public boolean isDeleted(CommentBean comment) {
        // Only status 1 counts as a live comment; every other value, including 0, is treated as
        // deleted.
        return comment.getStatus() != 1;
    }

    /**
     * Safe to call before any popup exists, since it checks mSendPopup for null first.
     */
    public void dismiss() {
        if (mSendPopup != null) {
            mSendPopup.dismiss();
        }
    }

    public void onDestroy() {
        if (mSendPopup != null) {
            mSendPopup.destroy();
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface SendListener {
        void onSendSuccess(CommentBean bean);
    }

    public interface CommentOperateListener {
        void onReply(CommentBean comment);

        void onRemove(CommentBean comment);
    }
}
