/*
 * Provides one reusable transformer that runs a Flowable's subscription and cancellation on the IO
 * scheduler and delivers its results on the Android main thread.
 */
package com.ixnetro.templates.net;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

public class SchedulerTransformer {

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
                // observeOn comes last, so every downstream callback, ApiSubscriber's included,
                // runs on the main thread.
                return upstream
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

}
