/*
 * Runs a per-second countdown for a list of lotteries and refreshes those whose deadline has
 * passed. loadLotteries fetches the catalog, stores it in LotteryCache and in this singleton, and
 * starts the countdown from the server time it returned; its failures retry after five seconds.
 * Each tick recomputes showTime, posts the shared list on EventBus and, for expired lotteries,
 * calls fetchLotteryStatus. That call's result is merged into the same objects before the
 * countdown restarts from the new server time. stop disposes the countdown and any status request
 * in flight.
 */
package com.ixnetro.lot.helper;

import android.text.TextUtils;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.lot.model.CommonModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

/**
 * desc   : 彩票数据轮询封装类
 */

public class LotteryPoller {

    public int interval = 15;
    /**
     * Each holds at most one live stream; the methods that start a new one dispose the previous
     * first.
     */
    private Disposable refreshSub, countdownSub, fetchSub;

    /**
     * One event object is reused, so every tick posts the same instance pointing at the current
     * list.
     */
    private CommonModel<List<LotteryModel>> lotteryEvent = new CommonModel<>();
    /**
     * Set by loadLotteries and updated in place by fetchLotteryStatus, which loops over it and so
     * needs a load to have succeeded first.
     */
    private List<LotteryModel> lotteries;
    private List<Integer> pendingIds = new ArrayList<>();

    public static LotteryPoller getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LotteryPoller() {

    }
    private static class SingletonHolder {
        static LotteryPoller INSTANCE = new LotteryPoller();
    }

    //加载彩票列表数据，失败时5秒后重试
    public void loadLotteries() {
        // The catalog emission is delayed by 500 ms and delivered on the main thread.
        LotteryApi.getInstance().fetchLotteryCatalog()
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<LotteryModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryModel> data) {
                        LogUtils.logInfo("data--->data-->" + JsonUtils.toJson(data));
                        LotteryCache.lotteries =  data;
                        lotteries = data;
                        startCountdown(systemTime, lotteries);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        LogUtils.logWarn("data--->data-->onComplete");
                        // Each failure makes a new Timer; cancelling it inside run ends its thread
                        // after the single retry.
                        final Timer retryTimer = new Timer();
                        retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                retryTimer.cancel();
                                loadLotteries();
                            }
                        }, 5000);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LogUtils.logInfo("data--->data-->onComplete");
                        dispose();
                    }
                });
    }

    //关闭计时器
    public void stop() {
        // refreshSub is left alone here; it is disposed only by cancelRefresh.
        if (countdownSub != null && !countdownSub.isDisposed()) {
            countdownSub.dispose();
        }
        if (fetchSub != null && !fetchSub.isDisposed()) {
            fetchSub.dispose();
        }
    }

    public void release() {
    }

    public void cancelRefresh(){
        if (refreshSub != null && !refreshSub.isDisposed()) {
            refreshSub.dispose();
        }
    }

    //获得期次、结束时间和最近一期的开奖号码等数据
    private void fetchLotteryStatus(String lotteryIds) {
        if (fetchSub != null && !fetchSub.isDisposed()) {
            fetchSub.dispose();
        }
        fetchSub = LotteryApi.getInstance().fetchLotteryStatus(lotteryIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(resp -> {
                    // A non-zero code changes nothing, and the running countdown asks again on its
                    // next matching tick.
                    if (resp.code.intValue() == 0) {
                        List<LotteryModel> data = resp.data;
                        for (int i = 0; i < data.size(); i++) {
                            LotteryModel v = data.get(i);
                            // Matches by lotteryId and copies the fields into the existing object;
                            // ids not already in the list are ignored.
                            for (LotteryModel u : lotteries) {
                                if (v.lotteryId == u.lotteryId) {
                                    u.currentIssue = v.currentIssue;
                                    u.deadline = v.deadline;
                                    u.icon = v.icon;
                                    u.lastIssue = v.lastIssue;
                                    u.lastLuckyNumbers = v.lastLuckyNumbers;
                                    u.name = v.name;
                                    u.type = v.type;
                                    break;
                                }
                            }
                        }
                        // Restarting with the fresh server time resets l to 0, so the next request
                        // for still-expired lotteries comes two seconds later.
                        startCountdown(resp.system_time, lotteries);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    // 倒计时
    private void startCountdown(final long systemTime, List<LotteryModel> lotteries) {
        if (countdownSub != null && !countdownSub.isDisposed()) {
            countdownSub.dispose();
        }
        // Emits 0, 1, 2, … once per second; l is the number of seconds since systemTime.
        countdownSub = io.reactivex.Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(RxSchedulers.mainThread())
                .doOnNext(l -> {
                    // Rebuilt every tick, so only lotteries expired at this second are requested.
                    List<Integer> pendingIds = new ArrayList<>();
                    for (LotteryModel lottery : lotteries) {
                        if ("j".equals(lottery.type)) {  //类型为 j 的彩种跳过
                            // Skipped entries keep their previous showTime.
                            continue;
                        }
                        // deadline and systemTime are in milliseconds. For example, deadline 1,000,090,000
                        // and systemTime 1,000,000,000 give 90 at l=0 and 80 at l=10.
                        lottery.showTime = (lottery.deadline - systemTime) / 1000 - l;
                        // 记录倒计时结束且未显示"停盘"的彩种
                        if (lottery.showTime <= 0 && !lottery.currentIssue.contains("停盘")) {
                            pendingIds.add(lottery.lotteryId);
                        }
                    }
                    // 每3秒重新获取一次倒计时结束的彩种数据
                    if(!pendingIds.isEmpty() && l % 3 == 2){
                        // l % 3 == 2 fires at l = 2, 5, 8 and so on: the first request comes two
                        // seconds after each countdown start.
                        fetchLotteryStatus(TextUtils.join(",", pendingIds));
                    }
                })
                .subscribe(l -> {
                    // Runs after doOnNext on the main thread, so listeners see this tick's
                    // showTime values.
                    lotteryEvent.data = lotteries;
                    EventBus.getDefault().post(lotteryEvent);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }
}
