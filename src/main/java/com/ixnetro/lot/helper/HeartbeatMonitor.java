/*
 * Lazily created singleton that keeps a connection alive. start stores a socket manager and
 * schedules an RxJava interval that sends a JSON heartbeat every 60 seconds, counting consecutive
 * send failures in missedCount. A successful send resets the count, and more than three failures
 * in a row call onDestroy on the WebSocketManager singleton. start cancels any earlier interval
 * first, and stop cancels the current one.
 */
package com.ixnetro.lot.helper;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

/**
 * Sends a heartbeat frame over the given socket client on each tick and counts consecutive send
 * failures.
 */
public class HeartbeatMonitor {
    /**
     * Public, and written from the interval's thread; reset by start and by every successful send.
     */
    public int missedCount;
    private com.ixnetro.lot.okhttp.websocket.WebSocketManager socketManager;
    private Disposable heartbeatSubscription;

    private HeartbeatMonitor(){}

    private static class InstanceHolder
    {
        static HeartbeatMonitor INSTANCE = new HeartbeatMonitor();
    }

    public static HeartbeatMonitor getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public void start(com.ixnetro.lot.okhttp.websocket.WebSocketManager socketManager)
    {
        if (heartbeatSubscription != null) {
            if (!heartbeatSubscription.isDisposed()) {
                heartbeatSubscription.dispose();
            }
        }

        this.socketManager=socketManager;
        missedCount=0;
        // The first heartbeat goes out 60 seconds after start, not at once, then one every 60
        // seconds.
        heartbeatSubscription = io.reactivex.Flowable.interval(60L, 60L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        // start resets missedCount, so failures counted for an earlier
                        // client do not carry over.
                        if (!HeartbeatMonitor.this.socketManager.sendText(buildHeartbeatJson())) {
                            missedCount++;
                            // Teardown starts on the fourth failure in a row, when the count
                            // reaches 4.
                            if (missedCount > 3) {
                                //心跳连续发送失败超过3次
                                WebSocketManager.getInstance().onDestroy();
                            }
                        }else{
                            missedCount=0;
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public void stop() {
        if (heartbeatSubscription != null) {
            if (!heartbeatSubscription.isDisposed()) {
                heartbeatSubscription.dispose();
            }
        }
    }

    /**
     * Produces {"event":"hold","data":0}; returns null only if building the JSON throws.
     */
    private String buildHeartbeatJson() {
        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("event", "hold");
            object.put("data", 0);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
