/*
 * Closure that lets the SingleClick aspect proceed into the click body: run unpacks the fragment,
 * clicked view and join point from the state array and calls onClick_aroundBody0.
 */
package com.brirelio.usermodule.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoFragment$AjcClosure1 extends AroundClosure {

	public UserInfoFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		UserInfoFragment.onClick_aroundBody0((UserInfoFragment) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
