/*
 * Around-advice closure for the like action: it keeps the adapter, view, comment, boxed position
 * and join point in its state array and, when the login aspect proceeds, unboxes them to call
 * doLike.
 */
package com.brirelio.commentmodule.adapter;

import android.view.View;

import com.brirelio.basemodule.bean.comment.CommentBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CommentSecondaryAdapter$AjcClosure1 extends AroundClosure {
    public CommentSecondaryAdapter$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommentSecondaryAdapter.doLike((CommentSecondaryAdapter) state[0], (View) state[1], (CommentBean) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
