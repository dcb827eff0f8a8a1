package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.dialog.AdDialog;
import com.ixnetro.lot.component.ui.dialog.MaintenanceDialog;
import com.ixnetro.lot.component.ui.dialog.WebPopupDialog;
import com.ixnetro.lot.helper.PrefsStore;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.host.AppJobTest;
import com.ixnetro.lot.host.StartHarness;
import com.ixnetro.lot.adapter.GameListAdapter;
import com.ixnetro.lot.component.service.HeartBeatService;
import com.ixnetro.lot.model.GameDetailModel;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixnetro.lot.router.SchemaMediaActivity;
import com.ixnetro.lot.zxing.CaptureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.clickOpens;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.field;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.loginAsDemo;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.pump;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.setField;
import static com.ixnetro.lot.component.ui.activity.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lottery app's main screen, reached from the program's start (splash with redirect 2).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppJobTest {

    /**
     * settle runs the launched activity chain until it stops on one screen. The assertion message
     * names that screen when it is not MainActivity.
     */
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

        // When logged out, the mine slot starts LoginActivity2 instead of switching to the mine
        // tab.
        main.findViewById(R.id.rl_nav_own).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());

        // onKeyDown is called directly. The first back press only shows the toast and leaves the
        // activity running; the second finishes it and starts FixLeakActivity.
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
        // Tab index 3 is the promotions slot in this five-slot bar; settle lets its list load
        // before the test reads it.
        main.selectTab(3);
        StartHarness.settle(main);
        assertTrue(StartHarness.visibleTexts(main).contains("优惠活动"));

        ListView list = main.findViewById(R.id.xlv_frg_discount);
        assertNotNull(list);
        // More than one item is required because the pull-to-refresh header counts as an item, so
        // a count of 1 would mean no promotions.
        assertTrue("promotions listed", list.getAdapter().getCount() > 1);
        // Row 0 is the pull-to-refresh header, so the first promotion is row 1.
        list.performItemClick(list, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WBVCommonActivity.class.getName(), next.getComponent().getClassName());
        // The started page's url must answer over HTTP with HTML, not merely be present.
        assertWebPage(next.getStringExtra("url"));
    }

    @Test
    public void promotionsTileAndLinkOpenTheListWhoseRowOpensItsPage() throws Exception {
        MainActivity main = loginAsDemo(); // the link asks for an account
        // clickOpens clicks the view and returns the activity of the given class that the click
        // started.
        Activity discounts = clickOpens(main.findViewById(R.id.tv_act_discount), DiscountActivity.class);
        ListView list = discounts.findViewById(R.id.lv_discount);
        waitFor(() -> list.getAdapter().getCount() > 2); // the promotions between the list's header and footer
        // Row 1 is again the first promotion, because row 0 is the header.
        list.performItemClick(list, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WBVCommonActivity.class.getName(), next.getComponent().getClassName());
        assertWebPage(next.getStringExtra("url"));
        ((ViewGroup) discounts.findViewById(R.id.title_bar)).getChildAt(0).performClick(); // back
        assertTrue(discounts.isFinishing());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wwc://lot/wwc/activity"));
        Activity shown = StartHarness.settle(Robolectric.buildActivity(SchemaMediaActivity.class, link).setup().get());
        assertEquals(DiscountActivity.class, shown.getClass());
    }

    /** The address answers with a web page. */
    private static void assertWebPage(String url) throws Exception {
        // A fresh OkHttpClient makes a real GET request. try-with-resources closes the response
        // once it has been checked, and the url is used as the assertion message so a failure
        // names the address.
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, page.code());
            assertTrue(url, page.header("Content-Type").startsWith("text/html"));
        }
    }

    @Test
    public void drawResultOpensThatLotterysHistory() throws Exception {
        MainActivity main = startMain();
        // Tab index 2 holds the draw results in this layout.
        main.selectTab(2);
        StartHarness.settle(main);

        RecyclerView results = main.findViewById(R.id.recyclerView);
        assertTrue("draw results listed", results.getAdapter().getItemCount() > 0);
        // findViewHolderForAdapterPosition only returns a holder for a laid-out row, which the
        // settle call above ensures.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleLotLuckyActivity.class.getName(), next.getComponent().getClassName());
        // LOT_DATA carries the chosen lottery to SingleLotLuckyActivity. The intent is built into
        // that activity below to check that its own list fills.
        assertNotNull(next.getParcelableExtra("LOT_DATA"));

        Activity history = StartHarness.settle(Robolectric.buildActivity(SingleLotLuckyActivity.class, next).setup().get());
        RecyclerView draws = history.findViewById(R.id.recyclerView);
        assertTrue("past draws listed", draws.getAdapter().getItemCount() > 0);
    }

    @Test
    public void heartBeatFromTheStartShowsTheServersWarningUntilConfirmed() throws Exception {
        // data is the JSON object the server answers from. Adding a warning to it makes the
        // heartbeat's answers carry that warning, with createTime set to now.
        JsonObject data = (JsonObject) field(field(StartHarness.server, "state"), "data");
        JsonObject warning = new JsonObject();
        warning.addProperty("content", "系统将于今晚维护");
        warning.addProperty("createTime", System.currentTimeMillis());
        data.add("warning", warning);
        // beat stays null until the service has started, so the finally block only destroys a
        // service that exists.
        ServiceController<HeartBeatService> beat = null;
        try {
            MainActivity main = startMain();
            beat = startHeartBeat();

            // The service's first poll comes 1.5 s after it starts; the platform's promotion may show
            // too, so the warning is the web popup titled "提示".
            Dialog[] dialog = new Dialog[1];
            // The one-element array lets the lambda keep the dialog it found. waitFor polls until
            // warningDialog finds a showing popup titled 提示.
            waitFor(() -> (dialog[0] = warningDialog()) != null);
            dialog[0].findViewById(R.id.container_maintain).performClick();
            // Idling the main looper runs the dismissal that the click queued, before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog[0].isShowing());
            // Confirming stores "undisplay" under the Warn key in PrefsStore.
            assertEquals("undisplay", PrefsStore.loadString(main, "Warn", ""));
        } finally {
            // The warning is removed from the shared data even when an assertion fails, so later
            // tests do not receive it.
            data.remove("warning");
            if (beat != null) {
                beat.destroy();
            }
        }
    }

    @Test
    public void heartBeatShowsMaintenanceUntilItEndsAndTheNotifysPicture() throws Exception {
        JsonObject data = (JsonObject) field(field(StartHarness.server, "state"), "data");
        JsonObject maintenance = new JsonObject();
        maintenance.addProperty("content", "<b>系统升级中</b>，预计一小时后恢复");
        // activeTime is set 3,600,000 ms (one hour) ahead, so the maintenance is still running
        // when the heartbeat polls.
        maintenance.addProperty("activeTime", System.currentTimeMillis() + 3_600_000L);
        data.add("maintenance", maintenance);
        JsonObject notice = new JsonObject();
        notice.addProperty("id", 2);
        notice.addProperty("title", "春节活动");
        notice.addProperty("content", "充值送彩金");
        notice.addProperty("image", "/static/notice2.png");
        // The notice with id 2 is added to the data's existing notices array and removed from it
        // again in the finally block.
        data.getAsJsonArray("notices").add(notice);
        ServiceController<HeartBeatService> beat = null;
        try {
            startMain();
            beat = startHeartBeat();
            // The notify's picture dialog has no close button (the platform promotion's has one).
            Dialog[] shown = new Dialog[2];
            // Two dialogs must show together. Passing null skips the close-button check for the
            // maintenance dialog, and View.GONE picks out the notice's AdDialog from the
            // promotion's, whose close button is visible.
            waitFor(() -> (shown[0] = shownDialog(MaintenanceDialog.class, null)) != null
                    && (shown[1] = shownDialog(AdDialog.class, View.GONE)) != null);
            String content = ((TextView) shown[0].findViewById(R.id.tv_content)).getText().toString();
            System.out.println("maintenance dialog: " + content);
            // The HTML tags in the served content are not part of the shown text; only the plain
            // words remain.
            assertEquals("系统升级中，预计一小时后恢复", content);
            // The notify shows once its picture (served by the stand-in, 48 px wide) has loaded.
            Bitmap picture = ((BitmapDrawable) ((ImageView) shown[1].findViewById(R.id.iv_ad)).getDrawable()).getBitmap();
            System.out.println("notify dialog picture: " + picture.getWidth() + "x" + picture.getHeight());
            assertEquals(48, picture.getWidth());

            // The maintenance ends: the server's next answer carries a past end time, and the dialog goes.
            maintenance.addProperty("activeTime", System.currentTimeMillis() - 1000);
            // Delivers a second start command, with start id 2, to the running service.
            beat.startCommand(0, 2);
            // The captured maintenance dialog must stop showing once an answer with the past end
            // time arrives.
            waitFor(() -> !shown[0].isShowing());
        } finally {
            data.remove("maintenance");
            // JsonArray.remove removes the element equal to this notice, leaving the array's
            // original notices in place.
            data.getAsJsonArray("notices").remove(notice);
            if (beat != null) {
                beat.destroy();
            }
        }
    }

    /** Runs the heartbeat service the main screen started, as the system would. */
    private static ServiceController<HeartBeatService> startHeartBeat() {
        // The loop drains every queued started-service intent and keeps the last one aimed at
        // HeartBeatService, which also leaves the queue empty.
        Intent started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (HeartBeatService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("the main screen starts the heartbeat", started);
        // Builds the service from the intent the screen started, then creates it and delivers
        // start id 1, as the system would.
        return Robolectric.buildService(HeartBeatService.class, started).create().startCommand(0, 1);
    }

    /** A showing dialog of that class (with its close button in that visibility, when given). */
    private static Dialog shownDialog(Class<? extends Dialog> type, Integer closeVisibility) {
        // getShownDialogs lists every dialog that has been shown, including ones already
        // dismissed, so isShowing filters out closed ones. The closeVisibility comparison unboxes
        // the Integer, and a null value skips that check; the first match is returned.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(shown) && shown.isShowing()
                    && (closeVisibility == null || shown.findViewById(R.id.iv_close).getVisibility() == closeVisibility)) {
                return shown;
            }
        }
        return null;
    }

    /**
     * Uses the same scan, but matches a showing WebPopupDialog whose title view reads 提示.
     */
    private static Dialog warningDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof WebPopupDialog && shown.isShowing()
                    && "提示".equals(((TextView) shown.findViewById(R.id.tv_sni_title)).getText().toString())) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void chatRoomSwitchOpensTheChatVariantOfTheMainScreen() throws Exception {
        // Turning on both the chat room and dragon switches changes the bottom bar to the chat
        // variant.
        Object state = field(StartHarness.server, "state");
        setField(state, "chatRoomOpenStatus", "open");
        setField(state, "dragonStatus", "open");
        try {
            MainActivity main = startMain();
            List<String> texts = StartHarness.visibleTexts(main);
            for (String slot : new String[]{"首页", "游戏大厅", "聊天室", "开奖", "我的"}) {
                assertTrue(slot + " in " + texts, texts.contains(slot));
            }
            assertFalse(texts.toString(), texts.contains("活动"));
            assertTrue("long-dragon entry in " + texts, texts.contains("长龙助手"));

            // The middle slot opens the betting hall at its chat page; slot 3 holds the draw results.
            Activity hall = clickOpens(main.findViewById(R.id.rl_nav_med), BuyHallActivity.class);
            // position 1 opens BuyHallActivity at its chat page; 0 is the default when the extra
            // is missing.
            assertEquals(1, hall.getIntent().getIntExtra("position", 0));
            // In this layout rl_nav_msg shows the draw-results list, which must fill once settled.
            main.findViewById(R.id.rl_nav_msg).performClick();
            StartHarness.settle(main);
            RecyclerView results = main.findViewById(R.id.recyclerView);
            assertTrue("draw results listed", results.getAdapter().getItemCount() > 0);
        } finally {
            // The finally block writes "1" back to both switches.
            setField(state, "chatRoomOpenStatus", "1");
            setField(state, "dragonStatus", "1");
        }
    }

    @Test
    public void homeShowsNoticesAndOpensALottery() throws Exception {
        MainActivity main = startMain();
        List<String> texts = StartHarness.visibleTexts(main);
        // The home tab shows the platform tabs, including 彩票.
        assertTrue("platform tabs in " + texts, texts.contains("彩票"));
        // The marquee's text comes from the server's notices once they load.
        String notice = com.ixnetro.lot.helper.UserManager.getInstance().noticeText;
        // The text must be non-empty and differ from the marque_text resource, which shows it was
        // loaded rather than left at the default.
        assertTrue(notice, notice.length() > 0 && !notice.equals(main.getString(R.string.marque_text)));

        RecyclerView lotteries = main.findViewById(R.id.simple_rv);
        assertTrue("lotteries listed", lotteries.getAdapter().getItemCount() > 0);
        // The first lottery opens BuyHallActivity with the lottery passed as the data parcelable.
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

        // Tab index 4 is the mine tab, which shows the account name and the 投注记录 tile once logged
        // in.
        main.selectTab(4);
        StartHarness.settle(main);
        List<String> texts = StartHarness.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("demo01"));
        assertTrue(texts.toString(), texts.contains("投注记录"));

        main.findViewById(R.id.imv_header_set).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // 退出登录 ends the session on the server as well as here.
        String session = UserManager.getInstance().getSessionId();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isLogin());
        Map<?, ?> sessions = (Map<?, ?>) field(field(StartHarness.server, "state"), "sessions");
        // The server removes the session asynchronously, so the test polls its sessions map until
        // the captured id is gone.
        waitFor(() -> !sessions.containsKey(session));
    }

    @Test
    public void gameHallListsLotteries() throws Exception {
        MainActivity main = startMain();
        main.selectTab(1);
        // The hall's countdowns tick every second, so wait for the list rather than a still screen.
        waitFor(() -> StartHarness.visibleTexts(main).contains("重庆时时彩"));
        assertTrue(StartHarness.visibleTexts(main).contains("快三"));
    }

    @Test
    public void gameOpensTheServersGamePageWhoseMenuTransfersAndExits() throws Exception {
        MainActivity main = loginAsDemo();
        main.selectTab(1);
        // Advances 900 ms so the hall has loaded before rbt_game switches it to the third-party
        // games.
        pump(900);
        main.findViewById(R.id.rbt_game).performClick();
        waitFor(() -> StartHarness.visibleTexts(main).contains("额度转换"));
        RecyclerView[] list = new RecyclerView[1];
        // gameList searches the whole window, because the page holds other lists. The test also
        // waits until row 0 is laid out, so that it can be clicked.
        waitFor(() -> (list[0] = gameList(main.getWindow().getDecorView())) != null
                && list[0].findViewHolderForAdapterPosition(0) != null);
        // The game is read from the adapter so the expected URL can be looked up by its
        // gameKindId.
        GameDetailModel game = ((GameListAdapter) list[0].getAdapter()).getItem(0);

        PlayChessActivity play = (PlayChessActivity) clickOpens(list[0].findViewHolderForAdapterPosition(0).itemView, PlayChessActivity.class);
        String url = play.getIntent().getStringExtra(PlayChessActivity.EXTRA_URL);
        // The page URL is the game's URL from the server data with ?user=demo01 appended.
        assertEquals(gameUrl(game.getGameKindId()) + "?user=demo01", url);
        // The WebView is the first child of playchess_rl, and it must have loaded exactly the URL
        // it was given.
        WebView web = (WebView) ((ViewGroup) play.findViewById(R.id.playchess_rl)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The floating button fans out its items: exit, then transfer (each added behind the button).
        ViewGroup menu = play.findViewById(R.id.floating_drag_layout);
        play.findViewById(R.id.floatingBtn).performClick();
        // Child 0 of the menu opens AmountTransferActivity.
        clickOpens(menu.getChildAt(0), AmountTransferActivity.class);
        // The floating button is clicked again before child 1, which leads to the exit
        // confirmation.
        play.findViewById(R.id.floatingBtn).performClick();
        menu.getChildAt(1).performClick();
        waitFor(() -> StartHarness.visibleTexts(play).contains("是否退出游戏"));
        pump(900);
        // Confirming the exit dialog finishes PlayChessActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sni_confirm).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void wwcLinksOpenTheirScreensAndAskForLoginFirst() throws Exception {
        MainActivity main = startMain();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wwc://lot/wwc/aboutUs"));
        // The link resolves through the package manager to SchemaMediaActivity, so it is declared
        // as a handler for wwc links.
        ResolveInfo handler = main.getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemaMediaActivity.class.getName(), handler.activityInfo.name);
        Activity shown = StartHarness.settle(Robolectric.buildActivity(SchemaMediaActivity.class, link).setup().get());
        assertEquals(AboutUsActivity.class, shown.getClass());

        Intent rules = new Intent(Intent.ACTION_VIEW, Uri.parse("wwc://lot/wwc/playRules"));
        shown = StartHarness.settle(Robolectric.buildActivity(SchemaMediaActivity.class, rules).setup().get());
        assertEquals(WBVCommonActivity.class, shown.getClass());
        // The playRules link opens the common web screen at the server's
        // /mobile/other/playing.html.
        assertTrue(shown.getIntent().getStringExtra("url").endsWith("/mobile/other/playing.html"));

        // The security centre needs an account: logged out, the link leads to the login screen.
        Intent security = new Intent(Intent.ACTION_VIEW, Uri.parse("wwc://lot/wwc/securityCenter"));
        shown = StartHarness.settle(Robolectric.buildActivity(SchemaMediaActivity.class, security).setup().get());
        assertEquals(LoginActivity2.class, shown.getClass());

        // a page link hands the session only to a page on the platform's own host
        loginAsDemo();
        // The platform's own page is built from AppConfig's normal URL; example.org is the outside
        // host it is compared with.
        String own = AppConfig.getInstance().getNormalUrl() + "/mobile/news.html";
        for (String page : new String[]{own, "https://example.org/news.html"}) {
            // Uri.encode keeps the page's slashes and colon inside the url query parameter.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("wwc://lot/wwc/webH5?need_account_info=true&url=" + Uri.encode(page)));
            shown = StartHarness.settle(Robolectric.buildActivity(SchemaMediaActivity.class, web).setup().get());
            Map<String, String> headers = shadowOf((WebView) shown.findViewById(R.id.wbv_common)).getLastAdditionalHttpHeaders();
            // The sessionid header must be present exactly when the page is on the platform's own
            // host: true for own, false for example.org.
            assertEquals(page, page.equals(own), headers.containsKey("sessionid"));
        }
    }

    @Test
    public void anInviteCodeScannedFromAPictureOpensRegistrationWithIt() throws Exception {
        MainActivity main = startMain();
        Activity capture = clickOpens(main.findViewById(R.id.tv_home_scan), CaptureActivity.class);
        String text = "http://127.0.0.1/register?c=AB12";
        // Encodes the invite link as a 240 by 240 QR matrix and copies it pixel by pixel into a
        // black-and-white bitmap. The bitmap is saved as a PNG in the cache directory for the
        // photo picker to return.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File picture = new File(main.getCacheDir(), "invite.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        capture.findViewById(R.id.tv_photo).performClick();
        // tv_photo starts an ACTION_PICK for a result; receiveResult hands back the saved file's
        // Uri as the picked image.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Decoding runs asynchronously, so the test waits until the capture screen finishes.
        waitFor(capture::isFinishing);
        // The decoded text comes back under intent_key_result_success exactly as encoded.
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("intent_key_result_success"));

        // The capture screen's result is fed to MainActivity as its activity result. MainActivity
        // then starts RegisterActivity2 with the link's c value, AB12, as key_invite_code.
        shadowOf(main).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity2.class.getName(), register.getComponent().getClassName());
        assertEquals("AB12", register.getStringExtra("key_invite_code"));
    }

    /** The page's list of third-party games (the one whose adapter is a GameListAdapter with games). */
    private static RecyclerView gameList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof GameListAdapter
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = gameList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The game's address in the stand-in server's data. */
    private static String gameUrl(String gameKindId) throws Exception {
        // Walks data.platforms[].games[] and returns the url of the first game whose gameKindId
        // matches; when no game matches, an AssertionError fails the test.
        JsonObject data = (JsonObject) field(field(StartHarness.server, "state"), "data");
        for (JsonElement platform : data.getAsJsonArray("platforms")) {
            for (JsonElement g : platform.getAsJsonObject().getAsJsonArray("games")) {
                if (gameKindId.equals(g.getAsJsonObject().get("gameKindId").getAsString())) {
                    return g.getAsJsonObject().get("url").getAsString();
                }
            }
        }
        throw new AssertionError("no game " + gameKindId);
    }
}
