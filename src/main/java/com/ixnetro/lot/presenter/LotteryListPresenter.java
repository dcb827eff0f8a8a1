/*
 * Loads the lottery list for a BuyHallFragment, then runs a one-second ticker that counts down
 * each draw and hands the list to the view on every tick. lotteryMap, keyed by lotteryId, is the
 * shared store. The first load and each later status fetch overwrite entries in it, then restart
 * the ticker with a fresh snapshot and server time. Starting a ticker or a fetch disposes the
 * earlier one, so only one of each is live.
 */
package com.ixnetro.lot.presenter;

import android.text.TextUtils;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.lot.component.ui.fragment.BuyHallFragment;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.RetrofitHttp2Service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LotteryListPresenter extends BasePresenter<BuyHallFragment> {

    private io.reactivex.disposables.Disposable refreshTask;
    private io.reactivex.disposables.Disposable numberTask;
    /**
     * Insertion-ordered, so replacing an entry by id keeps the lottery in its first-seen position.
     */
    private LinkedHashMap<Integer, LotteryModel> lotteryMap = new LinkedHashMap<>();

    public void loadLotteryList() {
        if (mView == null) {
            return;
        }
        RetrofitHttp2Service.getInstance().fetchLotteries()
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(mView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<List<LotteryModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryModel> lotteries) {
                        // The raw list is also stored in the static LotteryCache field.
                        LotteryCache.lotteries = lotteries;
                        for (LotteryModel model : lotteries) {
                            lotteryMap.put(model.lotteryId, model);
                        }
                        mView.hideLoading();
                        // The ticker gets a copy of the map's values; later fetches reach it only
                        // by calling startRefresh again.
                        startRefresh(systemTime, new ArrayList<>(lotteryMap.values()));
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        mView.hideLoading();
                        mView.showEmptyState(code == 10000 ? 1 : 2, msg);
                        if (refreshTask != null && !refreshTask.isDisposed()) {
                            refreshTask.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }
                });
    }

    public void cancelTasks() {
        // Disposes the ticker and any live status fetch; if both are already disposed, nothing
        // happens.
        if (refreshTask != null && !refreshTask.isDisposed()) {
            refreshTask.dispose();
        }
        if (numberTask != null && !numberTask.isDisposed()) {
            numberTask.dispose();
        }
    }

    /**
     * ids is a comma-separated list. Only responses with code 0 are merged and restart the ticker;
     * other codes leave everything unchanged, and errors are only printed.
     */
    private void fetchNumbers(String ids) {
        if (numberTask != null && !numberTask.isDisposed()) {
            numberTask.dispose();
        }
        numberTask = RetrofitHttp2Service.getInstance().fetchLotteryStatus(ids)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResp -> {
                    if (baseResp.code == 0) {
                        for (LotteryModel model : baseResp.data) {
                            lotteryMap.put(model.lotteryId, model);
                        }
                        startRefresh(baseResp.system_time, new ArrayList<>(lotteryMap.values()));
                    }
                }, Throwable::printStackTrace);
    }

    // Ticks every second: updates countdowns and re-fetches lotteries whose draw is pending
    private void startRefresh(long systemTime, List<LotteryModel> lotteries) {
        if (refreshTask != null && !refreshTask.isDisposed()) {
            refreshTask.dispose();
        }
        refreshTask = io.reactivex.Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .doOnNext(value -> {
                    List<Integer> openIds = new ArrayList<>();
                    List<Integer> waitNumberIds = new ArrayList<>();
                    for (LotteryModel model : lotteries) {
                        if (!"j".equals(model.type)) {
                            // Seconds left = (deadline - systemTime) / 1000 - ticks elapsed. For
                            // example, a deadline 60,000 ms past systemTime shows 60 at tick 0 and
                            // 0 at tick 60. Lotteries of type j are skipped and keep their old
                            // showTime.
                            model.showTime = (model.deadline - systemTime) / 1000 - value;
                            if (model.showTime <= 0) {
                                // Past the deadline, a lottery counts as open unless its issue
                                // text contains 停盘; either way, it waits for numbers.
                                if (!model.currentIssue.contains("停盘")) {
                                    openIds.add(model.lotteryId);
                                }
                                waitNumberIds.add(model.lotteryId);
                            }
                            // A lottery may be added here a second time, so its id can appear
                            // twice in the joined list.
                            if ("正在开奖".equals(model.lastLuckyNumbers)) {
                                waitNumberIds.add(model.lotteryId);
                            }
                        }
                    }
                    // Waiting ids take priority and are fetched on ticks 14, 29, 44 (every 15 s).
                    // Otherwise, open ids are fetched on ticks 2, 5, 8 (every 3 s). A successful
                    // fetch restarts counting from tick 0.
                    if (!waitNumberIds.isEmpty() && value % 15 == 14) {
                        fetchNumbers(TextUtils.join(",", waitNumberIds));
                    } else if (!openIds.isEmpty() && value % 3 == 2) {
                        fetchNumbers(TextUtils.join(",", openIds));
                    }
                })
                .compose(RxSchedulers.ioMainFlowable())
                .compose(mView.bindLifecycle())
                .subscribe(l -> mView.updateLotteries(lotteries), Throwable::printStackTrace);
    }
}
