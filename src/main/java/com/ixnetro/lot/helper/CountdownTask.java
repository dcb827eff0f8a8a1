package com.ixnetro.lot.helper;

import java.util.concurrent.TimeUnit;

import u620.u58f.u620.u780_2;

import com.ixnetro.lot.event.IntRange;

/**
 * Runs a per-second countdown, writing state into target.end and the remaining count into
 * target.current before each callback.
 */
public abstract class CountdownTask<T extends IntRange> {

    private T target;

    private int countdown;

    private int state;

    private u780_2 subscription;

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
        // A still-active earlier subscription is stopped first, so a restart never leaves two
        // sequences writing into the same target.
        if (subscription != null && !subscription.ؠ()) {
            subscription.֏();
        }
        LogUtils.logTrace("GameFloatingMenuLayout ---> mCountdown==" + countdown);
        subscription = u620.u58f.u781_2.֏(0L, countdown + 1, 0L, 1L, TimeUnit.SECONDS)
                .֏(u620.u58f.u58f.u620.u58f_2.֏())
                .֏((u620.u58f.u781.u781_2<Long>) aLong -> {
                    target.end = state;
                    // current counts down as aLong rises: with countdown 3 and aLong running 0 to
                    // 3, onTick sees 3, 2, 1, 0.
                    target.current = countdown - aLong.intValue();
                    LogUtils.logTrace("GameFloatingMenuLayout ---> doOnNext");
                    onTick(target);
                })
                .֏(() -> {
                    LogUtils.logTrace("GameFloatingMenuLayout ---> onComplete");
                    target.end = state;
                    // -1 marks completion, so onFinish can tell it apart from the last tick's 0.
                    target.current = -1;
                    onFinish(target);
                }).ރ();
    }


    public void cancel() {
        if (subscription != null && !subscription.ؠ()) {
            subscription.֏();
        }
    }

}
