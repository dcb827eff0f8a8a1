package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.host.SnackBarTestRunner;
import com.ixnetro.lot.host.AppJobTest;
import com.ixnetro.lot.host.StartHarness;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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
@RunWith(SnackBarTestRunner.class) // the share notice is an EasySnackBar
public class ChatJobsTest extends AppJobTest {

    @Test
    public void chatHallJoinsTheRoomShowsHistoryAndRelaysMessages() throws Exception {
        Peer peer = Peer.join("peer02", "room-main");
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
    public void roomNoticeOpensItsDetail() throws Exception {
        BuyHallActivity hall = openChatHall(loginAsDemo());
        // the room's notice arrives with initRoom and scrolls in the notice bar; a tap shows it whole
        pump(1500);
        Activity detail = clickOpens(hall.findViewById(R.id.mv_notice), NoticeDetailActivity.class);
        String shown = StartHarness.visibleTexts(detail).toString();
        assertTrue(shown, shown.contains("综合大厅"));
    }

    @Test
    public void redPacketIsSentAndGrabbed() throws Exception {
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

        messages.getChildAt(rowOf(messages, "[红包消息]")).performClick();
        Dialog grab = latestDialog();
        grab.findViewById(R.id.imv_rep_grap).performClick();
        waitFor(() -> latestDialog() != grab && latestDialog().findViewById(R.id.tv_repacket_bonus) != null);
        Dialog got = latestDialog();
        String bonus = ((TextView) got.findViewById(R.id.tv_repacket_bonus)).getText().toString();
        double share = Double.parseDouble(bonus.replace("￥", ""));
        assertTrue(bonus, share > 0 && share < 10);
        assertEquals(before - 10 + share, (Double) AccountJobsTest.field(demo, "balance"), 0.001);

        // RedPacketDialog hands the detail screen no packet id for a room packet (see the report)
        clickOpens(got.findViewById(R.id.tv_redpacket_detail), RedPacketDetailActivity.class);
    }

    @Test
    public void privateChatFromMyMessagesTalksToTheSender() throws Exception {
        Peer peer = Peer.join("peer01", "room-main");
        MainActivity main = loginAsDemo();
        BuyHallActivity hall = openChatHall(main);
        String me = (String) AccountJobsTest.field(AccountJobsTest.account("demo01"), "openid");
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"私下聊聊\"}}");
        assertTrue(peer.heard("chatReceipt", "\"success\":true"));
        ((android.support.v4.view.ViewPager) hall.findViewById(R.id.vp_chat)).setCurrentItem(3);
        RecyclerView dialogues = hall.findViewById(R.id.rcv_message);
        waitFor(() -> texts(dialogues).contains("私下聊聊") && texts(dialogues).contains("peer01"));
        PrivateChatActivity chat = (PrivateChatActivity) clickOpens(dialogues.getChildAt(0).findViewById(R.id.rl_content), PrivateChatActivity.class);
        assertTrue(StartHarness.visibleTexts(chat).contains("peer01"));

        ((EditText) chat.findViewById(R.id.inputEditMessage)).setText("好的");
        chat.findViewById(R.id.inputSend).performClick();
        assertTrue(peer.heard("privateChat", "好的"));
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"再见\"}}");
        RecyclerView lines = chat.findViewById(R.id.rcv_private_chat);
        waitFor(() -> texts(lines).contains("好的") && texts(lines).contains("再见"));
        peer.close();
    }

    @Test
    public void pushClickOpensTheChatHallOrAPrivateChat() throws Exception {
        MainActivity main = loginAsDemo();
        android.app.Application app = main.getApplication();
        com.umeng.message.PushAgent push = com.umeng.message.PushAgent.getInstance(app);
        com.umeng.message.entity.UMessage hallPush = new com.umeng.message.entity.UMessage();
        hallPush.title = "聊天室";
        hallPush.url = "wwc://lot/chatMessageList";
        push.getMessageHandler().dealWithNotificationMessage(app, hallPush);
        hallPush.clickOrDismiss = true;
        push.getNotificationClickHandler().handleMessage(app, hallPush);
        BuyHallActivity hall = (BuyHallActivity) StartHarness.settle(main, 8000);
        assertTrue(hall.findViewById(R.id.fl_chat_container).isShown());
        waitFor(() -> ((TextView) hall.findViewById(R.id.tv_room_name)).getText().length() > 0);
        waitFor(() -> ((android.support.v4.view.ViewPager) hall.findViewById(R.id.vp_chat)).getCurrentItem() == 3);

        com.umeng.message.entity.UMessage chatPush = new com.umeng.message.entity.UMessage();
        chatPush.title = "peer03";
        chatPush.url = "wwc://lot/privateChat?receiver=op9&sender=op1&chatId=op1_op9&bussType=1";
        chatPush.clickOrDismiss = true;
        push.getNotificationClickHandler().handleMessage(app, chatPush);
        Activity chat = StartHarness.settle(hall, 8000);
        assertEquals(PrivateChatActivity.class, chat.getClass());
        assertTrue(StartHarness.visibleTexts(chat).contains("peer03"));
    }

    @Test
    public void memberCardFromTheOnlineListFollowsAVipMember() throws Exception {
        Peer peer = Peer.join("peer04", "room-main");
        Object vip = AccountJobsTest.account("peer04");
        AccountJobsTest.setField(vip, "authority", 1 | 8);
        MainActivity main = loginAsDemo();
        BuyHallActivity hall = openChatHall(main);
        Activity online = clickOpens(hall.findViewById(R.id.imv_chat_online), ChatOnlineAccountsActivity.class);
        RecyclerView members = online.findViewById(R.id.rcv_chat_online);
        waitFor(() -> texts(members).contains("peer04"));
        members.getChildAt(rowOf(members, "peer04")).performClick();
        Dialog card = latestDialog();
        waitFor(() -> card.findViewById(R.id.tv_follow).isShown());
        assertEquals("peer04", ((TextView) card.findViewById(R.id.tv_follow_nick)).getText().toString());
        pump(900);
        card.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        Object hub = AccountJobsTest.field(StartHarness.server, "chat");
        Object follows = ((java.util.Map<?, ?>) AccountJobsTest.field(hub, "follows")).get(AccountJobsTest.account("demo01"));
        assertTrue(String.valueOf(follows), ((java.util.Set<?>) follows).contains(peer.openid));
        online.finish();

        // the room's settings: do not disturb
        Activity settings = clickOpens(hall.findViewById(R.id.imv_chat_setting), GroupChatSettingActivity.class);
        assertTrue(StartHarness.visibleTexts(settings).contains("综合大厅"));
        android.widget.CompoundButton quiet = settings.findViewById(R.id.switch_no_disturb);
        quiet.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        quiet.setChecked(true);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        Object room = ((java.util.Map<?, ?>) AccountJobsTest.field(hub, "rooms")).get("room-main");
        assertEquals(0, ((java.util.Map<?, ?>) AccountJobsTest.field(room, "pushSwitch")).get(AccountJobsTest.account("demo01")));
        peer.close();
    }

    @Test
    public void aSharedBetOrderIsFollowedFromTheSnackbar() throws Exception {
        Peer peer = Peer.join("peer05", "room-main");
        MainActivity main = loginAsDemo();
        BettingJobsTest.keepSalesOpen(1);
        BuyHallActivity hall = openChatHall(main);
        int lotteryId = hall.getSelectedLottery().lotteryId;
        // peer05 (100 yuan) bets on the hall's lottery and shares the order to the room
        AccountJobsTest.setField(AccountJobsTest.account("peer05"), "balance", 100.0);
        post("/passport/login.do?sessionid=peer05s", "{\"account\":\"peer05\",\"password\":\"123456\"}");
        String bet = post("/front/bet/betting.do?sessionid=peer05s", "[{\"lotteryId\":" + lotteryId + ",\"playId\":" + (lotteryId * 1000 + 101) + ",\"numbers\":\"1,5\",\"unitFee\":200}]");
        assertTrue(bet, bet.contains("\"code\":0"));
        List<?> orders = (List<?>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "state"), "orders");
        String orderId = (String) AccountJobsTest.field(orders.get(orders.size() - 1), "orderId");
        post("/chat_room/share_order.do?roomId=room-main&openid=" + peer.openid + "&orderId=" + orderId + "&type=1&subId=1", "{}");

        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        waitFor(() -> texts(messages).contains("[分享注单]") && hall.findViewById(R.id.tv_chat_scan) != null);
        assertTrue(StartHarness.visibleTexts(hall).toString(), StartHarness.visibleTexts(hall).toString().contains("peer05分享了2倍"));
        double before = (Double) AccountJobsTest.field(AccountJobsTest.account("demo01"), "balance");
        hall.findViewById(R.id.tv_chat_scan).performClick();
        Dialog follow = latestDialog();
        assertEquals("共2注", ((TextView) follow.findViewById(R.id.tv_bet_count)).getText().toString());
        ((EditText) follow.findViewById(R.id.et_fbet_money)).setText("3");
        follow.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "跟投成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 6, (Double) AccountJobsTest.field(AccountJobsTest.account("demo01"), "balance"), 0.001);
        assertEquals("1,5", AccountJobsTest.field(orders.get(orders.size() - 1), "numbers"));
        peer.close();
    }

    private static int rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            collect(list.getChildAt(i), row);
            if (row.contains(text)) return i;
        }
        return -1;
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
