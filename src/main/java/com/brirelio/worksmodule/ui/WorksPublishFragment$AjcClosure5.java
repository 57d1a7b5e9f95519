/*
 * Holds the fragment, adapter, clicked view, boxed position and join point for the SingleClick
 * advice; run unboxes the position with Conversions.intValue and calls onItemClick_aroundBody4,
 * the real item-click body, returning null for the void method.
 */
package com.brirelio.worksmodule.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorksPublishFragment$AjcClosure5 extends AroundClosure {
    public WorksPublishFragment$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WorksPublishFragment.onItemClick_aroundBody4((WorksPublishFragment) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
