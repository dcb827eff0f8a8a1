/*
 * Runs a countdown on an RxJava interval, one tick per second on the Android main thread, followed
 * by a final callback. The same target object is changed and passed to every callback, so
 * subclasses see shared state rather than snapshots. start() always restarts from the full count.
 * cancel() stops the countdown without calling onFinish, because disposing does not complete the
 * stream.
 */
package com.ixnetro.lot.helper;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import com.ixnetro.lot.event.IntRange;

/**
 * Runs a per-second countdown, writing state into target.position and the remaining count into
 * target.countdown before each callback.
 */
public abstract class CountdownTask<T extends IntRange> {

    private T target;

    private int countdown;

    private int state;

    private Disposable subscription;

    /**
     * The state defaults to 0 and is written into target.position on every tick.
     */
    public CountdownTask(int countdown, T range) {
        this.target = range;
        this.countdown = countdown;
        this.state = 0;
    }

    public CountdownTask(int countdown, int state, T range) {
        this.target = range;
        this.countdown = countdown;
        this.state = state;
    }

    protected abstract void onTick(T action);

    protected abstract void onFinish(T action);

    public void start() {
        // Any running countdown is disposed first, so two intervals never write into target at the
        // same time.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        LogUtils.logDebug("GameFloatingMenuLayout ---> mCountdown==" + countdown);
        // Emits countdown + 1 values, the first at once because the initial delay is zero. For
        // example, countdown 3 ticks at 0, 1, 2 and 3 seconds, then completes.
        subscription = io.reactivex.Flowable.intervalRange(0L, countdown + 1, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((io.reactivex.functions.Consumer<Long>) aLong -> {
                    target.position = state;
                    // countdown counts down as aLong rises: with countdown 3 and aLong running 0 to
                    // 3, onTick sees 3, 2, 1, 0.
                    target.countdown = countdown - aLong.intValue();
                    LogUtils.logDebug("GameFloatingMenuLayout ---> doOnNext");
                    onTick(target);
                })
                .doOnComplete(() -> {
                    LogUtils.logDebug("GameFloatingMenuLayout ---> onComplete");
                    target.position = state;
                    // -1 marks the finished state, distinct from the last tick's 0.
                    target.countdown = -1;
                    onFinish(target);
                }).subscribe();
    }


    public void cancel() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

}
