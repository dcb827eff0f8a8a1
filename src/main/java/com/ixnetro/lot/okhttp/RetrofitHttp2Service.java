package com.ixnetro.lot.okhttp;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.lot.model.GameNavigatorModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.protocol.LotteryIdsReq;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The lottery list, draw status and game tab requests of the hall presenters. Like LotteryApi's
 * fetch* methods, it returns the service Flowable as is; the caller chooses threads and subscribes.
 */
public class RetrofitHttp2Service {

    private RetrofitHttp2Service() {}

    public static RetrofitHttp2Service getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LotteryApi2 getLotteryService() {
        return ApiClient.getInstance().createService(LotteryApi2.class);
    }

    public Flowable<BaseResp<List<LotteryModel>>> fetchLotteries() {
        return getLotteryService().initLotteries();
    }

    /**
     * ids is a comma-joined list of lottery ids; the answer holds the draw status of each.
     */
    public Flowable<BaseResp<List<LotteryModel>>> fetchLotteryStatus(String ids) {
        return getLotteryService().getDrawInfos(new LotteryIdsReq(ids));
    }

    public Flowable<BaseResp<List<GameNavigatorModel>>> fetchGameNavigators() {
        return getLotteryService().getGameNavigators();
    }

    private static class SingletonHolder {
        static RetrofitHttp2Service INSTANCE = new RetrofitHttp2Service();
    }
}
