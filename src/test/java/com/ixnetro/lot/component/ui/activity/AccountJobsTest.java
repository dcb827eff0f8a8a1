/*
 * Drives the account screens as a user would. Each test starts from the app's first screen through
 * StartHarness and ends with assertions on toasts, UserManager and the server's account records.
 * The static steps below are shared with the betting and chat tests. clickOpens, click and
 * openTile pause, click, then build the activity the click started, because Robolectric records
 * the start intent without launching anything. pump and waitFor run the main looper while real
 * time passes, so network replies posted from other threads get handled. account, field and
 * setField read and write the server's state by reflection, and a test that changes an account
 * restores it in a finally block.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.host.AppJobTest;
import com.ixnetro.lot.host.StartHarness;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs (log in, register, security, profile, messages), each from the program's
 * start (splash, redirect 2, MainActivity) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppJobTest {

    @Test
    public void logInRefusesEmptyAndWrongThenLogsIn() throws Exception {
        MainActivity main = startMain();
        LoginActivity2 login = (LoginActivity2) clickOpens(main.findViewById(R.id.tv_home_login), LoginActivity2.class);
        EditText user = login.findViewById(R.id.et_username);
        EditText pwd = login.findViewById(R.id.et_password);

        // Inputs are tried in order: empty user name, then empty password, then a wrong password.
        // Only the wrong password needs a server reply.
        user.setText("");
        click(login, R.id.btn_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        user.setText("demo01");
        pwd.setText("");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        pwd.setText("wrong99");
        click(login, R.id.btn_login);
        // The wrong-password toast comes after a network round trip, so the test waits for it
        // instead of reading it at once like the two toasts above.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());

        // Ticking save-password before the good login is what makes both fields fill in again on
        // the fresh LoginActivity2 below.
        login.findViewById(R.id.iv_save_password).performClick();
        pwd.setText("123456");
        click(login, R.id.btn_login);
        // A successful login finishes the screen, and isFinishing is the sign that the reply was
        // handled.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("demo01", UserManager.getInstance().getUserModel().account);

        // The saved password is filled in the next time the login screen opens.
        LoginActivity2 again = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        assertEquals("demo01", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void guestLoginRegistersATrialAccount() throws Exception {
        MainActivity main = startMain();
        LoginActivity2 login = (LoginActivity2) clickOpens(main.findViewById(R.id.tv_home_login), LoginActivity2.class);
        // The trial login creates an account on the server. account() returning non-null for
        // UserManager's account name shows the record was stored there.
        click(login, R.id.btn_free_try_login);
        waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().isVisitor());
        assertTrue(UserManager.getInstance().isLogin());
        assertTrue(account(UserManager.getInstance().getUserModel().account) != null);
    }


    @Test
    public void registerShowsTheServersOptionsThenCreatesTheAccount() throws Exception {
        MainActivity main = startMain();
        pump(900);
        main.findViewById(R.id.tv_home_register).performClick();
        pump(100);
        // Register is started for a result, so its intent is read from MainActivity's shadow and
        // not from the application's list that clickOpens uses.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(34, started.requestCode & 0xffff); // the fragment's index is in the upper bits
        Intent intent = started.intent;
        assertEquals(RegisterActivity2.class.getName(), intent.getComponent().getClassName());
        RegisterActivity2 reg = Robolectric.buildActivity(RegisterActivity2.class, intent).setup().get();
        LinearLayout options = reg.findViewById(R.id.ll_reg_options);
        waitFor(() -> options.getChildCount() == 2); // 手机号 and QQ; account and password have their own inputs

        ((EditText) reg.findViewById(R.id.et_username)).setText("newbie77");
        ((EditText) reg.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) reg.findViewById(R.id.et_confirm_password)).setText("abc124");
        // Mismatched passwords are refused with the password_not_con toast, and the toast is read
        // right after the click without waiting.
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.password_not_con), ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.et_confirm_password)).setText("abc123");
        click(reg, R.id.btn_register);
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server's record for newbie77 holds the password that was entered, which shows the
        // request carried it.
        assertEquals("abc123", field(account("newbie77"), "password"));
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void securityChangesLoginPasswordAndSetsTradePassword() throws Exception {
        MainActivity main = loginAsDemo();
        Object demo = account("demo01");
        try {
            AccountSecurityActivity sec = (AccountSecurityActivity) openTile(main, "安全中心", AccountSecurityActivity.class);
            ((EditText) sec.findViewById(R.id.et_old_login_pwd)).setText("123456");
            ((EditText) sec.findViewById(R.id.et_new_login_pwd)).setText("12");
            ((EditText) sec.findViewById(R.id.et_confirm_login_pwd)).setText("12");
            // A two-character password is refused with the pwd_limit_612 toast, read right after
            // the click.
            click(sec, R.id.btn_modify_login_ok);
            assertEquals(sec.getString(R.string.pwd_limit_612), ShadowToast.getTextOfLatestToast());
            ((EditText) sec.findViewById(R.id.et_new_login_pwd)).setText("abc1234");
            ((EditText) sec.findViewById(R.id.et_confirm_login_pwd)).setText("abc1234");
            click(sec, R.id.btn_modify_login_ok);
            waitFor(sec::isFinishing);
            // demo is the server's own record object, so its password field shows the change
            // without being looked up again.
            assertEquals("abc1234", field(demo, "password"));

            // The first security screen has finished, so a new one is built directly for the
            // trade-password change.
            sec = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
            pump(300);
            click(sec, R.id.tv_modify_trade_pwd);
            ((EditText) sec.findViewById(R.id.et_old_trade_pwd)).setText("0000");
            ((EditText) sec.findViewById(R.id.et_new_trade_pwd)).setText("2468");
            ((EditText) sec.findViewById(R.id.et_confirm_trade_pwd)).setText("2468");
            click(sec, R.id.btn_modify_trade_ok);
            waitFor(sec::isFinishing);
            assertEquals("2468", field(demo, "payPassword"));
        } finally {
            // Puts back demo01's login password and clears its trade password, since the other
            // tests log in as demo01 with 123456.
            setField(demo, "password", "123456");
            setField(demo, "payPassword", null);
        }
    }

    @Test
    public void profileShowsTheUserChoosesAnAvatarAndEditsQq() throws Exception {
        MainActivity main = loginAsDemo();
        openMine(main);
        // The header photo is only found once the tab opened by openMine has laid it out, so the
        // test waits for it before clicking.
        waitFor(() -> main.findViewById(R.id.imv_header_photo) != null);
        PersonInfoActivity info = (PersonInfoActivity) clickOpens(main.findViewById(R.id.imv_header_photo), PersonInfoActivity.class);
        assertEquals("demo01", ((TextView) info.findViewById(R.id.tv_p_account)).getText().toString());

        click(info, R.id.iv_avatar);
        // Confirming the avatar dialog must leave a non-empty headImg on demo01's server record.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((String) field(account("demo01"), "headImg")).isEmpty());

        UpdateUserInfoActivity edit = (UpdateUserInfoActivity) clickOpens(info.findViewById(R.id.tv_p_qq), UpdateUserInfoActivity.class);
        EditText value = edit.findViewById(R.id.et_user_info);
        // 0123 is refused with a toast read right after the click; 12345678 is then accepted and
        // stored in the record's info map under qq.
        value.setText("0123");
        click(edit, R.id.btn_confirm);
        assertEquals("请输入正确的QQ号", ShadowToast.getTextOfLatestToast());
        value.setText("12345678");
        click(edit, R.id.btn_confirm);
        waitFor(edit::isFinishing);
        assertEquals("12345678", ((Map<?, ?>) field(account("demo01"), "info")).get("qq"));

        // 真实姓名 is empty until one is set (the nickname is not shown there), then shows it masked.
        TextView realName = info.findViewById(R.id.tv_p_realname);
        assertEquals("", realName.getText().toString());
        edit = (UpdateUserInfoActivity) clickOpens(realName, UpdateUserInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_user_info)).setText("张三");
        click(edit, R.id.btn_confirm);
        waitFor(edit::isFinishing);
        // Robolectric does not pass the edit screen's result back by itself, so it is handed to
        // PersonInfoActivity, which then shows the masked name.
        shadowOf(info).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "张*".contentEquals(realName.getText()));
    }

    @Test
    public void personalMessagesListTheNotices() throws Exception {
        MainActivity main = loginAsDemo();
        Activity messages = openTile(main, "个人消息", OwnMessagesActivity.class);
        // Notices load after the screen opens, so the test waits for one title and then checks the
        // other at once.
        waitFor(() -> StartHarness.visibleTexts(messages).contains("欢迎来到彩票大厅"));
        assertTrue(StartHarness.visibleTexts(messages).contains("系统公告"));
    }

    // ---- shared steps -------------------------------------------------------------------------


    static MainActivity startMain() throws Exception {
        // settle takes the launched activity and gives the one the app ends up on; here that must
        // be MainActivity.
        Activity shown = StartHarness.settle(StartHarness.launch());
        assertTrue("landed on " + shown, shown instanceof MainActivity);
        return (MainActivity) shown;
    }

    /** Logs in as demo01 through the home screen's login button. */
    static MainActivity loginAsDemo() throws Exception {
        MainActivity main = startMain();
        LoginActivity2 login = (LoginActivity2) clickOpens(main.findViewById(R.id.tv_home_login), LoginActivity2.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("demo01");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.btn_login);
        // Waiting for the login screen to finish also waits for the login reply. The returned
        // MainActivity is the one from startMain, with UserManager now logged in.
        waitFor(login::isFinishing);
        return main;
    }

    static void openMine(MainActivity main) {
        // The first pause spaces this click from earlier ones. The second only lets the tab load,
        // so callers still waitFor the views they need.
        pump(900);
        main.findViewById(R.id.rl_nav_own).performClick();
        pump(1500);
    }

    /** Opens the 我的 tab and clicks its tile with the given label. */
    static Activity openTile(MainActivity main, String label, Class<? extends Activity> type) throws Exception {
        openMine(main);
        RecyclerView grid = main.findViewById(R.id.rcv_carousel);
        // Tiles arrive with the tab's data, so the search repeats until a tile with the label is
        // laid out. tile() is called again for the click because the views can change in between.
        waitFor(() -> tile(grid, label) != null);
        return clickOpens(tile(grid, label), type);
    }

    /**
     * Scans only the grid's current children for a tv_own_icon whose text equals the label. It
     * returns the whole tile view, or null when none matches, which keeps waitFor looping.
     */
    private static View tile(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.tv_own_icon);
            if (text != null && label.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the view and builds the activity it starts (at once or, through ARouter, a little later), which must be of the given type. */
    static Activity clickOpens(View view, Class<? extends Activity> type) throws Exception {
        // Pauses first so that a debounced listener does not drop the click as coming too soon
        // after the previous one.
        pump(900);
        view.performClick();
        Intent[] next = new Intent[1];
        // Robolectric only records started activities. The one-element array carries the intent
        // out of the lambda, and getNextStartedActivity removes it from the record, so each start
        // is read once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup() runs create, start and resume with the recorded intent's extras; the 300 ms pump
        // then lets the new screen's first requests come back.
        Activity a = Robolectric.buildActivity(type, next[0]).setup().get();
        pump(300);
        return a;
    }

    /**
     * Same pauses as clickOpens: 900 ms before the click so it is not dropped as a repeat, and 100
     * ms after so quick local results such as toasts appear before the caller reads them.
     */
    static void click(Activity a, int id) {
        pump(900);
        a.findViewById(id).performClick();
        pump(100);
    }

    /** Runs the main looper with the clock following real time, for the given time. */
    static void pump(long ms) {
        // Each round moves the main looper's clock on 50 ms and runs whatever is due, then sleeps
        // 20 ms of real time so network and worker threads can post their results.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Fails once 10 s of real time have passed, with the latest toast text in the failure
        // message.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so callers do not have to handle a
            // checked exception.
            Thread.currentThread().interrupt();
        }
    }

    /** The stand-in server's record of an account (its fields read by reflection), or null. */
    static Object account(String name) throws Exception {
        // Walks StartHarness.server's private state object to its accounts map, keyed by account
        // name. The record returned is the server's own object, so later field reads see the
        // server's later changes.
        Field state = StartHarness.server.getClass().getDeclaredField("state");
        state.setAccessible(true);
        Object st = state.get(StartHarness.server);
        Field accounts = st.getClass().getDeclaredField("accounts");
        accounts.setAccessible(true);
        return ((Map<?, ?>) accounts.get(st)).get(name);
    }

    /**
     * Only fields declared by o's own class are found; getDeclaredField throws
     * NoSuchFieldException for inherited ones.
     */
    static void setField(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Reads a field the same way setField writes one; the tests use it to inspect server records
     * that have no accessors.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
