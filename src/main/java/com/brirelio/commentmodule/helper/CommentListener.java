package com.brirelio.commentmodule.helper;

import com.brirelio.basemodule.bean.comment.CommentBean;

/**
 * 评论事件监听
 */
public interface CommentListener {

    /**布局加载完成*/
    void onViewInitialized();

    /**
     * Gives the new total number of comments.
     */
    void onTotalCountChanged(int count);
    void onCommentClick(CommentBean comment);
}
