/*
 * Drives the app's money screens under Robolectric. Each test logs in as demo01 through
 * loginAsDemo, opens a screen from the mine page or a tile, fills fields and clicks. It then
 * checks toasts and the server's account object, read back with field(account(...), ...). Toasts
 * from input checks are asserted straight after the click, while results that depend on a request
 * are polled with waitFor. choosePlatform drives the platform picker dialog with touch events, and
 * post sends setup requests with the logged-in session, so post must run after loginAsDemo.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.model.AccountDetailModel;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.fragment.TransferRecordFragment;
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
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.account;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.click;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.clickOpens;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.field;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.loginAsDemo;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.openMine;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.openTile;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.pump;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.setField;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Money jobs (recharge, withdraw, transfer, account ledger, bet records and order detail),
 * each from the program's start (splash, redirect 2, MainActivity, log in as demo01) against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppJobTest {

    @Test
    public void rechargeByBankTransferFilesADeposit() throws Exception {
        MainActivity main = loginAsDemo();
        openMine(main);
        // tv_recharge can only be clicked once the mine page has put it in the view tree, hence
        // the wait before clickOpens.
        waitFor(() -> main.findViewById(R.id.tv_recharge) != null);
        Activity index = clickOpens(main.findViewById(R.id.tv_recharge), RechargeIndexActivity2.class);
        RecyclerView ways = index.findViewById(R.id.rcv_pay_way);
        waitFor(() -> StartHarness.visibleTexts(index).contains("银行转账"));
        // The first pay-way row opens the form, which is again a RechargeIndexActivity2; waiting
        // for the card number shows the form's details have loaded.
        Activity form = clickOpens(ways.findViewHolderForAdapterPosition(0).itemView, RechargeIndexActivity2.class);
        waitFor(() -> StartHarness.visibleTexts(form).contains("6217000011112222"));

        ((EditText) form.findViewById(R.id.et_charge_amount)).setText("5");
        ((EditText) form.findViewById(R.id.et_username)).setText("张三");
        // An amount of 5 is under the lower bound named in the expected toast, so the form is
        // rejected at once.
        click(form, R.id.btn_confirm);
        assertEquals("输入的充值金额在10.00—50000.00之间哦", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_charge_amount)).setText("200");
        ((EditText) form.findViewById(R.id.et_username)).setText("张三");
        click(form, R.id.btn_confirm);
        // deposits is the server-side list on the demo01 account; it is read once and then polled,
        // so the wait relies on that same list being filled in place.
        List<?> deposits = (List<?>) field(account("demo01"), "deposits");
        waitFor(() -> deposits.size() > 0);
        // Entries are checked through toString, which must hold the JSON amount and the payee name
        // typed above.
        assertTrue(deposits.get(0).toString().contains("\"amount\":200"));
        assertTrue(deposits.get(0).toString().contains("张三"));

        // Opened again, the recharge screen lists it among the records.
        Activity again = clickOpens(main.findViewById(R.id.tv_recharge), RechargeIndexActivity2.class);
        // The records list must reach exactly the server's deposit count, so a missing or doubled
        // row keeps the wait from ending.
        BaseQuickAdapter<?, ?> records = (BaseQuickAdapter<?, ?>) ((RecyclerView) again.findViewById(R.id.rcv_recharge_record)).getAdapter();
        waitFor(() -> records.getData().size() == deposits.size());
    }

    @Test
    public void withdrawBindsACardThenTakesTheAmountFromTheBalance() throws Exception {
        // The pay password is written straight onto the server account so the trade-password check
        // has a known value, and the balance is taken before login to work out the expected
        // result.
        Object demo = account("demo01");
        setField(demo, "payPassword", "2468"); // set on the security screen (AccountJobsTest)
        double before = (Double) field(demo, "balance");
        try {
            MainActivity main = loginAsDemo();
            openMine(main);
            waitFor(() -> main.findViewById(R.id.tv_withdraw) != null);
            WithdrawActivity w = (WithdrawActivity) clickOpens(main.findViewById(R.id.tv_withdraw), WithdrawActivity.class);
            // With no card bound the screen shows ll_bind_card, and withdrawing only becomes
            // reachable after binding.
            waitFor(() -> w.findViewById(R.id.ll_bind_card).getVisibility() == View.VISIBLE);
            ((EditText) w.findViewById(R.id.et_bank_name)).setText("工商银行");
            ((EditText) w.findViewById(R.id.et_bank_account)).setText("123");
            ((EditText) w.findViewById(R.id.et_payee)).setText("张三");
            // A three-digit card number is rejected with a toast; the 19-digit number on the next
            // attempt is accepted, after which ll_withdraw is shown.
            click(w, R.id.btn_bind_card);
            assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
            ((EditText) w.findViewById(R.id.et_bank_account)).setText("6222020200112233445");
            click(w, R.id.btn_bind_card);
            waitFor(() -> w.findViewById(R.id.ll_withdraw).getVisibility() == View.VISIBLE);

            // a lone decimal point is no amount
            ((EditText) w.findViewById(R.id.et_withdraw_amount)).setText(".");
            click(w, R.id.btn_withdraw);
            assertEquals("请输入提款金额", ShadowToast.getTextOfLatestToast());
            ((EditText) w.findViewById(R.id.et_withdraw_amount)).setText("100");
            ((EditText) w.findViewById(R.id.et_trade_pwd)).setText("1111");
            // 1111 differs from the stored 2468; unlike the input toasts above, this one is
            // awaited.
            click(w, R.id.btn_withdraw);
            waitFor(() -> "资金密码错误".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) w.findViewById(R.id.et_trade_pwd)).setText("2468");
            click(w, R.id.btn_withdraw);
            // Locale.CHINA keeps a dot as the decimal separator; with a balance of 1000 the label
            // must read 900.00.
            String left = String.format(Locale.CHINA, "%.2f", before - 100);
            waitFor(() -> left.contentEquals(((TextView) w.findViewById(R.id.tv_balance)).getText()));
            // The 0.001 tolerance absorbs double rounding in the subtraction.
            assertEquals(before - 100, (Double) field(demo, "balance"), 0.001);
            RecyclerView records = w.findViewById(R.id.rcv_withdraw_record);
            waitFor(() -> ((BaseQuickAdapter<?, ?>) records.getAdapter()).getData().size() == 1);
        } finally {
            // Runs even when an assertion fails, so the account does not keep this pay password.
            setField(demo, "payPassword", null);
        }
    }

    @Test
    public void transferMovesMoneyToAPlatformAndListsIt() throws Exception {
        MainActivity main = loginAsDemo();
        // Balance and transfer count are read before the transfer so both deltas can be checked
        // afterwards.
        double before = (Double) field(account("demo01"), "balance");
        int transfers = ((List<?>) field(account("demo01"), "transfers")).size();
        Activity transfer = openTile(main, "额度转换", AmountTransferActivity.class);
        waitFor(() -> StartHarness.visibleTexts(transfer).contains("AG视讯"));
        // Row 0 is picked for the outgoing side and row 1 for the incoming side.
        choosePlatform(transfer, R.id.tv_platform_out, 0);
        choosePlatform(transfer, R.id.tv_platform_in, 1);
        ((EditText) transfer.findViewById(R.id.et_transfer_amount)).setText("300");
        click(transfer, R.id.btn_transfer);
        waitFor(() -> "额度转换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 300, (Double) field(account("demo01"), "balance"), 0.001);
        assertEquals(transfers + 1, ((List<?>) field(account("demo01"), "transfers")).size());

        // The records tab loads when it is first shown and lists it.
        ((TabLayout) transfer.findViewById(R.id.tl_transfer)).getTabAt(1).select();
        // Tab 1 holds the records; its fragment is found by type among the support fragments, and
        // the last match is kept.
        TransferRecordFragment page = null;
        for (Fragment f : ((FragmentActivity) transfer).getSupportFragmentManager().getFragments()) {
            if (f instanceof TransferRecordFragment) page = (TransferRecordFragment) f;
        }
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
        // The list loads on first show and must hold exactly one row more than before the
        // transfer.
        waitFor(() -> rows.getData().size() == transfers + 1);
    }

    @Test
    public void ledgerListsEntriesByType() throws Exception {
        MainActivity main = loginAsDemo();
        // A money change of type 5 (额度转换) in the server's ledger.
        post("/changeMoney/add.do", "{\"fromPlatformCode\":\"MAIN\",\"toPlatformCode\":\"AG\",\"changeMoney\":50}");
        // and one of type 7, a red packet sent
        ChatJobsTest.post("/chat_room/red_packet.do?openid=" + field(account("demo01"), "openid") + "&total=2&number=1&type=privateRedPacket", "{}");
        // The two setup requests above give the ledger entries of at least two types before the
        // screen loads.
        Activity ledger = openTile(main, "账户明细", AccountDetailActivity.class);
        RecyclerView types = ledger.findViewById(R.id.rcv_detail);
        // Six ledger types are expected; position 5 is the 额度转换 type picked below.
        waitFor(() -> types.getAdapter().getItemCount() == 6);
        BaseQuickAdapter<?, ?> entries = (BaseQuickAdapter<?, ?>) ((RecyclerView) ledger.findViewById(R.id.recyclerView)).getAdapter();
        // 账户明细, the first type, lists entries of every type.
        waitFor(() -> entries.getData().stream().map(e -> ((AccountDetailModel) e).type).distinct().count() > 1);
        // Clicking ll_container shows the type list, and row 5 only has a view holder once laid
        // out, hence the wait.
        click(ledger, R.id.ll_container);
        waitFor(() -> types.findViewHolderForAdapterPosition(5) != null);
        types.findViewHolderForAdapterPosition(5).itemView.performClick(); // 额度转换
        // After filtering, the first entry must be the 转出 side of the change posted at the start,
        // and the title must follow the chosen type.
        waitFor(() -> entries.getData().size() > 0 && ((AccountDetailModel) entries.getData().get(0)).remark.contains("转出"));
        assertEquals("额度转换", ((TextView) ledger.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void betRecordsOpenAnOrderAndCancelIt() throws Exception {
        MainActivity main = loginAsDemo();
        // An open bet on 香港六合彩 (daily draw, sales close 600 s before it).
        long toClose = 86_400_000L - StartHarness.server.now() % 86_400_000L - 600_000L;
        // With under two minutes left, the clock is moved 30 minutes past the close. The example's
        // 100000 becomes an advance of 1900000, landing 1200000 ms into the next day with 84600000
        // ms left to the next close.
        if (toClose < 120_000L) {
            StartHarness.server.advanceClock(toClose + 1_800_000L);
        }
        double before = (Double) field(account("demo01"), "balance");
        // The bet is placed straight through post; the response must carry code 0, and a unitFee
        // of 1000 is expected to take 10 off the balance.
        String bet = post("/front/bet/betting.do", "[{\"lotteryId\":4,\"playId\":4101,\"numbers\":\"7\",\"unitFee\":1000}]");
        assertTrue(bet, bet.contains("\"code\":0"));
        assertEquals(before - 10, (Double) field(account("demo01"), "balance"), 0.001);

        Activity records = openTile(main, "投注记录", OrderRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // The adapter is set and its first row bound only after the records load.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        OrderDetailActivity detail = (OrderDetailActivity) clickOpens(list.findViewHolderForAdapterPosition(0).itemView, OrderDetailActivity.class);
        assertTrue(StartHarness.visibleTexts(detail).contains("香港六合彩"));
        assertTrue(StartHarness.visibleTexts(detail).contains("10.00元"));

        // Cancelling asks for confirmation in an AlertDialog; its positive button confirms, and
        // the stake of 10 must come back to the balance.
        click(detail, R.id.btn_cancel_order);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, (Double) field(account("demo01"), "balance"), 0.001);
    }

    /** Opens the platform dialog from the given label and confirms the row at index (rows are 40px high). */
    private static void choosePlatform(Activity a, int label, int index) {
        click(a, label);
        // The dialog is awaited before its views are used.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.picker_platform);
        // Laying out the picker at 400x200 px gives it a size for the touch events, with the drag
        // starting at its centre, y = 100.
        picker.layout(0, 0, 400, 200);
        // Index 0 needs no drag: the row shown first is confirmed. Otherwise the finger moves up
        // 45 px per index, so index 1 ends at y = 55, the same drag TransferPlatformDialogTest
        // expects to select row 1.
        if (index > 0) {
            long t = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100 - 45 * index, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 100 - 45 * index, 0));
        }
        dialog.findViewById(R.id.tv_platform_submit).performClick();
        pump(200);
    }

    /** A request to the stand-in server with the app's session, for state the job needs first. */
    static String post(String path, String json) throws Exception {
        // The sessionid header comes from UserManager, so the request acts as the logged-in user
        // and must follow loginAsDemo.
        Request request = new Request.Builder().url(StartHarness.server.url() + path)
                .header("sessionid", UserManager.getInstance().getSessionId())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response; the body is returned whatever the HTTP status,
        // since OkHttp's execute does not throw on error codes.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
