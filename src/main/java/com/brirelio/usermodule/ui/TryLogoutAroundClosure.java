/*
 * Lets the aspect resume tryLogout: run reads the fragment and the join point from the state
 * array, in that order, and calls tryLogoutBody.
 */
package com.brirelio.usermodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TryLogoutAroundClosure extends AroundClosure {
    public TryLogoutAroundClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingFragment.tryLogoutBody((SettingFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
