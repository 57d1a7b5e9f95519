/*
 * Runs publishWorks' request body for NeedLoginAspect: run ignores its argument, takes the api,
 * publish bean, callback and join point from state in the order WorksApi packed them, calls
 * publishWorksAroundBody and returns null.
 */
package com.brirelio.worksmodule.api;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.works.WorksPublishBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksApiPublishWorksClosure extends AroundClosure {
    public WorksApiPublishWorksClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WorksApi.publishWorksAroundBody((WorksApi) state[0], (WorksPublishBean) state[1], (SimpleCallback) state[2], (JoinPoint) state[3]);
        return null;
    }
}
