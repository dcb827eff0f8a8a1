package com.ixnetro.lot.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetro.base.model.BaseUrlModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as its host runs it: the stand-in server on 127.0.0.1 (its configure reply's
 * redirect is the setting {@code stub.redirect}), the app's base URLs pointed at it through the settings
 * {@code lot.base_url} and {@code lot.message_url}, the Application the manifest names, then the
 * LAUNCHER activity, followed through every activity it starts until the screen settles. Prints the
 * activity shown and its visible texts and writes a PNG of the screen ({@code start.png} setting, default
 * target/start.png).
 * <p>
 * Tests of the app's jobs reuse {@link #launch()}, {@link #settle(Activity)} and {@link #visibleTexts(Activity)}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    public static StubServer server;

    /** Runs before Robolectric creates the Application, so initBaseUrl already sees the settings. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("lot.base_url", server.url());
        System.setProperty("lot.message_url", server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = settle(launch());
        System.out.println("activity shown: " + shown.getClass().getName());
        for (String text : visibleTexts(shown)) {
            System.out.println("  text: " + text);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        writePng(shown, png);
        System.out.println("screen written to " + png.getPath());
    }

    /** The app's links with the normal and message addresses at url, as the server's settings give them. */
    public static BaseUrlModel links(String url) {
        BaseUrlModel model = new BaseUrlModel();
        BaseUrlModel.LinkBean link = new BaseUrlModel.LinkBean();
        link.setNormalUrl(url);
        link.setMessageUrl(url);
        model.setLink(link);
        return model;
    }

    /** Builds the LAUNCHER activity that the manifest names, with the intent the launcher sends. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no LAUNCHER activity");
        }
        return start(intent);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper (with the clock following real time) until the screen stops changing: no
     * activity is started and the visible texts stay the same for a second. Activities the app starts
     * are built in turn; the last one is returned. Gives up after {@code start.timeout} ms (default 20000).
     */
    public static Activity settle(Activity activity) throws ClassNotFoundException, InterruptedException {
        return settle(activity, Long.getLong("start.timeout", 20000L));
    }

    /** {@link #settle(Activity)} that gives up after {@code timeoutMillis}. */
    public static Activity settle(Activity activity, long timeoutMillis) throws ClassNotFoundException, InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        long stableSince = System.currentTimeMillis();
        List<String> last = null;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
                activity = start(next);
                last = null;
                stableSince = System.currentTimeMillis();
                continue;
            }
            List<String> texts = visibleTexts(activity);
            if (!texts.equals(last)) {
                last = texts;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince >= 1000) {
                break;
            }
            Thread.sleep(50);
        }
        return activity;
    }

    /** Runs the main looper's tasks that are due now. */
    public static void settleLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the activity's TextViews that are on screen, then those of the dialog on top, if one is showing. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("[dialog]");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window, and the dialog on top if one is showing, into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * ARouter is set up once per JVM and keeps the Application of the first test as the context it
     * starts activities from; each test has its own Application, so point ARouter at this one.
     */
    public static void routeFromThisApp() throws Exception {
        for (String type : new String[]{"com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter"}) {
            java.lang.reflect.Field context = Class.forName(type).getDeclaredField("mContext");
            context.setAccessible(true);
            if (context.get(null) != null) {
                context.set(null, RuntimeEnvironment.getApplication());
            }
        }
    }
}
