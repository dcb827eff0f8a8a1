/*
 * Keeps one OkHttp WebSocket connection open and reconnects it after a failure. All paths share
 * the integer `state`, and each change is posted on EventBus as a PageHolder. OkHttp socket events
 * go through `socketListener`, which updates `state` and forwards each event to the optional
 * WsStatusListener. A failure or an abnormal close calls `reconnect`, which first fetches a new
 * access token after a 5-second delay, rebuilds the URL from it, and then calls `ensureConnected`.
 * The expected order is build, `setUrl`/`setStatusListener`, `open`, any sends, and finally
 * `close`.
 */
package com.ixnetro.lot.okhttp.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.event.PageHolder;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.lot.helper.TokenHolder;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

public class WebSocketManager {


    /**
     * Connection state. 2 means connected (the only value `isConnected` and `doSend` accept), 1 is
     * set just before a socket is created, 3 while a token refresh for a reconnect runs, and -1
     * when closed or there is no network.
     */
    private int                 state                 = -1;
    private WebSocket           webSocket;
    /**
     * Set by `close` so that callbacks caused by the shutdown do not start a reconnect; `open`
     * clears it.
     */
    private boolean             manualClose           = false;
    /**
     * Posts delayed token-refresh retries; `close` removes every pending one.
     */
    private Handler             mainHandler           = new Handler(Looper.getMainLooper());
    /**
     * Raised after each successful token refresh, and set back to 0 by `open`, by a socket open
     * and by a successful send.
     */
    private int                 reconnectCount        = 0;
    /**
     * Held while the new socket is created in `connectSocket`.
     */
    private Lock                sendLock;
    private Context             context;
    private OkHttpClient        httpClient;
    private WsStatusListener    statusListener;
    private String              url;
    private boolean             autoReconnect;


    /**
     * Called after each token refresh with the message URL plus the new token; it must also be set
     * before `open`, because the builder gives no URL.
     */
    public void setUrl(String url) {
        this.url         = url;
    }


    /**
     * OkHttp calls these methods on its own threads, not the main thread, so `state` goes through
     * the synchronized `setState`.
     */
    private WebSocketListener   socketListener        = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogUtils.logDebug(" msg:---->onOpen");
            // The state is set to 2 before `onSocketOpen`, which zeroes the reconnect count and
            // cancels any token refresh still pending.
            setState(2);
            onSocketOpen();
            if (statusListener != null) {
                statusListener.onOpen(response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (statusListener != null) {
                statusListener.onMessage(bytes);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (statusListener != null) {
                statusListener.onMessage(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            LogUtils.logDebug(" msg:---->onClosing code = " + code + " reason: " + reason);
            // 非 1000 和 1013 码关闭时尝试重连.
            if (code != 1000 && code != 1013) {
                reconnect();
            } else {
                setState(-1);
            }
            if (statusListener != null) {
                statusListener.onClosing(code, reason);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            LogUtils.logDebug("ThreadName onClosed="+Thread.currentThread().getName());
            LogUtils.logDebug(" msg:---->onClosed code = " + code + " reason: " + reason);
            // Other codes were already handled by the reconnect in `onClosing`, so only the two
            // intended-close codes reset the state here.
            if (code == 1000 || code == 1013) {
                setState(-1);
            }
            if (statusListener != null) {
                statusListener.onClosed(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LogUtils.logDebug("ThreadName onFailure="+Thread.currentThread().getName());
            LogUtils.logDebug(" msg:---->onFailure: " + t.getMessage());
            t.printStackTrace();
            // With auto-reconnect off, `reconnect` returns at once, so the state is set to -1 here
            // instead; with it on, `reconnect` sets the state to 3, or to -1 when there is no
            // network.
            if (!autoReconnect) {
                setState(-1);
            }
            reconnect();
            if (statusListener != null) {
                statusListener.onFailure(t, response);
            }
        }
    };



    private WebSocketManager(Builder builder) {
        context         = builder.context;
        url             = builder.url;
        autoReconnect   = builder.autoReconnect;
        httpClient      = builder.httpClient;
        sendLock        = new ReentrantLock();
    }


    /**
     * Replaces any current socket: the old one is cancelled, a default client is created if none
     * was supplied, and every call queued on the client's dispatcher is cancelled. Then, holding
     * `sendLock`, it waits 100 ms and opens the new socket. If the thread is interrupted, no new
     * socket is created.
     */
    private synchronized void connectSocket() {
        if (webSocket != null) {
            webSocket.cancel();
        }
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().build();
        }
        Request request = new Request.Builder().url(url).build();
        httpClient.dispatcher().cancelAll();
        try {
            sendLock.lockInterruptibly();
            Thread.sleep(100);
            try {
                LogUtils.logDebug("msg: new web socket: " + url);
                LogUtils.logDebug("ThreadName msg: new web socket: " + Thread.currentThread().getName());
                webSocket = httpClient.newWebSocket(request, socketListener);
            } finally {
                sendLock.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public void setStatusListener(WsStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public synchronized boolean isConnected() {
        return state == 2;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Posts a PageHolder on every call, even when the value does not change.
     */
    public synchronized void setState(int state) {
        this.state = state;

        //通知前端的信号指示
        EventBus.getDefault().post(new PageHolder(state));
    }




    /**
     * Clears the manual-close flag and the count before connecting, so a manager that was closed
     * can reconnect on its own again.
     */
    public void open() {
        //初始化状态.
        manualClose = false;
        reconnectCount = 0;
        ensureConnected();
    }

    /**
     * `manualClose` is set before the socket closes, so the close callbacks that follow skip
     * `reconnect`.
     */
    public void close() {
        manualClose = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (null != refreshDisposable && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        disconnect();
    }


    private void reconnect() {
        // This returns when auto-reconnect is off or `close` has been called.
        if (!autoReconnect | manualClose) {
            return;
        } else  {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                setState(-1);
                return;
            }
        }

        setState(3);
        // The state is 3 before the refresh, so `ensureConnected` later reaches its connect
        // branch.
        refreshTokenAndReconnect();
    }




    private io.reactivex.disposables.Disposable    refreshDisposable;

    /**
     * 先刷新accessToken, 然后进行socket重连
     */
    private void refreshTokenAndReconnect() {

        if (null != refreshDisposable && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }

        refreshDisposable = LotteryApi.getInstance().fetchAccessToken(null)
                .delay(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new BaseSubscriber<String>() {
                    @Override
                    protected void onSuccess(long systemTime, String accessToken) {

                        LogUtils.logDebug("msg:---------refreshAccessToken-->"+accessToken);

                        //刷新accessToken, url
                        TokenHolder.getInstance().accessToken = accessToken;
                        WebSocketManager.this.setUrl(AppConfig.getInstance().getMessageWsUrl().concat(accessToken));

                        // A refresh disposed by `close` or `resetReconnectCount` stores the token
                        // but does not connect.
                        if (!isDisposed()) {
                            reconnectCount++;
                            if (null != statusListener) {
                                statusListener.onReconnect();
                            }
                            ensureConnected();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        LogUtils.logWarn("msg:---------refreshAccessToken-->"+msg);
                        if (!isDisposed()) {
                            // `close` clears this retry through
                            // `removeCallbacksAndMessages(null)`.
                            mainHandler.postDelayed(()->refreshTokenAndReconnect(),5000);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }
                });

    }



    private void resetReconnectCount() {
        reconnectCount = 0;
        if (null != refreshDisposable && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    private void onSocketOpen() {
        resetReconnectCount();
    }

    /**
     * Returns at once when the state is already -1. Otherwise it closes the socket with code 1000,
     * so `onClosing` will not reconnect. If OkHttp refuses the close, the listener is told
     * directly with code 1001.
     */
    private void disconnect() {
        if (getState() == -1) {
            return;
        }
        resetReconnectCount();
        if (null != webSocket) {
            boolean isClosed = webSocket.close(1000, null);
            LogUtils.logDebug(" msg:----> NORMAL_CLOSE: " + isClosed + " wsStatusListener = " + statusListener);
            if (!isClosed) {
                if (statusListener != null) {
                    statusListener.onClosed(1001, "abnormal close");
                }
            }
        }
        setState(-1);


        if(null!=httpClient){
            httpClient.dispatcher().cancelAll();
        }

    }




    /**
     * Returns without connecting when a connection is in progress (1) or open (2). Any other
     * state, for example 3 after a token refresh, is changed to 1 and a socket is created. Without
     * a network, the state becomes -1.
     */
    private synchronized void ensureConnected() {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            setState(-1);
            return;
        }

        switch (getState()) {
            case 1://正在连接
            case 2://已经连接
                return;
            default://其他状态(断开/重连中)
                setState(1);
                connectSocket();
                return;
        }
    }




    public boolean sendText(String text) {
        return doSend(text);
    }


    /**
     * Only succeeds when a socket exists and the state is 2. A send that OkHttp refuses starts a
     * reconnect, and a successful one zeroes the count. A message that is neither String nor
     * ByteString leaves `sendOK` false and also takes the reconnect path.
     */
    private boolean doSend(Object msg) {
        boolean sendOK = false;
        if (webSocket == null || state != 2) {
            return false;
        }
        if (msg instanceof String) {
            sendOK = webSocket.send((String) msg);
        } else if (msg instanceof ByteString) {
            sendOK = webSocket.send((ByteString) msg);
        }
        LogUtils.logDebug("socket send msg: " + msg);
        if (!sendOK) {

            reconnect();
        } else {
            reconnectCount = 0;
        }
        return sendOK;
    }



    /**
     * Auto-reconnect defaults to true; the HTTP client is optional, because `connectSocket`
     * creates a default one when none is set.
     */
    public static final class Builder {
        private Context    context;
        private OkHttpClient      httpClient;
        private boolean           autoReconnect       = true;
        private String            url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public WebSocketManager build() {
            return new WebSocketManager(this);
        }
    }


}
