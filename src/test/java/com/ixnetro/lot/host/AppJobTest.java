package com.ixnetro.lot.host;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.helper.WebSocketManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the job tests: the stand-in server runs for the class, and each test starts as a fresh
 * process would, with nobody logged in, no Retrofit built for an earlier server, and ARouter starting
 * screens from this test's Application, no chat socket left from an earlier test, and EventBus's
 * main-thread poster free again (these singletons outlive a test in this JVM; the poster stays busy
 * when the looper message that would have drained it went with the earlier test).
 */
public abstract class AppJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartHarness.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartHarness.stopServer();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        UserManager.getInstance().logout();
        ApiClient.getInstance().resetRetrofit();
        StartHarness.routeFromThisApp();
        WebSocketManager.getInstance().clearChatData();
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Field busy = HandlerPoster.class.getDeclaredField("handlerActive");
        busy.setAccessible(true);
        busy.set(poster.get(EventBus.getDefault()), false);
    }
}
