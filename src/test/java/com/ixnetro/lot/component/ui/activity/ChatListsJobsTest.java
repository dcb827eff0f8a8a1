/*
 * Drives the friend list, follow list and customer-service chat screens under Robolectric,
 * starting from the app's launch and logging in as demo01. It arranges server-side data first by
 * reading and writing private fields of StartHarness.server through the reflective helpers field
 * and setField. Each test then opens a tile with openTile and uses waitFor to poll its
 * RecyclerView until the expected rows appear, before clicking through the cards and dialogs. The
 * @Before and @After pair saves and puts back two fields of the server's shared state object.
 * Follow sets that the tests put into the server's chat map are not reset between tests, so the
 * last test removes the follow it created.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixnetro.lot.R;
import com.ixnetro.lot.host.AppJobTest;
import com.ixnetro.lot.host.StartHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.account;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.clickOpens;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.field;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.loginAsDemo;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.openTile;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.pump;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.setField;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.waitFor;
import static com.ixnetro.lot.component.ui.activity.ChatJobsTest.rowOf;
import static com.ixnetro.lot.component.ui.activity.ChatJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Friend and follow lists and the customer-service chat, each from the program's start
 * (splash, redirect 2, MainActivity, log in as demo01) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListsJobsTest extends AppJobTest {

    /**
     * Values of the server state's chatRoomOpenStatus and customerServiceType as they were before
     * each test. siteSettingsBack writes them back, which undoes the room change made here and the
     * service-type change made by the online-service test.
     */
    private Object chatRoomStatus, serviceType;

    /** The site has its chat room open, so the chat socket connects at the start. */
    @Before
    public void chatRoomOpen() throws Exception {
        // Both settings are read before chatRoomOpenStatus is overwritten; reading them afterwards
        // would make the @After put back the test's own value.
        Object state = field(StartHarness.server, "state");
        chatRoomStatus = field(state, "chatRoomOpenStatus");
        serviceType = field(state, "customerServiceType");
        setField(state, "chatRoomOpenStatus", "open");
    }

    /**
     * JUnit runs this even when the test fails, so a changed customerServiceType does not carry
     * over into a later test.
     */
    @After
    public void siteSettingsBack() throws Exception {
        setField(field(StartHarness.server, "state"), "chatRoomOpenStatus", chatRoomStatus);
        setField(field(StartHarness.server, "state"), "customerServiceType", serviceType);
    }

    @Test
    public void friendAndFollowListsFromMineRemarkDeleteAndOpenAPrivateChat() throws Exception {
        // Peer.join connects a second chat client as friend81 in room-main. Its openid is what
        // demo01's follow set holds, and heard later reports whether this socket received a
        // message.
        ChatJobsTest.Peer peer = ChatJobsTest.Peer.join("friend81", "room-main");
        // The authority field is a bit set: 1 | 2 gives 3, which keeps bit 1 and adds bit 2.
        setField(account("friend81"), "authority", 1 | 2); // an admin, whom members may talk to
        // friend82 is registered over HTTP only and has no socket. It must appear in the friend
        // list for the wait below to pass, and it is the row that gets deleted later.
        ChatJobsTest.post("/passport/register.do", "{\"account\":\"friend82\",\"password\":\"123456\"}");
        // Follows are keyed by the account object and hold openids. Adding the follow before
        // loginAsDemo means the follow list already contains friend81 when it first loads.
        follows(account("demo01")).add(peer.openid);
        MainActivity main = loginAsDemo();

        Activity friends = openTile(main, "我的好友", ChatMultiListActivity.class);
        RecyclerView list = friends.findViewById(R.id.rcv_multi_list);
        // rowOf can only find a row once it exists, so the test waits for both names before it
        // touches the list.
        waitFor(() -> texts(list).contains("friend81") && texts(list).contains("friend82"));
        assertTrue(StartHarness.visibleTexts(friends).contains("我的好友"));
        // a remark for friend81, shown beside the nickname
        list.getChildAt(rowOf(list, "friend81")).findViewById(R.id.btn_common_release).performClick();
        // R.id.custom is the AlertDialog's custom-view frame, and its first child is the EditText
        // that takes the remark.
        android.support.v7.app.AlertDialog remark = (android.support.v7.app.AlertDialog) ChatJobsTest.latestDialog();
        ((EditText) ((android.view.ViewGroup) remark.findViewById(R.id.custom)).getChildAt(0)).setText("老朋友");
        remark.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the list refreshes, the row text becomes the nickname followed by the remark in
        // parentheses, for example friend81(老朋友).
        waitFor(() -> texts(list).contains("friend81(老朋友)"));
        // friend82's card deletes the friend
        list.getChildAt(rowOf(list, "friend82")).findViewById(R.id.rl_content).performClick();
        Dialog card = ChatJobsTest.latestDialog();
        // Advances 900 ms of queued work so the card has finished loading before its delete view
        // is clicked.
        pump(900);
        card.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> !texts(list).contains("friend82"));
        // The friends screen is closed before the follow tile opens a second
        // ChatMultiListActivity.
        friends.finish();

        Activity followed = openTile(main, "我的关注", ChatMultiListActivity.class);
        RecyclerView follows = followed.findViewById(R.id.rcv_multi_list);
        waitFor(() -> texts(follows).contains("friend81"));
        // friend82 was never followed, so it stays out of the follow list as well as the friend
        // list.
        assertFalse(texts(follows).contains("friend82"));
        // Row 0 is friend81 because it is the only follow seeded for demo01. This only holds while
        // other tests remove their own follows.
        follows.getChildAt(0).findViewById(R.id.rl_content).performClick();
        Dialog followCard = ChatJobsTest.latestDialog();
        // The card shows tv_chat_private only once it has loaded, so clicking before then would
        // hit a hidden view.
        waitFor(() -> followCard.findViewById(R.id.tv_chat_private).isShown());
        pump(900);
        PrivateChatActivity chat = (PrivateChatActivity) clickOpens(followCard.findViewById(R.id.tv_chat_private), PrivateChatActivity.class);
        // The remark set in the friend list shows in the private chat as well.
        assertTrue(StartHarness.visibleTexts(chat).contains("老朋友"));
        ((EditText) chat.findViewById(R.id.inputEditMessage)).setText("关注你了");
        chat.findViewById(R.id.inputSend).performClick();
        // The sent text must reach friend81's socket as a privateChat event.
        assertTrue(peer.heard("privateChat", "关注你了"));
        peer.close();
    }

    @Test
    public void onlineServiceOpensTheServiceChatWhenTheSiteSaysChat() throws Exception {
        // A second client joins as kefu01. It receives the service chat and sends the reply later
        // in the test.
        ChatJobsTest.Peer desk = ChatJobsTest.Peer.join("kefu01", "room-main");
        // 1 | 4 gives 5, which sets bit 4 next to bit 1.
        setField(account("kefu01"), "authority", 1 | 4); // a service member
        MainActivity main = loginAsDemo();
        // the site's default service is its web page
        Activity page = clickOpens(main.findViewById(R.id.tv_home_os), WBVCommonActivity.class);
        // With customerServiceType still at its saved value, tv_home_os opens WBVCommonActivity at
        // the server's /service.html.
        assertEquals(StartHarness.server.url() + "/service.html", page.getIntent().getStringExtra("url"));
        page.finish();

        // Only the server's setting changes; the same button now opens PrivateChatActivity instead
        // of the web page.
        setField(field(StartHarness.server, "state"), "customerServiceType", "chat");
        PrivateChatActivity chat = (PrivateChatActivity) clickOpens(main.findViewById(R.id.tv_home_os), PrivateChatActivity.class);
        assertTrue(StartHarness.visibleTexts(chat).contains("在线客服"));
        pump(500);
        ((EditText) chat.findViewById(R.id.inputEditMessage)).setText("充值没到账");
        chat.findViewById(R.id.inputSend).performClick();
        // The service chat goes out as a privateServiceChat event rather than privateChat.
        assertTrue(desk.heard("privateServiceChat", "充值没到账"));
        String me = (String) field(account("demo01"), "openid");
        // The reply is written straight onto the desk socket, addressed by demo01's openid. The
        // line below therefore needs both the sent and the received text in the chat list.
        desk.socket.send("{\"event\":\"privateServiceChat\",\"data\":{\"receiver\":\"" + me + "\",\"type\":1,\"content\":\"请提供订单号\"}}");
        RecyclerView lines = chat.findViewById(R.id.rcv_private_chat);
        waitFor(() -> texts(lines).contains("充值没到账") && texts(lines).contains("请提供订单号"));
        desk.close();
    }

    /**
     * Returns the server's live set of followed openids for the given account from chat.follows,
     * first storing an empty insertion-ordered set when the account has none. Because the set
     * stays in the server's map, adding to it or removing from it changes what the server sees.
     */
    @SuppressWarnings("unchecked")
    private static Set<String> follows(Object account) throws Exception {
        Map<Object, Set<String>> all = (Map<Object, Set<String>>) field(field(StartHarness.server, "chat"), "follows");
        return all.computeIfAbsent(account, k -> new LinkedHashSet<>());
    }

    @Test
    public void aFollowFromTheMemberCardShowsInMyFollowsAtOnce() throws Exception {
        ChatJobsTest.post("/passport/register.do", "{\"account\":\"friend83\",\"password\":\"123456\"}");
        // 1 | 8 gives 9, which adds bit 8 to bit 1.
        setField(account("friend83"), "authority", 1 | 8); // a VIP, whom members may follow
        MainActivity main = loginAsDemo();
        Activity friends = openTile(main, "我的好友", ChatMultiListActivity.class);
        RecyclerView list = friends.findViewById(R.id.rcv_multi_list);
        waitFor(() -> texts(list).contains("friend83"));
        list.getChildAt(rowOf(list, "friend83")).findViewById(R.id.rl_content).performClick();
        Dialog card = ChatJobsTest.latestDialog();
        // The follow view is waited for the same way as tv_chat_private, since it shows only once
        // the card has loaded.
        waitFor(() -> card.findViewById(R.id.tv_follow).isShown());
        pump(900);
        card.findViewById(R.id.tv_follow).performClick();
        // The follow request finishes asynchronously, so the test polls the latest toast until the
        // success text arrives.
        waitFor(() -> "关注成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        friends.finish();
        Activity followed = openTile(main, "我的关注", ChatMultiListActivity.class);
        // The list is read once, without waiting, to check that the new follow is already present
        // when the screen opens.
        assertTrue(texts(followed.findViewById(R.id.rcv_multi_list)).contains("friend83"));
        followed.finish();
        // deleted as a friend, the member leaves 我的关注 too
        Activity again = openTile(main, "我的好友", ChatMultiListActivity.class);
        RecyclerView friendList = again.findViewById(R.id.rcv_multi_list);
        waitFor(() -> texts(friendList).contains("friend83"));
        // fl_right on the row deletes the friend directly, without opening a card.
        friendList.getChildAt(rowOf(friendList, "friend83")).findViewById(R.id.fl_right).performClick();
        waitFor(() -> !texts(friendList).contains("friend83"));
        again.finish();
        // A freshly opened follow list must not contain friend83's openid.
        assertFalse(texts(openTile(main, "我的关注", ChatMultiListActivity.class).findViewById(R.id.rcv_multi_list)).contains(field(account("friend83"), "openid")));
        follows(account("demo01")).remove(field(account("friend83"), "openid")); // the other list test taps the first follow
    }
}
