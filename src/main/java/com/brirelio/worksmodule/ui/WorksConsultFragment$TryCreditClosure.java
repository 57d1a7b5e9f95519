/*
 * Around-closure for tryCredit: run takes the fragment and join point stored at construction and
 * calls handleTryCredit, returning null.
 */
package com.brirelio.worksmodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksConsultFragment$TryCreditClosure extends AroundClosure {
	public WorksConsultFragment$TryCreditClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		Object this_ = state[0];
		JoinPoint jp = (JoinPoint) state[1];
		WorksConsultFragment.handleTryCredit((WorksConsultFragment) this_, jp);
		return null;
	}
}
