/*
 * Loads a lottery URL configuration on an IO thread and keeps it in one shared list inside a
 * lazily created singleton. A successful response replaces that list's rows and stores its data in
 * LotteryCache, DataCache and preferences. It also saves each URL under a per-id preference key
 * and posts the list on EventBus. getIconUrl reads only the in-memory list, so it returns an empty
 * string until a load has succeeded. A failed load waits five seconds and starts over.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.DataCache;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.event.LotteryUrlList;
import com.ixnetro.lot.model.BaseResp2;
import com.ixnetro.lot.model.LotteryUrlModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 彩票开奖地址Url获取管理类
 */

public class LotteryConfigManager {

    /**
     * Created once in the constructor and reused: each load replaces its urls and reposts the same
     * object.
     */
    private LotteryUrlList urlList;

    private LotteryConfigManager(){
        urlList = new LotteryUrlList();
    }

    public static LotteryConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static LotteryConfigManager INSTANCE = new LotteryConfigManager();
    }

    //加载彩票开奖数据来源网址，出错时5秒后重试
    public void loadConfig() {
        LotteryApi.getInstance().fetchSixMarkAttribute()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleConfig((BaseResp2) o);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Without a connection the subscription is cancelled at start, so no retry
                        // is scheduled.
                        if (!NetworkUtils.isNetworkConnected(AppConfig.getInstance().getApplication())) {
                            cancel();
                        }
                    }

                    public void handleConfig(BaseResp2 resp) {
                        if (resp == null || resp.rows == null) {
                            return;
                        }
                        urlList.urls = resp.rows;
                        LotteryCache.config = resp.data;
                        DataCache.getInstance().put("key_lhc_config", resp.data);
                        PreferenceUtils.putString("key_lhc_config", JsonUtils.toJson(resp.data));
                        for (LotteryUrlModel m : urlList.urls) {
                            // A lottery with id 7 is stored under the key LotteryId7.
                            PreferenceUtils.putString("LotteryId" + m.lotteryId, m.URL);
                        }
                        EventBus.getDefault().post(urlList);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Blocks the thread that delivered the error; an interrupt is only
                            // printed and the retry still runs.
                            Thread.sleep(5000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        loadConfig();
                    }
                });
    }

    //获得彩票的开奖地址
    public String getIconUrl(int lotteryId) {
        if (urlList == null || urlList.urls == null || urlList.urls.size() == 0) {
            return "";
        }
        // The first entry with a matching id wins.
        for (LotteryUrlModel lm : urlList.urls) {
            if (lm.lotteryId == lotteryId)
                return lm.URL;
        }
        return "";
    }
}
