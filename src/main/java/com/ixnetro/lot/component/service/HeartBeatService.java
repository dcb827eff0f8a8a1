/*
 * Polls the heartbeat endpoint on a Timer that each start command replaces, and turns the affiche
 * object of each reply into display flags and content in PrefsStore. handleNotices processes the
 * maintenance, notify, warn, common and promotion entries, then calls NoticeManager.showNotices to
 * act on the flags. For notify, warn and common notices, stored ids or timestamps stop the same
 * notice from being flagged twice. Destroying the service cancels the timer.
 */
package com.ixnetro.lot.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixnetro.lot.component.ui.activity.LongDragonActivity;
import com.ixnetro.lot.helper.ActivityStack;
import com.ixnetro.lot.helper.JsonParser;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.NoticeManager;
import com.ixnetro.lot.helper.PollConfig;
import com.ixnetro.lot.helper.PrefsStore;
import com.ixnetro.lot.model.NoticeCommonModel;
import com.ixnetro.lot.model.NoticeMaintenanceModel;
import com.ixnetro.lot.model.NoticeNotifyModel;
import com.ixnetro.lot.model.PromotionModel;
import com.ixnetro.lot.okhttp.JsonHttpClient;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时请求心跳接口，并处理返回的公告
 */

public class HeartBeatService extends Service {
    /**
     * timer and timerTask are created together in startTimer and cancelled and nulled together in
     * stopTimer.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    private int pollInterval = PollConfig.Defaults.DEFAULT_INTERVAL;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each start command reschedules from scratch, so repeated starts leave one timer running
     * rather than one per call.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Cancelling the Timer stops its background thread; without this it would keep polling after
     * the service is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Binding is unsupported; a bind request reaching this throws UnsupportedOperationException,
     * so the service works only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Nulling both references lets a later stopTimer or startTimer skip the objects already
     * cancelled.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so a fresh one is built on every call. The first
     * tick runs 1500 ms later on the Timer's own thread. Each later tick runs DEFAULT_INTERVAL ms
     * after the previous one started, since schedule uses fixed delay.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                onTimerTick();
            }
        };
        timer.schedule(timerTask, 1500, PollConfig.Defaults.DEFAULT_INTERVAL);
    }

    /**
     * A body that is not a JSON object is logged and dropped.
     */
    private void handleResult(String result) {
        LogUtils.logDebug("HeartBeatService-------->handleOkHttpCallBackResult--->" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            handleNotices(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply must carry affiche, code and system_time at the top level; if any is missing, the
     * JSONException is caught at the end and the whole reply is ignored. Only codes 0, 101 and
     * 10001 go further.
     */
    private void handleNotices(JSONObject jsonObject) {
        try {
            JSONObject afficheObject = jsonObject.getJSONObject("affiche");
            int code = jsonObject.getInt("code");
            long systemTime = jsonObject.getLong("system_time");
            if (code == 0 || code == 101 || code == 10001) {
                // 公告类型: 维护(103) 普通(105) 警告(107)
                try {
                    // Maintenance is handled whatever activity is showing. It is flagged for
                    // display only for code 103 with isLoca 1 while system_time has not passed
                    // activeTime; every other maintenance entry sets undisplay. Example:
                    // system_time 1000 and activeTime 1200 give display with the content saved;
                    // 1300 gives undisplay.
                    if (afficheObject.has("maintenance")) {
                        String maintenance = afficheObject.getJSONObject("maintenance").toString();
                        NoticeMaintenanceModel noticeMaintenanceModel = JsonParser.fromJson(maintenance, new TypeToken<NoticeMaintenanceModel>() {
                        }.getType());
                        if (noticeMaintenanceModel.code == 103 && noticeMaintenanceModel.isLoca==1) {
                            if (systemTime <= noticeMaintenanceModel.activeTime)
                            {
                                //1.更新维护公告状态，去弹出公告对话框
                                PrefsStore.saveString(getBaseContext(), "MaintenanceKey", "display");
                                //2.保存维护公告内容
                                PrefsStore.saveString(getBaseContext(), "MainContentKey", noticeMaintenanceModel.content);
                            } else {
                                PrefsStore.saveString(getBaseContext(), "MaintenanceKey", "undisplay");
                            }
                        } else {
                            PrefsStore.saveString(getBaseContext(), "MaintenanceKey", "undisplay");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // While peek() returns LongDragonActivity, the other notices are skipped and
                // showNotices is not called; their stored ids stay unchanged, so a later tick can
                // still flag them.
                if (!(ActivityStack.getInstance().peek() instanceof LongDragonActivity)) {
                    try {
                        //推送回来的通知公告
                        if (afficheObject.has("notify")) {
                            String notice = afficheObject.getJSONObject("notify").toString();
                            NoticeNotifyModel notifyModel = JsonParser.fromJson(notice, new TypeToken<NoticeNotifyModel>() {
                            }.getType());
                            // A notify notice is flagged once per notifyId. The stored id starts
                            // at -1; a new id resets NoticeManager's shown marker, then the id,
                            // the raw JSON and the display flag are saved. The same id on later
                            // ticks changes nothing.
                            long notifyId = PrefsStore.loadLong(getBaseContext(), "NotifyClick", -1L);
                            if (notifyModel != null && notifyId != notifyModel.notifyId) {
                                //重置标记
                                NoticeManager.getInstance().resetNotifyShown();
                                //1.保存NotifyId
                                PrefsStore.saveLong(getApplicationContext(), "NotifyClick", notifyModel.notifyId);
                                //2.更新展示内容
                                PrefsStore.saveString(getApplicationContext(), "NotifyContent530", notice);
                                //3.更新状态 代表可以去弹通知公告了
                                PrefsStore.saveString(getApplicationContext(), "Notify", "display");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //警告
                    try {
                        if (afficheObject.has("warn")) {
                            String warnJson = afficheObject.getJSONObject("warn").toString();
                            NoticeCommonModel noticeCommonModel = JsonParser.fromJson(warnJson, new TypeToken<NoticeCommonModel>() {
                            }.getType());
                            if (noticeCommonModel.code == 107) {
                                // Any createTime different from the stored one flags the warning
                                // again, whether older or newer; the stored value defaults to 1.
                                long warnId = PrefsStore.loadLong(getBaseContext(), "WarnClick", 1L);
                                if (warnId != noticeCommonModel.createTime) {
                                    //1.保存警告公告点击后的标记
                                    PrefsStore.saveLong(getApplicationContext(), "WarnClick", noticeCommonModel.createTime);
                                    //2.更新警告公告状态
                                    PrefsStore.saveString(getBaseContext(), "Warn", "display");
                                    //3.更新警告公告内容
                                    PrefsStore.saveString(getBaseContext(), "WarnContent", noticeCommonModel.content);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (afficheObject.has("common")) {
                            String commonJson = afficheObject.getJSONObject("common").toString();
                            NoticeCommonModel noticeCommonModel = JsonParser.fromJson(commonJson, new TypeToken<NoticeCommonModel>() {
                            }.getType());
                            if (noticeCommonModel.code == 105) {
                                // A common notice must still be active (system_time not after
                                // activeTime) and strictly newer than the stored createTime, which
                                // defaults to 1. Example: stored 500 and createTime 600 flag it
                                // and store 600; the next tick with 600 is skipped.
                                long commonId = PrefsStore.loadLong(getBaseContext(), "CommonClick", 1L);
                                if (systemTime <= noticeCommonModel.activeTime && commonId < noticeCommonModel.createTime) {
                                    //1.保存普通公告的点击记录
                                    PrefsStore.saveLong(getApplicationContext(), "CommonClick", noticeCommonModel.createTime);
                                    //2.更新普通公告状态为待展示
                                    PrefsStore.saveString(getBaseContext(), "Common", "display");
                                    //3.更新普通公告的内容
                                    PrefsStore.saveString(getBaseContext(), "CommonContent", noticeCommonModel.content);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //促销活动
                    try {
                        // Any Exception, including a null model, only skips the promotion. This
                        // method never writes PromotionClickKey, so while type is 1 and levelId
                        // exceeds the stored value (default 0), display is written on every tick;
                        // otherwise undisplay.
                        if (afficheObject.has("promotion")) {
                            PromotionModel promotionModel = JsonParser.fromJson(afficheObject.getJSONObject("promotion").toString(),
                                    new TypeToken<PromotionModel>() {
                                    }.getType());
                            long promotionID = PrefsStore.loadLong(getBaseContext(), "PromotionClickKey", 0L);
                            if (promotionModel.type == 1 && promotionID < promotionModel.levelId) {
                                // 有公告
                                PrefsStore.saveString(getBaseContext(), "Promotion", "display");
                            } else {
                                // 没有公告
                                PrefsStore.saveString(getBaseContext(), "Promotion", "undisplay");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //判断各类公告是否应该展示
                    NoticeManager.getInstance().showNotices();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onTimerTick() {
        if (pollInterval != PollConfig.Defaults.DEFAULT_INTERVAL) {
            pollInterval = PollConfig.Defaults.DEFAULT_INTERVAL;
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
            startTimer();
        } else {
            // Posts an empty body; a reply arrives in HeartBeatCallback.onSuccess and is passed to
            // handleResult.
            JsonHttpClient.getInstance().postJson("/im/customer_service/customer_heartbeat.do", "", new HeartBeatCallback());
        }
    }

    /**
     * Failures are ignored, so a missed heartbeat is only retried by the next tick.
     */
    private final class HeartBeatCallback implements JsonHttpClient.ResultCallback {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onSuccess(Request request, String result) {
            handleResult(result);
        }
    }
}
