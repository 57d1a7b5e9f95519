/*
 * Closure for clickLikeFromHome's login check. When NeedLoginAspect proceeds, run unpacks the
 * stored state and calls WorksCommonAdapter.clickLikeFromHomeBody, which performs the like
 * request.
 */
package com.brirelio.worksmodule.adapter;

import android.content.Context;

import com.brirelio.basemodule.bean.works.WorksBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorksCommonAdapter$ClickLikeFromHomeClosure extends AroundClosure {
    public WorksCommonAdapter$ClickLikeFromHomeClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the array built in clickLikeFromHome, and position is unboxed
        // from index 3.
        WorksCommonAdapter.clickLikeFromHomeBody((WorksCommonAdapter) state[0], (Context) state[1], (WorksBean) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
