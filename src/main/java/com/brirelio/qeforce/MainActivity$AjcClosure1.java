/*
 * Holds the activity and join point so that PermissionsAspect can resume initRangerLog once it
 * proceeds. run unpacks this.state as [activity, joinPoint], the order that
 * MainActivity.initRangerLog packs.
 */
package com.brirelio.qeforce;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//Auto-generated closure
public class MainActivity$AjcClosure1 extends AroundClosure {
    public MainActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);

        MainActivity.initRangerLog_aroundBody0(((MainActivity) state[0]), (JoinPoint) state[1]);

        return null;
    }
}
