package com.brirelio.commentmodule.api;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.comment.CommentBean;

/**
 * Client for the comment endpoints; each call sends through the base request class, and the
 * lifecycle-bound variant hands its owner to that base class.
 */
public class CommentApi extends BaseNetRequest {
    interface Path {
        String COMMENT_COMMENT_LIST = "/v1/publics/comments";
        String COMMENT_COMMENT_REPLY = "/v1/cs/comments";
        /**
         * The %s is filled with the comment id by String.format, e.g. id "42" gives
         * "/v1/cs/comments/42/destroy".
         */
        String COMMENT_COMMENT_DELETE = "/v1/cs/comments/%s/destroy";
        String COMMENT_LIKES = "/v1/cs/likes";
        String COMMENT_REPORTER = "/v1/publics/complaint";
    }

    public static CommentApi create() {
        return new CommentApi();
    }

    public static CommentApi create(LifecycleOwner lifecycleOwner) {
        return new CommentApi(lifecycleOwner);
    }

    private CommentApi() {
        super();
    }

    private CommentApi(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /**
     * 获取主评论列表
     *
     * @param postId   帖子id
     * @param page     分页页码
     * @param callback 回调
     */
    public void getPrimaryCommentList(String postId, int page, SimpleCallback<CommentBean> callback) {
        // A null commentId keeps "commentId" out of the query, which is what separates the
        // top-level list from a reply list.
        getCommentList(postId, null, page, callback);
    }

    /**
     * 获取二级评论列表
     *
     * @param postId   帖子id
     * @param page     分页页码
     * @param callback 回调
     */
    public void getSecondaryCommentList(String postId, String commentId, int page, SimpleCallback<CommentBean> callback) {
        // Same endpoint as the primary list; only the extra commentId parameter differs.
        getCommentList(postId, commentId, page, callback);
    }

    /**
     * 回复一级评论
     *
     * @param postId   帖子id
     * @param content  回复内容
     * @param callback 回调
     */
    public void replyPost(String postId, String content, SimpleCallback<CommentBean> callback) {
        // Passing nulls for all three reply fields makes the request a plain top-level comment on
        // the post.
        reply(postId, content, null, null, null, callback);
    }

    /**
     * 回复二级评论
     *
     * @param postId            帖子id
     * @param content           回复内容
     * @param parentId          父评论 ID
     * @param replyProfileId    回复的个人资料 ID
     * @param replyCommentId    回复的评论 ID
     * @param callback          回调
     */
    public void replyComment(String postId, String content, String
            parentId, String replyProfileId, String replyCommentId, SimpleCallback<CommentBean> callback) {
        reply(postId, content, parentId, replyProfileId, replyCommentId, callback);
    }

    /**
     * 回复一级评论／二级评论
     *
     * @param postId         帖子id
     * @param content        回复内容
     * @param parentId       父评论 ID
     * @param replyProfileId 回复的个人资料 ID
     * @param replyCommentId 回复的评论 ID
     * @param callback       回调
     */
    private void reply(String postId, String content, String parentId, String replyProfileId, String replyCommentId, SimpleCallback<CommentBean> callback) {
        // postId and content are always sent, even when null or empty; the three reply fields are
        // sent only when non-empty.
        ParamsBuilder paramsBuilder = ParamsBuilder.create();
        paramsBuilder.put("postId", postId);
        paramsBuilder.put("content", content);
        // TextUtils.isEmpty treats null and "" alike, so an empty id is dropped rather than sent
        // as an empty value.
        if (!TextUtils.isEmpty(parentId)) {
            paramsBuilder.put("parentId", parentId);
        }
        if (!TextUtils.isEmpty(replyProfileId)) {
            paramsBuilder.put("replyProfileId", replyProfileId);
        }
        if (!TextUtils.isEmpty(replyCommentId)) {
            paramsBuilder.put("replyCommentId", replyCommentId);
        }
        post(Path.COMMENT_COMMENT_REPLY, paramsBuilder.build(), callback);
    }

    /**
     * 删除评论
     *
     * @param commentId commentId
     * @param callback  回调
     */
    public void commentDelete(String commentId, SimpleCallback<String> callback) {
        // The comment id goes into the path, not the body, so the request carries no parameters.
        post(String.format(Path.COMMENT_COMMENT_DELETE, commentId), ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 获取评论列表
     *
     * @param postId     帖子id
     * @param commentId  commentId
     * @param page       分页页码
     * @param callback   回调
     */
    private void getCommentList(String postId, String commentId, int page, SimpleCallback<CommentBean> callback) {
        ParamsBuilder paramsBuilder = ParamsBuilder.create();
        paramsBuilder.put("postId", postId);
        // The page number is sent as a decimal string.
        paramsBuilder.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(commentId)) {
            paramsBuilder.put("commentId", commentId);
        }
        doGetList(Path.COMMENT_COMMENT_LIST, paramsBuilder.build(), callback);
    }

    /**
     * 评论喜欢
     *
     * @param commentId commentId
     * @param callback  回调
     */
    public void commentLike(String commentId, SimpleCallback<String> callback) {
        ParamsBuilder paramsBuilder = ParamsBuilder.create();
        paramsBuilder.put("commentId", commentId);
        post(Path.COMMENT_LIKES, paramsBuilder.build(), callback);
    }

    /**
     * 评论举报
     *
     * @param commentId commentId
     * @param note      举报内容
     * @param callback  回调
     */
    public void commentReport(String commentId, String note, SimpleCallback<String> callback) {
        // Sized for exactly the two parameters put below.
        ParamsBuilder paramsBuilder = ParamsBuilder.create(2);
        paramsBuilder.put("commentId", commentId);
        paramsBuilder.put("note", note);
        post(Path.COMMENT_REPORTER, paramsBuilder.build(), callback);
    }
}
