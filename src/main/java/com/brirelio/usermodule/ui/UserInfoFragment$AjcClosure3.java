/*
 * Closure through which the NeedLogin aspect proceeds into the follow toggle: run takes the
 * fragment and join point from the state array and calls toggleFollow_aroundBody2.
 */
package com.brirelio.usermodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoFragment$AjcClosure3 extends AroundClosure {

	public UserInfoFragment$AjcClosure3(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		UserInfoFragment.toggleFollow_aroundBody2((UserInfoFragment) state[0], (JoinPoint) state[1]);
		return null;
	}
}
