/*
 * An around-advice closure that reads the fragment and join point back from its stored state array
 * and runs doChooseImage, which opens the photo picker.
 */
package com.brirelio.usermodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditUserSpaceBackgroundFragment$AjcClosure1 extends AroundClosure {
	public EditUserSpaceBackgroundFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// Index 0 must hold the fragment and index 1 the join point, matching the state array
		// built in chooseImageWithPermission.
		EditUserSpaceBackgroundFragment.doChooseImage((EditUserSpaceBackgroundFragment) state[0], (JoinPoint) state[1]);
		return null;
	}
}
