package com.ixnetro.lot.host;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.lot.helper.WebSocketManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the job tests: the stand-in server runs for the class, and each test starts as a fresh
 * process would, with nobody logged in, no Retrofit built for an earlier server, and ARouter starting
 * screens from this test's Application, and no chat socket left from an earlier test (these singletons
 * outlive a test in this JVM).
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
    }
}
