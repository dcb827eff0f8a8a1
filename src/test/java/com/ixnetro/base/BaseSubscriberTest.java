package com.ixnetro.base;

import android.app.Application;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.host.StartHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

import io.reactivex.Flowable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.POST;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseSubscriber over a service from ApiClient, against a local server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSubscriberTest {

    /**
     * Used only through ApiClient.createService; the first test checks that the server saw exactly
     * this path.
     */
    interface EchoService {
        @POST("/test/echo.do")
        Flowable<BaseResp<String>> echo();
    }

    /** What the subscriber was called with: "success:time:data" or "error:code:msg". */
    private String result;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.init(app);
        server = new MockWebServer();
        // Port 0 lets the system choose a free port, which getPort then supplies to the base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppConfig.getInstance().init(app, null);
        pointAt("http://127.0.0.1:" + server.getPort());
        // Rebuilds the client so that the base URL just set is the one its requests use.
        ApiClient.getInstance().resetRetrofit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void pointAt(String base) {
        AppConfig.getInstance().setBaseUrlModel(StartHarness.links(base));
    }

    private void request() throws InterruptedException {
        // Cleared so a value left by an earlier call cannot end the wait below.
        result = null;
        ApiClient.getInstance().createService(EchoService.class).echo()
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    protected void onSuccess(long systemTime, String data) {
                        result = "success:" + systemTime + ":" + data;
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        result = "error:" + code + ":" + msg;
                    }
                });
        // Waits at most 500 rounds of 10 ms, about 5 s. Each round idles the main looper so the
        // callback posted from the io thread runs. If nothing arrives, result stays null and the
        // caller's assertion fails.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void codeZeroGivesDataAndServerTime() throws Exception {
        UserManager.getInstance().setSessionId("s-42");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":\"hello\",\"system_time\":1700000000000}"));
        request();
        assertEquals("success:1700000000000:hello", result);
        // takeRequest gives the request the server received; the session id set on UserManager
        // must have been sent as the sessionid header.
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/test/echo.do", recorded.getPath());
        assertEquals("s-42", recorded.getHeader("sessionid"));
    }

    @Test
    public void otherCodeGivesErrorWithServerMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1005,\"msg\":\"余额不足\",\"data\":null,\"system_time\":1}"));
        request();
        assertEquals("error:1005:余额不足", result);
    }

    @Test
    public void failedConnectionIsCode10000() throws Exception {
        // The port is kept and the server is shut down, so the client now meets a refused
        // connection at an address it was using a moment ago.
        int port = server.getPort();
        server.shutdown();
        pointAt("http://127.0.0.1:" + port);
        ApiClient.getInstance().resetRetrofit();
        request();
        // Only the code is compared; the message after the last colon is whatever the failure
        // produced, so "error:10000:xyz" is cut to "error:10000".
        assertEquals("error:10000", result.substring(0, result.lastIndexOf(':')));
    }
}
