/*
 * Forwards each CommentListener event to a wrapped listener and drops events while none is set.
 * setListener swaps the target, so callers can hold the proxy while the real listener changes.
 */
package com.brirelio.commentmodule.helper;

import com.brirelio.basemodule.bean.comment.CommentBean;

public class CommentListenerProxy implements CommentListener {
    /**
     * May be null; every callback checks it before forwarding.
     */
    protected CommentListener listener;

    public CommentListenerProxy(CommentListener lis) {
        this.listener = lis;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewInitialized() {
        if (listener != null) {
            listener.onViewInitialized();
        }
    }

    @Override
    public void onTotalCountChanged(int delta) {
        if (listener != null) {
            listener.onTotalCountChanged(delta);
        }
    }

    @Override
    public void onCommentClick(CommentBean comment) {
        if (listener != null) {
            listener.onCommentClick(comment);
        }
    }
}
