/*
 * Bundles a fragment and its join point so the CheckBanned advice, on proceeding, enters
 * checkPublish_aroundBody2, which then applies the SingleClick advice before the publish check.
 */
package com.brirelio.worksmodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksPublishFragment$AjcClosure3 extends AroundClosure {
    public WorksPublishFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WorksPublishFragment.checkPublish_aroundBody2((WorksPublishFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
