/*
 * Runs a piece of work off the main thread and hands its result back on the Android main thread,
 * built on a one-item RxJava Flowable. Failures in run or onResult are logged as a warning, and
 * the returned Disposable lets the caller cancel delivery.
 */
package com.brirelio.basemodule.loader;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MoeSimpleTask {

    public interface TaskRunnable<P, R> {
        R run(P p);

        void onResult(R r);
    }

    public interface SimpleRunnable<R> {
        R run();

        void onResult(R r);
    }

    public static <P, R> Disposable createTask(P p, TaskRunnable<P, R> runnable) {
        // run executes on the io scheduler and onResult on the main thread; a null p or a null
        // result from run ends in the warning log instead of onResult.
        return Flowable.just(p).map(runnable::run).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(runnable::onResult,
                throwable -> Log.w("MoeSimpleTask", "task failed", throwable));
    }

    public static <R> Disposable createTask(SimpleRunnable<R> runnable) {
        // The constant 0 is only a seed item that starts the chain; it is ignored and run takes no
        // input.
        return Flowable.just(0).map(p -> runnable.run()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(runnable::onResult,
                throwable -> Log.w("MoeSimpleTask", "task failed", throwable));
    }
}
