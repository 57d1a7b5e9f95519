/*
 * Bundles a fragment and its join point so the SingleClick advice can proceed into
 * checkPublish_aroundBody0, the real publish check, when run is called.
 */
package com.brirelio.worksmodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksPublishFragment$AjcClosure1 extends AroundClosure {
    public WorksPublishFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WorksPublishFragment.checkPublish_aroundBody0((WorksPublishFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
