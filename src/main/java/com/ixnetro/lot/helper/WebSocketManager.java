/*
 * Keeps one app-wide WebSocket connection for chat: it fetches an access token over HTTP, builds
 * the socket URL from it, opens the socket and turns each incoming JSON text frame into state
 * changes and EventBus posts. A failed token fetch is retried through the Handler up to a fixed
 * count, and a successful one calls initChatRoom, which closes and reopens the socket.
 * dealServerMessage switches on the frame's "event" field, fills shared UserManager state (rooms,
 * unread counts, mute flags, notices), stores private messages through DialogueRepository and
 * republishes most events as TitledData. clearChatData and onDestroy reset that state, and
 * onDestroy then starts the connect sequence again.
 */
package com.ixnetro.lot.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.example.chatinput.util.AudioPlayer;
import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.http.HeaderInterceptor;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.RefreshView;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.SslUtils;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.application.MyApplicationLike;
import com.ixnetro.lot.component.ui.activity.BuyHallActivity;
import com.ixnetro.lot.db.DialogueRepository;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.event.IntBox;
import com.ixnetro.lot.event.PageHolder;
import com.ixnetro.lot.event.StringBox;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.model.NotReadModel;
import com.ixnetro.lot.model.NoticeModel;
import com.ixnetro.lot.model.PrivateClientDataModel;
import com.ixnetro.lot.model.PrivateDataModel;
import com.ixnetro.lot.model.RedPackageModel;
import com.ixnetro.lot.model.RequestPrivateChatModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.okhttp.websocket.WsStatusListener;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.ByteString;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Singleton wrapper around the lower-level socket manager of the same simple name, which is why
 * that type is always written fully qualified here.
 */
public class WebSocketManager {

    /**
     * Field initializers run before this body, so socketListener and handler are already assigned
     * when the listener is registered. The HTTP client gives connect, write and read 10-second
     * limits and adds the shared header interceptor and SSL socket factory. When debug logging is
     * enabled for "MyTag", the proxy is left null so the default proxy selection applies;
     * otherwise NO_PROXY makes the socket bypass any system proxy. Auto-reconnect is turned on in
     * the lower-level manager.
     */
    private WebSocketManager() {
        socketManager = new com.ixnetro.lot.okhttp.websocket.WebSocketManager
                .Builder(AppConfig.getInstance().getApplication())
                .setHttpClient(new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .addInterceptor(new HeaderInterceptor())
                        .sslSocketFactory(SslUtils.getSslSocketFactory())
                        .proxy(Log.isLoggable("MyTag", Log.DEBUG) ? null : Proxy.NO_PROXY)
                        .build())
                .setAutoReconnect(true)
                .build();
        socketManager.setStatusListener(this.socketListener);
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and only once, when getInstance first
     * loads this nested class.
     */
    private static final class SingletonHolder {
        static WebSocketManager instance = new WebSocketManager();
    }

    public static WebSocketManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Exposes the lower-level manager so callers can send frames on the same connection this class
     * opened.
     */
    public com.ixnetro.lot.okhttp.websocket.WebSocketManager getSocketManager() {
        return socketManager;
    }

    /**
     * Most callbacks only forward to the base listener. Text frames are the only ones parsed, and
     * they run on whatever thread the socket library calls back on.
     */
    private WsStatusListener socketListener = new WsStatusListener() {

        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
        }

        @Override
        public void onMessage(String text) {
            LogUtils.logDebug("Threadname onMessage="+Thread.currentThread().getName());
            // Parsing happens before the base listener sees the frame. Any exception is caught and
            // logged inside dealServerMessage, so a bad frame never reaches this line as an error.
            dealServerMessage(text);
            super.onMessage(text);
        }

        @Override
        public void onMessage(ByteString bytes) {
            // Binary frames are not parsed; they are only passed to the base listener.
            super.onMessage(bytes);
        }

        @Override
        public void onReconnect() {
            // Reconnection itself is done by the lower-level manager (autoReconnect is on). It
            // reuses the URL, and so the token, set by the last initChatRoom call.
            super.onReconnect();
            LogUtils.logDebug("Threadname onReconnect="+Thread.currentThread().getName());
            LogUtils.logDebug("WebSocketManager msg:---->onReconnect");

        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosing(code, reason);
        }

        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
        }
    };

    private com.ixnetro.lot.okhttp.websocket.WebSocketManager socketManager;
    /**
     * Subscription of the token request in flight. It is disposed before a new one starts so that
     * a stale response cannot open the socket.
     */
    private Disposable tokenCall;
    /**
     * Handler message code that schedules another token fetch.
     */
    private final int MSG_FETCH_TOKEN = 1;
    /**
     * Consecutive token-fetch failures. Reset to 0 on success and compared against maxRetryCount
     * before each retry.
     */
    private int retryCount = 0;
    /**
     * Retries continue only while retryCount stays below this. Failures 1 through 5 each schedule
     * a retry and the sixth does not, so there are at most six attempts in a row.
     */
    private final int maxRetryCount = 6;

    public void initWebSocketConnect() {
        LogUtils.logDebug("ThreadName initWebSocketConnect="+Thread.currentThread().getName());
        fetchAccessTokenAndConnect();      // 初始化连接群聊
        // Posted right after the asynchronous fetch starts, so subscribers receive it before the
        // socket is open.
        EventBus.getDefault().post(new PageHolder(0));
    }

    /**
     * Token appended to the WebSocket URL. Set by a successful fetch or identity switch and
     * cleared to "" by clearChatData.
     */
    public String accessToken;

    /**
     * Starts the token request on the io scheduler and, when it succeeds, connects the socket with
     * the new token.
     */
    private void fetchAccessTokenAndConnect() {
        // Cancels any earlier request so only the latest one can reach initChatRoom.
        if (tokenCall != null && !tokenCall.isDisposed()) {
            tokenCall.dispose();
        }
        tokenCall = LotteryApi.getInstance()
                .fetchAccessToken(null)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new BaseSubscriber<String>() {
                    @Override
                    protected void onSuccess(long systemTime, String token) {
                        // The token is stored here and in TokenHolder before the disposed check,
                        // so both hold it even when this subscription was cancelled.
                        accessToken = TokenHolder.getInstance().accessToken = token;
                        retryCount = 0;
                        // A subscription disposed by a newer fetch or by completion must not
                        // reopen the socket.
                        if (!isDisposed()) {
                            LogUtils.logDebug("msg:---------accessToken received");
                            LogUtils.logDebug("ThreadName:---------initWebSocketManager-->"+Thread.currentThread().getName());
                            initChatRoom();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        LogUtils.logWarn("token msg:-->(retry, code, error)-("
                                + retryCount + "," + code + ","
                                + msg + ");");
                        // Retries only for a subscription still current. The delayed post goes to
                        // the Handler's looper, which then calls fetchAccessTokenAndConnect again;
                        // the delay is 5 s.
                        if (!isDisposed()) {
                            retryCount++;
                            if (handler != null && retryCount < maxRetryCount) {
                                handler.postDelayed(() -> handler.sendEmptyMessage(MSG_FETCH_TOKEN), 5000);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Disposing on completion marks tokenCall finished, so the next fetch
                        // finds nothing to cancel.
                        dispose();
                    }
                });
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that first
     * builds the singleton. Returning false lets the Handler's own handleMessage run too.
     * removeCallbacksAndMessages(null) in clearChatData and onDestroy clears both pending retry
     * runnables and this message.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case MSG_FETCH_TOKEN:
                LogUtils.logDebug("ThreadName WebSocketManager="+Thread.currentThread().getName());
                fetchAccessTokenAndConnect();
                break;
        }
        return false;
    });

    /**
     * Synchronized so two token callbacks cannot interleave the URL change, close and open.
     * Closing first drops any connection still using the old token before the socket opens with
     * the new URL. Failures are only logged, so no retry follows.
     */
    private synchronized void initChatRoom() {
        try {
            socketManager.setUrl(AppConfig.getInstance().getMessageWsUrl().concat(accessToken));
            socketManager.close();
            socketManager.open();
        } catch (Exception e) {
            LogUtils.logDebug("------>initChatRoom exception message-->" + e.getMessage());
        }
    }

    /**
     * A frame whose JSON lacks "event", or (for any event but "hold") lacks a "message" object,
     * throws here and is logged and dropped. State already changed for a frame before a later
     * failing read stays changed.
     */
    private void dealServerMessage(String text) {
        LogUtils.logDebug("socket msg:" + text);
        LogUtils.logDebug("Threadname dealServerMessage="+Thread.currentThread().getName());
        try {
            JSONObject object = new JSONObject(text);
            TitledData<Object> data = new TitledData<>();
            data.event = object.getString("event");
            if ("hold".equals(data.event)) {
                // Keeps the gap between server and device clocks, e.g. a server timestamp of
                // 1,000,500 against a local 1,000,000 gives a timeOffset of 500 ms. "hold" returns
                // early because it carries no "message" object.
                TimeUtils.timeOffset = object.getLong("timestamp") - System.currentTimeMillis();
                return;
            }
            JSONObject message = object.getJSONObject("message");
            if (message.has("chatRoomId")) {
                // The room id becomes the event's title, which room events below use as the key
                // into UserManager.rooms.
                data.title = message.getString("chatRoomId");
            }
            switch (data.event) {
                case "init":
                    // 链接上WebSocket
                    HeartbeatMonitor.getInstance().start(socketManager);
                    // Unread state is reset before the summary lists below are added, so a
                    // repeated init frame does not count unread items twice.
                    UserManager.getInstance().totalUnread = 0;
                    UserManager.getInstance().notReadModels.clear();
                    // 解析当前身份详细数据
                    if (message.has("member")) {
                        ChatAccountModel account = JsonUtils.fromJson(message.getJSONObject("member").toString(), ChatAccountModel.class);
                        UserManager.getInstance().chatAccount = account;
                        // The same "member" JSON is parsed twice, once as the chat account and
                        // once as a Role.
                        Role role = JsonUtils.fromJson(message.getJSONObject("member").toString(), Role.class);
                        UserManager.getInstance().role = role;
                        loadUnreadCount(account.openid);
                        DialogueRepository.getInstance().loadUnreadCounts(account.openid);
                    }
                    // 解析房间列表
                    if (message.has("chatRooms")) {
                        List<ServerInitMessage> rooms = JsonParser.fromJson(message.getJSONArray("chatRooms").toString(),
                                new TypeToken<List<ServerInitMessage>>() {
                                }.getType());
                        // The room map is rebuilt from scratch. A room of type 1 becomes
                        // mainRoomId, and if several rooms have that type the last one in the list
                        // wins.
                        UserManager.getInstance().rooms.clear();
                        if (rooms != null && !rooms.isEmpty()) {
                            for (int i = 0; i < rooms.size(); i++) {
                                ServerInitMessage room = rooms.get(i);
                                if (room.getType() == 1) {
                                    UserManager.getInstance().mainRoomId = room.getRoomId();
                                }
                                UserManager.getInstance().rooms.put(room.getRoomId(), room);
                            }
                        }
                    }
                    // 解析关注列表
                    if (message.has("follows")) {
                        UserManager.getInstance().follows = JsonParser.fromJson(message.getJSONArray("follows").toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                    }
                    //解析私聊好友列表
                    if (message.has("friends")) {
                        List<Role> roles = JsonParser.fromJson(message.getJSONArray("friends").toString(),
                                new TypeToken<List<Role>>() {
                                }.getType());
                        UserManager.getInstance().friends = roles;
                        DialogueRepository.getInstance().insertRoles(roles);
                    }
                    //获取未读消息数量
                    if (message.has("notReadSummaryList")) {
                        List<NotReadModel> models = JsonUtils.fromJson(message.getJSONArray("notReadSummaryList").toString(),
                                new TypeToken<List<NotReadModel>>() {
                                }.getType());
                        // First fills unreadCounts by chatId, then adds every count to totalUnread
                        // and merges entries into notReadModels. An entry equal to an existing one
                        // adds its count to each entry with the same chatId; otherwise it is
                        // appended. For example [{a,2},{b,3}] gives totalUnread 5.
                        if (models != null && !models.isEmpty()) {
                            for (int i = 0; i < models.size(); i++) {
                                UserManager.getInstance().unreadCounts.put(models.get(i).chatId, models.get(i).count);
                            }
                            for (int i = 0; i < models.size(); i++) {
                                UserManager.getInstance().totalUnread +=models.get(i).count;
                                if (UserManager.getInstance().notReadModels.contains(models.get(i))) {
                                    for (int j = 0; j < UserManager.getInstance().notReadModels.size(); j++) {
                                        if (UserManager.getInstance().notReadModels.get(j).chatId.equals(models.get(i).chatId)) {
                                            UserManager.getInstance().notReadModels.get(j).count +=models.get(i).count;
                                        }
                                    }
                                } else {
                                    UserManager.getInstance().notReadModels.add(models.get(i));
                                }
                            }
                        }
                    }

                    // 获取未读消息list
                    if (message.has("unreadList")) {
                        List<PrivateDataModel> models = JsonUtils.fromJson(message.getJSONArray("unreadList").toString(),
                                new TypeToken<List<PrivateDataModel>>() {
                                }.getType());
                        // Server models are converted to client models before DialogueRepository
                        // stores them.
                        List<PrivateClientDataModel> privateClientDataModels = PrivateChatHelper.getInstance().convertToClientModels(models);
                        DialogueRepository.getInstance().insertMessageList(privateClientDataModels);
                    }

                    //获取家计划列表
                    if (message.has("planners")){
                        List<ChatAccountModel> planners=JsonParser.fromJson(message.getJSONArray("planners").toString(),
                                new TypeToken<List<ChatAccountModel>>() {
                                }.getType());
                        UserManager.getInstance().planners = planners;
                    }
                    if (message.has("unreadRoomIds")) {
                        String[] unreadRoomIds = JsonUtils.fromJson(message.getJSONArray("unreadRoomIds").toString(), String[].class);
                        // Each unread room adds 1 to totalUnread, so 5 unread private messages
                        // plus 2 room ids give 7. A missing or empty array keeps the list the
                        // manager already holds.
                        if (unreadRoomIds != null && unreadRoomIds.length > 0) {
                            UserManager.getInstance().unreadRoomIds = new ArrayList<String>(unreadRoomIds.length);
                            Collections.addAll(UserManager.getInstance().unreadRoomIds, unreadRoomIds);
                            UserManager.getInstance().totalUnread += UserManager.getInstance().unreadRoomIds.size();
                        }
                    }
                    // The sticky IntBox carries a flag (1 for any unread, 0 for none), not the
                    // count. Being sticky, it also reaches subscribers that register later.
                    if (UserManager.getInstance().totalUnread > 0) {
                        EventBus.getDefault().postSticky(new IntBox(1));
                    } else {
                        EventBus.getDefault().postSticky(new IntBox(0));
                    }
                    data.data = message;
                    EventBus.getDefault().post(data);
                    break;
                // Both notifications pass the whole frame, not just its "message", to subscribers.
                case "systemNotify":
                case "joinRoomNotallowedNotify":
                    // 系统通知
                    data.data = object;
                    EventBus.getDefault().post(data);
                    break;
                case "leaveRoom":
                    // 群聊离开房间通知自己
                    data.data = text;
                    EventBus.getDefault().post(data);
                    break;
                case "leaveRoomNotify":
                    // 群聊离开房间通知其他人
                    data.data = text;
                    EventBus.getDefault().post(data);
                    break;
                case "dialogue":
                    // 特征
                    data.data = text;
                    EventBus.getDefault().post(data);
                    break;
                // 群聊
                case "joinRoomNotify":
                    // 加入房间通知　群聊加入房间通知
                    data.data = object.getString("message");
                    EventBus.getDefault().post(data);
                    break;

                // chatReceipt, serviceChatReceipt and leaveMessageReceipt fall into one block.
                // Only a successful chatReceipt also posts the msgId as a StringBox. Every receipt
                // updates the stored send state with the server timestamp.
                case "chatReceipt":
                    // 发送消息回执
                    // 失败后返回 msg 给用户
                case "serviceChatReceipt":
                case "leaveMessageReceipt":
                    // 发送留言回执
                    // 流程： 添加消息->服务器回执-> 更新消息数据
                    long timestamp = object.getLong("timestamp");
                    String msgId = message.getString("msgId");
                    boolean status = message.getBoolean("success");
                    if (data.event.equals("chatReceipt")) {
                        if (status) {
                            EventBus.getDefault().post(new StringBox(msgId));
                        }
                    }
                    DialogueRepository.getInstance().updateSendState(msgId, status, timestamp);
                    // On failure the server's "msg" goes both to subscribers and to a toast. A
                    // failed receipt with no "msg" throws here and is dropped after the state
                    // update above.
                    if (!status) {
                        data.data = message.getString("msg");
                        EventBus.getDefault().post(data);
                        ToastUtils.showToast(message.getString("msg"));
                    }
                    break;
                case "exceptionNotify":
                    // 异常通知
                    if (message.has("msg")) {
                        data.data = message.getString("msg");
                    } else {
                        data.data = message.toString();
                    }
                    EventBus.getDefault().post(data);
                    break;
                case "memberShutup":
                    // 禁言
                    UserManager.getInstance().shutUp = true;
                    data.data = object;
                    EventBus.getDefault().post(data);
                    break;
                case "memberReleaseShutup":
                    // 解除禁言
                    UserManager.getInstance().shutUp = false;
                    data.data = object;
                    EventBus.getDefault().post(data);
                    break;
                case "deleteMessage":
                    // 删除消息
                    data.data = text;
                    EventBus.getDefault().post(data);
                    break;
                case "friendDeletedNotify":
                    // 好友删除通知
                    data.data = text;
                    EventBus.getDefault().post(data);
                    break;
                case "removeFromRoomNotify":
                    // 踢出房间通知
                    String tip = "";
                    if (message.has("msg")) {
                        tip = message.getString("msg");
                    }
                    // The room is removed locally. If it was counted through unreadRoomIds, the
                    // total loses that one unit so it still matches the list.
                    UserManager.getInstance().rooms.remove(data.title);
                    if (UserManager.getInstance().unreadRoomIds.contains(data.title)) {
                        UserManager.getInstance().totalUnread--;
                        UserManager.getInstance().unreadRoomIds.remove(data.title);
                    }
                    data.data = tip;
                    EventBus.getDefault().post(data);
                    break;
                case "releaseFromRoomNotify":
                    String msg = "";
                    if (message.has("msg")) {
                        msg = message.getString("msg");
                    }
                    data.data = msg;
                    EventBus.getDefault().post(data);
                    break;
                case "roomDeleteNotify":
                    // 房间删除通知
                    UserManager.getInstance().rooms.remove(data.title);
                    EventBus.getDefault().post(data);
                    break;

                case "roomShutup":
                case "roomReleaseShutup":
                    // 群聊成员禁言通知被禁者
                    // 群聊解除成员禁言通知被解除者
                    data.data = message.getString("msg");
                    EventBus.getDefault().post(data);
                    // 设置禁言状态
                    ServerInitMessage room = UserManager.getInstance().rooms.get(data.title);
                    if (room != null) {
                        if ("roomShutup".equals(data.event)) {
                            room.setEnableChat(false);
                        } else {
                            room.setEnableChat(true);
                        }
                        UserManager.getInstance().rooms.put(data.title, room);
                    }
                    break;
                case "initRoom":
                    // 进入房间初始化
                    if (message.has("roomAuthority")) {
                        UserManager.getInstance().roomAuthority = message.getInt("roomAuthority");
                    }
                    if (message.has("notice")) {
                        NoticeModel noticeModel = JsonUtils.fromJson(message.getString("notice"), NoticeModel.class);
                        noticeModel.isChatRoomNotice = true;
                        UserManager.getInstance().setNotice(noticeModel);
                    } else {
                        UserManager.getInstance().setNotice(null);
                    }
                    if (message.has("pushSwitch")) {
                        UserManager.getInstance().pushSwitch = message.getInt("pushSwitch");
                    }
                    if (message.has("isShutup")) {
                        UserManager.getInstance().shutUp = message.getBoolean("isShutup");
                    }
                    if (message.has("record")) {
                        data.data = message.getJSONArray("record").toString();
                    }
                    // A room not yet known from init gets a placeholder keyed by the title.
                    // roomEnableChat is read without a has() check, so a frame lacking it throws
                    // before the room is saved or the event is posted.
                    ServerInitMessage initMessage = UserManager.getInstance().rooms.get(data.title);
                    if (initMessage == null) {
                        initMessage = new ServerInitMessage();
                        initMessage.setRoomId(data.title);
                    }
                    initMessage.setEnableChat(message.getBoolean("roomEnableChat"));
                    UserManager.getInstance().rooms.put(data.title, initMessage);
                    EventBus.getDefault().post(data);
                    break;

                case "shareOrder":
                case "precisePlan":
                case "todayScore":
                    data.data = text;
                    EventBus.getDefault().post(data);
                    break;
                case "commonRedPacket":
                case "flauntRedPacket":
                case "speciallyRedPacket":

                    data.data = text;
                    EventBus.getDefault().post(data);
                    // The sound is played with the user's red-packet alert preference, which is
                    // true when the preference was never set.
                    new AudioPlayer().play(AppConfig.getInstance().getApplication(), R.raw.packet,
                            PreferenceUtils.getBoolean("key_allow_lucky_money_alert", true));
                    break;
                case "getRedPacketNotify":
                    data.event = "getRedPacketNotify";
                    if (message.has("redPacketList")) {
                        // Subscribers receive a parsed list when redPacketList is present,
                        // otherwise the raw message text.
                        List<RedPackageModel> models = JsonUtils.fromJson(message.getJSONArray("redPacketList").toString(),
                                new TypeToken<List<RedPackageModel>>() {
                                }.getType());
                        data.data = models;
                    } else {
                        data.data = message.toString();
                    }
                    EventBus.getDefault().post(data);

                    break;
                case "privateRedPacket":
                    data.data = message.toString();
                    data.event = "privateRedPacket";
                    EventBus.getDefault().post(data);
                    break;
                case "hold":
                    TimeUtils.timeOffset = object.getLong("timestamp") - System.currentTimeMillis();
                    break;

                //===========私聊消息处理============================
                case "requestPrivateChatNotify":
                    // 好友请求添加通知被请求者
                    LogUtils.logDebug("WebSocketManager----->msg:-->" + object.toString());
                    // Posted as a typed model rather than raw JSON.
                    data.data = JsonUtils.fromJson(message.toString(), RequestPrivateChatModel.class);
                    EventBus.getDefault().post(data);
                    break;
                case "transferReceipt":
                    // 消息转发回执
                    if (message.has("success") && !message.getBoolean("success")) {
                        ToastUtils.showToast(message.getString("msg"));
                    } else if (message.has("chatId")) {
                        // On success a transfer message for the chat is built, stored locally and
                        // then sent back over this socket as JSON. A null result from
                        // buildTransferMessage is still passed to saveMessage but is not sent.
                        String chatId = message.getString("chatId");
                        PrivateClientDataModel clientDataModel = PrivateChatHelper.getInstance()
                                .buildTransferMessage(chatId, message.getString("msgId"));
                        DialogueRepository.getInstance().saveMessage(clientDataModel);
                        if (socketManager != null && clientDataModel != null) {
                            socketManager.sendText(JsonUtils.toJson(clientDataModel));
                        }
                    }
                    break;
                case "privateServiceChat":
                    // 机器人接收聊天数据
                case "privateChat":
                    // 私聊消息数据
                    PrivateClientDataModel clientDataModel = new PrivateClientDataModel();
                    clientDataModel.event = object.getString("event");
                    clientDataModel.data = JsonUtils.fromJson(message.toString(), PrivateDataModel.class);
                    clientDataModel.data.type = clientDataModel.data.attachment.getType();
                    String chatName = clientDataModel.data.attachment.getSender().getNickname();
                    clientDataModel.msgState = PrivateClientDataModel.STATE_SUCCESS;
                    clientDataModel.flag = 2;
                    // Both branches post a notification when no activity is started and the
                    // account's pushSwitch is 1. Only a background app with started activities
                    // plays the message sound, using the new-message alert preference, which
                    // defaults to true.
                    if (!UserManager.getInstance().foreground) {
                        int count = ((MyApplicationLike)TinkerManager.getTinkerApplicationLike()).startedActivityCount;
                        if (count == 0 && UserManager.getInstance().chatAccount != null
                                && UserManager.getInstance().chatAccount.pushSwitch == 1) {
                            showNotification(chatName, clientDataModel.data.content);
                        }else if (count!=0){
                            new AudioPlayer().play(AppConfig.getInstance().getApplication(), R.raw.message,
                                    PreferenceUtils.getBoolean("key_allow_new_msg_alert", true));
                        }
                    } else {
                        int count = ((MyApplicationLike)TinkerManager.getTinkerApplicationLike()).startedActivityCount;
                        if (count == 0 && UserManager.getInstance().chatAccount != null
                                && UserManager.getInstance().chatAccount.pushSwitch == 1) {
                            showNotification(chatName, clientDataModel.data.content);
                        }
                    }

                    // The message and its sender are stored before the event is posted, so
                    // subscribers can read both from the repository.
                    DialogueRepository.getInstance().saveMessage(clientDataModel);
                    DialogueRepository.getInstance().saveSender(clientDataModel.data.attachment.getSender());

                    data.data = clientDataModel;
                    EventBus.getDefault().post(data);
                    break;
                // sessionClosedReceipt deliberately falls into the reLoginNotify block; the event
                // name picks the branch. Nothing runs unless the chat room preference is on.
                case "sessionClosedReceipt":
                    //客服对话会话关闭回执

                case "reLoginNotify":
                    // 账号在其他设备登陆通知
                    if (PreferenceUtils.getBoolean("key_show_chat_room", false)) {
                        if ("reLoginNotify".equals(data.event)) {
                            final String reLoginMsg = message.getString("msg");
                            String alertText = TextUtils.isEmpty(reLoginMsg) ? "身份信息已发生改变，请重新登录" : reLoginMsg;
                            // 通知用户重新登录
                            new Handler(Looper.getMainLooper()).post(() ->
                                    NoticeManager.getInstance().showAlert(ActivityStack.getInstance().peek(), alertText)
                            );
                        } else {
                            // For a session-closed receipt the login status is checked over HTTP.
                            // A response code from 300 to 399 counts as logged in elsewhere.
                            // Request failures are ignored.
                            String url = AppConfig.getInstance().getNormalUrl() + "/passport/check_status.do";

                            Request request = new Request.Builder().url(url).build();


                            ApiClient.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    // OkHttp calls back on a background thread; a cancelled call
                                    // is skipped before its body is read.
                                    if (call.isCanceled()) return;
                                    ResponseBody body = response.body();
                                    if (body != null) {
                                        try {
                                            String json = body.string();
                                            if (!TextUtils.isEmpty(json)) {
                                                BaseResp resp = JsonUtils.fromJson(json, BaseResp.class);
                                                if (resp.code >= 300 && resp.code < 400){
                                                    new Handler(Looper.getMainLooper()).post(() ->
                                                            NoticeManager.getInstance().showAlert(ActivityStack.getInstance().peek(), "您的账号已在别处登录，请重新登录！即将进入游客模式"));
                                                    // After the alert, the push alias for the current
                                                    // account is removed; the callback only logs the
                                                    // result.
                                                    PushAgent.getInstance(AppConfig.getInstance().getApplication()).deleteAlias(com.ixnetro.base.provider.UserManager.getInstance().getUserModel().account, "push.app.example",new UTrack.ICallBack() {

                                                        @Override

                                                        public void onMessage(boolean isSuccess, String message) {

                                                            LogUtils.logDebug("isSuccess=" + isSuccess  + "message="+ message);

                                                        }

                                                    });
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                    break;
                //======================================================================
                case "serviceChatTransmitNotify":
                    // 机器人转人工通知
                    DialogueRepository.getInstance().saveTransmit(message);
                    break;
                case "transferMessage":
                    data.data = text;
                    EventBus.getDefault().post(data);
                    break;
                case "chatroomNoticeNotify":
                    LogUtils.logDebug("notice");
                    // The notice is saved in UserManager and the event is posted with no payload,
                    // so subscribers read the notice from there.
                    NoticeModel model = JsonUtils.fromJson(message.toString(), NoticeModel.class);
                    model.isChatRoomNotice = true;
                    UserManager.getInstance().setNotice(model);

                    data.event = "chatroomNoticeNotify";
                    EventBus.getDefault().post(data);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logWarn("msg:" + e.getMessage());
        }
    }

    /**
     * Closes only an open connection, but always stops the heartbeat started by the init event.
     */
    private void disconnect() {
        if (socketManager != null && socketManager.isConnected()) {
            socketManager.close();
        }
        HeartbeatMonitor.getInstance().stop();
    }

    /**
     * Resets all chat state, closes the socket and drops pending token retries, then starts a
     * fresh token fetch and connection. Clearing comes first so the next init frame fills empty
     * state.
     */
    public void onDestroy() {
        clearChatData();
        disconnect();
        handler.removeCallbacksAndMessages(null);
        initWebSocketConnect();
    }

    /**
     * A dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on for a new notification. Each
     * call makes its own lock, released on the main looper after 5 seconds.
     */
    private void acquireWakeLock() {
        PowerManager pManager = (PowerManager) AppConfig.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:mywakelocktag");

        wl.acquire();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                wl.release();
            }

        }, 5000);
    }

    /**
     * Asks the server for a token for another identity while the view shows a loading state. On
     * success it posts "getNewAccess" and calls onDestroy, which resets chat state and runs the
     * connect sequence again. Errors hide the loading state and show the server message.
     */
    public void switchIdentity(RefreshView refreshView, String identity) {
        refreshView.showLoading("正在更换身份...");
        LotteryApi.getInstance().refreshAccessToken(accessToken, identity)
                .compose(RxSchedulers.ioMain())
                .compose(refreshView.bindLifecycle())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    protected void onSuccess(long systemTime, String data) {
                        refreshView.hideLoading();

                        accessToken = data;
                        retryCount = 0;
                        LogUtils.logWarn("msg:---------accessToken received");
                        TitledData<String> data2 = new TitledData<>();
                        data2.event = "getNewAccess";
                        EventBus.getDefault().post(data2);
                        onDestroy();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        refreshView.hideLoading();
                        ToastUtils.showToast(msg);
                    }
                });
    }

    /**
     * Resets every piece of shared chat state this class fills, closes the socket and drops queued
     * retries. The sticky IntBox(0) replaces any earlier unread flag for later subscribers. shutUp
     * becomes true and roomAuthority -1 until the next initRoom frame sets them.
     */
    public void clearChatData() {
        UserManager.getInstance().unreadCounts.clear();
        UserManager.getInstance().unreadRoomIds.clear();
        UserManager.getInstance().totalUnread = 0;
        EventBus.getDefault().postSticky(new IntBox(0));
        UserManager.getInstance().notReadModels.clear();
        UserManager.getInstance().shutUp = true;
        UserManager.getInstance().roomAuthority = -1;
        UserManager.getInstance().rooms.clear();
        UserManager.getInstance().currentRoomId = "";
        com.ixnetro.base.provider.UserManager.getInstance().setChatAccountModel(null);
        accessToken = "";
        UserManager.getInstance().role = null;
        UserManager.getInstance().chatAccount = null;
        UserManager.getInstance().rooms.clear();
        if (socketManager != null) {
            socketManager.close();
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Queries the stored unread count for the account. Errors are only printed.
     */
    private void loadUnreadCount(String openid) {
        DialogueRepository.getInstance().queryInitCount(openid)
                .compose(RxSchedulers.ioMain())
                .subscribe(new DisposableSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onCount(((Integer) o));
                    }

                    public void onCount(Integer count) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 发出通知
    private void showNotification(String chatName, String content) {
        // The screen is woken before the notification is built.
        acquireWakeLock();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppConfig.getInstance().getApplication());

        Intent intent = new Intent(AppConfig.getInstance().getApplication(), BuyHallActivity.class);// 要启动的Activity
        intent.putExtra("position", 1);
        intent.putExtra("data", LotteryCache.get());
        intent.putExtra("to", true);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // makes the tap open BuyHallActivity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // PendingIntent 是跳转另一个Activity 需要的Intent
        PendingIntent pi = PendingIntent.getActivity(AppConfig.getInstance().getApplication(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        builder.setContentTitle(chatName);
        builder.setContentText(content);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);

        // 创建Notification 并且发出
        NotificationManager nm = (NotificationManager)
                AppConfig.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is fixed, and the PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so
        // each new message replaces the previous notification and its extras instead of adding
        // another.
        nm.notify(1, builder.build());
    }

}
