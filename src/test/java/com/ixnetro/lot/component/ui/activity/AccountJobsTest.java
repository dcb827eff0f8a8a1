package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.host.StartHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * Account jobs (issue 7: log in, register, security, profile, messages), each from the program's
 * start (splash, redirect 2, MainActivity) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void startServer() throws Exception {
        UserManager.getInstance().logout();
        StartHarness.startServer();
    }

    @After
    public void stopServer() throws Exception {
        UserManager.getInstance().logout();
        StartHarness.stopServer();
    }

    @Test
    public void logInRefusesEmptyAndWrongThenLogsIn() throws Exception {
        MainActivity main = startMain();
        LoginActivity2 login = (LoginActivity2) clickOpens(main.findViewById(R.id.tv_home_login), LoginActivity2.class);
        EditText user = login.findViewById(R.id.et_username);
        EditText pwd = login.findViewById(R.id.et_password);

        user.setText("");
        click(login, R.id.btn_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        user.setText("demo01");
        pwd.setText("");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        pwd.setText("wrong99");
        click(login, R.id.btn_login);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());

        login.findViewById(R.id.iv_save_password).performClick();
        pwd.setText("123456");
        click(login, R.id.btn_login);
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
        click(login, R.id.btn_free_try_login);
        waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().isVisitor());
        assertTrue(UserManager.getInstance().isLogin());
        assertTrue(account(UserManager.getInstance().getUserModel().account) != null);
    }

    // ---- shared steps -------------------------------------------------------------------------

    static MainActivity startMain() throws Exception {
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
        waitFor(login::isFinishing);
        return main;
    }

    /** Clicks the view and builds the activity it starts, which must be of the given type. */
    static Activity clickOpens(View view, Class<? extends Activity> type) throws Exception {
        pump(900);
        view.performClick();
        pump(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, next).setup().get();
        pump(300);
        return a;
    }

    static void click(Activity a, int id) {
        pump(900);
        a.findViewById(id).performClick();
        pump(100);
    }

    /** Runs the main looper with the clock following real time, for the given time. */
    static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    static void waitFor(BooleanSupplier condition) {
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
            Thread.currentThread().interrupt();
        }
    }

    /** The stand-in server's record of an account (its fields read by reflection), or null. */
    static Object account(String name) throws Exception {
        Field state = StartHarness.server.getClass().getDeclaredField("state");
        state.setAccessible(true);
        Object st = state.get(StartHarness.server);
        Field accounts = st.getClass().getDeclaredField("accounts");
        accounts.setAccessible(true);
        return ((Map<?, ?>) accounts.get(st)).get(name);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
