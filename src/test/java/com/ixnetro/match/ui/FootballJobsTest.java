/*
 * Runs the football betting jobs end to end under Robolectric. Each test launches the app through
 * StartHarness and reaches FootballBetActivity by tapping the home grid, with the screens talking
 * to StartHarness.server. Tests act by clicking views and settling the main looper, then check
 * visible or collected texts, intents read from the application shadow, or the server's state read
 * by reflection. The screens share picks through BetSelectionStore, so clearPicks empties it after
 * every test. One test edits the server's match data and restores it in a finally block. The
 * helpers at the end locate match rows, views by text and lists, log in, place orders and read
 * balances.
 */
package com.ixnetro.match.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.component.ui.activity.FootballBetActivity;
import com.ixnetro.lot.component.ui.activity.FootballLotteryActivity;
import com.ixnetro.lot.component.ui.activity.LoginActivity2;
import com.ixnetro.lot.component.ui.activity.RechargeIndexActivity2;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.PassMode;
import com.ixnetro.match.ui.activity.MatchOrderDetailActivity;
import com.ixnetro.match.ui.activity.PurchaseActivity;
import com.ixnetro.match.ui.activity.TicketOutDetailActivity;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.host.AppJobTest;
import com.ixnetro.lot.host.StartHarness;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.match.R;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.ui.activity.MatchBetDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The football betting jobs, each from the program's start: splash, redirect 2, the home
 * screen's 竞彩足球 entry (FootballBetActivity, route /wwc/football), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballJobsTest extends AppJobTest {


    /**
     * Runs after each test so that picks left by one test do not change the counts or the
     * empty-list checks of the next.
     */
    @After
    public void clearPicks() {
        // the picks live in a process-wide store that the screens share
        BetSelectionStore.INSTANCE.clearAll();
    }

    @Test
    public void matchListPicksOddsFiltersLeaguesAndGoesNext() throws Exception {
        // Every test starts from a fresh launch and reaches the betting screen through the home
        // grid, not by starting the activity directly.
        Activity bet = openFootball(startMain());
        List<String> texts = StartHarness.visibleTexts(bet);
        assertTrue(texts.toString(), texts.contains("混合投注"));
        // the two matches on sale are listed under their dates (one or two headers, by the time of day)
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("场比赛")));
        assertTrue(texts.contains("曼城") && texts.contains("皇马"));
        // betting closes 15 minutes before the kick-off the server gives
        java.text.SimpleDateFormat full = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
        // The kick-off parsed from startTime minus 15 * 60000 ms, formatted as HH:mm and followed
        // by 截止, must match the row; a kick-off at 20:00 shows 19:45截止.
        long kickOff = full.parse(((MatchBetItem) matchItem(bet, 0)).startTime).getTime();
        // The deadline is read two entries after the match number in visibleTexts order, so this
        // check depends on the order of texts within the row.
        assertEquals(new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(kickOff - 15 * 60_000L) + "截止",
                texts.get(texts.indexOf("周五001") + 2));

        // odds in the rows: the home win of the first match, then a score in its option dialog
        View row = matchRow(bet, 0);
        row.findViewById(R.id.ll_match_zhu_spf).performClick();
        assertTrue(StartHarness.visibleTexts(bet).contains("已选1场"));
        row.findViewById(R.id.match_more).performClick();
        // Lets the dialog posted by the tap be shown before getLatestDialog reads it.
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(options).contains("曼城"));
        click(find(options.getWindow().getDecorView(), "1:0"));
        click(find(options.getWindow().getDecorView(), "确定"));
        idle();
        // 9001 is the key of the first match; the home win plus the 1:0 chosen in the dialog give
        // two odds on that one match.
        assertEquals(2, BetSelectionStore.INSTANCE.getSelections().get("9001").getSelectedOdds().size());
        // The row is fetched again because the list may have rebound it after the dialog closed.
        assertEquals("已选2项", ((TextView) matchRow(bet, 0).findViewById(R.id.match_more)).getText().toString());

        // clear asks first, then empties the picks
        bet.findViewById(R.id.iv_clear).performClick();
        // Clearing first opens a confirmation dialog; the store is emptied only after 清空 is
        // tapped.
        idle();
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空"));
        assertTrue(BetSelectionStore.INSTANCE.getSelections().isEmpty());
        assertTrue(StartHarness.visibleTexts(bet).contains("已选0场"));
        // With no picks, next shows a toast and starts nothing.
        click(bet.findViewById(R.id.btn_next));
        assertEquals("请先选择比赛", ShadowToast.getTextOfLatestToast());

        // the bet-type dropdown switches the list to 胜平负
        click(bet.findViewById(R.id.ll_container));
        click(find(bet.findViewById(R.id.drop_down_view), "胜平负"));
        // Settles because switching the bet type reloads the list.
        StartHarness.settle(bet);
        assertEquals("胜平负", ((TextView) bet.findViewById(R.id.tv_title)).getText().toString());

        // the league filter: drop 西甲, only the 英超 match is listed
        bet.findViewById(R.id.iv_filter).performClick();
        StartHarness.settle(bet);
        Dialog leagues = ShadowDialog.getLatestDialog();
        // Tapping a league in the filter dialog unchecks it, so only the other league's match
        // remains after 确定.
        click(find(leagues.getWindow().getDecorView(), "西甲"));
        click(find(leagues.getWindow().getDecorView(), "确定"));
        StartHarness.settle(bet);
        texts = StartHarness.visibleTexts(bet);
        assertTrue(texts.toString(), texts.contains("曼城") && !texts.contains("皇马"));

        // a pick, then next opens the bet detail with the lottery and the bet type
        matchRow(bet, 0).findViewById(R.id.match_zhu).performClick();
        bet.findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MatchBetDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100001, next.getIntExtra("key_lottery_id", 0));
        // String.valueOf compares the extra by its enum name without referring to its type.
        assertEquals("FB_SPF", String.valueOf(next.getSerializableExtra("bet_type")));
    }

    @Test
    public void liveScoresResultsAndRules() throws Exception {
        Activity bet = openFootball(startMain());
        // Tab 1 shows live scores; a match with no live entry must be absent.
        showTab(bet, 1);
        List<String> texts = StartHarness.visibleTexts(bet);
        assertTrue(texts.toString(), texts.contains("竞彩足球-即时"));
        assertTrue(texts.toString(), texts.contains("拜仁") && texts.contains("1:0") && !texts.contains("国米"));

        // leaving the screen and coming back goes on polling: a goal scored meanwhile shows
        android.app.Instrumentation life = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        life.callActivityOnPause(bet);
        // Reads the server's private state and its array("matches"), whose JSON objects are edited
        // in place so the next poll returns the new score.
        java.lang.reflect.Field state = StartHarness.server.getClass().getDeclaredField("state");
        state.setAccessible(true);
        java.lang.reflect.Method array = state.getType().getDeclaredMethod("array", String.class);
        array.setAccessible(true);
        com.google.gson.JsonObject bayern = null;
        for (com.google.gson.JsonElement m : (com.google.gson.JsonArray) array.invoke(state.get(StartHarness.server), "matches")) {
            // Picks the match with id 9004; if no match has that id, bayern stays null and the
            // next line fails the test.
            if (m.getAsJsonObject().get("id").getAsInt() == 9004) bayern = m.getAsJsonObject();
        }
        bayern.addProperty("score", "2:0");
        bayern.addProperty("half", "2:0");
        try {
            life.callActivityOnResume(bet);
            List<String> after = StartHarness.visibleTexts(StartHarness.settle(bet));
            assertTrue(after.toString(), after.contains("2:0"));
        } finally {
            bayern.addProperty("score", "1:0");
            bayern.addProperty("half", "1:0");
        }

        showTab(bet, 2);
        texts = StartHarness.visibleTexts(bet);
        // The results tab shows the final score and, separately, the half-time score in
        // parentheses.
        assertTrue(texts.toString(), texts.contains("国米") && texts.contains("2:1") && texts.contains("(半场1:0)"));

        showTab(bet, 3);
        WebView rules = bet.findViewById(R.id.rule_web_view);
        // The rules tab loads its page from the server's base URL.
        assertEquals(StartHarness.server.url() + "/mobile/other/footballRules.html", shadowOf(rules).getLastLoadedUrl());
    }

    @Test
    public void betDetailPassModesDanMultipleAndPurchaseExtras() throws Exception {
        Activity bet = openFootball(startMain());
        // 曼城 home win; 皇马 home win or draw
        matchRow(bet, 0).findViewById(R.id.ll_match_zhu_spf).performClick();
        matchRow(bet, 1).findViewById(R.id.ll_match_zhu_spf).performClick();
        matchRow(bet, 1).findViewById(R.id.ll_match_ping_spf).performClick();
        bet.findViewById(R.id.btn_next).performClick();
        Activity detail = StartHarness.settle(bet);
        assertTrue("opened " + detail, detail instanceof MatchBetDetailActivity);
        List<String> texts = StartHarness.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("竞彩足球-混合投注") && texts.contains("曼城") && texts.contains("皇马"));
        // 2串1 over 1 x 2 picks: 2 bets, 5 times, 2 yuan each; prizes 2.10*2.45 .. 2.10*3.20 per 10 yuan
        assertEquals("2串1", text(detail, R.id.tv_pass_mode));
        // 2 bets × 5 (the default multiple) × 2 yuan = 20; the prize range is 2.10 × 2.45 × 10 =
        // 51.45 up to 2.10 × 3.20 × 10 = 67.20.
        assertEquals("2注5倍 共20元", text(detail, R.id.tv_bet_info));
        assertEquals("预计奖金：51.45~67.20元", text(detail, R.id.tv_prize_range));

        // a dan on 曼城 is fewer than the 2 matches of 2串1, so it stays and the count doesn't change
        RecyclerView chosen = detail.findViewById(R.id.recyclerView);
        // The dan toggle sits in the first row of the chosen-matches list on the detail screen.
        chosen.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_dan).performClick();
        assertTrue(BetSelectionStore.INSTANCE.getSelections().get("9001").isDan());
        assertEquals("2注5倍 共20元", text(detail, R.id.tv_bet_info));

        // adding 单关 in the pass-mode dialog: 1 + 2 more bets, and the dan (not fewer than 1) is dropped
        click(detail.findViewById(R.id.tv_pass_mode));
        Dialog modes = ShadowDialog.getLatestDialog();
        click(find(modes.getWindow().getDecorView(), "单关"));
        click(find(modes.getWindow().getDecorView(), "确定"));
        assertEquals("2串1,单关", text(detail, R.id.tv_pass_mode));
        // Adding 单关 adds 1 + 2 = 3 single bets to the 2, giving 5 bets; 5 × 5 × 2 = 50 yuan; one
        // dan is not fewer than the single match of 单关, so the dan is cleared.
        assertEquals("5注5倍 共50元", text(detail, R.id.tv_bet_info));
        assertFalse(BetSelectionStore.INSTANCE.getSelections().get("9001").isDan());

        click(detail.findViewById(R.id.tv_plus));
        // The plus button raises the multiple from 5 to 6: 5 × 6 × 2 = 60.
        assertEquals("5注6倍 共60元", text(detail, R.id.tv_bet_info));

        detail.findViewById(R.id.btn_confirm).performClick();
        Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(5, purchase.getIntExtra("bet_count", 0));
        assertEquals(60, purchase.getIntExtra("total_money", 0));
        assertEquals(6, purchase.getIntExtra("bet_multiple", 0));
        assertEquals("混合投注", purchase.getStringExtra("bet_type"));
        // The pass modes are passed in the order they appear in the label, 2串1 before 单关.
        assertEquals(java.util.Arrays.asList(PassMode.MODE_2C1, PassMode.MODE_1C1), purchase.getSerializableExtra("pass_mode"));
        assertEquals(2, ((List<?>) purchase.getSerializableExtra("selected_matches")).size());
    }

    @Test
    public void goalCountPicksOpenTheBetDetail() throws Exception {
        Activity bet = openFootball(startMain());
        click(bet.findViewById(R.id.ll_container));
        click(find(bet.findViewById(R.id.drop_down_view), "总进球"));
        StartHarness.settle(bet);
        // In 总进球 each match row holds its own list of goal options; tapping the first option in
        // both rows gives enough picks for next to open the detail screen.
        for (int n = 0; n < 2; n++) {
            RecyclerView goals = matchRow(bet, n).findViewById(R.id.recyclerView);
            goals.getChildAt(0).performClick();
        }
        bet.findViewById(R.id.btn_next).performClick();
        Activity detail = StartHarness.settle(bet);
        assertTrue("opened " + detail, detail instanceof MatchBetDetailActivity);
        assertTrue(StartHarness.visibleTexts(detail).contains("曼城"));
    }

    @Test
    public void purchaseNeedsUserTakesBalanceOrSendsToRecharge() throws Exception {
        Activity bet = openFootball(startMain());
        matchRow(bet, 0).findViewById(R.id.ll_match_zhu_spf).performClick();
        matchRow(bet, 1).findViewById(R.id.ll_match_zhu_spf).performClick();
        bet.findViewById(R.id.btn_next).performClick();
        Activity detail = StartHarness.settle(bet);
        // Two home wins under 2串1 make 1 bet; 1 × 5 × 2 = 10 yuan.
        assertEquals("1注5倍 共10元", text(detail, R.id.tv_bet_info));

        // nobody logged in: the purchase screen sends to the login screen
        ActivityController<PurchaseActivity> purchase = confirm(detail);
        assertEquals("账号已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), login.getComponent().getClassName());
        logIn(login);
        // The balance is read after login so the later checks can compare against it.
        double before = balance();

        // back on the purchase screen: the balance from the /wwc/refreshBalance provider
        purchase.pause().stop().restart().start().resume();
        StartHarness.settle(purchase.get());
        List<String> texts = StartHarness.visibleTexts(purchase.get());
        assertTrue(texts.toString(), texts.contains("竞彩足球") && texts.contains("1注5倍 2串1") && texts.contains("￥10"));
        // The expected balance text is built with BigDecimal.toPlainString so that it never uses
        // exponent notation.
        assertTrue(texts.toString(), texts.contains("￥" + java.math.BigDecimal.valueOf(before).toPlainString()));
        assertEquals("确认预约", text(purchase.get(), R.id.btn_confirm));

        // more than the balance (multiple 1000): 去充值 opens the recharge screen, nothing is taken
        ((EditText) detail.findViewById(R.id.et_multiple)).setText("1000");
        ActivityController<PurchaseActivity> tooMuch = confirm(detail);
        StartHarness.settle(tooMuch.get());
        assertTrue(text(tooMuch.get(), R.id.btn_confirm).startsWith("去充值"));
        click(tooMuch.get().findViewById(R.id.btn_confirm));
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeIndexActivity2.class.getName(), recharge.getComponent().getClassName());
        // Opening the recharge screen must leave the server balance unchanged.
        assertEquals(before, balance(), 0.001);

        // the first purchase (10 yuan) goes through: bet/football.do takes it and the order opens
        purchase.get().findViewById(R.id.btn_confirm).performClick();
        Activity order = StartHarness.settle(purchase.get());
        assertTrue("opened " + order, order instanceof MatchOrderDetailActivity);
        assertEquals(before - 10, balance(), 0.001);
    }

    @Test
    public void orderDetailFromBetRecordsTicketsAndBuyAgain() throws Exception {
        MainActivity main = startMain();
        // Logs in from the home screen's login entry before the order is sent.
        main.findViewById(com.ixnetro.lot.R.id.tv_home_login).performClick();
        logIn(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // a football order of this user: 曼城 home win x 皇马 draw, 2串1, 5 times
        placeOrder("{\"unitFee\":1000,\"methodName\":\"混合投注\",\"passMode\":[\"2c1\"],\"methods\":["
                + "{\"method\":\"3_2.10\",\"key\":\"9001\",\"isCourage\":false},{\"method\":\"1_3.20\",\"key\":\"9002\",\"isCourage\":false}]}");

        // Settles so the home screen sees the login before the bet-records entry is tapped.
        StartHarness.settle(main);
        main.findViewById(com.ixnetro.lot.R.id.rl_order_rec_con).performClick();
        Activity records = StartHarness.settle(main);
        // The records screen can contain more than one list, so this uses the first shown list
        // that contains a 竞彩足球 text.
        RecyclerView list = findRecycler(records.getWindow().getDecorView(), "竞彩足球");
        assertNotNull("the football order in " + StartHarness.visibleTexts(records), list);
        int at = -1;
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            // Keeps the last row whose lotteryId is above 100000, the range that holds the
            // football lottery id 100001 used in these tests.
            if (((com.ixnetro.lot.model.BetOrderModel) rows.get(i)).lotteryId > 100000) at = i;
        }
        // Adapter positions include header rows, so the header count is added to the data index.
        list.findViewHolderForAdapterPosition(at + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        Activity order = StartHarness.settle(records);
        assertTrue("opened " + order, order instanceof MatchOrderDetailActivity);
        // allTexts also collects rows scrolled off screen, which visibleTexts would miss.
        List<String> texts = allTexts(order.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("竞彩足球") && texts.contains("混合投注") && texts.contains("10元"));
        assertTrue(texts.toString(), texts.contains("投注信息：1注5倍") && texts.contains("过关方式：2串1"));
        assertTrue(texts.toString(), texts.contains("曼城  vs  利物浦") && texts.contains("主胜(2.10)") && texts.contains("平(3.20)"));

        order.findViewById(R.id.tv_ticket_out).performClick();
        Activity tickets = StartHarness.settle(order);
        assertTrue("opened " + tickets, tickets instanceof TicketOutDetailActivity);
        texts = allTexts(tickets.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("周五001 曼城vs利物浦 主胜@2.10") && texts.contains("5倍，2串1") && texts.contains("待开奖"));

        // buy again hands the launch intent back with result 513
        order.findViewById(R.id.tv_buy_again).performClick();
        // Buy again finishes the order screen with result code 513 and returns its order_id.
        assertTrue(order.isFinishing());
        assertEquals(513, shadowOf(order).getResultCode());
        assertEquals(order.getIntent().getStringExtra("order_id"), shadowOf(order).getResultIntent().getStringExtra("order_id"));
        // ... and the bet records open the betting screen of the order's lottery
        shadowOf(records).receiveResult(order.getIntent(), 513, shadowOf(order).getResultIntent());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FootballBetActivity.class.getName(), again.getComponent().getClassName());
        assertEquals((int) ((com.ixnetro.lot.model.BetOrderModel) rows.get(at)).lotteryId, again.getIntExtra("key_lottery_id", 0));
    }

    @Test
    public void footballLotteryShowsTheDrawResults() throws Exception {
        MainActivity main = startMain();
        // no screen of the app starts it: it is started here with the football lottery's id
        Activity lottery = Robolectric.buildActivity(FootballLotteryActivity.class,
                new Intent(main, FootballLotteryActivity.class).putExtra("key_lottery_id", 100001)).setup().get();
        StartHarness.settle(lottery);
        List<String> texts = StartHarness.visibleTexts(lottery);
        assertTrue(texts.toString(), texts.contains("竞彩足球-开奖"));
        // The draw results list the finished match and leave out the one still live.
        assertTrue(texts.toString(), texts.contains("国米") && texts.contains("米兰") && texts.contains("2:1") && !texts.contains("拜仁"));
    }

    // ---- shared steps ---------------------------------------------------------------------------

    private static MainActivity startMain() throws Exception {
        // Launches the app, settles past the start screens, and fails with the shown texts if the
        // app does not land on MainActivity.
        Activity shown = StartHarness.settle(StartHarness.launch());
        assertTrue("landed on " + shown + " " + StartHarness.visibleTexts(shown), shown instanceof MainActivity);
        return (MainActivity) shown;
    }

    /** Taps 竞彩足球 in the home screen's lottery grid. */
    private static Activity openFootball(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(com.ixnetro.lot.R.id.simple_rv);
        List<?> lotteries = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        int at = -1;
        for (int i = 0; i < lotteries.size(); i++) {
            // The football entry is the grid item whose type is "j"; if several match, the last
            // one is used.
            if ("j".equals(((LotteryModel) lotteries.get(i)).type)) at = i;
        }
        assertTrue("football in the home grid", at >= 0);
        grid.findViewHolderForAdapterPosition(at).itemView.performClick();
        Activity bet = StartHarness.settle(main);
        assertTrue("opened " + bet, bet instanceof FootballBetActivity);
        return bet;
    }

    /** Taps the n-th tab; the pager's scroll (driven by drawing, which doesn't happen here) is snapped to the page. */
    private static void showTab(Activity bet, int n) throws Exception {
        ((android.support.v4.view.ViewPager) bet.findViewById(R.id.view_pager)).setCurrentItem(n, false);
        ((TabLayout) bet.findViewById(R.id.tab_layout)).getTabAt(n).select();
        // Settles so the selected page loads its data before the test reads it.
        StartHarness.settle(bet);
    }

    /** The n-th match row of the bet list (date headers between them). */
    private static View matchRow(Activity bet, int n) {
        RecyclerView list = bet.findViewById(R.id.recyclerView);
        // No drawing pass runs in these tests, so the list is measured and laid out by hand;
        // without this no view holders would be bound and the lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        // Holders exist only for rows that were laid out, so a row outside the 4000-pixel height
        // fails the assertion.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(matchPosition(bet, n));
        assertNotNull("row " + n, holder);
        return holder.itemView;
    }

    private static Object matchItem(Activity bet, int n) {
        RecyclerView list = bet.findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(matchPosition(bet, n));
    }

    private static int matchPosition(Activity bet, int n) {
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) bet.findViewById(R.id.recyclerView)).getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            // Counts only MatchBetItem rows and skips date headers; with rows [header, A, header,
            // B] and n = 1, A lowers n to 0 and B then returns position 3.
            if (rows.get(i) instanceof MatchBetItem && n-- == 0) return i;
        }
        throw new AssertionError("no match row " + n);
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms so that posted and briefly delayed
        // work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View v) {
        // A missing view fails here with a clear assertion instead of a NullPointerException.
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** The shown view whose text is the given text (its clickable parent when it isn't clickable itself). */
    private static View find(View root, String text) {
        // Depth-first, the first TextView whose text matches exactly wins; then the search climbs
        // to the nearest clickable ancestor, or keeps the TextView if it has none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v.isClickable() ? v : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Confirms the bet detail and builds the purchase screen it starts. */
    private static ActivityController<PurchaseActivity> confirm(Activity detail) {
        // Only one purchase screen is built from the started intent; its controller lets the test
        // drive that screen's lifecycle.
        detail.findViewById(R.id.btn_confirm).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
    }

    /** Logs in demo01 on the login screen that the intent opens. */
    private static void logIn(Intent login) throws Exception {
        assertEquals(LoginActivity2.class.getName(), login.getComponent().getClassName());
        // Builds the login screen from the given intent and fills in the demo01 account's name and
        // password.
        Activity screen = Robolectric.buildActivity(LoginActivity2.class, login).setup().get();
        ((EditText) screen.findViewById(com.ixnetro.lot.R.id.et_username)).setText("demo01");
        ((EditText) screen.findViewById(com.ixnetro.lot.R.id.et_password)).setText("123456");
        screen.findViewById(com.ixnetro.lot.R.id.btn_login).performClick();
        // Waits up to 10 seconds for the login screen to finish, idling the main looper and
        // sleeping so the network reply can arrive on other threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Success is judged by UserManager's login state, not only by the screen closing.
        assertTrue("logged in", UserManager.getInstance().isLogin());
    }

    /** A football bet of the logged-in user, sent to the stand-in server as the app sends it. */
    private static void placeOrder(String betReq) throws Exception {
        // Sends the same JSON the app would send, with the logged-in session id as the sessionid
        // header.
        okhttp3.Request request = new okhttp3.Request.Builder().url(StartHarness.server.url() + "/front/bet/football.do")
                .header("sessionid", UserManager.getInstance().getSessionId())
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), betReq)).build();
        // try-with-resources closes the response; a body without "code":0 fails the test.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }
    }

    private static RecyclerView findRecycler(View root, String text) {
        // Returns the first shown RecyclerView that contains the text anywhere in its subtree.
        if (root instanceof RecyclerView && root.isShown() && find(root, text) != null) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** demo01's balance as the stand-in server holds it (its state read by reflection). */
    private static double balance() throws Exception {
        // Reads the server's state, then its accounts map keyed by user name, then that account's
        // balance field.
        java.lang.reflect.Field state = StartHarness.server.getClass().getDeclaredField("state");
        state.setAccessible(true);
        Object st = state.get(StartHarness.server);
        java.lang.reflect.Field accounts = st.getClass().getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object account = ((java.util.Map<?, ?>) accounts.get(st)).get("demo01");
        java.lang.reflect.Field balance = account.getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        return balance.getDouble(account);
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; any other view type fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> dialogTexts(Dialog dialog) {
        return allTexts(dialog.getWindow().getDecorView());
    }

    /** The texts of all TextViews under root, shown on screen or scrolled off it. */
    private static List<String> allTexts(View root) {
        List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // Pre-order walk that also includes hidden views and the texts of every ViewGroup level.
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
