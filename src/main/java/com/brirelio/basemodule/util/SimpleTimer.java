/*
 * Counts seconds on the main thread from a saved position up to an answer time, so the count can
 * be paused and resumed. start emits one value per second into playRecordTime and sets isComplete
 * when the range ends. pause disposes the subscription but keeps the position. release also resets
 * all state through clear. The setters return this so calls can be chained before start.
 */
package com.brirelio.basemodule.util;

import com.orhanobut.logger.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SimpleTimer {
    private Disposable disposable;
    /**
     * Set only by the completion callback and reset only by clear.
     */
    private boolean isComplete;
    /**
     * The last second emitted; the next start resumes just after it.
     */
    private long playRecordTime;
    private long answerTime;
    private String mTag;

    public SimpleTimer setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
        return this;
    }

    public SimpleTimer setPlayRecordTime(long playRecordTime) {
        this.playRecordTime = playRecordTime;
        return this;
    }

    public void pause() {
        dispose();
    }

    public void release() {
        dispose();
        clear();
    }

    public void dispose() {
        if (disposable != null) {
            if (disposable.isDisposed()) {
                return;
            }
            disposable.dispose();
            disposable = null;
        }
    }


    public long getPlayRecordTime() {
        return playRecordTime;
    }


    public boolean isComplete() {
        return isComplete;
    }

    /**
     * If playRecordTime is at or past answerTime + 1, the count clamps to 0, so nothing is emitted
     * and the flow only marks itself complete.
     */
    public void start() {
        // Emits playRecordTime + 1 through answerTime + 1, one per second with no initial delay.
        // For example, playRecordTime 3 and answerTime 5 emit 4 through 6.
        disposable = Flowable.intervalRange(playRecordTime + 1, Math.max(0, answerTime + 1 - playRecordTime), 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> {
                    playRecordTime = s;
                    Logger.i("倒计时 s=" + s);
                }).doOnComplete(() -> {
                    isComplete = true;
                    Logger.i("倒计时完毕置为可点击状态");
                })
                .subscribe();
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void clear() {
        isComplete = false;
        mTag = null;
        playRecordTime = 0;
        answerTime = 0;
    }
}
