/*
 * Runs two betting paths as demo01 and checks them against the server's records: a bet placed in
 * BuyHallActivity after picking two numbers, and a quick bet from LongDragonActivity. Each test
 * reads demo01's balance, and where needed the server's order list, by reflection just before the
 * bet and again after it. The difference must equal what the bet should cost. keepSalesOpen moves
 * the server's clock so sales on a lottery cannot close during a test; the chat tests call it as
 * well.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.host.AppJobTest;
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

import java.util.List;

import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.account;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.click;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.clickOpens;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.field;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.loginAsDemo;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.pump;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Betting jobs (a bet on a lottery, a long-dragon quick bet), each from the program's start
 * (splash, redirect 2, MainActivity, log in as demo01) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BettingJobsTest extends AppJobTest {

    @Test
    public void betOnALotteryTakesTheBalanceAndCreatesTheOrder() throws Exception {
        MainActivity main = loginAsDemo();
        keepSalesOpen(1); // 重庆时时彩, the first on the home page
        RecyclerView lotteries = main.findViewById(R.id.simple_rv);
        waitFor(() -> lotteries.findViewHolderForAdapterPosition(0) != null);
        BuyHallActivity hall = (BuyHallActivity) clickOpens(lotteries.findViewHolderForAdapterPosition(0).itemView, BuyHallActivity.class);
        // Position 0 of the home list must be lottery 1, the lottery whose sales keepSalesOpen
        // kept open.
        assertEquals(1, hall.getSelectedLottery().lotteryId);
        String name = hall.getSelectedLottery().name;
        ListView rows = hall.findViewById(R.id.lv_bet_numbers);
        // Waits until the adapter is set and holds exactly one row before the screen's texts are
        // read.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        List<String> texts = StartHarness.visibleTexts(hall);
        assertTrue(texts.toString(), texts.contains(name) && texts.contains("定位胆-第一球") && texts.contains("两面-大小单双"));
        // The issue label must match its digits pattern. The countdown is waited for until it
        // shows hh:mm:ss, because it fills in later.
        assertTrue(texts.toString(), text(hall, R.id.tv_buy_issue).matches("第\\d+期"));
        waitFor(() -> text(hall, R.id.tv_buy_countdown).matches("\\d\\d:\\d\\d:\\d\\d"));

        // Submitting with nothing picked is refused with a toast, read right after the click.
        click(hall, R.id.tv_buy_submit);
        assertEquals("请至少选择一注", ShadowToast.getTextOfLatestToast());
        click(hall, R.id.tv_buy_rule);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StartHarness.visibleTexts(hall).toString(), StartHarness.visibleTexts(hall).contains("命中第一球"));
        ShadowDialog.getLatestDialog().dismiss();
        // the last draw's line opens the recent draws
        click(hall, R.id.tv_buy_last);
        // The dialog's rcv_results list fills once the recent draws arrive.
        RecyclerView draws = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_results);
        waitFor(() -> draws.getAdapter().getItemCount() > 0);
        ShadowDialog.getLatestDialog().dismiss();

        // The ListView is given a 1080x1600 box by hand so that row 0 and its number grid exist as
        // children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1600);
        GridView numbers = rows.getChildAt(0).findViewById(R.id.gv_layout);
        // Picks positions 3 and 7. Each pick counts as one bet, so the count line must read 2 bets
        // costing 4 in total.
        numbers.performItemClick(numbers.getChildAt(3), 3, 3);
        numbers.performItemClick(numbers.getChildAt(7), 7, 7);
        waitFor(() -> "共2注 4元".equals(text(hall, R.id.tv_buy_count)));

        // Balance and order count are read just before submitting, so the checks below measure
        // this bet alone.
        double before = (Double) field(account("demo01"), "balance");
        int orders = ((List<?>) field(field(StartHarness.server, "state"), "orders")).size();
        click(hall, R.id.tv_buy_submit);
        Dialog bet = ShadowDialog.getLatestDialog();
        assertTrue(bet.isShowing());
        ((EditText) bet.findViewById(R.id.et_money)).setText("5");
        // An amount of 5 on each of the 2 bets costs 2 × 5 = 10, checked against the balance
        // below. The newest order's numbers are the picks joined by a comma, "3,7".
        bet.findViewById(R.id.tv_bet_ok).performClick();
        waitFor(() -> "投注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 10, (Double) field(account("demo01"), "balance"), 0.001);
        List<?> all = (List<?>) field(field(StartHarness.server, "state"), "orders");
        assertEquals(orders + 1, all.size());
        assertEquals("3,7", field(all.get(all.size() - 1), "numbers"));
        // After a successful bet the picks are cleared.
        assertEquals("共0注 0元", text(hall, R.id.tv_buy_count));

        // A random pick makes a single bet, so the count line goes to 1 bet costing 2.
        click(hall, R.id.tv_buy_random);
        assertEquals("共1注 2元", text(hall, R.id.tv_buy_count));
    }

    @Test
    public void longDragonQuickBetOnAStreak() throws Exception {
        MainActivity main = loginAsDemo();
        waitFor(() -> main.findViewById(R.id.rl_home_chl) != null);
        LongDragonActivity dragons = (LongDragonActivity) clickOpens(main.findViewById(R.id.rl_home_chl), LongDragonActivity.class);
        RecyclerView list = dragons.findViewById(R.id.rcv_chl);
        View[] row = new View[1];
        // longestOpen is retried until a row with more than 30 s of sales left has been laid out.
        waitFor(() -> (row[0] = longestOpen(list)) != null);
        String side = ((TextView) row[0].findViewById(R.id.tv_chl_result)).getText().toString();
        // The row's result text must be one of the two sides.
        assertTrue(side, side.equals("大") || side.equals("小"));

        ((EditText) dragons.findViewById(R.id.et_chl_price)).setText("5");
        // A quick bet with nothing chosen is refused with a toast, which is waited for.
        click(dragons, R.id.tv_quickchl_bet);
        waitFor(() -> "请至少选择一注".equals(ShadowToast.getTextOfLatestToast()));

        double before = (Double) field(account("demo01"), "balance");
        // Clicking the row's second option chooses it. Its text is what the new order's numbers
        // must equal, and the stake of 5 entered above is what leaves the balance.
        row[0].findViewById(R.id.container_chl_second).performClick();
        String second = ((TextView) row[0].findViewById(R.id.tv_chl_second)).getText().toString();
        pump(1500);
        click(dragons, R.id.tv_quickchl_bet);
        waitFor(() -> "投注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 5, (Double) field(account("demo01"), "balance"), 0.001);
        List<?> all = (List<?>) field(field(StartHarness.server, "state"), "orders");
        assertEquals(second, field(all.get(all.size() - 1), "numbers"));
    }

    /** The laid-out row of the streak whose lottery's sales stay open the longest, or null. */
    private static View longestOpen(RecyclerView list) {
        View best = null;
        // Starts at 30, so a streak whose showTime is 30 or less is never chosen. Each remaining
        // candidate replaces the best only with a strictly larger showTime.
        long most = 30;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child index and adapter position differ once the list scrolls, so the position is
            // looked up. Rows with no position give -1 and are skipped, as are positions beyond
            // the data.
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            if (position < 0 || position >= data.size()) continue;
            com.ixnetro.lot.model.LongDragonModel dragon = (com.ixnetro.lot.model.LongDragonModel) data.get(position);
            if (dragon.item != null && dragon.item.showTime > most) {
                most = dragon.item.showTime;
                best = list.getChildAt(i);
            }
        }
        return best;
    }

    /** Moves the stand-in server's clock on to the next issue when the lottery's sales close within 90 s. */
    static void keepSalesOpen(int lotteryId) throws Exception {
        // The lotteries map is keyed by the id as a string. period and closeBefore are multiplied
        // by 1000 to match the milliseconds of now().
        Object l = ((java.util.Map<?, ?>) field(field(StartHarness.server, "state"), "lotteries")).get(String.valueOf(lotteryId));
        long period = (Integer) field(l, "period") * 1000L, close = (Integer) field(l, "closeBefore") * 1000L;
        // left is the time until sales close in the current issue: the period, minus the time
        // already gone in it, minus the closing margin. With a period of 300 s, closeBefore of 60
        // s and 200 s gone, left is 40 s.
        long left = period - StartHarness.server.now() % period - close;
        if (left < 90_000L) {
            // Moving on by left + close + 1 s lands 1 s past the end of the current period, so the
            // next issue has almost its whole selling time. In the example that is 101 s, from 200
            // s to 301 s. This also works when sales have already closed: with 250 s gone, left is
            // -10 s and the move of 51 s again ends at 301 s.
            StartHarness.server.advanceClock(left + close + 1000L);
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
