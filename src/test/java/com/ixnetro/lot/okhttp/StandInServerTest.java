package com.ixnetro.lot.okhttp;

import android.app.Application;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.BaseUrlModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.model.AmountTransferModel;
import com.ixnetro.lot.model.BetOrderModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.TAChangeModel;
import com.ixnetro.lot.model.TransferPlatformModel;
import com.ixnetro.lot.okhttp.protocol.LoginReq;
import com.ixnetro.lot.okhttp.protocol.OrderRecordsReq;
import com.ixnetro.lot.okhttp.protocol.RegisterReq;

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

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The app's network layer (ApiClient with its session header, the LotteryApi2 service, the
 * hall's RetrofitHttp2Service and the app's request and response models) against the stand-in
 * server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerTest {
    private StubServer server;
    private LotteryApi2 api;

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
        api = ApiClient.getInstance().createService(LotteryApi2.class);
        // as the login screen does: a session first, then the account on it
        UserManager.getInstance().setSessionId(api.distributeSessionId().blockingFirst().data.sessionId);
    }

    @After
    public void stopServer() throws Exception {
        UserManager.getInstance().setSessionId("");
        server.shutdown();
    }

    @Test
    public void registerThenLogInByPassword() {
        BaseResp<UserModel> registered = api.register(new RegisterReq(null, "player7", "secret7", null, null, null, null, null, null)).blockingFirst();
        assertEquals(0, (int) registered.code);
        assertEquals(1, (int) api.register(new RegisterReq(null, "player7", "other77", null, null, null, null, null, null)).blockingFirst().code);
        assertEquals(1, (int) api.login(new LoginReq("player7", "wrong!")).blockingFirst().code);
        BaseResp<UserModel> in = api.login(new LoginReq("player7", "secret7")).blockingFirst();
        assertEquals(0, (int) in.code);
        assertEquals("player7", api.checkStatus().blockingFirst().data.account);
    }

    @Test
    public void betTakesBalanceAndAppearsInOrderList() {
        api.login(new LoginReq("demo01", "123456")).blockingFirst();
        LotteryModel lottery = RetrofitHttp2Service.getInstance().fetchLottery("1").blockingFirst().data.get(0);
        long now = server.now();
        if (lottery.deadline - now < 5000) {
            server.advanceClock(lottery.deadline - now + 60_000);
            lottery = RetrofitHttp2Service.getInstance().fetchLottery("1").blockingFirst().data.get(0);
        }
        Map<String, Object> bet = new HashMap<>();
        bet.put("playId", 1101);
        bet.put("issue", lottery.currentIssue);
        bet.put("numbers", "1,2,3");
        bet.put("unitFee", 200);
        bet.put("rebate", 0);
        List<Map<String, Object>> items = Collections.singletonList(bet);
        assertEquals(0, (int) api.placeBets(0, items).blockingFirst().code);
        assertEquals(994.0, api.checkStatus().blockingFirst().data.balance, 0.001);

        List<BetOrderModel> orders = api.getBetLogList(new OrderRecordsReq(0, 1, null)).blockingFirst().data;
        assertEquals(1, orders.size());
        assertEquals(lottery.currentIssue, orders.get(0).issue);
        assertEquals(6.0, orders.get(0).totalFee, 0.001);

        bet.put("unitFee", 100_000);
        assertEquals(1, (int) api.placeBets(0, items).blockingFirst().code);
    }

    @Test
    public void transferMovesMoneyBetweenPlatforms() {
        api.login(new LoginReq("demo01", "123456")).blockingFirst();
        AmountTransferModel transfer = new AmountTransferModel();
        transfer.setChangeMoney(150);
        transfer.setFromPlatformCode("MAIN");
        transfer.setToPlatformCode("AG");
        TAChangeModel change = api.addTransferAmount(transfer).blockingFirst().data;
        assertEquals(850.0, change.fromCanUsingMoney, 0.001);
        assertEquals(150.0, change.toCanUsingMoney, 0.001);

        Map<String, String> which = new HashMap<>();
        which.put("platformCode", "AG");
        TransferPlatformModel ag = api.getTransferPlatform(which).blockingFirst().data;
        assertEquals(150.0, ag.getCanUsingMoney(), 0.001);
        transfer.setChangeMoney(500);
        transfer.setFromPlatformCode("AG");
        transfer.setToPlatformCode("MAIN");
        assertEquals(1, (int) api.addTransferAmount(transfer).blockingFirst().code);
    }
}
