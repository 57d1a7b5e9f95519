/*
 * Declares what a comment screen offers: replying, the total comment count and adding a header
 * from a layout id or a view. The default convertList stamps the post id on each top-level
 * comment, and the post id and root id on each of its replies.
 */
package com.brirelio.commentmodule.action;

import android.view.View;

import com.brirelio.basemodule.bean.comment.CommentBean;

import java.util.List;

public interface CommentAction {
    void replyWorks();

    /**
     * 获取总评论数
     */
    long getTotalCount();

    /**
     * 给List<CommentBean>设置PostId和RootId
     * @param postId
     * @param list
     */
    default void convertList(String postId, List<CommentBean> list) {
        // Null or empty input leaves nothing to change.
        if (list == null || list.size() == 0) {
            return;
        }

        for (CommentBean primary : list) {
            if (primary == null) continue;
            // 设置 postId
            primary.setPostId(postId);
            //设置 rootId
            if (primary.getSubComments() == null) continue;
            for (CommentBean second : primary.getSubComments()) {
                // The root id of a reply is the id of the top-level comment that holds it.
                second.setRootId(primary.getId());
                second.setPostId(postId);
            }
        }
    }

    void addHeader(int viewResId);
    void addHeader(View view);
}
