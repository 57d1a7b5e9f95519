/*
 * Runs collect's request body for NeedLoginAspect: run ignores its argument, reads the api, post
 * id, callback and join point from state in that order, calls collectAroundBody and returns null.
 */
package com.brirelio.worksmodule.api;

import com.brirelio.basemodule.api.callback.SimpleCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksApiCollectClosure extends AroundClosure {
    public WorksApiCollectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WorksApi.collectAroundBody((WorksApi) state[0], (String) state[1], (SimpleCallback) state[2], (JoinPoint) state[3]);
        return null;
    }
}
