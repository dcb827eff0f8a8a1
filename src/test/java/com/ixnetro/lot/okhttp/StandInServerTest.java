package com.ixnetro.lot.okhttp;

import android.app.Application;
import android.os.Looper;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.BaseUrlModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.model.AmountTransferModel;
import com.ixnetro.lot.model.BetOrderModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.TAChangeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.FlowableTransformer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's network layer (LotteryApi over ApiClient with its session header, the app's request
 * and response models) against the stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerTest {
    private StubServer server;
    private final LotteryApi api = LotteryApi.getInstance();

    /** A screen for the load* calls: no loading state, streams not bound to a lifetime. */
    private final BaseView view = new BaseView() {
        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public <T> FlowableTransformer<T, T> bindLifecycle() {
            return upstream -> upstream;
        }
    };

    /** Collects what a load* call delivers on the main thread. */
    private static class Result<T> extends BaseSubscriber<T> {
        Integer code;
        T data;

        @Override
        protected void onSuccess(long systemTime, T data) {
            this.code = 0;
            this.data = data;
        }

        @Override
        protected void onError(int code, String msg) {
            this.code = code;
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no answer", code);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.init(app);
        BaseUrlModel urls = new BaseUrlModel();
        BaseUrlModel.LinkBean link = new BaseUrlModel.LinkBean();
        link.setNormalUrl(server.url());
        link.setMessageUrl(server.url());
        urls.setLink(link);
        AppConfig.getInstance().init(app, urls);
        ApiClient.getInstance().resetRetrofit();
        // as the login screen does: a session first, then the account on it
        UserManager.getInstance().setSessionId(api.fetchSession().blockingFirst().data.sessionId);
    }

    @After
    public void stopServer() throws Exception {
        UserManager.getInstance().setSessionId("");
        server.shutdown();
    }

    @Test
    public void registerThenLogInByPassword() {
        BaseResp<UserModel> registered = api.register(null, "player7", "secret7", null, null, null, null, null, null).blockingFirst();
        assertEquals(0, (int) registered.code);
        assertEquals(1, (int) api.register(null, "player7", "other77", null, null, null, null, null, null).blockingFirst().code);
        assertEquals(1, (int) api.login("player7", "wrong!").blockingFirst().code);
        assertEquals(0, (int) api.login("player7", "secret7").blockingFirst().code);
        assertEquals("player7", api.fetchUserProfile().blockingFirst().data.account);
    }

    @Test
    public void betTakesBalanceAndAppearsInOrderList() throws Exception {
        api.login("demo01", "123456").blockingFirst();
        LotteryModel lottery = api.fetchLottery("1").blockingFirst().data;
        long now = server.now();
        if (lottery.deadline - now < 5000) {
            server.advanceClock(lottery.deadline - now + 60_000);
            lottery = api.fetchLottery("1").blockingFirst().data;
        }
        Map<String, Object> bet = new HashMap<>();
        bet.put("playId", 1101);
        bet.put("issue", lottery.currentIssue);
        bet.put("numbers", "1,2,3");
        bet.put("unitFee", 200);
        bet.put("rebate", 0);
        List<Map<String, Object>> items = Collections.singletonList(bet);
        Result<Object> placed = new Result<>();
        api.submitBet(view, 0, items, placed);
        assertEquals(0, (int) placed.await().code);
        assertEquals(994.0, api.fetchCurrentUser().blockingFirst().data.balance, 0.001);

        Result<List<BetOrderModel>> orders = new Result<>();
        api.fetchBetOrders(view, 0, 1, null, orders);
        List<BetOrderModel> list = orders.await().data;
        assertEquals(1, list.size());
        assertEquals(lottery.currentIssue, list.get(0).issue);
        assertEquals(6.0, list.get(0).totalFee, 0.001);

        bet.put("unitFee", 100_000);
        Result<Object> tooMuch = new Result<>();
        api.submitBet(view, 0, items, tooMuch);
        assertEquals(1, (int) tooMuch.await().code);
    }

    @Test
    public void transferMovesMoneyBetweenPlatforms() {
        api.login("demo01", "123456").blockingFirst();
        AmountTransferModel transfer = new AmountTransferModel();
        transfer.setChangeMoney(150);
        transfer.setFromPlatformCode("MAIN");
        transfer.setToPlatformCode("AG");
        TAChangeModel change = api.transferAmount(transfer).blockingFirst().data;
        assertEquals(850.0, change.fromCanUsingMoney, 0.001);
        assertEquals(150.0, change.toCanUsingMoney, 0.001);

        Map<String, String> which = new HashMap<>();
        which.put("platformCode", "AG");
        assertEquals(150.0, api.fetchTransferPlatform(which).blockingFirst().data.getCanUsingMoney(), 0.001);
        transfer.setChangeMoney(500);
        transfer.setFromPlatformCode("AG");
        transfer.setToPlatformCode("MAIN");
        assertEquals(1, (int) api.transferAmount(transfer).blockingFirst().code);
    }
}
