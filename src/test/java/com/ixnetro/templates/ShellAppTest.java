/*
 * Drives the app end to end under Robolectric: each test launches the start screen through
 * StartHarness, settles on whatever activity it leads to, then taps, types and switches tabs as a
 * user would, checking toasts, started intents, visible texts and the stored account.
 * StartHarness.server is shared by all the tests, and its redirect field chooses where the start
 * screen goes. The @Before method puts redirect back to 0 and clears the account before each test.
 * Helpers register accounts and collect items by posting JSON to the server directly, and click()
 * settles the main looper after every click so the following assertion sees the result.
 */
package com.ixnetro.templates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.component.ui.activity.UpdateUserInfoActivity;
import com.ixnetro.lot.component.ui.activity.WBVCommonActivity;
import com.ixnetro.lot.host.AppJobTest;
import com.ixnetro.lot.host.StartHarness;
import com.ixnetro.templates.ui.activity.AboutActivity;
import com.ixnetro.templates.ui.activity.CLoginActivity;
import com.ixnetro.templates.ui.activity.CRegisterActivity;
import com.ixnetro.templates.ui.activity.ContentActivity;
import com.ixnetro.templates.ui.activity.FeedbackActivity;
import com.ixnetro.templates.ui.activity.MyFeedbackActivity;
import com.ixnetro.templates.ui.activity.PersonActivity;
import com.ixnetro.templates.ui.activity.TempChildActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (splash) and the shell app it opens with redirect 0, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShellAppTest extends AppJobTest {

    /**
     * Runs before every test: redirect 0 makes the start screen open the shell app, and clearing
     * the account means every test begins logged out, whatever an earlier test registered.
     */
    @Before
    public void loggedOut() {
        StartHarness.server.redirect = 0;
        UserManager.getInstance().clearAccount();
    }

    // The splash opens what the configuration's redirect names; a failed request offers retry.
    @Test
    public void splashFollowsRedirectAndRetries() throws Exception {
        StartHarness.server.redirect = 1;
        // The longer settle (3000) gives the start screen time to fetch its configuration and
        // follow redirect 1; the returned activity is the one that ended up in front, here the web
        // view, whose url extra must be the server's h5 index page.
        Activity web = StartHarness.settle(StartHarness.launch(), 3000);
        assertTrue(web instanceof WBVCommonActivity);
        assertEquals(StartHarness.server.url() + "/h5/index.html", web.getIntent().getStringExtra("url"));

        StartHarness.server.redirect = 2;
        assertTrue(StartHarness.settle(StartHarness.launch(), 3000) instanceof MainActivity);
        assertEquals("google", AppConfig.getInstance().channel);

        // No server: the dialog offers retry; retry asks again and then goes on.
        StartHarness.server.redirect = 0;
        // With the base address pointing where no server answers, the start screen's request fails
        // and it shows its retry dialog instead of moving on.
        pointAt("http://127.0.0.1:9");
        Activity splash = StartHarness.settle(StartHarness.launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The base address goes back to the live server before the retry click, so the second
        // request succeeds; with redirect 0 the start screen then settles on the shell's
        // TempChildActivity.
        pointAt(StartHarness.server.url());
        // The retry button is found by its exact text anywhere in the dialog's view tree.
        click(findText(dialog.getWindow().getDecorView(), "重试"));
        assertTrue(StartHarness.settle(splash) instanceof TempChildActivity);
    }

    // The home tab shows the tags and their items; the favourite needs a login, then toggles.
    @Test
    public void homeListsTagsAndTogglesFavourite() throws Exception {
        Activity shell = StartHarness.settle(StartHarness.launch());
        Screen texts = new Screen(shell);
        assertTrue(texts.has("推荐") && texts.has("学习") && texts.has("每日计划表"));

        // While logged out, tapping the first row's favourite icon toggles nothing and starts the
        // login screen instead, which nextStarted reads from the intents the application has
        // started.
        click(firstRow(shell).findViewById(R.id.universe_list_favor_iv));
        assertEquals(CLoginActivity.class.getName(), nextStarted(shell));

        // register() stores an account without going through the screens, so the same tap now
        // sends the favourite; settling waits for the server's reply before the toast and the
        // row's collect count are checked.
        register("fan01", "abc123");
        click(firstRow(shell).findViewById(R.id.universe_list_favor_iv));
        StartHarness.settle(shell);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) firstRow(shell).findViewById(R.id.universe_list_collect_count)).getText().toString());
    }

    // The classify tab shows the classifications, their labels and the label's items.
    @Test
    public void classifyTabShowsCategories() throws Exception {
        Activity shell = StartHarness.settle(StartHarness.launch());
        // Page 1 of the shell's ViewPager is the classify tab; showTab settles so its lists are
        // loaded before the texts are read.
        showTab(shell, 1);
        Screen texts = new Screen(shell);
        assertTrue(texts.has("分类") && texts.has("生活") && texts.has("家庭记账"));
    }

    // A row opens its content, loaded from the server.
    @Test
    public void rowOpensContent() throws Exception {
        Activity shell = StartHarness.settle(StartHarness.launch());
        // Clicking the row itself, not its favourite icon, starts ContentActivity; the text
        // checked is the item's content as the server returns it.
        click(firstRow(shell));
        Activity content = StartHarness.settle(shell);
        assertTrue(content instanceof ContentActivity);
        assertTrue(new Screen(content).has("把一天分成几段，每段只做一件事。"));
    }

    // A collected item shows on the collection tab.
    @Test
    public void collectionTabListsCollected() throws Exception {
        register("fan05", "abc123");
        // Item 201 is collected straight through the server before the shell starts, so the
        // collection tab (page 3) must list it and must not list an uncollected home item.
        post("/shell/tag/front/collect.do", "{\"username\":\"fan05\",\"id\":201,\"status\":true}");
        Activity shell = StartHarness.settle(StartHarness.launch());
        showTab(shell, 3);
        Screen texts = new Screen(shell);
        assertTrue(texts.has("单词卡片"));
        assertFalse(texts.has("每日计划表"));
    }

    // Register, log in (empty and wrong input refused), the profile, log out.
    @Test
    public void registerLoginProfileLogout() throws Exception {
        Activity shell = StartHarness.settle(StartHarness.launch());
        showTab(shell, 4);
        click(shell.findViewById(R.id.imv_avatar));
        Activity login = StartHarness.settle(shell);
        assertTrue(login instanceof CLoginActivity);
        // Both fields are still empty here, so the username check refuses the login.
        click(login.findViewById(R.id.login));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.register));
        Activity reg = StartHarness.settle(login);
        assertTrue(reg instanceof CRegisterActivity);
        type(reg, R.id.ret_username, "user06");
        type(reg, R.id.ret_password, "abc123");
        type(reg, R.id.ret_ensure_password, "abc123");
        click(reg.findViewById(R.id.btn_register));
        StartHarness.settle(reg);
        assertEquals("user06", UserManager.getInstance().getAccountUsername());

        UserManager.getInstance().clearAccount();
        // start() returns reg, not the new screen; settling reg yields the login activity it just
        // started, now with no account stored.
        Activity login2 = StartHarness.settle(start(CLoginActivity.class, reg));
        type(login2, R.id.let_username, "user06");
        // A wrong password is tried first and refused; type() replaces the field's text, so the
        // right password can then be entered into the same field.
        type(login2, R.id.let_password, "abc999");
        click(login2.findViewById(R.id.login));
        StartHarness.settle(login2);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        type(login2, R.id.let_password, "abc123");
        click(login2.findViewById(R.id.login));
        StartHarness.settle(login2);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login2.isFinishing());
        assertEquals("", PreferenceUtils.getString("sp_password", ""));

        Activity person = StartHarness.settle(start(PersonActivity.class, login2));
        click(person.findViewById(R.id.ptv_exit));
        assertTrue(person.isFinishing());
        assertFalse(UserManager.getInstance().hasAccountUsername());
    }

    // Feedback needs 5 to 400 characters and a login; it then shows in "my feedback".
    @Test
    public void feedbackSubmittedAndListed() throws Exception {
        Activity shell = StartHarness.settle(StartHarness.launch());
        showTab(shell, 4);
        clickMineItem(shell, "意见反馈");
        Activity feedback = StartHarness.settle(shell);
        assertTrue(feedback instanceof FeedbackActivity);
        // The first text is 2 characters, under the minimum of 5, so the length check refuses it;
        // the second is 9 characters and passes, so the login check refuses it next, which shows
        // the length check runs first.
        type(feedback, R.id.feedback_et, "太短");
        click(feedback.findViewById(R.id.feedback_tv));
        assertEquals("请输入不少于5个字的意见", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_et, "希望增加更多的模板");
        click(feedback.findViewById(R.id.feedback_tv));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Once an account is stored the same submit goes through and the feedback screen finishes;
        // the my-feedback screen then lists the text from the server.
        register("fan07", "abc123");
        click(feedback.findViewById(R.id.feedback_tv));
        StartHarness.settle(feedback);
        assertTrue(feedback.isFinishing());
        Activity mine = StartHarness.settle(start(MyFeedbackActivity.class, feedback));
        assertTrue(new Screen(mine).has("希望增加更多的模板"));
    }

    // The "mine" menu from the asset: a switch dialog saves its setting, clear cache, about.
    @Test
    public void mineMenuSwitchesClearsAndAbout() throws Exception {
        Activity shell = StartHarness.settle(StartHarness.launch());
        showTab(shell, 4);
        assertTrue(new Screen(shell).has("消息推送"));

        // The push item opens a dialog with a switch; submitting it unchecked must save false
        // under PUSH_SWITCH, and the default of true passed to getBoolean makes the check fail if
        // nothing was saved.
        clickMineItem(shell, "消息推送");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.Switch) dialog.findViewById(R.id.dialog_switch)).setChecked(false);
        click(dialog.findViewById(R.id.dialog_submit));
        assertFalse(PreferenceUtils.getBoolean("PUSH_SWITCH", true));

        // Clearing the cache needs a settle before its toast appears, and only the toast's opening
        // words are compared.
        clickMineItem(shell, "清除缓存");
        StartHarness.settle(shell);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已经成功清除："));

        clickMineItem(shell, "关于我们");
        assertEquals(AboutActivity.class.getName(), nextStarted(shell));
    }

    // The home page's first tab shows the server's banners.
    @Test
    public void homeShowsServerBanners() throws Exception {
        Activity shell = StartHarness.settle(StartHarness.launch());
        // isShown needs the banner pager and every ancestor to be visible; an image view inside it
        // shows that at least one banner page was built.
        View banner = shell.findViewById(R.id.vp_banner_page);
        assertTrue(banner.isShown());
        assertNotNull(banner.findViewById(R.id.image));
    }

    // An empty profile field is filled in on the edit screen, then shows masked and locked.
    @Test
    public void profileFieldFilledInShowsMasked() throws Exception {
        register("fan10", "abc123");
        Activity shell = StartHarness.settle(StartHarness.launch());
        showTab(shell, 4);
        click(shell.findViewById(R.id.imv_avatar));
        Activity person = StartHarness.settle(shell);
        TextView qq = person.findViewById(R.id.ptv_qq);
        click(qq);
        // The QQ field starts UpdateUserInfoActivity for a result, which the test then builds
        // itself from the captured intent and later hands its result code and intent back to the
        // profile through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(person).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(UpdateUserInfoActivity.class, started.intent).setup().get();
        type(edit, R.id.et_user_info, "12345678");
        click(edit.findViewById(R.id.btn_confirm));
        StartHarness.settle(edit);
        assertTrue(edit.isFinishing());
        shadowOf(person).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("12****78", qq.getText().toString());
        assertFalse(qq.isEnabled());
        assertEquals("12345678", UserManager.getInstance().getAccountModel().getQq());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static void pointAt(String url) {
        // Sets the base address AppConfig hands out and then rebuilds ApiClient's Retrofit, so
        // that requests made after this go to url.
        AppConfig.getInstance().setBaseUrlModel(StartHarness.links(url));
        ApiClient.getInstance().resetRetrofit();
    }

    /** Registers on the stand-in server and keeps the account, as a finished registration does. */
    private static void register(String user, String password) throws Exception {
        // The JSON is built by joining strings, so user and password must hold no quote or
        // backslash; the reply's data object becomes the stored AccountModel and its token becomes
        // the current token.
        JSONObject resp = post("/shell/front/account_register.do",
                "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
        UserManager.getInstance().setAccountModel(JsonUtils.fromJson(resp.getJSONObject("data").toString(), AccountModel.class));
        UserManager.getInstance().setToken(UserManager.getInstance().getAccountModel().getToken());
    }

    private static JSONObject post(String path, String json) throws Exception {
        // Sent synchronously on the test's own thread with a fresh OkHttpClient;
        // try-with-resources closes the response, and any reply whose code is not 0 fails the test
        // here, so callers only get accepted bodies.
        Request request = new Request.Builder().url(StartHarness.server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            assertEquals(0, body.getInt("code"));
            return body;
        }
    }

    private static Activity start(Class<? extends Activity> type, Activity from) {
        // Starts type from the given activity and returns from itself; callers settle it and use
        // the activity settle returns.
        from.startActivity(new Intent(from, type));
        return from;
    }

    private static String nextStarted(Activity activity) {
        // The looper is settled first so a start posted by the last click has run;
        // getNextStartedActivity removes the intent it returns, and assertNotNull fails when
        // nothing was started.
        StartHarness.settleLooper();
        Intent next = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /**
     * Switches the shell's ViewPager to page index and settles so the page's content has loaded;
     * the tests use 1 for classify, 3 for collection and 4 for mine.
     */
    private static void showTab(Activity shell, int index) throws Exception {
        ((ViewPager) shell.findViewById(R.id.vp_content)).setCurrentItem(index);
        StartHarness.settle(shell);
    }

    private static View firstRow(Activity shell) {
        // Child 0 is the first row currently attached, which is the list's first item only while
        // the list is scrolled to the top; it is null when the list has no rows.
        RecyclerView list = shell.findViewById(R.id.tab_item_rv);
        return list.getChildAt(0);
    }

    private static void clickMineItem(Activity shell, String name) {
        RecyclerView grid = shell.findViewById(R.id.rcv_mine);
        // Only rows currently laid out are searched, each matched by the whole text of its
        // mine_writing label; a name that isn't found ends the test with an AssertionError naming
        // it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.mine_writing)).getText().toString())) {
                click(row);
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    private static View findText(View root, String text) {
        // Depth-first search that checks a view before its children and returns the first one
        // whose whole text equals text; null when none matches, which click() then reports through
        // assertNotNull.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View view) {
        assertNotNull(view);
        // The looper is settled after the click so the work the click posted has run before the
        // next check.
        view.performClick();
        StartHarness.settleLooper();
    }

    /**
     * setText replaces whatever the field held, which lets a test retype a field; the view at id
     * must be an EditText or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity's on-screen texts. */
    private static final class Screen {
        /**
         * Filled once in the constructor, so a Screen is a snapshot that misses texts appearing
         * later; has() matches whole strings only, through List.contains.
         */
        private final java.util.List<String> texts;

        Screen(Activity activity) {
            texts = StartHarness.visibleTexts(activity);
        }

        boolean has(String text) {
            return texts.contains(text);
        }
    }
}
