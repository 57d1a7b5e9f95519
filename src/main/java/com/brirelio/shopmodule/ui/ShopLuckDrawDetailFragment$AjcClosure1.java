/*
 * AspectJ around-closure that holds the fragment, the code and the join point in its state array
 * and, when the aspect proceeds, runs the real needLoginPublish body with them.
 */
package com.brirelio.shopmodule.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopLuckDrawDetailFragment$AjcClosure1 extends AroundClosure {
    public ShopLuckDrawDetailFragment$AjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        ShopLuckDrawDetailFragment.needLoginPublish_aroundBody0((ShopLuckDrawDetailFragment) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
