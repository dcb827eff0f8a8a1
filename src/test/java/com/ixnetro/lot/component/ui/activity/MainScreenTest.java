package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.dialog.WebPopupDialog;
import com.ixnetro.lot.helper.NoticeManager;
import com.ixnetro.lot.helper.PrefsStore;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.host.StartHarness;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lottery app's main screen, reached from the program's start (splash with redirect 2).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartHarness.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartHarness.stopServer();
    }

    /** Each test starts logged out, as a fresh install does. */
    @After
    public void logout() {
        UserManager.getInstance().logout();
    }

    private static MainActivity startMain() throws Exception {
        Activity shown = StartHarness.settle(StartHarness.launch());
        assertTrue("landed on " + shown, shown instanceof MainActivity);
        return (MainActivity) shown;
    }

    @Test
    public void bottomBarMineNeedsLoginAndBackTwiceLeaves() throws Exception {
        MainActivity main = startMain();
        List<String> texts = StartHarness.visibleTexts(main);
        for (String slot : new String[]{"首页", "游戏大厅", "开奖", "活动", "我的"}) {
            assertTrue(slot + " in " + texts, texts.contains(slot));
        }

        main.findViewById(R.id.rl_nav_own).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FixLeakActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void promotionOpensItsWebPage() throws Exception {
        MainActivity main = startMain();
        main.selectTab(3);
        StartHarness.settle(main);
        assertTrue(StartHarness.visibleTexts(main).contains("优惠活动"));

        ListView list = main.findViewById(R.id.xlv_frg_discount);
        assertNotNull(list);
        assertTrue("promotions listed", list.getAdapter().getCount() > 1);
        // Row 0 is the pull-to-refresh header, so the first promotion is row 1.
        list.performItemClick(list, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WBVCommonActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("http"));
    }

    @Test
    public void drawResultOpensThatLotterysHistory() throws Exception {
        MainActivity main = startMain();
        main.selectTab(2);
        StartHarness.settle(main);

        RecyclerView results = main.findViewById(R.id.recyclerView);
        assertTrue("draw results listed", results.getAdapter().getItemCount() > 0);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleLotLuckyActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("LOT_DATA"));

        Activity history = StartHarness.settle(Robolectric.buildActivity(SingleLotLuckyActivity.class, next).setup().get());
        RecyclerView draws = history.findViewById(R.id.recyclerView);
        assertTrue("past draws listed", draws.getAdapter().getItemCount() > 0);
    }

    @Test
    public void pendingWarningShowsUntilConfirmed() throws Exception {
        MainActivity main = startMain();
        PrefsStore.saveString(main, "Warn", "display");
        PrefsStore.saveString(main, "WarnContent", "系统将于今晚维护");
        NoticeManager.getInstance().showNotices();
        shadowOf(Looper.getMainLooper()).idle();

        // The platform's promotion may show too; the warning is the web popup titled "提示".
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof WebPopupDialog && shown.isShowing()
                    && "提示".equals(((TextView) shown.findViewById(R.id.tv_sni_title)).getText().toString())) {
                dialog = shown;
            }
        }
        assertNotNull("warning shown", dialog);
        dialog.findViewById(R.id.container_maintain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("undisplay", PrefsStore.loadString(main, "Warn", ""));
    }

    @Test
    public void homeShowsNoticesAndOpensALottery() throws Exception {
        MainActivity main = startMain();
        List<String> texts = StartHarness.visibleTexts(main);
        assertTrue("platform tabs in " + texts, texts.contains("彩票"));
        // The marquee's text comes from the server's notices once they load.
        String notice = com.ixnetro.lot.helper.UserManager.getInstance().noticeText;
        assertTrue(notice, notice.length() > 0 && !notice.equals(main.getString(R.string.marque_text)));

        RecyclerView lotteries = main.findViewById(R.id.simple_rv);
        assertTrue("lotteries listed", lotteries.getAdapter().getItemCount() > 0);
        lotteries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyHallActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("data"));
    }

    @Test
    public void mineShowsAccountTilesAndSettings() throws Exception {
        MainActivity main = startMain();
        // Logs in as the login screen does: a session first, then the account.
        UserManager.getInstance().setVisitor(false);
        UserManager.getInstance().setSessionId(
                LotteryApi.getInstance().fetchSession().blockingFirst().data.sessionId);
        UserModel user = LotteryApi.getInstance()
                .login("demo01", "123456").blockingFirst().data;
        UserManager.getInstance().setUserModel(user);
        assertTrue("logged in", UserManager.getInstance().isLogin());

        main.selectTab(4);
        StartHarness.settle(main);
        List<String> texts = StartHarness.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("demo01"));
        assertTrue(texts.toString(), texts.contains("投注记录"));

        main.findViewById(R.id.imv_header_set).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gameHallListsLotteriesThenGamePlatforms() throws Exception {
        MainActivity main = startMain();
        main.selectTab(1);
        StartHarness.settle(main);
        List<String> texts = StartHarness.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("快三"));
        assertTrue(texts.toString(), texts.contains("重庆时时彩"));

        main.findViewById(R.id.rbt_game).performClick();
        StartHarness.settle(main);
        texts = StartHarness.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("额度转换"));
    }
}
