/*
 * Runs worksLike's request body for NeedLoginAspect: run ignores its argument, reads the api, work
 * id, callback and join point from state in that order, calls worksLikeAroundBody and returns
 * null.
 */
package com.brirelio.worksmodule.api;

import com.brirelio.basemodule.api.callback.SimpleCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksApiWorksLikeClosure extends AroundClosure {
    public WorksApiWorksLikeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WorksApi.worksLikeAroundBody((WorksApi) state[0], (String) state[1], (SimpleCallback) state[2], (JoinPoint) state[3]);
        return null;
    }
}
