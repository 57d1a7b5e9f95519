/*
 * Carries the fragment, clicked view and join point so NeedLoginAspect can later run
 * MineFragment.onClickBody through run.
 */
package com.brirelio.usermodule.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineFragment$AjcClosure1 extends AroundClosure {
    public MineFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots follow the array order that onClick builds.
        MineFragment.onClickBody((MineFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
