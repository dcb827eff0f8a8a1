/*
 * Drives the chat parts of BuyHallActivity and the chat screens as demo01, while other members are
 * played by Peer objects that register over HTTP and talk to the server on their own WebSockets. A
 * typical test joins a peer, logs demo01 in, opens the hall's chat tab with openChatHall, then
 * acts through the UI. It checks three things: what the lists show, read with texts and rowOf;
 * which frames a peer hears; and the server's chat and account state, read by reflection. post and
 * upload call the server directly to set up data, and tests that change demo01's authority,
 * nickname or identities restore them in finally blocks.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.widget.CheckBox;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat jobs (the chat hall over the WebSocket, red packets, private and service chat, member
 * actions, sharing, a push's click, mentions, identities, a message's operations, unread marks, the
 * connection state, the ranking and plans pages), each from the program's start (splash, redirect 2, MainActivity,
 * log in as demo01) against the stand-in server; a second member ("peer") talks over its own socket.
 */
@RunWith(SnackBarTestRunner.class) // the share notice is an EasySnackBar
public class ChatJobsTest extends AppJobTest {

    /** Each test's rooms start without the messages of earlier tests, which their history would show. */
    @Before
    public void roomsWithoutHistory() throws Exception {
        // Reaches the server's chat object and clears each room's records list in place; the rooms
        // themselves are kept.
        for (Object room : ((Map<?, ?>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "chat"), "rooms")).values()) {
            ((List<?>) AccountJobsTest.field(room, "records")).clear();
        }
    }

    @Test
    public void chatHallJoinsTheRoomShowsHistoryAndRelaysMessages() throws Exception {
        // The peer joins and speaks before demo01 opens the hall, so this message can only reach
        // the screen as room history.
        Peer peer = Peer.join("peer02", "room-main");
        peer.say("room-main", "开奖前大家好");
        MainActivity main = loginAsDemo();
        BuyHallActivity hall = openChatHall(main);
        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        waitFor(() -> texts(messages).contains("开奖前大家好"));
        assertTrue(StartHarness.visibleTexts(hall).contains("综合大厅"));

        ((EditText) hall.findViewById(R.id.inputEditMessage)).setText("我来了");
        hall.findViewById(R.id.inputSend).performClick();
        // heard waits for a dialogue frame carrying the text, which shows the server relayed
        // demo01's message to the room.
        assertTrue(peer.heard("dialogue", "我来了"));
        // The wait ends only when the text is shown and no row text contains the sending marker
        // any more.
        waitFor(() -> texts(messages).contains("我来了") && !texts(messages).toString().contains("发送中"));

        // A message sent after demo01 has joined arrives live over the hall's socket.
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
        // The first try, 1 in total for 2 packets, is refused with a toast. The second, 10 for 2,
        // is accepted, and the whole 10 leaves demo01's balance.
        click(hall, R.id.imv_send_red_packet);
        Dialog send = latestDialog();
        ((EditText) send.findViewById(R.id.et_repc_amount)).setText("1");
        ((EditText) send.findViewById(R.id.et_repc_num)).setText("2");
        // The 1500 ms pauses space the two confirm clicks, so neither is dropped as a repeat.
        pump(1500);
        send.findViewById(R.id.btn_repc_ok).performClick();
        waitFor(() -> "总金额不能少于2元".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) send.findViewById(R.id.et_repc_amount)).setText("10");
        pump(1500);
        send.findViewById(R.id.btn_repc_ok).performClick();
        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        waitFor(() -> texts(messages).contains("[红包消息]"));
        assertEquals(before - 10, (Double) AccountJobsTest.field(demo, "balance"), 0.001);

        // Tapping the packet's row opens the grab dialog. Grabbing replaces it with a result
        // dialog, hence the wait for a different dialog that has tv_repacket_bonus.
        messages.getChildAt(rowOf(messages, "[红包消息]")).performClick();
        Dialog grab = latestDialog();
        grab.findViewById(R.id.imv_rep_grap).performClick();
        waitFor(() -> latestDialog() != grab && latestDialog().findViewById(R.id.tv_repacket_bonus) != null);
        Dialog got = latestDialog();
        String bonus = ((TextView) got.findViewById(R.id.tv_repacket_bonus)).getText().toString();
        // The currency sign is removed before parsing. demo01 takes one of the two packets from
        // 10, so its share must lie strictly between 0 and 10, and the balance must be before - 10
        // + share.
        double share = Double.parseDouble(bonus.replace("￥", ""));
        assertTrue(bonus, share > 0 && share < 10);
        assertEquals(before - 10 + share, (Double) AccountJobsTest.field(demo, "balance"), 0.001);

        // Here the test only checks that the detail screen opens; its content is checked in
        // aRoomPacketsDetailListsItsTakers.
        clickOpens(got.findViewById(R.id.tv_redpacket_detail), RedPacketDetailActivity.class);
    }

    @Test
    public void privateChatFromMyMessagesTalksToTheSender() throws Exception {
        Peer peer = Peer.join("peer01", "room-main");
        MainActivity main = loginAsDemo();
        BuyHallActivity hall = openChatHall(main);
        // openid is the server's id for demo01, the receiver that a private message must name.
        String me = (String) AccountJobsTest.field(AccountJobsTest.account("demo01"), "openid");
        // The peer writes first, before demo01 has any dialogue. A receipt with success true shows
        // the server accepted the message.
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"私下聊聊\"}}");
        assertTrue(peer.heard("chatReceipt", "\"success\":true"));
        ((android.support.v4.view.ViewPager) hall.findViewById(R.id.vp_chat)).setCurrentItem(3);
        // The pager has been switched to page 3, where rcv_message lists dialogues. The peer's row
        // must show both the message and the peer's name.
        RecyclerView dialogues = hall.findViewById(R.id.rcv_message);
        waitFor(() -> texts(dialogues).contains("私下聊聊") && texts(dialogues).contains("peer01"));
        // rl_content inside the peer's row is the view clicked to open the dialogue.
        PrivateChatActivity chat = (PrivateChatActivity) clickOpens(dialogues.getChildAt(rowOf(dialogues, "peer01")).findViewById(R.id.rl_content), PrivateChatActivity.class);
        assertTrue(StartHarness.visibleTexts(chat).contains("peer01"));

        ((EditText) chat.findViewById(R.id.inputEditMessage)).setText("好的");
        chat.findViewById(R.id.inputSend).performClick();
        // demo01's reply must reach the peer as a privateChat frame.
        assertTrue(peer.heard("privateChat", "好的"));
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"再见\"}}");
        RecyclerView lines = chat.findViewById(R.id.rcv_private_chat);
        waitFor(() -> texts(lines).contains("好的") && texts(lines).contains("再见"));

        // opened again from the message list, the dialogue shows its earlier messages both ways, oldest first
        chat.finish();
        // The row is looked up again because the list may have rebound its views since the first
        // click.
        Activity again = clickOpens(dialogues.getChildAt(rowOf(dialogues, "peer01")).findViewById(R.id.rl_content), PrivateChatActivity.class);
        List<String> shown = texts(again.findViewById(R.id.rcv_private_chat));
        // retainAll drops names, times and other texts, so only the order of the three messages is
        // compared.
        shown.retainAll(java.util.Arrays.asList("私下聊聊", "好的", "再见"));
        assertEquals(java.util.Arrays.asList("私下聊聊", "好的", "再见"), shown);
        RecyclerView reopened = again.findViewById(R.id.rcv_private_chat);
        // Each message's row must show its sender: peer01 for the peer's lines, and 我 for demo01's
        // own.
        for (String[] line : new String[][]{{"私下聊聊", "peer01"}, {"好的", "我"}, {"再见", "peer01"}}) {
            assertEquals(line[1], ((TextView) reopened.getChildAt(rowOf(reopened, line[0])).findViewById(R.id.tv_msg_nick)).getText().toString());
        }
        peer.close();
    }

    @Test
    public void pushClickOpensTheChatHallOrAPrivateChat() throws Exception {
        MainActivity main = loginAsDemo();
        android.app.Application app = main.getApplication();
        com.umeng.message.PushAgent push = com.umeng.message.PushAgent.getInstance(app);
        // a notice with no link opens nothing
        com.umeng.message.entity.UMessage notice = new com.umeng.message.entity.UMessage();
        notice.title = "公告";
        notice.clickOrDismiss = true;
        push.getNotificationClickHandler().handleMessage(app, notice);
        assertNull(shadowOf(app).getNextStartedActivity());
        com.umeng.message.entity.UMessage hallPush = new com.umeng.message.entity.UMessage();
        hallPush.title = "聊天室";
        hallPush.url = "wwc://lot/chatMessageList";
        // The message handler gets the push first, as on arrival, and then the click handler acts
        // on its url. settle, given MainActivity and 8000, must give a BuyHallActivity with its
        // chat container shown.
        push.getMessageHandler().dealWithNotificationMessage(app, hallPush);
        hallPush.clickOrDismiss = true;
        push.getNotificationClickHandler().handleMessage(app, hallPush);
        BuyHallActivity hall = (BuyHallActivity) StartHarness.settle(main, 8000);
        assertTrue(hall.findViewById(R.id.fl_chat_container).isShown());
        waitFor(() -> ((TextView) hall.findViewById(R.id.tv_room_name)).getText().length() > 0);
        // A push carrying the chat-hall link must land on page 3 of the chat pager.
        waitFor(() -> ((android.support.v4.view.ViewPager) hall.findViewById(R.id.vp_chat)).getCurrentItem() == 3);

        com.umeng.message.entity.UMessage chatPush = new com.umeng.message.entity.UMessage();
        chatPush.title = "peer03";
        // The url's query names receiver, sender, chatId and bussType. The private chat it opens
        // must show the push's title.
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
        // The peer's authority is set to the bits 1 and 8 before demo01 logs in, so the member
        // card below is built from that value.
        AccountJobsTest.setField(vip, "authority", 1 | 8);
        MainActivity main = loginAsDemo();
        BuyHallActivity hall = openChatHall(main);
        Activity online = clickOpens(hall.findViewById(R.id.imv_chat_online), ChatOnlineAccountsActivity.class);
        RecyclerView members = online.findViewById(R.id.rcv_chat_online);
        waitFor(() -> texts(members).contains("peer04"));
        members.getChildAt(rowOf(members, "peer04")).performClick();
        Dialog card = latestDialog();
        // The card fills in after the member's profile arrives, and the follow button being shown
        // marks that.
        waitFor(() -> card.findViewById(R.id.tv_follow).isShown());
        assertEquals("peer04", ((TextView) card.findViewById(R.id.tv_follow_nick)).getText().toString());
        assertFalse(card.findViewById(R.id.tv_chat_prohibit).isShown() || card.findViewById(R.id.tv_chat_knock).isShown()); // not an admin
        pump(900);
        card.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        Object hub = AccountJobsTest.field(StartHarness.server, "chat");
        // follows is keyed by the follower's account record and holds openids; demo01's set must
        // now contain the peer's.
        Object follows = ((java.util.Map<?, ?>) AccountJobsTest.field(hub, "follows")).get(AccountJobsTest.account("demo01"));
        assertTrue(String.valueOf(follows), ((java.util.Set<?>) follows).contains(peer.openid));
        online.finish();

        // the room's settings: do not disturb, the room nickname
        Activity settings = clickOpens(hall.findViewById(R.id.imv_chat_setting), GroupChatSettingActivity.class);
        assertTrue(StartHarness.visibleTexts(settings).contains("综合大厅"));
        android.widget.CompoundButton quiet = settings.findViewById(R.id.switch_no_disturb);
        // The switch is touched and then checked, as a user turning it on would do. The server
        // must then store 0 in the room's pushSwitch for demo01.
        quiet.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        quiet.setChecked(true);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        Object room = ((java.util.Map<?, ?>) AccountJobsTest.field(hub, "rooms")).get("room-main");
        assertEquals(0, ((java.util.Map<?, ?>) AccountJobsTest.field(room, "pushSwitch")).get(AccountJobsTest.account("demo01")));
        // a change the server refuses is undone
        Object groupMessage = AccountJobsTest.field(settings, "groupMessage");
        // groupMessage holds the settings screen's room. Pointing it at a missing room makes the
        // server refuse the next change, and the switch must go back to checked. The real room id
        // is put back afterwards.
        AccountJobsTest.setField(groupMessage, "roomId", "room-gone");
        quiet.setChecked(false);
        waitFor(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(quiet.isChecked());
        AccountJobsTest.setField(groupMessage, "roomId", "room-main");

        // a blank or spaced nickname is refused; a new one is taken by the server and shown
        Object demo = AccountJobsTest.account("demo01");
        Object nickname = AccountJobsTest.field(demo, "nickname");
        TextView shown = settings.findViewById(R.id.tv_nickname);
        // The settings screen must show the nickname from demo01's server record.
        assertEquals(nickname, shown.getText().toString());
        try {
            Activity edit = clickOpens((android.view.View) shown.getParent(), UpdateUserInfoActivity.class);
            EditText value = edit.findViewById(R.id.et_user_info);
            // A lone space and a name with a space inside are both refused, each with its own
            // toast read right after the click. Only a name without spaces reaches the server.
            value.setText(" ");
            click(edit, R.id.btn_confirm);
            assertEquals("请输入聊天室昵称", ShadowToast.getTextOfLatestToast());
            value.setText("开 奖王");
            click(edit, R.id.btn_confirm);
            assertEquals("请输入正确的聊天室昵称", ShadowToast.getTextOfLatestToast());
            value.setText("开奖王");
            click(edit, R.id.btn_confirm);
            waitFor(edit::isFinishing);
            assertEquals("开奖王", AccountJobsTest.field(demo, "nickname"));
            // The edit screen's result code and intent are passed back by hand, and the settings
            // screen then shows the new name.
            shadowOf(settings).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            assertEquals("开奖王", shown.getText().toString());
        } finally {
            // Puts demo01's nickname back for the other tests, even if an assertion above failed.
            AccountJobsTest.setField(demo, "nickname", nickname);
        }
        peer.close();
    }

    @Test
    public void aRoomAdminMutesAndKicksAMemberFromTheMemberCard() throws Exception {
        Peer peer = Peer.join("peer10", "room-main");
        Object demo = AccountJobsTest.account("demo01");
        AccountJobsTest.setField(demo, "authority", 1 | 2); // a room admin
        try {
            BuyHallActivity hall = openChatHall(loginAsDemo());
            Activity online = clickOpens(hall.findViewById(R.id.imv_chat_online), ChatOnlineAccountsActivity.class);
            RecyclerView members = online.findViewById(R.id.rcv_chat_online);
            waitFor(() -> texts(members).contains("peer10"));
            members.getChildAt(rowOf(members, "peer10")).performClick();
            Dialog card = latestDialog();
            waitFor(() -> card.findViewById(R.id.rl_follow_fans).isShown()); // the profile has come
            assertTrue(card.findViewById(R.id.tv_chat_prohibit).isShown() && card.findViewById(R.id.tv_chat_knock).isShown());
            pump(900);
            card.findViewById(R.id.tv_chat_prohibit).performClick();
            // The mute reaches the peer as a memberShutup frame naming it, and the room's shutup
            // set on the server must hold the peer's openid.
            assertTrue(peer.heard("memberShutup", peer.openid));
            Object room = ((java.util.Map<?, ?>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "chat"), "rooms")).get("room-main");
            assertTrue(((java.util.Set<?>) AccountJobsTest.field(room, "shutup")).contains(peer.openid));
            // The muted peer's own chat message is refused with a receipt whose success is false.
            peer.socket.send("{\"event\":\"chat\",\"data\":{\"chatRoomId\":\"room-main\",\"type\":1,\"content\":\"我要说话\"}}");
            assertTrue(peer.heard("chatReceipt", "\"success\":false", "您已被禁言"));
            ((EditText) hall.findViewById(R.id.inputEditMessage)).setText("请文明发言"); // the admin still speaks
            hall.findViewById(R.id.inputSend).performClick();
            assertTrue(peer.heard("dialogue", "请文明发言"));

            // muted already: the card offers only the kick
            pump(900);
            // A new card is opened for the same member. It must be a different dialog from the
            // first and, since the peer is already muted, show only the kick.
            members.getChildAt(rowOf(members, "peer10")).performClick();
            Dialog again = latestDialog();
            waitFor(() -> again != card && again.findViewById(R.id.rl_follow_fans).isShown());
            assertTrue(again.findViewById(R.id.tv_chat_knock).isShown() && !again.findViewById(R.id.tv_chat_prohibit).isShown());
            pump(900);
            again.findViewById(R.id.tv_chat_knock).performClick();
            // After the kick the server notifies the peer, and a later joinRoom from the peer is
            // answered with an exception notice.
            assertTrue(peer.heard("removeFromRoomNotify", "room-main"));
            peer.socket.send("{\"event\":\"joinRoom\",\"data\":{\"roomId\":\"room-main\"}}");
            assertTrue(peer.heard("exceptionNotify", "您已被踢出该房间"));
            peer.close();
        } finally {
            // demo01's authority goes back to 1 whatever happened above.
            AccountJobsTest.setField(demo, "authority", 1);
        }
    }

    @Test
    public void aSharedBetOrderIsFollowedFromTheSnackbar() throws Exception {
        Peer peer = Peer.join("peer05", "room-main");
        MainActivity main = loginAsDemo();
        BettingJobsTest.keepSalesOpen(1);
        BuyHallActivity hall = openChatHall(main);
        // shareAnOrder has the peer bet 1,5 on the hall's lottery and share that order into
        // room-main.
        List<?> orders = shareAnOrder("peer05", peer, hall.getSelectedLottery().lotteryId);

        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        // The share row and its tv_chat_scan button are waited for together, because the follow
        // dialog opens from that button.
        waitFor(() -> texts(messages).contains("[分享注单]") && hall.findViewById(R.id.tv_chat_scan) != null);
        assertTrue(StartHarness.visibleTexts(hall).toString(), StartHarness.visibleTexts(hall).toString().contains("peer05分享了2倍"));
        double before = (Double) AccountJobsTest.field(AccountJobsTest.account("demo01"), "balance");
        hall.findViewById(R.id.tv_chat_scan).performClick();
        Dialog follow = latestDialog();
        // The shared order has 2 bets, so following with 3 on each costs 2 × 3 = 6. The follow
        // order is the newest in the server's list and copies the numbers 1,5.
        assertEquals("共2注", ((TextView) follow.findViewById(R.id.tv_bet_count)).getText().toString());
        ((EditText) follow.findViewById(R.id.et_fbet_money)).setText("3");
        follow.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "跟投成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 6, (Double) AccountJobsTest.field(AccountJobsTest.account("demo01"), "balance"), 0.001);
        assertEquals("1,5", AccountJobsTest.field(orders.get(orders.size() - 1), "numbers"));
        peer.close();
    }

    @Test
    public void typingAtMentionsAMemberChosenFromTheRoom() throws Exception {
        Peer peer = Peer.join("peer06", "room-main");
        BuyHallActivity hall = openChatHall(loginAsDemo());
        EditText input = hall.findViewById(R.id.inputEditMessage);
        // Typing @ with the cursor after it starts the member chooser. Its intent is read from the
        // application's started activities.
        input.setText("@");
        input.setSelection(1);
        Intent[] request = new Intent[1];
        waitFor(() -> (request[0] = shadowOf(hall.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChooseMentionActivity.class.getName(), request[0].getComponent().getClassName());
        Activity choose = Robolectric.buildActivity(ChooseMentionActivity.class, request[0]).setup().get();
        RecyclerView members = choose.findViewById(R.id.rcv_chat_online);
        waitFor(() -> texts(members).contains("peer06"));
        assertFalse(texts(members).contains("demo01")); // not oneself
        members.getChildAt(rowOf(members, "peer06")).performClick();
        assertTrue(choose.isFinishing());
        // The chooser's result is passed to the hall by hand, after which the input holds @, the
        // chosen name and a space.
        shadowOf(hall).receiveResult(request[0], shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("@peer06 ", input.getText().toString());

        input.append("开奖了");
        hall.findViewById(R.id.inputSend).performClick();
        // The sent frame must carry the text and a receiver naming the peer's openid.
        assertTrue(peer.heard("dialogue", "@peer06 开奖了", "\"receiver\"", peer.openid));

        // the peer mentions demo01 back: "有人@我" lists it
        String me = (String) AccountJobsTest.field(AccountJobsTest.account("demo01"), "openid");
        // The attachment names the peer as sender and demo01 as receiver. %s is the message text,
        // filled in twice below.
        String mention = "{\"event\":\"chat\",\"data\":{\"chatRoomId\":\"room-main\",\"type\":1,\"content\":\"%s\","
                + "\"attachment\":{\"type\":1,\"sender\":{\"openid\":\"" + peer.openid + "\",\"nickname\":\"peer06\"},\"receiver\":{\"openid\":\"" + me + "\"}}}}";
        peer.socket.send(String.format(mention, "@演示用户 收到"));
        // The mention marker appears when a message names demo01. Its list shows the sender, a
        // fixed phrase and the text with the leading @ and demo01's nickname removed.
        waitFor(() -> hall.findViewById(R.id.tv_mention).isShown());
        hall.findViewById(R.id.tv_mention).performClick();
        Dialog mentions = latestDialog();
        waitFor(() -> texts(mentions.findViewById(R.id.recyclerView)).contains("peer06@了你：收到"));
        assertEquals("消息列表(1条)", ((TextView) mentions.findViewById(R.id.tv_title)).getText().toString());

        // a mention of the name alone is listed whole
        mentions.dismiss();
        peer.socket.send(String.format(mention, "@演示用户"));
        waitFor(() -> hall.findViewById(R.id.tv_mention).isShown());
        hall.findViewById(R.id.tv_mention).performClick();
        Dialog again = latestDialog();
        waitFor(() -> texts(again.findViewById(R.id.recyclerView)).contains("peer06@了你：@演示用户"));
        peer.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void switchingIdentityChangesWhoSpeaksInTheRoom() throws Exception {
        Peer peer = Peer.join("peer08", "room-main");
        // plan08 is registered over HTTP, then given to demo01 as its only extra identity through
        // the hub's identities map, which is keyed by demo01's account record.
        post("/passport/register.do", "{\"account\":\"plan08\",\"password\":\"123456\"}");
        Object planner = AccountJobsTest.account("plan08");
        // the chat service gives demo01 a second identity, the planner plan08
        Object hub = AccountJobsTest.field(StartHarness.server, "chat");
        Map<Object, Object> given = (Map<Object, Object>) AccountJobsTest.field(hub, "identities");
        Map<Object, Object> chosen = (Map<Object, Object>) AccountJobsTest.field(hub, "activeIdentity");
        given.put(AccountJobsTest.account("demo01"), new ArrayList<>(Collections.singletonList(planner)));
        try {
            BuyHallActivity hall = openChatHall(loginAsDemo());
            Activity switcher = clickOpens(hall.findViewById(R.id.imv_switch_identity), SwitchIdentityActivity.class);
            RecyclerView identities = switcher.findViewById(R.id.rcv_identify);
            waitFor(() -> texts(identities).contains("演示用户") && texts(identities).contains("plan08"));
            // The current identity's box starts ticked, and ticking plan08's box unticks it, so
            // only one identity is chosen at a time.
            CheckBox demo = identities.getChildAt(rowOf(identities, "演示用户")).findViewById(R.id.ckb_switch_use);
            assertTrue(demo.isChecked());
            identities.getChildAt(rowOf(identities, "plan08")).findViewById(R.id.ckb_switch_use).performClick();
            pump(900);
            assertFalse(demo.isChecked());
            // withText finds the title bar's confirm view by its text.
            withText(switcher.findViewById(R.id.tbv_switch), "确定").performClick();
            waitFor(switcher::isFinishing);
            // the hall enters the room again under the new identity
            String plannerId = (String) AccountJobsTest.field(planner, "openid");
            // After the switch the hall joins the room again under plan08's openid, and messages
            // sent afterwards carry that openid.
            assertTrue(peer.heard("joinRoomNotify", plannerId));
            pump(300);
            ((EditText) hall.findViewById(R.id.inputEditMessage)).setText("计划员来了");
            hall.findViewById(R.id.inputSend).performClick();
            assertTrue(peer.heard("dialogue", "计划员来了", plannerId));
            peer.close();
        } finally {
            given.clear(); // demo01 speaks as itself again in the other tests
            chosen.clear();
        }
    }

    @Test
    public void aLongPressedMessageIsSharedToTheRoomAndAFriendAndDeleted() throws Exception {
        Peer peer = Peer.join("peer07", "room-main");
        Object demo = AccountJobsTest.account("demo01");
        AccountJobsTest.setField(demo, "authority", 1 | 2); // shares to rooms and friends; a room admin
        try {
            MainActivity main = loginAsDemo();
            BettingJobsTest.keepSalesOpen(1);
            BuyHallActivity hall = openChatHall(main);
            shareAnOrder("peer07", peer, hall.getSelectedLottery().lotteryId);
            RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
            waitFor(() -> texts(messages).contains("[分享注单]"));

            // The operations dialog must offer both sharing to a friend and deleting for this
            // account.
            Dialog operations = longPress(messages, "[分享注单]");
            assertTrue(operations.findViewById(R.id.ll_sharefriend).isShown() && operations.findViewById(R.id.ll_deletemsg).isShown());
            operations.findViewById(R.id.ll_shareroom).performClick();
            // Sharing to a room opens a dialog listing the rooms, with the current room marked by
            // a suffix on its name.
            waitFor(() -> latestDialog().findViewById(R.id.rcv_customer_scene) != null);
            RecyclerView rooms = latestDialog().findViewById(R.id.rcv_customer_scene);
            waitFor(() -> texts(rooms).contains("综合大厅(当前房间)"));
            pump(900);
            rooms.getChildAt(rowOf(rooms, "综合大厅(当前房间)")).findViewById(R.id.tv_item_room).performClick();
            String me = (String) AccountJobsTest.field(demo, "openid");
            // The shared frame must name demo01 as sender and carry a lotteryId; the room then
            // shows two share rows.
            assertTrue(peer.heard("shareOrder", "\"sender\":{\"openid\":\"" + me + "\"", "\"lotteryId\":"));
            waitFor(() -> Collections.frequency(texts(messages), "[分享注单]") == 2);

            pump(900);
            // The friend share opens ChatMultiListActivity with flag share_list. Ticking the peer
            // and pressing the send text in the title bar sends the order privately.
            Activity friends = clickOpens(longPress(messages, "[分享注单]").findViewById(R.id.ll_sharefriend), ChatMultiListActivity.class);
            assertEquals("share_list", friends.getIntent().getStringExtra("flag"));
            RecyclerView list = friends.findViewById(R.id.rcv_multi_list);
            waitFor(() -> texts(list).contains("peer07"));
            list.getChildAt(rowOf(list, "peer07")).findViewById(R.id.cb).performClick();
            withText(friends.findViewById(R.id.title_bar), "发送").performClick();
            assertTrue(peer.heard("privateChat", "[分享注单]", "\"order\""));

            pump(900);
            // The delete is announced to the room with a deleteMessage frame and leaves one share
            // row.
            longPress(messages, "[分享注单]").findViewById(R.id.ll_deletemsg).performClick();
            assertTrue(peer.heard("deleteMessage", "room-main"));
            waitFor(() -> Collections.frequency(texts(messages), "[分享注单]") == 1);
            peer.close();
        } finally {
            AccountJobsTest.setField(demo, "authority", 1);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUnreadPrivateMessageMarksTheMessageTabAndADroppedSocketReconnects() throws Exception {
        Peer peer = Peer.join("peer09", "room-main");
        String me = (String) AccountJobsTest.field(AccountJobsTest.account("demo01"), "openid");
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"你不在时的消息\"}}");
        assertTrue(peer.heard("chatReceipt", "\"success\":true"));
        BuyHallActivity hall = openChatHall(loginAsDemo());
        com.flyco.tablayout.SlidingTabLayout tabs = hall.findViewById(R.id.stl_shortcut);
        // The private message was sent before demo01 logged in, so it shows as unread on tab 3's
        // message badge.
        waitFor(() -> tabs.getMsgView(3).getVisibility() == android.view.View.VISIBLE);
        // This consumes the first joinRoomNotify frame for demo01, so the one waited for after the
        // reconnect has to be a new frame.
        assertTrue(peer.heard("joinRoomNotify", me));

        // the server drops demo01's socket: the hall says so, reconnects and gets the room's messages again
        Object hub = AccountJobsTest.field(StartHarness.server, "chat");
        // conns lists the hub's open connections. Only demo01's connection is closed, with code
        // 1001, so the peer stays connected.
        for (Object conn : (List<Object>) AccountJobsTest.field(hub, "conns")) {
            if (AccountJobsTest.field(conn, "member") == AccountJobsTest.account("demo01")) {
                ((WebSocket) AccountJobsTest.field(conn, "socket")).close(1001, "服务重启");
            }
        }
        // The hall first reports the lost connection and then the reconnection; the peer must then
        // hear demo01 join again.
        waitFor(() -> StartHarness.visibleTexts(hall).contains("连接已断开，正在尝试重连"));
        waitFor(() -> StartHarness.visibleTexts(hall).contains("已连接到聊天室"));
        assertTrue(peer.heard("joinRoomNotify", me));
        peer.say("room-main", "又连上了");
        waitFor(() -> texts(hall.findViewById(R.id.rcv_chat_room)).contains("又连上了"));
        peer.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRankingShowsTheWinnersAndAPlannerIsTappedForAPrivateChat() throws Exception {
        // four members each bet every number of lottery 1's first ball, 40, 30, 20 and 10 yuan a number; the draw pays 9.8 times
        BettingJobsTest.keepSalesOpen(1);
        // Each member registers, gets a balance of 1000, logs in with session id <account>s and
        // bets every number of the first ball, so exactly one of its numbers wins. unitFee (5 - i)
        // × 1000 runs from 4000 for rank01 down to 1000; the ranking shows rank01 with 40 × 9.8 =
        // 392.00 and rank04 with 10 × 9.8 = 98.00.
        for (int i = 1; i <= 4; i++) {
            post("/passport/register.do", "{\"account\":\"rank0" + i + "\",\"password\":\"123456\"}");
            AccountJobsTest.setField(AccountJobsTest.account("rank0" + i), "balance", 1000.0);
            post("/passport/login.do?sessionid=rank0" + i + "s", "{\"account\":\"rank0" + i + "\",\"password\":\"123456\"}");
            String bet = post("/front/bet/betting.do?sessionid=rank0" + i + "s",
                    "[{\"lotteryId\":1,\"playId\":1101,\"numbers\":\"0,1,2,3,4,5,6,7,8,9\",\"unitFee\":" + (5 - i) * 1000 + "}]");
            assertTrue(bet, bet.contains("\"code\":0"));
        }
        StartHarness.server.advanceClock(301_000L); // the issue is drawn
        // rank01 is given the planner identity plan11
        post("/passport/register.do", "{\"account\":\"plan11\",\"password\":\"123456\"}");
        Map<Object, Object> given = (Map<Object, Object>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "chat"), "identities");
        given.put(AccountJobsTest.account("rank01"), new ArrayList<>(Collections.singletonList(AccountJobsTest.account("plan11"))));
        try {
            BuyHallActivity hall = openChatHall(loginAsDemo());
            com.flyco.tablayout.SlidingTabLayout tabs = hall.findViewById(R.id.stl_shortcut);
            android.support.v4.view.ViewPager pages = hall.findViewById(R.id.vp_chat);
            pump(900);
            ((android.view.View) tabs.getTitleView(1).getParent()).performClick();
            waitFor(() -> pages.getCurrentItem() == 1);
            RecyclerView ranking = hall.findViewById(R.id.rcv_ranking);
            waitFor(() -> texts(ranking).contains("rank04"));
            List<String> shown = texts(ranking);
            // Amounts are shown as a currency sign, two spaces and two decimals. rank04's row must
            // hold exactly its place, name and amount in that order, as collect reads them depth
            // first.
            assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("rank01", "¥  392.00", "rank02", "¥  294.00", "rank03", "¥  196.00")));
            List<String> fourth = new ArrayList<>();
            collect(ranking.getChildAt(rowOf(ranking, "rank04")), fourth);
            assertEquals(java.util.Arrays.asList("4", "rank04", "¥  98.00"), fourth);

            ((android.view.View) tabs.getTitleView(2).getParent()).performClick();
            waitFor(() -> pages.getCurrentItem() == 2);
            android.support.v4.view.ViewPager planners = hall.findViewById(R.id.vp_planner);
            // The planner pager holds GridViews. The first grid's only name must be plan11, the
            // planner identity given to rank01.
            waitFor(() -> planners.getChildCount() > 0 && ((android.widget.GridView) planners.getChildAt(0)).getChildCount() > 0);
            android.widget.GridView grid = (android.widget.GridView) planners.getChildAt(0);
            assertFalse(hall.findViewById(R.id.tv_planner_empty).isShown());
            List<String> names = new ArrayList<>();
            collect(grid, names);
            assertEquals(Collections.singletonList("plan11"), names);
            // An item click in the grid opens a private chat with the planner, which settle must
            // give within 8000.
            grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
            Activity chat = StartHarness.settle(hall, 8000);
            assertEquals(PrivateChatActivity.class, chat.getClass());
            assertTrue(StartHarness.visibleTexts(chat).contains("plan11"));
            ((EditText) chat.findViewById(R.id.inputEditMessage)).setText("求计划");
            chat.findViewById(R.id.inputSend).performClick();
            waitFor(() -> texts(chat.findViewById(R.id.rcv_private_chat)).contains("求计划"));
            String me = (String) AccountJobsTest.field(AccountJobsTest.account("demo01"), "openid");
            String planner = (String) AccountJobsTest.field(AccountJobsTest.account("plan11"), "openid");
            Map<?, ?> kept = (Map<?, ?>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "chat"), "privateRecords");
            // The server keeps private records under the two openids joined with _, the smaller
            // first by String.compareTo; ids b and a give the key a_b.
            waitFor(() -> String.valueOf(kept.get(me.compareTo(planner) < 0 ? me + "_" + planner : planner + "_" + me)).contains("求计划"));
            pump(900); // the receipt is delivered before the test ends (EventBus's main-thread poster outlives the test)
        } finally {
            given.clear();
        }
    }

    /** Long-presses the first row that shows the text; gives the operations dialog. */
    private static Dialog longPress(RecyclerView list, String text) {
        // The dialog shown before the press is remembered, so the wait ends only on a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getChildAt(rowOf(list, text)).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        pump(900);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search from root for the first TextView whose text equals text; returns null
     * when there is none.
     */
    private static android.view.View withText(android.view.View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The peer (100 yuan) bets 1,5 on the lottery and shares the order to room-main; gives the server's orders. */
    private static List<?> shareAnOrder(String account, Peer peer, int lotteryId) throws Exception {
        // The peer gets 100 in balance, logs in with session id <account>s and bets 1,5 with play
        // id lotteryId × 1000 + 101, which is 1101 for lottery 1. The bet must succeed.
        AccountJobsTest.setField(AccountJobsTest.account(account), "balance", 100.0);
        post("/passport/login.do?sessionid=" + account + "s", "{\"account\":\"" + account + "\",\"password\":\"123456\"}");
        String bet = post("/front/bet/betting.do?sessionid=" + account + "s", "[{\"lotteryId\":" + lotteryId + ",\"playId\":" + (lotteryId * 1000 + 101) + ",\"numbers\":\"1,5\",\"unitFee\":200}]");
        assertTrue(bet, bet.contains("\"code\":0"));
        List<?> orders = (List<?>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "state"), "orders");
        // The newest order in the server's list is taken to be the peer's, and its id is shared in
        // the peer's name through share_order.do.
        String orderId = (String) AccountJobsTest.field(orders.get(orders.size() - 1), "orderId");
        post("/chat_room/share_order.do?roomId=room-main&openid=" + peer.openid + "&orderId=" + orderId + "&type=1&subId=1", "{}");
        // The server's own list is returned, so callers also see orders added after this call.
        return orders;
    }

    /**
     * Returns the index among the list's current children, not the adapter position, of the first
     * row holding the text in any of its views. It returns -1 when no row does, and getChildAt
     * then gives null.
     */
    static int rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            collect(list.getChildAt(i), row);
            if (row.contains(text)) return i;
        }
        return -1;
    }

    /**
     * Returns the latest dialog once one is showing. Callers that need a new dialog compare it
     * with the one they held, as longPress does.
     */
    static Dialog latestDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the first lottery on the home page and its chat tab; waits until a room is joined. */
    static BuyHallActivity openChatHall(MainActivity main) throws Exception {
        // Uses the first lottery on the home list, as BettingJobsTest does. A filled room name
        // shows that a room was joined.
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
        // Measures the list and lays it out in a 1080x1600 box, so rows added since the last
        // layout become children. Only those rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    /**
     * Walks the view tree depth first, parent before children, adding each TextView's text, so
     * texts nested at any level are found.
     */
    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Another member on its own socket: registered on the server, in one room. */
    static final class Peer extends WebSocketListener {
        /**
         * Holds frames from the socket's reader thread in arrival order. heard takes them from the
         * head and drops those that do not match.
         */
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        final String openid;
        /**
         * Set in join after the connection is requested, and null until then.
         */
        WebSocket socket;

        private Peer(String openid) {
            this.openid = openid;
        }

        static Peer join(String account, String roomId) throws Exception {
            post("/passport/register.do", "{\"account\":\"" + account + "\",\"password\":\"123456\"}");
            Object a = ((java.util.Map<?, ?>) AccountJobsTest.field(AccountJobsTest.field(StartHarness.server, "state"), "accounts")).get(account);
            Peer p = new Peer((String) AccountJobsTest.field(a, "openid"));
            // The access token is cut from the reply's data field by the regex. The socket URL is
            // the server's URL with http turned into ws, followed by /ws/ and the token.
            String token = post("/chat_room/access_token.do?openid=" + p.openid, "{\"openid\":\"" + p.openid + "\"}")
                    .replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
            p.socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(StartHarness.server.url().replace("http", "ws") + "/ws/" + token).build(), p);
            // The server sends init first. joinRoom must then be answered with initRoom naming the
            // room before join returns.
            assertTrue(p.heard("init", ""));
            p.socket.send("{\"event\":\"joinRoom\",\"data\":{\"roomId\":\"" + roomId + "\"}}");
            assertTrue(p.heard("initRoom", roomId));
            return p;
        }

        void say(String roomId, String text) throws Exception {
            socket.send("{\"event\":\"chat\",\"data\":{\"chatRoomId\":\"" + roomId + "\",\"type\":1,\"content\":\"" + text + "\"}}");
            // Waits for this message's receipt; a refused message fails the assertion.
            assertTrue(heard("chatReceipt", "\"success\":true"));
        }

        /** Waits (up to 10 s) for a frame of the event that contains the texts. */
        boolean heard(String event, String... texts) throws InterruptedException {
            // Each round pumps the main looper 50 ms for the app under test, then waits up to 50
            // ms for a frame. Frames that do not match are dropped, so a frame consumed by an
            // earlier call cannot be heard again, and a frame that arrives before its call is
            // lost. Returns false after 10 s.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                pump(50);
                String f = frames.poll(50, TimeUnit.MILLISECONDS);
                // A frame matches when it has the event's "event":"name" pair and contains every
                // text. For example heard("chatReceipt", "\"success\":true") needs both strings in
                // the same frame.
                if (f != null && f.contains("\"event\":\"" + event + "\"") && java.util.Arrays.stream(texts).allMatch(f::contains)) return true;
            }
            return false;
        }

        void close() {
            // Closes with 1000, the normal-closure code.
            socket.close(1000, null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Runs on OkHttp's reader thread; the blocking queue hands each frame over to the test
            // thread.
            frames.add(text);
        }
    }

    /**
     * Posts JSON straight to the server with a new OkHttpClient, outside the app's ApiClient. A
     * session, where needed, goes in the path's sessionid query. The body is returned whatever the
     * status code.
     */
    static String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(StartHarness.server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            assertNotNull(body);
            return body;
        }
    }

    @Test
    public void aRoomPacketsDetailListsItsTakers() throws Exception {
        Peer peer = Peer.join("peer12", "room-main");
        AccountJobsTest.setField(AccountJobsTest.account("peer12"), "balance", 100.0);
        // The peer sends a room packet of 6 in 2 parts and takes one part itself; the rid is cut
        // from the reply by the regex.
        String rid = post("/chat_room/red_packet.do?roomId=room-main&openid=" + peer.openid + "&total=6&number=2", "{}").replaceAll(".*\"rid\":\"([^\"]+)\".*", "$1");
        post("/chat_room/receive_red_packet.do?roomId=room-main&rid=" + rid + "&openid=" + peer.openid, "{}");
        // demo01 enters the room later: the packet's row comes from the room's history
        BuyHallActivity hall = openChatHall(loginAsDemo());
        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        waitFor(() -> texts(messages).contains("[红包消息]"));
        messages.getChildAt(rowOf(messages, "[红包消息]")).performClick();
        Dialog grab = latestDialog();
        grab.findViewById(R.id.imv_rep_grap).performClick();
        waitFor(() -> latestDialog() != grab && latestDialog().findViewById(R.id.tv_redpacket_detail) != null);
        Activity detail = clickOpens(latestDialog().findViewById(R.id.tv_redpacket_detail), RedPacketDetailActivity.class);
        RecyclerView takers = detail.findViewById(R.id.rcv_rep_detail);
        waitFor(() -> texts(takers).contains("peer12") && texts(takers).contains("演示用户"));
        List<String> shown = StartHarness.visibleTexts(detail);
        // Both parts taken: 2 of 2, and the full 6 of 6 given out.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("peer12的红包", "恭喜发财，大吉大利", "6.00¥", "已领取2/2个，共6.0/6.0元")));
        peer.close();
    }

    @Test
    public void aPictureSentInTheHallReachesAMemberAndOpensFullSize() throws Exception {
        Peer peer = Peer.join("peer11", "room-main");
        BuyHallActivity hall = openChatHall(loginAsDemo());
        java.io.File picture = new java.io.File(hall.getCacheDir(), "hall.png");
        // A blank 60x40 PNG is written with ImageIO on the test JVM. The peer must then hear its
        // size and an address under /files/.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        pickPicture(hall, picture);
        assertTrue(peer.heard("dialogue", "\"type\":3", "\"bigWidth\":60,\"bigHeight\":40", "/files/"));
        RecyclerView messages = hall.findViewById(R.id.rcv_chat_room);
        // demo01's own row is the one labelled 我, and it must show the picture view.
        waitFor(() -> rowOf(messages, "我") >= 0 && messages.getChildAt(rowOf(messages, "我")).findViewById(R.id.imv_msg_pic).isShown());

        String url = upload(picture);
        // The peer's picture message points at an uploaded copy. Clicking it opens
        // FullImageActivity with that URL, and the loaded image must be 60 pixels wide.
        peer.socket.send("{\"event\":\"chat\",\"data\":{\"chatRoomId\":\"room-main\",\"type\":3,\"content\":\"[图片消息]\",\"attachment\":{\"type\":3,\"image\":{\"bigUrl\":\"" + url + "\",\"smallUrl\":\"" + url + "\"}}}}");
        waitFor(() -> rowOf(messages, "peer11") >= 0);
        android.view.View received = messages.getChildAt(rowOf(messages, "peer11")).findViewById(R.id.imv_msg_pic);
        assertTrue(received.isShown());
        Activity full = clickOpens(received, FullImageActivity.class);
        assertEquals(url, full.getIntent().getStringExtra("imageUrl"));
        android.widget.ImageView shown = full.findViewById(R.id.full_image);
        waitFor(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 60); // the uploaded 60x40 picture, from the server

        java.io.File note = new java.io.File(hall.getCacheDir(), "note.txt");
        java.nio.file.Files.write(note.toPath(), "不是图片".getBytes("UTF-8"));
        // A text file picked as a picture fails, and the failure is reported with a toast.
        pickPicture(hall, note);
        waitFor(() -> "图片发送失败".equals(ShadowToast.getTextOfLatestToast()));
        peer.close();
    }

    @Test
    public void aPrivatePacketIsSentFromThePrivateChatAndTheOtherMemberGrabsOne() throws Exception {
        Peer peer = Peer.join("peer13", "room-main");
        AccountJobsTest.setField(AccountJobsTest.account("peer13"), "balance", 100.0);
        BuyHallActivity hall = openChatHall(loginAsDemo());
        Object demo = AccountJobsTest.account("demo01");
        String me = (String) AccountJobsTest.field(demo, "openid");
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"发个红包\"}}");
        ((android.support.v4.view.ViewPager) hall.findViewById(R.id.vp_chat)).setCurrentItem(3);
        RecyclerView dialogues = hall.findViewById(R.id.rcv_message);
        waitFor(() -> texts(dialogues).contains("发个红包"));
        PrivateChatActivity chat = (PrivateChatActivity) clickOpens(dialogues.getChildAt(rowOf(dialogues, "发个红包")).findViewById(R.id.rl_content), PrivateChatActivity.class);
        RecyclerView lines = chat.findViewById(R.id.rcv_private_chat);

        // demo01 sends the peer 5 yuan
        double before = (Double) AccountJobsTest.field(demo, "balance");
        click(chat, R.id.imv_send_red_packet);
        Dialog send = latestDialog();
        ((EditText) send.findViewById(R.id.et_repc_amount)).setText("5");
        pump(1500);
        send.findViewById(R.id.btn_repc_ok).performClick();
        // The frame to the peer must have type 11, the packet text and a rid beginning with R.
        assertTrue(peer.heard("privateChat", "\"type\":11", "[红包消息]", "\"rid\":\"R"));
        waitFor(() -> texts(lines).contains("[红包消息]"));
        assertEquals(before - 5, (Double) AccountJobsTest.field(demo, "balance"), 0.001);

        // the peer sends demo01 3 yuan; demo01 grabs it from the chat
        String rid = post("/chat_room/red_packet.do?openid=" + peer.openid + "&total=3&number=1&type=privateRedPacket", "{}").replaceAll(".*\"rid\":\"([^\"]+)\".*", "$1");
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":11,\"content\":\"[红包消息]\","
                + "\"attachment\":{\"type\":11,\"redPacket\":{\"rid\":\"" + rid + "\",\"total\":3,\"number\":1}}}}");
        waitFor(() -> Collections.frequency(texts(lines), "[红包消息]") == 2);
        lines.getChildAt(lines.getChildCount() - 1).performClick();
        Dialog grab = latestDialog();
        grab.findViewById(R.id.imv_rep_grap).performClick();
        waitFor(() -> latestDialog() != grab && latestDialog().findViewById(R.id.tv_repacket_bonus) != null);
        assertEquals("3.00￥", ((TextView) latestDialog().findViewById(R.id.tv_repacket_bonus)).getText().toString());
        // 5 sent and 3 grabbed leave the balance at before - 5 + 3 = before - 2.
        assertEquals(before - 2, (Double) AccountJobsTest.field(demo, "balance"), 0.001);
        peer.close();
    }

    @Test
    public void anotherMembersGrabIsNoticedInTheHall() throws Exception {
        Peer peer = Peer.join("peer14", "room-main");
        openChatHall(loginAsDemo());
        String me = (String) AccountJobsTest.field(AccountJobsTest.account("demo01"), "openid");
        // demo01 makes a room packet over HTTP and the peer takes it. The hall must then toast the
        // taker and demo01's nickname.
        String rid = post("/chat_room/red_packet.do?roomId=room-main&openid=" + me + "&total=2&number=1", "{}").replaceAll(".*\"rid\":\"([^\"]+)\".*", "$1");
        post("/chat_room/receive_red_packet.do?roomId=room-main&rid=" + rid + "&openid=" + peer.openid, "{}");
        waitFor(() -> "peer14领取了演示用户的红包".equals(ShadowToast.getTextOfLatestToast()));
        peer.close();
    }

    @Test
    public void aPrivatePictureGoesBothWays() throws Exception {
        Peer peer = Peer.join("peer12", "room-main");
        String me = (String) AccountJobsTest.field(AccountJobsTest.account("demo01"), "openid");
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"发张图\"}}");
        BuyHallActivity hall = openChatHall(loginAsDemo());
        ((android.support.v4.view.ViewPager) hall.findViewById(R.id.vp_chat)).setCurrentItem(3);
        RecyclerView dialogues = hall.findViewById(R.id.rcv_message);
        waitFor(() -> texts(dialogues).contains("发张图"));
        Activity chat = clickOpens(dialogues.getChildAt(rowOf(dialogues, "发张图")).findViewById(R.id.rl_content), PrivateChatActivity.class);
        java.io.File picture = new java.io.File(chat.getCacheDir(), "private.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 50, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        pickPicture(chat, picture);
        assertTrue(peer.heard("privateChat", "\"type\":3", "\"bigWidth\":30,\"bigHeight\":50", "/files/"));

        String url = upload(picture);
        peer.socket.send("{\"event\":\"privateChat\",\"data\":{\"bussType\":1,\"receiver\":\"" + me + "\",\"type\":3,\"content\":\"[图片消息]\",\"attachment\":{\"type\":3,\"image\":{\"bigUrl\":\"" + url + "\",\"smallUrl\":\"" + url + "\"}}}}");
        RecyclerView lines = chat.findViewById(R.id.rcv_private_chat);
        waitFor(() -> rowOf(lines, "我") >= 0 && rowOf(lines, "peer12") >= 0);
        // Both rows, demo01's and the peer's, must show a picture view.
        for (String who : new String[]{"我", "peer12"}) {
            assertTrue(who, lines.getChildAt(rowOf(lines, who)).findViewById(R.id.imv_msg_pic).isShown());
        }
        Activity full = clickOpens(lines.getChildAt(rowOf(lines, "peer12")).findViewById(R.id.imv_msg_pic), FullImageActivity.class);
        assertEquals(url, full.getIntent().getStringExtra("imageUrl"));
        peer.close();
    }

    /** Taps the input bar's picture control and answers the system's picker with the file. */
    static void pickPicture(Activity screen, java.io.File file) {
        click(screen, R.id.chatTabBrush);
        // The picture control starts a pick for a result. The recorded intent is checked, then
        // answered with RESULT_OK and the file's URI.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    /** Uploads the picture as another member would; gives its address on the server. */
    static String upload(java.io.File picture) throws Exception {
        // Sends the file as multipart field file to /upload/image and cuts bigUrl from the reply
        // with the regex.
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", picture.getName(), RequestBody.create(MediaType.parse("image/png"), picture)).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(StartHarness.server.url() + "/upload/image").post(body).build()).execute()) {
            return response.body().string().replaceAll(".*\"bigUrl\":\"([^\"]+)\".*", "$1");
        }
    }
}
