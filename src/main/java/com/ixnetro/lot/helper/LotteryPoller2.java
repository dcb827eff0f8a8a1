/*
 * Singleton that fetches one lottery's state and runs a per-second countdown from it. poll
 * requests the lottery on the io scheduler, and a response with code 0 restarts the timer with the
 * server time and model. Each tick recomputes data.showTime and posts the model, wrapped in a
 * GenericBox, to the default EventBus after RxSchedulers.ioMainFlowable. Some ticks call poll
 * again, so fresh data replaces the running timer. The methods are synchronized because poll runs
 * both from callers and from timer ticks.
 */
package com.ixnetro.lot.helper;

import android.text.TextUtils;

import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.lot.event.GenericBox;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class LotteryPoller2 {
    private Disposable timerSubscription;
    private Disposable pollSubscription;

    private LotteryPoller2() {
    }

    private static class InstanceHolder {
        static LotteryPoller2 INSTANCE = new LotteryPoller2();
    }

    public static LotteryPoller2 getInstance() {
        return LotteryPoller2.InstanceHolder.INSTANCE;
    }


    /**
     * Null or empty ids are ignored. An unfinished earlier request is disposed, so only the latest
     * response can restart the timer.
     */
    public synchronized void poll(String lotteryId) {
        if (TextUtils.isEmpty(lotteryId)) return;

        //若已存在，则停止;
        if (pollSubscription != null) {
            if (!pollSubscription.isDisposed()) {
                pollSubscription.dispose();
            }
        }

        pollSubscription = LotteryApi.getInstance()
                .fetchLottery(lotteryId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<BaseResp<LotteryModel>>() {
                    @Override
                    public void accept(BaseResp<LotteryModel> response) {
                        // Any non-zero code is dropped, leaving a running timer on its old data.
                        if (response.code == 0) {

                            startTimer(response.system_time, response.data);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    public synchronized void stop() {
        if (timerSubscription != null) {
            if (!timerSubscription.isDisposed()) {
                timerSubscription.dispose();
            }
        }


        if (pollSubscription != null) {
            if (!pollSubscription.isDisposed()) {
                pollSubscription.dispose();
            }
        }
    }

    private synchronized void startTimer(final long systemTime, final LotteryModel data) {

        //若存在，则停止
        if (timerSubscription != null) {
            if (!timerSubscription.isDisposed()) {
                timerSubscription.dispose();
            }
        }

        // The initial delay of 0 makes tick 0 fire right away, so the first box is posted without
        // waiting a second.
        timerSubscription = io.reactivex.Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .doOnNext(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {

                        // Seconds left at tick n, with the time difference divided by 1000 to
                        // match one-second ticks. Example: a deadline 10,000 ahead of systemTime
                        // gives 10 at tick 0 and 0 at tick 10.
                        data.showTime = (data.deadline - systemTime) / 1000 - aLong;

                        // Once the countdown has run out, re-poll on ticks 2, 5, 8 (n % 3 == 2).
                        // Otherwise, while lastLuckyNumbers equals 正在开奖 or currentIssue contains
                        // 停盘, re-poll on ticks 4, 9, 14 (n % 5 == 4).
                        if (data.showTime <= 0 && aLong % 3 == 2) {

                            poll(data.lotteryId + "");
                        }else if (("正在开奖".equals(data.lastLuckyNumbers)||data.currentIssue.contains("停盘")) && aLong % 5 == 4) {

                            poll(data.lotteryId + "");
                        }
                    }
                })
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // The same data object, mutated in doOnNext, is wrapped in a new box on
                        // every tick.
                        GenericBox<LotteryModel> box=new GenericBox<>();
                        box.data=data;
                        org.greenrobot.eventbus.EventBus.getDefault().post(box);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

}
