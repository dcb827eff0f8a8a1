/*
 * Drives LotteryPoller2 with two clocks, a TestScheduler for its timers and the stub server's
 * clock, which the test moves, and records a copy of every LotteryModel that EventBus delivers.
 * setUp replaces the Rx schedulers before AppConfig, Retrofit and the receiver are set up. After
 * that, the poller's periodic work advances only when the test moves the virtual clock, and its
 * fetches run inline. tearDown stops the poller before unregistering and shutting the server down,
 * so no later tick reaches a dead server or a gone receiver.
 */
package com.ixnetro.lot.helper;

import android.app.Application;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.event.GenericBox;
import com.ixnetro.lot.host.StartHarness;
import com.ixnetro.lot.model.LotteryModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * LotteryPoller2 against the stand-in server: a lottery whose deadline has passed is fetched
 * again once the draw is over, and the countdown restarts on the next issue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LotteryPollerTest {
    private StubServer server;
    private final TestScheduler clock = new TestScheduler();
    /**
     * Snapshots of each tick in arrival order. The last one is the poller's current state.
     */
    private final List<LotteryModel> ticks = new ArrayList<>();

    public class Receiver {
        @Subscribe
        public void onTick(GenericBox<LotteryModel> box) {
            // A copy is stored so that the closed and next snapshots stay separate values even if
            // the poller updates one model in place.
            ticks.add(box.data.copy());
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() throws Exception {
        // Interval and timer operators on the computation scheduler now fire only on
        // triggerActions or advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // IO and main-thread work run on the calling thread, so a fetch and its delivery finish
        // inside the clock call that started them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = new StubServer();
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.init(app);
        AppConfig.getInstance().init(app, StartHarness.links(server.url()));
        // Without this, ApiClient keeps a Retrofit built for an earlier base URL, whose server is
        // gone.
        ApiClient.getInstance().resetRetrofit();
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() throws Exception {
        // Stopped first so that no scheduled poll runs against the receiver or server being torn
        // down.
        LotteryPoller2.getInstance().stop();
        EventBus.getDefault().unregister(receiver);
        server.shutdown();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void lotteryPastItsDeadlineIsRefreshedAfterTheDraw() {
        // lottery 1 draws every 300 s and closes 30 s before: move to 25 s before a draw
        long inPeriod = Math.floorMod(server.now(), 300_000L);
        // For example, inPeriod 100_000 gives an advance of 175_000, landing 275 s into the
        // period. That is 5 s after betting closes at 270 s and 25 s before the draw.
        server.advanceClock(275_000L - inPeriod);

        LotteryPoller2.getInstance().poll("1");
        // Runs only the actions due at virtual time zero, the first fetch and tick, without moving
        // the clock.
        clock.triggerActions();
        LotteryModel closed = ticks.get(ticks.size() - 1);
        assertTrue(closed.showTime <= 0);

        // The server moves 5 s past the draw, so the next issue exists. The 2 virtual seconds then
        // let the poller tick and fetch again.
        server.advanceClock(30_000L);
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        LotteryModel next = ticks.get(ticks.size() - 1);
        assertNotEquals(closed.currentIssue, next.currentIssue);
        // The new deadline is exactly one 300 s period after the closed one.
        assertEquals(closed.deadline + 300_000L, next.deadline);
        assertTrue(next.showTime > 0);
    }
}
