/** Stand-in for RxLife (rxjava2 flavour, library not served): ties a subscription to a LifecycleOwner. */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

/**
 * RxLife's as() and View-based overloads are absent here.
 */
public final class RxLife {
    private RxLife() {
    }

    /** For {@code observable.as(RxLife.asOnMain(owner))}: results on the main thread, disposed at ON_DESTROY. */
    public static <T> RxConverter<T> asOnMain(LifecycleOwner owner) {
        return new RxConverter<>(owner);
    }
}
