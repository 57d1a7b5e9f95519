/*
 * Lets SingleClickAspect resume clickToRefresh. run unpacks this.state as [activity, boxed
 * position, joinPoint], matching MainActivity.clickToRefresh, and unboxes state[1] with
 * Conversions.intValue.
 */
package com.brirelio.qeforce;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//Auto-generated closure
public class MainActivity$AjcClosure3 extends AroundClosure {
    public MainActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);

        MainActivity.clickToRefresh_aroundBody2(((MainActivity) state[0]), Conversions.intValue(state[1]), (JoinPoint) state[2]);

        return null;
    }
}
