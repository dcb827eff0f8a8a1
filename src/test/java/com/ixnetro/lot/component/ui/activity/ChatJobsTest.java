package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.host.StartHarness;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.click;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.clickOpens;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.loginAsDemo;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.pump;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Chat jobs (issue 8: the chat hall over the WebSocket, red packets, private and service chat, member
 * actions, sharing, a push's click), each from the program's start (splash, redirect 2, MainActivity,
 * log in as demo01) against the stand-in server; a second member ("peer") talks over its own socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartHarness.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartHarness.stopServer();
    }

    @Before
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        AccountJobsTest.routeFromThisApp();
    }

    @Test
    public void chatHallJoinsTheRoomShowsHistoryAndRelaysMessages() throws Exception {
        Peer peer = Peer.join("peer01", "room-main");
        peer.say("room-main", "开奖前大家好");
        MainActivity main = loginAsDemo();
        BuyHallActivity hall = openChatHall(main);
        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        waitFor(() -> texts(messages).contains("开奖前大家好"));
        assertTrue(StartHarness.visibleTexts(hall).contains("综合大厅"));

        ((EditText) hall.findViewById(R.id.inputEditMessage)).setText("我来了");
        hall.findViewById(R.id.inputSend).performClick();
        assertTrue(peer.heard("dialogue", "我来了"));
        waitFor(() -> texts(messages).contains("我来了") && !texts(messages).toString().contains("发送中"));

        peer.say("room-main", "欢迎欢迎");
        waitFor(() -> texts(messages).contains("欢迎欢迎"));
        peer.close();
    }

    @Test
    public void redPacketIsSentGrabbedAndDetailed() throws Exception {
        MainActivity main = loginAsDemo();
        BuyHallActivity hall = openChatHall(main);
        Object demo = AccountJobsTest.account("demo01");
        double before = (Double) AccountJobsTest.field(demo, "balance");
        click(hall, R.id.imv_send_red_packet);
        Dialog send = latestDialog();
        ((EditText) send.findViewById(R.id.et_repc_amount)).setText("1");
        ((EditText) send.findViewById(R.id.et_repc_num)).setText("2");
        pump(1500);
        send.findViewById(R.id.btn_repc_ok).performClick();
        waitFor(() -> "总金额不能少于2元".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) send.findViewById(R.id.et_repc_amount)).setText("10");
        pump(1500);
        send.findViewById(R.id.btn_repc_ok).performClick();
        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        waitFor(() -> texts(messages).contains("[红包消息]"));
        assertEquals(before - 10, (Double) AccountJobsTest.field(demo, "balance"), 0.001);

        messages.getChildAt(texts(messages).indexOf("[红包消息]") >= 0 ? messages.getChildCount() - 1 : 0).performClick();
        Dialog grab = latestDialog();
        grab.findViewById(R.id.imv_rep_grap).performClick();
        waitFor(() -> latestDialog() != grab && latestDialog().findViewById(R.id.tv_repacket_bonus) != null);
        Dialog got = latestDialog();
        String bonus = ((TextView) got.findViewById(R.id.tv_repacket_bonus)).getText().toString();
        double share = Double.parseDouble(bonus.replace("￥", ""));
        assertTrue(bonus, share > 0 && share < 10);
        assertEquals(before - 10 + share, (Double) AccountJobsTest.field(demo, "balance"), 0.001);

        Activity detail = clickOpens(got.findViewById(R.id.tv_redpacket_detail), RedPacketDetailActivity.class);
        waitFor(() -> StartHarness.visibleTexts(detail).toString().contains("已领取1/2个"));
    }

    static Dialog latestDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the first lottery on the home page and its chat tab; waits until a room is joined. */
    static BuyHallActivity openChatHall(MainActivity main) throws Exception {
        RecyclerView lotteries = main.findViewById(R.id.simple_rv);
        waitFor(() -> lotteries.findViewHolderForAdapterPosition(0) != null);
        BuyHallActivity hall = (BuyHallActivity) clickOpens(lotteries.findViewHolderForAdapterPosition(0).itemView, BuyHallActivity.class);
        click(hall, R.id.tv_tab_chat);
        waitFor(() -> hall.findViewById(R.id.tv_room_name) != null
                && ((TextView) hall.findViewById(R.id.tv_room_name)).getText().length() > 0);
        pump(300);
        return hall;
    }

    /** The texts of the chat list's rows that are laid out. */
    static List<String> texts(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Another member on its own socket: registered on the server, in one room. */
    static final class Peer extends WebSocketListener {
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        final String openid;
        WebSocket socket;

        private Peer(String openid) {
            this.openid = openid;
        }

        static Peer join(String account, String roomId) throws Exception {
            post("/passport/register.do", "{\"account\":\"" + account + "\",\"password\":\"123456\"}");
            Object a = ((java.util.Map<?, ?>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "state"), "accounts")).get(account);
            Peer p = new Peer((String) AccountJobsTest.field(a, "openid"));
            String token = post("/chat_room/access_token.do?openid=" + p.openid, "{\"openid\":\"" + p.openid + "\"}")
                    .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
            p.socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(StartHarness.server.url().replace("http", "ws") + "/ws/" + token).build(), p);
            assertTrue(p.heard("init", ""));
            p.socket.send("{\"event\":\"joinRoom\",\"data\":{\"roomId\":\"" + roomId + "\"}}");
            assertTrue(p.heard("initRoom", roomId));
            return p;
        }

        void say(String roomId, String text) throws Exception {
            socket.send("{\"event\":\"chat\",\"data\":{\"chatRoomId\":\"" + roomId + "\",\"type\":1,\"content\":\"" + text + "\"}}");
            assertTrue(heard("chatReceipt", "\"success\":true"));
        }

        /** Waits (up to 10 s) for a frame of the event that contains the text. */
        boolean heard(String event, String text) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                pump(50);
                String f = frames.poll(50, TimeUnit.MILLISECONDS);
                if (f != null && f.contains("\"event\":\"" + event + "\"") && f.contains(text)) return true;
            }
            return false;
        }

        void close() {
            socket.close(1000, null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(text);
        }
    }

    static String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(StartHarness.server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            assertNotNull(body);
            return body;
        }
    }
}
