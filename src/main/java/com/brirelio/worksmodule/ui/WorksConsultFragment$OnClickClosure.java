/*
 * Around-closure for onClick: run takes the fragment, clicked view and join point stored at
 * construction and calls handleOnClick, returning null.
 */
package com.brirelio.worksmodule.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksConsultFragment$OnClickClosure extends AroundClosure {
	public WorksConsultFragment$OnClickClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		Object this_ = state[0];
		Object v = state[1];
		JoinPoint jp = (JoinPoint) state[2];
		WorksConsultFragment.handleOnClick((WorksConsultFragment) this_, (View) v, jp);
		return null;
	}
}
