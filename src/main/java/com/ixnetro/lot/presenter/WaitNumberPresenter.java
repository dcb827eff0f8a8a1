/*
 * Polls the status of a given set of lotteries for a LongDragonFragment and counts down their
 * draws once per second. Each successful fetch merges its results into lotteryMap by lotteryId.
 * The ticker then restarts from a snapshot of the map, using the new server time. Each tick
 * compares the ids waiting for numbers with the previous tick's set, held in the waitNumberIds
 * field. It asks the view for a silent refresh when waiting starts or ends, and cancelTasks stops
 * both the ticker and the fetch.
 */
package com.ixnetro.lot.presenter;

import android.text.TextUtils;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.lot.component.ui.fragment.LongDragonFragment;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.RetrofitHttp2Service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class WaitNumberPresenter extends BasePresenter<LongDragonFragment> {

    private io.reactivex.disposables.Disposable refreshTask;

    private io.reactivex.disposables.Disposable numberTask;

    private LinkedHashMap<Integer, LotteryModel> lotteryMap = new LinkedHashMap<>();

    /**
     * Waiting ids from the previous tick; empty at first, then replaced by a copy on every tick.
     */
    private Set<Integer> waitNumberIds = new HashSet<>();

    public void fetchWaitingLotteries(String ids) {
        // A missing view or an empty id string stops all polling instead of fetching.
        if (mView == null || TextUtils.isEmpty(ids)) {
            cancelTasks();
            return;
        }
        RetrofitHttp2Service.getInstance().fetchLotteryStatus(ids)
                .compose(mView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<List<LotteryModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryModel> lotteries) {
                        for (LotteryModel model : lotteries) {
                            lotteryMap.put(model.lotteryId, model);
                        }
                        mView.hideRefresh();
                        startRefresh(systemTime, new ArrayList<>(lotteryMap.values()));
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // On failure, the same ids are retried after 5 s on a Timer thread. The
                        // timer cancels itself once it fires, and each further failure schedules
                        // another retry.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                fetchWaitingLotteries(ids);
                            }
                        }, 5 * 1000L);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }
                });
    }

    public void cancelTasks() {
        if (refreshTask != null && !refreshTask.isDisposed()) {
            refreshTask.dispose();
        }
        if (numberTask != null && !numberTask.isDisposed()) {
            numberTask.dispose();
        }
    }

    /**
     * Replaces any in-flight fetch. Only code 0 results are merged and restart the ticker; other
     * codes change nothing, and errors are only printed.
     */
    private void fetchWaitNumbers(String ids) {
        LogUtils.logDebug("waitNumberIds ids-->" + ids);
        if (numberTask != null && !numberTask.isDisposed()) {
            numberTask.dispose();
        }
        numberTask = RetrofitHttp2Service.getInstance().fetchLotteryStatus(ids)
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(baseResp -> {
                    if (baseResp.code == 0) {
                        for (LotteryModel model : baseResp.data) {
                            lotteryMap.put(model.lotteryId, model);
                        }
                        startRefresh(baseResp.system_time, new ArrayList<>(lotteryMap.values()));
                    }
                }, Throwable::printStackTrace);
    }

    // Ticks every second: updates countdowns, refreshes the view when draws open and re-fetches pending ones
    private void startRefresh(long systemTime, List<LotteryModel> lotteries) {
        if (refreshTask != null && !refreshTask.isDisposed()) {
            refreshTask.dispose();
        }
        refreshTask = io.reactivex.Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .doOnNext(value -> {
                    List<Integer> openIds = new ArrayList<>();
                    // This local set shadows the field: it collects this tick's waiting ids, while
                    // this.waitNumberIds still holds the previous tick's.
                    Set<Integer> waitNumberIds = new HashSet<>();
                    for (LotteryModel model : lotteries) {
                        if (!"j".equals(model.type)) {
                            // Seconds left = (deadline - systemTime) / 1000 - tick. For example, a
                            // deadline 30,000 ms past systemTime shows 30 at tick 0 and reaches 0
                            // at tick 30, when the lottery starts waiting.
                            model.showTime = (model.deadline - systemTime) / 1000 - value;
                            if (model.showTime <= 0) {
                                // Past the deadline, a lottery is open unless its issue contains
                                // 停盘, and it waits either way. Because this is a set, a lottery
                                // also marked 正在开奖 is counted once.
                                if (!model.currentIssue.contains("停盘")) {
                                    openIds.add(model.lotteryId);
                                }
                                waitNumberIds.add(model.lotteryId);
                            }
                            if ("正在开奖".equals(model.lastLuckyNumbers)) {
                                waitNumberIds.add(model.lotteryId);
                            }
                        }
                    }
                    // Ids that waited on the previous tick but no longer do.
                    List<Integer> openedIds = new ArrayList<>();
                    for (Integer id : this.waitNumberIds) {
                        if (!waitNumberIds.contains(id)) {
                            openedIds.add(id);
                        }
                    }
                    LogUtils.logDebug("lastWaitNumberIds ids-->" + this.waitNumberIds);
                    LogUtils.logInfo("openedIds ids-->" + openedIds);
                    LogUtils.logDebug("waitNumberIds ids-->" + waitNumberIds);
                    // A silent refresh happens when waiting goes from none to some, when any id
                    // stops waiting, or on every tenth tick (9, 19, 29). For example, a previous
                    // set {3} and a current set {} give openedIds [3] and a refresh.
                    if ((this.waitNumberIds.isEmpty() && !waitNumberIds.isEmpty())
                            || !openedIds.isEmpty() || value % 10 == 9) {
                        mView.refreshSilently();
                    }
                    // The previous set must be read before this line, because here it is replaced
                    // by a copy of this tick's set.
                    this.waitNumberIds = copyIds(waitNumberIds);
                    // On ticks 9, 19 and 29, waiting ids are fetched if there are any, otherwise
                    // open ids. A successful fetch restarts the ticker at tick 0, so the next
                    // fetch comes at its tick 9.
                    if (!waitNumberIds.isEmpty() && value % 10 == 9) {
                        fetchWaitNumbers(TextUtils.join(",", waitNumberIds));
                    } else if (!openIds.isEmpty() && value % 10 == 9) {
                        fetchWaitNumbers(TextUtils.join(",", openIds));
                    }
                })
                .compose(RxSchedulers.ioMainFlowable())
                .compose(mView.bindLifecycle())
                .subscribe(l -> {
                    mView.updateLotteries(lotteries);
                }, Throwable::printStackTrace);
    }

    /**
     * Returns a new HashSet with the same ids, or an empty set for null.
     */
    private Set<Integer> copyIds(Set<Integer> ids) {
        Set<Integer> copy = new HashSet<>();
        if (ids != null) {
            copy.addAll(ids);
        }
        return copy;
    }
}
