package com.ixnetro.base.http2;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Thread switching for requests: work is subscribed on the io scheduler and results are observed on
 * the main thread.
 */
public class RxSchedulers {

    /**
     * One transformer for the stream types the callers compose it into (Flowable, Single).
     */
    public static final class IoMainTransformer<T> implements FlowableTransformer<T, T>,
            SingleTransformer<T, T> {

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public static <T> IoMainTransformer<T> ioMain() {
        return new IoMainTransformer<>();
    }

    public static <T> FlowableTransformer<T, T> ioMainFlowable() {
        return new IoMainTransformer<>();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
