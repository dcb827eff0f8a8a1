/*
 * Exercises LotteryApi, the hall presenter and adapter, the chat socket, uploads and the configure
 * call against a fresh StubServer for each test. startServer points AppConfig at the server's
 * HTTP, WebSocket and file URLs, rebuilds Retrofit and stores a session id from fetchSession
 * before any account call. Calls returning a stream are read with blockingFirst. load* calls
 * deliver on the main looper, so Result and until pump that looper while answers arrive from other
 * threads. stopServer undoes the Rx scheduler swap, the session, the server and Retrofit, in that
 * order.
 */
package com.ixnetro.lot.okhttp;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.BaseUrlModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.LotteryListAdapter;
import com.ixnetro.lot.component.ui.fragment.BuyHallFragment;
import com.ixnetro.lot.event.StringBox;
import com.ixnetro.lot.event.TitledData;
import com.ixnetro.lot.helper.HeartbeatMonitor;
import com.ixnetro.lot.helper.WebSocketManager;
import com.ixnetro.lot.host.StartHarness;
import com.ixnetro.lot.model.AmountTransferModel;
import com.ixnetro.lot.model.BetOrderModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.TAChangeModel;
import com.ixnetro.lot.presenter.LotteryListPresenter;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.net.ApiSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's network layer (LotteryApi over ApiClient with its session header, the app's request
 * and response models) against the stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerTest {
    private StubServer server;
    /**
     * A singleton shared by every test. It reaches each test's server only because Retrofit is
     * rebuilt in startServer.
     */
    private final LotteryApi api = LotteryApi.getInstance();

    /** A screen for the load* calls: no loading state, streams not bound to a lifetime. */
    private final BaseView view = new BaseView() {
        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public <T> FlowableTransformer<T, T> bindLifecycle() {
            // Identity transformer: streams are not cut short by any lifecycle, so they run until
            // answered.
            return upstream -> upstream;
        }
    };

    /** Collects what a load* call delivers on the main thread. */
    private static class Result<T> extends BaseSubscriber<T> {
        /**
         * Stays null until an answer arrives. It is then 0 on success or the server's error code.
         */
        Integer code;
        T data;

        @Override
        protected void onSuccess(long systemTime, T data) {
            this.code = 0;
            this.data = data;
        }

        @Override
        protected void onError(int code, String msg) {
            this.code = code;
        }

        /**
         * Waits at most 500 rounds of looper idle plus 10 ms sleep, about 5 s, and then fails with
         * "no answer".
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no answer", code);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.init(app);
        BaseUrlModel urls = StartHarness.links(server.url());
        // The chat socket test needs the WebSocket address and the upload test needs the file
        // address. The links helper sets neither.
        urls.getLink().setMessageWsUrl(server.wsUrl());
        urls.getLink().setFileUrl(server.url());
        AppConfig.getInstance().init(app, urls);
        // Built after AppConfig.init, so Retrofit takes this server's port.
        ApiClient.getInstance().resetRetrofit();
        // as the login screen does: a session first, then the account on it
        UserManager.getInstance().setSessionId(api.fetchSession().blockingFirst().data.sessionId);
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Same bounded wait as Result.await, about 5 s, for a condition checked on the test
        // thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @After
    public void stopServer() throws Exception {
        // The hall test installs a TestScheduler. Without this reset, later tests would have
        // timers that never fire.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // Cleared so the next test starts with no session header.
        UserManager.getInstance().setSessionId("");
        server.shutdown();
        // the next test class builds Retrofit for its own server
        ApiClient.getInstance().resetRetrofit();
    }

    @Test
    public void registerThenLogInByPassword() {
        // Only account and password are given; the other registration fields are null.
        BaseResp<UserModel> registered = api.register(null, "player7", "secret7", null, null, null, null, null, null).blockingFirst();
        assertEquals(0, (int) registered.code);
        // A second registration of the same account is refused with code 1, and so is a wrong
        // password below.
        assertEquals(1, (int) api.register(null, "player7", "other77", null, null, null, null, null, null).blockingFirst().code);
        assertEquals(1, (int) api.login("player7", "wrong!").blockingFirst().code);
        assertEquals(0, (int) api.login("player7", "secret7").blockingFirst().code);
        // The profile is read through the session that the successful login attached the account
        // to.
        assertEquals("player7", api.fetchUserProfile().blockingFirst().data.account);
    }

    @Test
    public void betTakesBalanceAndAppearsInOrderList() throws Exception {
        api.login("demo01", "123456").blockingFirst();
        LotteryModel lottery = api.fetchLottery("1").blockingFirst().data;
        long now = server.now();
        // If fewer than 5 s are left, the server moves to 60 s past the deadline and the lottery
        // is read again. For example, 3_000 ms left gives an advance of 63_000. This way the bet
        // goes to an issue that is still open.
        if (lottery.deadline - now < 5000) {
            server.advanceClock(lottery.deadline - now + 60_000);
            lottery = api.fetchLottery("1").blockingFirst().data;
        }
        Map<String, Object> bet = new HashMap<>();
        bet.put("playId", 1101);
        bet.put("issue", lottery.currentIssue);
        bet.put("numbers", "1,2,3");
        bet.put("unitFee", 200);
        bet.put("rebate", 0);
        List<Map<String, Object>> items = Collections.singletonList(bet);
        Result<Object> placed = new Result<>();
        api.submitBet(view, 0, items, placed);
        assertEquals(0, (int) placed.await().code);
        // The account starts with 1000 (the transfer test's 850 + 150 show it), so the asserted
        // fee of 6.0 leaves 994.0.
        assertEquals(994.0, api.fetchCurrentUser().blockingFirst().data.balance, 0.001);

        Result<List<BetOrderModel>> orders = new Result<>();
        api.fetchBetOrders(view, 0, 1, null, orders);
        List<BetOrderModel> list = orders.await().data;
        assertEquals(1, list.size());
        assertEquals(lottery.currentIssue, list.get(0).issue);
        assertEquals(6.0, list.get(0).totalFee, 0.001);

        // The same bet object and list are reused with a far larger unit fee. The server refuses
        // it with code 1.
        bet.put("unitFee", 100_000);
        Result<Object> tooMuch = new Result<>();
        api.submitBet(view, 0, items, tooMuch);
        assertEquals(1, (int) tooMuch.await().code);
    }

    @Test
    public void transferMovesMoneyBetweenPlatforms() {
        api.login("demo01", "123456").blockingFirst();
        AmountTransferModel transfer = new AmountTransferModel();
        transfer.setChangeMoney(150);
        transfer.setFromPlatformCode("MAIN");
        transfer.setToPlatformCode("AG");
        TAChangeModel change = api.transferAmount(transfer).blockingFirst().data;
        // 150 moves from MAIN's 1000 to AG's 0.
        assertEquals(850.0, change.fromCanUsingMoney, 0.001);
        assertEquals(150.0, change.toCanUsingMoney, 0.001);

        Map<String, String> which = new HashMap<>();
        which.put("platformCode", "AG");
        assertEquals(150.0, api.fetchTransferPlatform(which).blockingFirst().data.getCanUsingMoney(), 0.001);
        // AG now holds 150, so moving 500 out of it is refused with code 1.
        transfer.setChangeMoney(500);
        transfer.setFromPlatformCode("AG");
        transfer.setToPlatformCode("MAIN");
        assertEquals(1, (int) api.transferAmount(transfer).blockingFirst().code);
    }

    @Test
    public void hallCountsDownToEachDrawFromSystemTime() {
        // lottery 1 draws every 300 s and closes 30 s before: move 1 s into an issue, and into a day, so
        // that no other lottery (the daily one closes 600 s before midnight) waits for its draw
        server.advanceClock(86_401_000L - Math.floorMod(server.now(), 86_400_000L));
        BaseResp<List<LotteryModel>> all = api.fetchLotteries().blockingFirst();
        assertEquals(1, all.data.get(0).lotteryId);
        long open = all.data.get(0).deadline - all.system_time;
        // 300 s less 30 s closing less 1 s elapsed is 269 s. The lower bound leaves room for time
        // the server clock moves during the fetch.
        assertTrue(String.valueOf(open), open > 268_000L && open <= 269_000L);

        // the hall's presenter on a test clock
        TestScheduler clock = new TestScheduler();
        // Swapped only after the direct fetches, which need real threads. The presenter's
        // countdown timer then follows clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        List<List<LotteryModel>> shown = new ArrayList<>();
        // Records each list the presenter hands over instead of drawing it.
        BuyHallFragment hall = new BuyHallFragment() {
            @Override
            public void updateLotteries(List<LotteryModel> list) {
                shown.add(list);
            }
        };
        LotteryListPresenter presenter = new LotteryListPresenter();
        presenter.attachView(hall);
        presenter.loadLotteryList();
        // Half a virtual second lets the first load and countdown tick run.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        LotteryModel ssc = shown.get(shown.size() - 1).get(0);
        assertEquals(1, ssc.lotteryId);
        long left = ssc.showTime;
        // Either 268 or 269, depending on how the elapsed milliseconds round.
        assertTrue(String.valueOf(left), left == 268 || left == 269);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // Cancelled before the check, so no more ticks change the value. The check expects the
        // presenter to have lowered showTime by 10 on this same object.
        presenter.cancelTasks();
        assertEquals(left - 10, ssc.showTime);

        // a row of the hall's list shows that countdown
        Application app = RuntimeEnvironment.getApplication();
        GridLayoutManager grid = new GridLayoutManager(app, 1);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(grid);
        LotteryListAdapter adapter = new LotteryListAdapter(shown.get(shown.size() - 1), grid);
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // With left at 268 or 269, 258 or 259 seconds remain, shown as "04:18" or "04:19" (240 s
        // is the four minutes).
        assertEquals("04:" + (left - 10 - 240), ((TextView) row.getView(R.id.tv_lottery_countdown)).getText().toString());
    }

    public class SocketEvents {
        /**
         * Copy-on-write lists, because events arrive on the socket's threads while the test thread
         * reads them.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<String> receipts = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(TitledData<Object> data) {
            // For example, "init/null" when the event has no title, and "initRoom/room-main" for a
            // room.
            events.add(data.event + "/" + data.title);
        }

        @Subscribe
        public void onReceipt(StringBox msgId) {
            receipts.add(msgId.value);
        }
    }

    @Test
    public void chatSocketJoinsRoomAndRelaysMessageWithReceipt() throws Exception {
        api.login("demo01", "123456").blockingFirst();
        SocketEvents app = new SocketEvents();
        EventBus.getDefault().register(app);
        WebSocket other = null;
        // Fully qualified, because the UserManager imported here is a different class that holds
        // the login session.
        com.ixnetro.lot.helper.UserManager chat = com.ixnetro.lot.helper.UserManager.getInstance();
        try {
            WebSocketManager.getInstance().initWebSocketConnect();
            until("init", () -> app.events.contains("init/null"));
            assertEquals("room-main", chat.mainRoomId);
            assertNotNull(chat.chatAccount.openid);

            // as the chat page does: enter the main room
            chat.roomId = chat.mainRoomId;
            Map<String, String> room = new HashMap<>();
            room.put("roomId", chat.roomId);
            chat.sendRoomRequest(room, "initRoom");
            until("initRoom", () -> app.events.contains("initRoom/room-main"));
            assertTrue(chat.rooms.get("room-main").isEnableChat());

            // a second member's socket in the same room
            List<JSONObject> heard = new CopyOnWriteArrayList<>();
            // The access token goes at the end of the WebSocket URL to open a second member's
            // socket.
            String token = api.fetchAccessToken(null).blockingFirst().data;
            other = new OkHttpClient().newWebSocket(new Request.Builder().url(server.wsUrl() + token).build(), new WebSocketListener() {
                @Override
                public void onMessage(WebSocket socket, String text) {
                    try {
                        heard.add(new JSONObject(text));
                    } catch (Exception e) {
                        // onMessage cannot throw the checked JSON exception, so it is wrapped.
                        throw new IllegalStateException(e);
                    }
                }
            });
            // Joins the same room with the raw JSON frame the app's socket sends.
            other.send("{\"event\":\"initRoom\",\"data\":{\"roomId\":\"room-main\"}}");
            until("second socket in room", () -> heard.stream().anyMatch(f -> "initRoom".equals(f.optString("event"))));

            // an image message: uploaded, then sent to the room over the app's socket
            File png = File.createTempFile("chat", ".png");
            // An 8×8 PNG written with the JDK's ImageIO, since Robolectric's Bitmap is not needed
            // for an upload.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            // Uploads the image. The app then sends the dialogue over its socket and gets a
            // receipt as a StringBox with the message id.
            FileUploader.getInstance().uploadImage(png);
            until("chatReceipt", () -> !app.receipts.isEmpty());
            String msgId = app.receipts.get(0);
            until("dialogue", () -> heard.stream().anyMatch(f -> "dialogue".equals(f.optString("event"))));
            // The first dialogue frame heard by the second socket is the one checked against the
            // receipt's id.
            JSONObject message = heard.stream().filter(f -> "dialogue".equals(f.optString("event"))).findFirst().get().getJSONObject("message");
            assertEquals(msgId, message.getString("msgId"));
            assertEquals("room-main", message.getString("chatRoomId"));
            // The image's large URL must point under this server's /files/ path.
            assertTrue(message.getJSONObject("attachment").getJSONObject("image").getString("bigUrl").startsWith(server.url() + "/files/"));
        } finally {
            // Cleaned up even on failure, so later tests get no socket, chat state or heartbeat
            // from this one.
            EventBus.getDefault().unregister(app);
            if (other != null) other.close(1000, null);
            WebSocketManager.getInstance().clearChatData();
            HeartbeatMonitor.getInstance().stop();
        }
    }

    @Test
    public void configureAnswersTheRedirectSettingWithItsOwnLinks() throws Exception {
        // Each redirect value 0, 1 and 2 is set on the server and must be echoed back, along with
        // the server's own links.
        for (int redirect = 0; redirect <= 2; redirect++) {
            server.redirect = redirect;
            List<BaseUrlModel> got = new ArrayList<>();
            TemplateRepository.getInstance().getConfigure(view, new ApiSubscriber<BaseUrlModel>() {
                @Override
                protected void onSuccess(long systemTime, BaseUrlModel data) {
                    got.add(data);
                }
            });
            until("configure", () -> !got.isEmpty());
            BaseUrlModel config = got.get(0);
            assertEquals(redirect, config.getRedirect());
            assertEquals(server.url(), config.getLink().getNormalUrl());
            assertEquals(server.url(), config.getLink().getMessageUrl());
            assertEquals(server.wsUrl(), config.getLink().getMessageWsUrl());
            // The H5 link that configure returns must answer 200 when fetched with a plain client.
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(config.getLink().getH5()).build()).execute()) {
                assertEquals(200, page.code());
            }
        }
    }
}
