/*
 * Holds the saved arguments of a send attempt so CheckBannedAspect can go on with them. Its run
 * method unpacks the state array and calls trySend_aroundBody2, which passes the call on to
 * SingleClickAspect.
 */
package com.brirelio.commentmodule.helper;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.bean.users.ProfileBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CommentSendHelper$AjcClosure3 extends AroundClosure {
    public CommentSendHelper$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Returns null because trySend is void; the casts expect the exact state layout that
        // trySend builds, with the boolean boxed at index 7.
        CommentSendHelper.trySend_aroundBody2((CommentSendHelper) state[0], (LifecycleOwner) state[1], (String) state[2], (String) state[3], (String) state[4], (ProfileBean) state[5], (String) state[6], Conversions.booleanValue(state[7]), (CommentSendHelper.SendListener) state[8], (JoinPoint) state[9]);
        return null;
    }
}
