/**
 * Stand-in for RxLife's ObservableLife (library not served): subscribes with results delivered on
 * the main thread and disposes the subscription when the owner reaches ON_DESTROY.
 */
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Only this two-consumer form of subscribe exists here. RxLife's ObservableLife also offers
     * Observable's other subscribe overloads, such as a bare subscribe() and one that takes an
     * onComplete action.
     */
    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return Disposables.disposed();
        }
        LifecycleEventObserver[] observer = new LifecycleEventObserver[1];
        Disposable d = upstream.observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onMain(() -> lifecycle.removeObserver(observer[0])))
                .subscribe(onNext, onError);
        observer[0] = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                d.dispose();
            }
        };
        onMain(() -> {
            if (!d.isDisposed()) {
                lifecycle.addObserver(observer[0]);
            }
        });
        return d;
    }

    // Lifecycle observers may only be added or removed on the main thread.
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
