package com.brirelio.commentmodule.helper;

import com.brirelio.basemodule.bean.comment.CommentBean;

/**
 * 评论事件监听
 */
public interface CommentListener {

    /**布局加载完成*/
    void onViewInitialized();

    /**
     * Gives the change in the total number of comments: 1 for a new comment, negative when
     * comments are removed.
     */
    void onTotalCountChanged(int delta);
    void onCommentClick(CommentBean comment);
}
