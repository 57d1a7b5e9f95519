/*
 * An around-advice closure that chooseImage hands to the ban-check aspect; when that aspect
 * proceeds, it unpacks the fragment and join point and runs chooseImageWithPermission.
 */
package com.brirelio.usermodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditUserSpaceBackgroundFragment$AjcClosure3 extends AroundClosure {
	public EditUserSpaceBackgroundFragment$AjcClosure3(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		EditUserSpaceBackgroundFragment.chooseImageWithPermission((EditUserSpaceBackgroundFragment) state[0], (JoinPoint) state[1]);
		return null;
	}
}
