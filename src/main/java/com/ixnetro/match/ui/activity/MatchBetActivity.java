/*
 * Runs the match betting screen for one lottery id: a ViewPager with bet, live, result and rules
 * pages, a title bar showing the chosen bet type, and a dropdown to change it. The filter button
 * fetches matches, keeps earlier select states when the bet type is unchanged, and shows
 * MatchSelectDialog; confirming passes the chosen match ids to the bet fragment. Bet type changes
 * arrive as EventBus MatchBetType events on the main thread and are saved to preferences per
 * lottery. They also decide how the next fetch marks matches. Leaving with back clears the shared
 * BetSelectionStore.
 */
package com.ixnetro.match.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.JsonUtils;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.bet.BetConfig;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.MatchSelModel;
import com.ixnetro.match.net.FootballService;
import com.ixnetro.match.ui.adapter.TitledFragmentPagerAdapter;
import com.ixnetro.match.ui.basketball.MatchSelectDialog;
import com.ixnetro.match.ui.football.LiveFragment;
import com.ixnetro.match.ui.football.MatchBetFragment;
import com.ixnetro.match.ui.football.ResultFragment;
import com.ixnetro.match.ui.football.RulesFragment;
import com.ixnetro.match.widget.MatchBetTypeDropdownView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchBetActivity extends BaseActivity {

    // 页面标题
    private static final String[] TAB_TITLES = {"投注", "即时", "开奖", "玩法"};

    private String lotteryName;
    // 投注的玩法类型
    private MatchBetType betType;
    private int lotteryId;

    private TextView titleView;
    private ImageView arrowView, filterView;

    private LinearLayout containerLayout;
    private MatchBetTypeDropdownView betTypeDropdown;

    private MatchBetFragment betFragment;

    // 当前选择的投注玩法类型
    private String currentTypeName = "";
    // 上次已经选择完成的投注玩法类型
    private String previousTypeName = "";

    // 初始时 或者 选择弹出对话框，并确认之后，会更新已经选择了的model
    private ArrayList<MatchSelModel> selectedModels = new ArrayList<>();

    // 是否为第一次加载
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_bet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        containerLayout = findViewById(R.id.ll_container);
        titleView = findViewById(R.id.tv_title);
        arrowView = findViewById(R.id.iv_arrow);
        filterView = findViewById(R.id.iv_filter);
        betTypeDropdown = findViewById(R.id.drop_down_view);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.iv_filter).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // Each debounced tap starts a new fetch and, on success, a new dialog.
                loadSelections();
            }
        });

        // Toggles the bet type dropdown; onPageSelected removes this on other tabs and sets it
        // again on tab 0.
        containerLayout.setOnClickListener(v -> betTypeDropdown.toggle());

        // 标题和玩法类型都在这里回显
        lotteryId = getIntent().getIntExtra("key_lottery_id", 100001);
        if (lotteryId == 100001) {
            lotteryName = "竞彩足球";
            // Holds the JSON saved by onEvent; missing or empty falls back to the default type.
            String typeStr = PreferenceUtils.getString("LAST_FB_TYPE", null);
            if (TextUtils.isEmpty(typeStr)) {
                betType = MatchBetType.FB_HT;
            } else {
                betType = JsonUtils.fromJson(typeStr, MatchBetType.class);
            }
            betTypeDropdown.setBetType(betType, BetConfig.footballBetTypes);
        } else {
            lotteryName = "竞彩篮球";
            String typeStr = PreferenceUtils.getString("LAST_BB_TYPE", null);
            if (TextUtils.isEmpty(typeStr)) {
                betType = MatchBetType.BB_HT;
            } else {
                betType = JsonUtils.fromJson(typeStr, MatchBetType.class);
            }
            betTypeDropdown.setBetType(betType, BetConfig.basketballBetTypes);
        }
        titleView.setText(betType.getTypeName());
        betTypeDropdown.setArrowView(arrowView);

        currentTypeName = betType.getTypeName();
        // Both names start equal, but firstLoad still forces the select-all branch on the first
        // fetch.
        previousTypeName = String.valueOf(currentTypeName);

        // 页面布局
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        betFragment = MatchBetFragment.newInstance(lotteryId, betType);
        fragmentList.add(betFragment);
        fragmentList.add(LiveFragment.newInstance(lotteryId));
        fragmentList.add(ResultFragment.newInstance(lotteryId));
        fragmentList.add(new RulesFragment());
        // With four pages, a limit of 3 keeps every page retained while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragmentList,
                TAB_TITLES);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    arrowView.setVisibility(View.VISIBLE);
                    filterView.setVisibility(View.VISIBLE);
                    titleView.setText(betType.getTypeName());
                    containerLayout.setOnClickListener(v -> betTypeDropdown.toggle());
                } else {
                    arrowView.setVisibility(View.GONE);
                    filterView.setVisibility(View.GONE);
                    // e.g. the football lottery on position 1 shows "竞彩足球-即时".
                    titleView.setText(String.format("%s-%s", lotteryName, adapter.getPageTitle(position)));
                    containerLayout.setOnClickListener(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 查询比赛，并进行相关的筛选处理
     */
    private void loadSelections() {
        FootballService.getInstance().fetchMatches(this, new BaseSubscriber<List<MatchSelModel>>(this) {
            @Override
            protected void onSuccess(long systemTime, List<MatchSelModel> matches) {
                // Example: earlier list A=1, B=-1 and a new fetch of A, B, C gives A=1, B=-1,
                // C=-1, since a match not found before counts as unselected.
                if (currentTypeName.equals(previousTypeName) && !firstLoad) {
                    // 前后玩法没有改变，拉取的数据继承选择状态
                    for (MatchSelModel model : matches) {
                        int position = indexOfMatch(model, selectedModels);
                        if (position != -1 && selectedModels.get(position).selectStatus == 1) {
                            model.selectStatus = 1;
                        } else {
                            model.selectStatus = -1;
                        }
                    }
                    // 更新完状态之后，更新所有的数据
                    selectedModels.clear();
                    selectedModels.addAll(matches);
                } else {
                    // 前后玩法改变
                    for (MatchSelModel model : matches) {
                        model.selectStatus = 1;
                    }
                    // 更新完状态之后，更新所有的数据
                    selectedModels.clear();
                    selectedModels.addAll(matches);
                }
                refreshBetSlip();
            }

            @Override
            protected void onError(int code, String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * 返回在目标集合中的位置，没有找到，返回-1
     */
    private int indexOfMatch(MatchSelModel target, ArrayList<MatchSelModel> modelArrayList) {
        for (int index = 0; null != modelArrayList && index < modelArrayList.size(); index++) {
            MatchSelModel model = modelArrayList.get(index);
            // Matches by the match field only; a model with an empty match never matches.
            if (!TextUtils.isEmpty(model.match) && model.match.equals(target.match)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 更新比赛，并弹出对话框
     */
    private void refreshBetSlip() {
        // With no matches no dialog is shown, and firstLoad stays as it was.
        if (selectedModels.size() == 0) {
            return;
        }
        if (firstLoad) {
            firstLoad = false;
        }
        MatchSelectDialog selectDialog = MatchSelectDialog.newInstance(selectedModels);
        selectDialog.setAnimStyle(R.style.EnterExitAnimation);
        selectDialog.show(getSupportFragmentManager());
        selectDialog.setOnMatchesConfirmListener(new SelectionConfirmListener());
    }

    private final class SelectionConfirmListener implements MatchSelectDialog.OnMatchesConfirmListener {

        @Override
        public void onConfirm(ArrayList<MatchSelModel> list) {
            List<String> matchIds = new ArrayList<>();
            for (MatchSelModel model : list) {
                if (model.selectStatus == 1) {
                    matchIds.add(model.match);
                }
            }
            // When every fetched match is selected, an empty id list is passed instead of the full
            // one.
            if (matchIds.size() == selectedModels.size()) {
                matchIds.clear();
            }
            betFragment.setMatchIds(matchIds);
            selectedModels.addAll(list);
            // Marks the current type as confirmed, so the next fetch keeps select states unless
            // the type changes again.
            previousTypeName = currentTypeName;
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MatchBetType matchBetType) {
        // Stored per lottery under the same key initView reads, so the next opening restores this
        // type.
        betType = matchBetType;
        titleView.setText(betType.getTypeName());
        if (lotteryId == 100001) {
            PreferenceUtils.putString("LAST_FB_TYPE", JsonUtils.toJson(matchBetType));
        } else {
            PreferenceUtils.putString("LAST_BB_TYPE", JsonUtils.toJson(matchBetType));
        }
        // Example: current "X" and an event with "Y" leave previous "X" and current "Y"; they
        // differ, so the next fetch marks all matches selected. An event with the same name keeps
        // them equal.
        previousTypeName = String.valueOf(currentTypeName);
        currentTypeName = matchBetType.getTypeName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so every stored item's selections and the shared map are
        // cleared whenever the user leaves by back.
        BetSelectionStore.INSTANCE.clearAll();
    }
}
