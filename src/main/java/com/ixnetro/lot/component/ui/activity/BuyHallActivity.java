/*
 * Runs one lottery's hall, with a betting page and a chat page shown by toggling visibility. The
 * lottery comes from the "data" extra or, failing that, the first one fetched; onLotteryReady then
 * shows it, starts LotteryPoller2 and loads the play ways. Poller ticks arrive through EventBus
 * and refresh the issue and countdown. Picking a play way fetches its detail and builds a
 * PlayWayAdapter whose listener keeps betCount and odds current. Submitting goes through a bet
 * check, a login check, BetDialog and then submitBet. lottery, playWay, playWayAdapter, betCount
 * and odds are shared by all of these steps.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.PlayWayAdapter;
import com.ixnetro.lot.adapter.PlayWayAdapter2;
import com.ixnetro.lot.adapter.PlayWayNumberAdapter;
import com.ixnetro.lot.component.ui.PlayRuleDialog;
import com.ixnetro.lot.component.ui.dialog.BetDialog;
import com.ixnetro.lot.component.ui.dialog.LuckyResultDialog;
import com.ixnetro.lot.component.ui.fragment.ChatMediaFragment;
import com.ixnetro.lot.event.GenericBox;
import com.ixnetro.lot.helper.LotteryPoller2;
import com.ixnetro.lot.helper.PlayWayConverter;
import com.ixnetro.lot.helper.RandomNumbers;
import com.ixnetro.lot.model.CommonPlayWayModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.PlayWayModel;
import com.ixnetro.lot.model.PlayWayMoreModel;
import com.ixnetro.lot.model.PlayWayTypeModel;
import com.ixnetro.lot.model.SubPlayWayTypeModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一个彩种的大厅：投注页(第 0 页)和聊天页(第 1 页)。
 * extras："data" 彩种 LotteryModel，"position" 打开的页，"to" 聊天页直接打开我的消息
 */
@Route(path = "/wwc/betChatRoom")
public class BuyHallActivity extends BaseActivity {

    /**
     * Stays null until the extra or the first fetched lottery arrives. Play way loading and
     * betting read lotteryId from it, so they run only after onLotteryReady.
     */
    private LotteryModel lottery;
    private TextView titleView, issueView, countdownView, lastView, countView;
    private TextView betTab, chatTab;
    private View betPage, chatPage;
    private ListView numbersView;
    private PlayWayAdapter2 playWayNamesAdapter;
    /**
     * Replaced together with playWay in showPlayWay. It is null until the first play way is shown,
     * which is why the clear and random buttons check it.
     */
    private PlayWayAdapter playWayAdapter;
    private PlayWayModel playWay;
    /**
     * Holds the sub play ways flattened in grid order. A grid position indexes this list directly,
     * so it must be filled in the same loop that builds the names.
     */
    private final List<SubPlayWayTypeModel> subPlayWays = new ArrayList<>();
    private ChatMediaFragment chatFragment;
    /**
     * The number of bets in the current selection, kept in step with the count label through
     * updateCount.
     */
    private int betCount;
    /**
     * The real price of the shown sub play way, or 0 when it has none.
     */
    private double odds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_hall;
    }

    /**
     * Registers the activity with EventBus so that onLotteryTick receives the poller's updates.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Returns the lottery in use, which is null until it has loaded.
     */
    public LotteryModel getSelectedLottery() {
        return lottery;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lottery = getIntent().getParcelableExtra("data");
        titleView = findViewById(R.id.tv_buy_title);
        issueView = findViewById(R.id.tv_buy_issue);
        countdownView = findViewById(R.id.tv_buy_countdown);
        lastView = findViewById(R.id.tv_buy_last);
        countView = findViewById(R.id.tv_buy_count);
        betTab = findViewById(R.id.tv_tab_bet);
        chatTab = findViewById(R.id.tv_tab_chat);
        betPage = findViewById(R.id.ll_bet_page);
        chatPage = findViewById(R.id.fl_chat_container);
        numbersView = findViewById(R.id.lv_bet_numbers);

        GridView playWaysView = findViewById(R.id.gv_play_way);
        playWayNamesAdapter = new PlayWayAdapter2(this);
        playWaysView.setAdapter(playWayNamesAdapter);
        // The grid highlight moves at once, but the old play way stays on screen until
        // loadPlayWay's response arrives.
        playWaysView.setOnItemClickListener((parent, view, position, id) -> {
            playWayNamesAdapter.setSelectedPosition(position);
            playWayNamesAdapter.notifyDataSetChanged();
            loadPlayWay(subPlayWays.get(position));
        });

        findViewById(R.id.imv_buy_back).setOnClickListener(v -> onBackPressed());
        betTab.setOnClickListener(v -> selectPage(0));
        chatTab.setOnClickListener(v -> selectPage(1));
        findViewById(R.id.tv_buy_rule).setOnClickListener(v -> showRule());
        // 上期开奖：最近的开奖记录
        lastView.setOnClickListener(v -> {
            // The dialog receives the current play way, which is still null before any play way
            // has loaded.
            if (lottery != null) new LuckyResultDialog.ResultPopup(this, lottery.lotteryId, playWay).getDialog().show();
        });
        findViewById(R.id.tv_buy_random).setOnClickListener(v -> randomPick());
        findViewById(R.id.tv_buy_clear).setOnClickListener(v -> {
            if (playWayAdapter != null) {
                playWayAdapter.clearSelection();
                // Resets the count to zero but keeps the current odds.
                updateCount(0, odds);
            }
        });
        findViewById(R.id.tv_buy_submit).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                confirmBet();
            }
        });

        // Without an extra, the first lottery from the server is used. selectPage below runs
        // straight away, without waiting for that fetch.
        if (lottery == null) {
            loadFirstLottery();
        } else {
            onLotteryReady();
        }
        // Defaults to the betting page. Only 0 and 1 make a page visible.
        selectPage(getIntent().getIntExtra("position", 0));
    }

    private void loadFirstLottery() {
        LotteryApi.getInstance().fetchLotteries()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<LotteryModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryModel> data) {
                        // An empty or null list leaves lottery null, so the page keeps no title
                        // and loads no play ways.
                        if (data != null && !data.isEmpty()) {
                            lottery = data.get(0);
                            onLotteryReady();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }

    private void onLotteryReady() {
        titleView.setText(lottery.name);
        showLottery(lottery);
        // The poller is keyed by the lottery id as a string and is stopped in onDestroy.
        LotteryPoller2.getInstance().poll(String.valueOf(lottery.lotteryId));
        loadPlayWays();
    }

    private void showLottery(LotteryModel model) {
        issueView.setText(String.format(Locale.CHINA, "第%s期", model.currentIssue));
        lastView.setText(TextUtils.isEmpty(model.lastIssue) ? model.lastLuckyNumbers
                : String.format(Locale.CHINA, "第%s期 %s", model.lastIssue, model.lastLuckyNumbers));
        // showTime is taken as seconds left, and negative values clamp to 0 and show 封盘中. For
        // example, 3725 seconds shows 01:02:05.
        long seconds = Math.max(0, model.showTime);
        countdownView.setText(seconds > 0
                ? String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : "封盘中");
    }

    /**
     * LotteryPoller2 每秒发出一次当前彩种
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryTick(GenericBox<LotteryModel> box) {
        // Ticks for other lotteries are ignored. The fields are copied into the held lottery so
        // that a later submitBet sends the latest currentIssue.
        if (box.data != null && lottery != null && box.data.lotteryId == lottery.lotteryId) {
            lottery.currentIssue = box.data.currentIssue;
            lottery.lastIssue = box.data.lastIssue;
            lottery.lastLuckyNumbers = box.data.lastLuckyNumbers;
            lottery.deadline = box.data.deadline;
            lottery.showTime = box.data.showTime;
            showLottery(box.data);
        }
    }

    private void loadPlayWays() {
        Map<String, Integer> params = new HashMap<>();
        params.put("lotteryId", lottery.lotteryId);
        LotteryApi.getInstance().fetchCommonPlayWays(params)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<CommonPlayWayModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<CommonPlayWayModel> groups) {
                        // An empty result keeps the previous grid and play way.
                        if (groups == null || groups.isEmpty()) return;
                        subPlayWays.clear();
                        List<String> names = new ArrayList<>();
                        // Names take the form "type-sub" in the same flattened order as
                        // subPlayWays, so a grid position and a list index point to the same
                        // entry.
                        for (PlayWayTypeModel type : PlayWayConverter.convert(groups)) {
                            for (SubPlayWayTypeModel sub : type.playWayData) {
                                subPlayWays.add(sub);
                                names.add(type.name + "-" + sub.name);
                            }
                        }
                        playWayNamesAdapter.setItems(names);
                        playWayNamesAdapter.setSelectedPosition(0);
                        playWayNamesAdapter.notifyDataSetChanged();
                        // When the first group carries a default play way with a layout, it is
                        // shown without another fetch. Otherwise the first sub play way is
                        // fetched.
                        if (groups.get(0).defaultPlayWay != null && groups.get(0).defaultPlayWay.layout != null) {
                            showPlayWay(PlayWayConverter.convert(groups.get(0).defaultPlayWay));
                        } else if (!subPlayWays.isEmpty()) {
                            loadPlayWay(subPlayWays.get(0));
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }

    private void loadPlayWay(SubPlayWayTypeModel sub) {
        Map<String, Integer> params = new HashMap<>();
        params.put("lotteryId", lottery.lotteryId);
        params.put("playId", sub.playId);
        LotteryApi.getInstance().fetchPlayWayMore(params)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<PlayWayMoreModel>() {
                    @Override
                    protected void onSuccess(long systemTime, PlayWayMoreModel data) {
                        // A response without a layout is ignored, leaving the current play way in
                        // place.
                        if (data != null && data.layout != null) {
                            showPlayWay(PlayWayConverter.convert(data));
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }

    private void showPlayWay(PlayWayModel model) {
        playWay = model;
        odds = model.subPlayWayModel == null ? 0 : model.subPlayWayModel.getRealPrice();
        // A new adapter is built for each play way, which starts with an empty selection. Its
        // listener passes the counted bets and odds to updateCount.
        playWayAdapter = new PlayWayAdapter(this, model);
        playWayAdapter.setOddsListener((count, amount, isHidden, odds) -> updateCount(count, odds));
        numbersView.setAdapter(playWayAdapter);
        updateCount(0, odds);
        // The chat fragment hears about the play way only if it has already been created.
        if (chatFragment != null) {
            chatFragment.sendPlayWay(model);
        }
    }

    private void updateCount(int count, double odds) {
        betCount = count;
        this.odds = odds;
        // The label prices each bet at 2: five bets show "共5注 10元". It does not use the stake
        // chosen later in the dialog.
        countView.setText(String.format(Locale.CHINA, "共%d注 %d元", count, count * 2));
    }

    /**
     * 每一列随机选 minSel(至少 1)个号码
     */
    private void randomPick() {
        // Random picks are skipped for dragonTiger, and nothing happens until a play way is
        // loaded.
        if (playWayAdapter == null || playWay == null || "dragonTiger".equals(playWay.lotteryMethodName)) return;
        playWayAdapter.clearSelection();
        List<Map<Integer, Boolean>> selections = new ArrayList<>();
        List<PlayWayNumberAdapter> adapters = playWayAdapter.getNumberAdapters();
        for (int i = 0; i < adapters.size(); i++) {
            PlayWayNumberAdapter adapter = adapters.get(i);
            int size = adapter.getNumbers().size();
            // The pick is clamped to at least 1 and at most the column size. With minSel 3 on a
            // ten-number column, three indices between 0 and 9 come from
            // RandomNumbers.nextDistinct. This expects layout to have one entry per number
            // adapter, in the same order.
            int pick = Math.min(size, Math.max(1, playWay.layout.get(i).minSel));
            for (Integer index : RandomNumbers.nextDistinct(0, size - 1, pick)) {
                adapter.getSelectedMap().put(index, true);
            }
            // Each column's selection map is collected so that BetCounter.countBets can compute
            // the new bet count.
            selections.add(adapter.getSelectedMap());
        }
        playWayAdapter.notifyDataSetChanged();
        updateCount(com.ixnetro.lot.helper.BetCounter.countBets(playWay, selections), odds);
    }

    private void showRule() {
        if (playWay == null) return;
        PlayRuleDialog.newInstance(nullToEmpty(playWay.info), nullToEmpty(playWay.example), nullToEmpty(playWay.simpleInfo))
                .show(getSupportFragmentManager());
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    private void confirmBet() {
        // The bet count is checked before login, so an empty selection never opens the login
        // screen. A user who is not logged in is sent to log in and keeps the selection.
        if (playWay == null || betCount <= 0) {
            ToastUtils.showToast("请至少选择一注");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity2.class));
            return;
        }
        new BetDialog.Builder(this, (float) odds, 0f, false)
                .setAccountBalance((float) UserManager.getInstance().getBalance())
                .setOdds(odds)
                .setCount(betCount)
                .setAmount(200)
                .setQuickBetVisible(false)
                .setCallback(new BetDialog.BetCallback() {
                    @Override
                    public void onBet(float betOdds, long amount, float rebate) {
                        submitBet(amount, rebate);
                    }

                    @Override
                    public void onQuickBet(boolean secondBet, float betOdds, long amount, float rebate) {
                        submitBet(amount, rebate);
                    }
                })
                .build()
                .show();
    }

    /**
     * amount 为单注金额(分)。号码按列用"|"连接，列内用","分隔
     */
    private void submitBet(long amount, float rebate) {
        if (amount <= 0) {
            ToastUtils.showToast("请输入下注金额!");
            return;
        }
        // amount is the stake per bet in the smallest unit: 200 across 3 bets gives 200 * 3 / 100
        // = 6.0.
        double total = amount * betCount / 100.0;
        // This checks only the locally held balance before the request; the request itself can
        // still fail and report its own message.
        if (UserManager.getInstance().getBalance() < total) {
            ToastUtils.showToast("余额不足以支付！");
            return;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("lotteryId", lottery.lotteryId);
        item.put("playId", playWay.subPlayWayModel.playId);
        item.put("issue", lottery.currentIssue);
        // Each column's label becomes one segment of the numbers string, with the segments joined
        // by "|".
        item.put("numbers", TextUtils.join("|", playWayAdapter.getLabels()));
        item.put("count", betCount);
        item.put("unitFee", amount);
        item.put("rebate", rebate);
        items.add(item);
        LotteryApi.getInstance().submitBet(this, 0, items, new BaseSubscriber<Object>() {
            @Override
            protected void onSuccess(long systemTime, Object data) {
                ToastUtils.showCenter("投注成功");
                // After a successful bet, the local balance is reduced by the total without
                // fetching it again, and the selection is cleared.
                UserManager.getInstance().setUserBalance(UserManager.getInstance().getBalance() - total);
                playWayAdapter.clearSelection();
                updateCount(0, odds);
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showToast(msg);
            }
        });
    }

    private void selectPage(int position) {
        betTab.setSelected(position == 0);
        chatTab.setSelected(position == 1);
        betPage.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        chatPage.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        // The chat fragment is created on the first visit to the chat page. A fragment already in
        // the container, such as one restored after the activity is recreated, is reused so that a
        // second one is not added.
        if (position == 1 && chatFragment == null) {
            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_chat_container);
            if (existing instanceof ChatMediaFragment) {
                chatFragment = (ChatMediaFragment) existing;
            } else {
                chatFragment = ChatMediaFragment.newInstance(0);
                if (getIntent().getBooleanExtra("to", false)) {
                    // With the "to" extra, the chat fragment opens on its tab 3.
                    chatFragment.setDefaultTab(3);
                }
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_chat_container, chatFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the poller before the activity is destroyed, since the poller was started in
        // onLotteryReady.
        LotteryPoller2.getInstance().stop();
        super.onDestroy();
    }
}
