/*
 * Implements CommentListener with empty bodies for its count, initialization and click callbacks,
 * so a subclass overrides only the ones it needs.
 */
package com.brirelio.commentmodule.helper;

import com.brirelio.basemodule.bean.comment.CommentBean;

public class SimpleCommentListener implements CommentListener {

    @Override
    public void onTotalCountChanged(int delta) {

    }

    @Override
    public void onViewInitialized() {

    }

    @Override
    public void onCommentClick(CommentBean comment) {

    }
}
