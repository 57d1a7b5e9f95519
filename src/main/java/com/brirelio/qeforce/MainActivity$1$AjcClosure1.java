/*
 * Holds the Mine tab click's listener, view and join point so that NeedLoginAspect can resume the
 * click. run ignores its argument and unpacks this.state in the fixed order [listener, view,
 * joinPoint] that MainActivity$1.onClick builds.
 */
package com.brirelio.qeforce;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//Auto-generated closure
public class MainActivity$1$AjcClosure1 extends AroundClosure {
    public MainActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);

        MainActivity$1.onClick_aroundBody0(((MainActivity$1) state[0]), (View) state[1], (JoinPoint) state[2]);

        return null;
    }
}
