/*
 * Lets the aspect resume a SettingFragment click: run reads the fragment, view and join point from
 * the state array, in that order, and calls onClickBody.
 */
package com.brirelio.usermodule.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickAroundClosure extends AroundClosure {
    public ClickAroundClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingFragment.onClickBody((SettingFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
