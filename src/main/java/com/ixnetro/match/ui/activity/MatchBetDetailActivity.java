/*
 * Lists the chosen matches taken from BetSelectionStore and lets the user change options, dan
 * marks, pass modes and the multiple, recomputing count, money and prize range after each change.
 * Option edits go through saveSelection to write the item back to the store, then refreshPassModes
 * rebuilds the free and multi pass modes allowed for the chosen matches and calls updateBetInfo,
 * which clears dan marks that no longer fit and refreshes the totals. confirm hands the cached
 * count, the modes and the chosen matches to PurchaseActivity. EventBus events from the grid
 * holders and from a placed order keep the page in step.
 */
package com.ixnetro.match.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.click.DebouncedClickListener;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.match.R;
import com.ixnetro.match.bet.BetConfig;
import com.ixnetro.match.betcalc.BetCombinationCalculator;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.betholder.BetItemHolder;
import com.ixnetro.match.betholder.BetItemPlaceholder;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.model.PassMode;
import com.ixnetro.match.ui.adapter.MatchBetDetailAdapter;
import com.ixnetro.match.ui.basketball.BasketballOptionDialog;
import com.ixnetro.match.ui.basketball.BetOddsDialog;
import com.ixnetro.match.ui.basketball.PassModeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投注详情：已选比赛、过关方式、胆、倍数、注数和奖金范围，确认后进入 PurchaseActivity
 */
public class MatchBetDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Defaults to 100001 when the intent has no id; used only for the title and passed on to
     * PurchaseActivity.
     */
    private int lotteryId;
    private MatchBetType betType;

    private MatchBetDetailAdapter adapter;
    private TextView passModeText;
    private EditText multipleEdit;
    private TextView betInfoText;
    private TextView prizeRangeText;

    // 过关类型: 0 自由, 1 多串
    private int passType = 0;
    /**
     * Selected pass modes; refreshPassModes keeps only those still present in the list of the
     * current passType.
     */
    private List<PassMode> passModes = new ArrayList<>();
    private List<PassMode> freeModes = new ArrayList<>();
    private List<PassMode> multiModes = new ArrayList<>();

    /**
     * Kept at 1 or more by the text watcher; starts at 5.
     */
    private int multiple = 5;
    /**
     * Cached by updateBetInfo so confirm sends the same count that is on screen.
     */
    private int betCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_bet_detail;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lotteryId = getIntent().getIntExtra("key_lottery_id", 100001);
        betType = (MatchBetType) getIntent().getSerializableExtra("bet_type");

        TitleBarView titleBar = findViewById(R.id.title_bar);
        // The intent must carry bet_type, since getTypeName is called on it here.
        titleBar.setTitleMainText(String.format("%s-%s", lotteryId == 100001 ? "竞彩足球" : "竞彩篮球", betType.getTypeName()));
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        passModeText = findViewById(R.id.tv_pass_mode);
        multipleEdit = findViewById(R.id.et_multiple);
        betInfoText = findViewById(R.id.tv_bet_info);
        prizeRangeText = findViewById(R.id.tv_prize_range);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets its own list copied from the store's values, so removing a row does not
        // touch the store and the close handler must remove the key itself.
        adapter = new MatchBetDetailAdapter(itemLayout(betType),
                new ArrayList<>(BetSelectionStore.INSTANCE.getSelections().values()), betType);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);

        passModeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                showPassModeDialog();
            }
        });

        // Set before the watcher is added, so this first text does not call updateBetInfo;
        // refreshPassModes at the end of initView does the first calculation.
        multipleEdit.setText(String.valueOf(multiple));
        multipleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int value;
                try {
                    // Empty or unparsable text, including a number too large for an int, counts as
                    // 1; zero and negatives are raised to 1 by the next line.
                    value = TextUtils.isEmpty(s) ? 1 : Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    value = 1;
                }
                multiple = Math.max(1, value);
                updateBetInfo();
            }
        });
        // Both buttons only rewrite the text, and the watcher then updates multiple; minus at 1
        // asks for 0 and setMultiple writes 1.
        findViewById(R.id.tv_minus).setOnClickListener(v -> setMultiple(multiple - 1));
        findViewById(R.id.tv_plus).setOnClickListener(v -> setMultiple(multiple + 1));

        findViewById(R.id.btn_confirm).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                confirm();
            }
        });

        refreshPassModes();
    }

    /**
     * Any bet type not listed gets the mixed layout.
     */
    private static int itemLayout(MatchBetType type) {
        switch (type) {
            case FB_SPF:
            case FB_RQ_SPF:
                return R.layout.item_bet_detail_spf;
            case FB_ZJQ:
                return R.layout.item_bet_detail_goal;
            case FB_BF:
            case FB_BQC:
                return R.layout.item_bet_detail_score;
            case BB_SF:
            case BB_RF_SF:
            case BB_DXF:
                return R.layout.item_bet_detail_basketball;
            default:
                return R.layout.item_bet_detail_mixed;
        }
    }

    private void setMultiple(int value) {
        multipleEdit.setText(String.valueOf(Math.max(1, value)));
        // Puts the cursor back at the end after setText.
        multipleEdit.setSelection(multipleEdit.getText().length());
    }

    /**
     * 已选比赛（至少选了一个选项）
     */
    private List<MatchBetItem> chosenMatches() {
        List<MatchBetItem> chosen = new ArrayList<>();
        for (MatchBetItem item : adapter.getData()) {
            if (!item.getSelectedOdds().isEmpty()) {
                chosen.add(item);
            }
        }
        return chosen;
    }

    /**
     * 按已选比赛数和选项的最大串关数重算可选的过关方式，保留仍可用的已选过关方式
     */
    private void refreshPassModes() {
        List<MatchBetItem> chosen = chosenMatches();
        // The pass size is capped by both the number of chosen matches and the calculator's limit
        // for them: 4 matches with a limit of 3 give maxCount 3.
        int maxCount = Math.min(chosen.size(), BetCombinationCalculator.INSTANCE.minMaxPassCount(chosen));
        boolean single = betType.isAlwaysAllowedSinglePass() || BetCombinationCalculator.INSTANCE.isSinglePassAllowed(chosen);

        freeModes = new ArrayList<>();
        if (maxCount >= 2) {
            // The single table's rows start at one match and the multi-pass table's at two, so
            // maxCount 3 takes passModesWithSingle[2] or multiplePassModes[1].
            freeModes.addAll(Arrays.asList(single ? BetConfig.passModesWithSingle[maxCount - 1]
                    : BetConfig.multiplePassModes[maxCount - 2]));
        } else if (maxCount == 1 && single) {
            freeModes.addAll(Arrays.asList(BetConfig.passModesWithSingle[0]));
        }
        multiModes = new ArrayList<>();
        if (maxCount >= 3) {
            // Combination modes need at least 3 matches; their table's rows start at three, so
            // maxCount 4 takes row 1.
            multiModes.addAll(Arrays.asList(BetConfig.combinationPassModes[maxCount - 3]));
        }

        // If a removed match leaves a selected mode outside the new lists, it drops out here; when
        // nothing is left the type goes back to free and the last free mode is picked. With no
        // free modes the list stays empty, betCount becomes 0 and confirm refuses.
        passModes.retainAll(passType == 0 ? freeModes : multiModes);
        if (passModes.isEmpty()) {
            passType = 0;
            if (!freeModes.isEmpty()) {
                passModes.add(freeModes.get(freeModes.size() - 1));
            }
        }
        updateBetInfo();
    }

    private void showPassModeDialog() {
        if (freeModes.isEmpty()) {
            // No free modes means either no match is chosen or only one is chosen and it can't be
            // bet as a single.
            ToastUtils.showCenter(chosenMatches().isEmpty() ? "请选择比赛" : "至少选择2场比赛");
            return;
        }
        PassModeDialog dialog = PassModeDialog.newInstance(passType);
        dialog.updateData(passType, passModes, freeModes, multiModes);
        dialog.setOnConfirmListener((type, modes) -> {
            passType = type;
            // Copied so later retainAll calls don't change the dialog's list.
            passModes = new ArrayList<>(modes);
            updateBetInfo();
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 重算胆的范围、注数、金额和奖金范围
     */
    private void updateBetInfo() {
        List<MatchBetItem> chosen = chosenMatches();

        // Smallest pass size among the selected modes, or 0 when none is selected.
        int minPassCount = 0;
        for (PassMode mode : passModes) {
            if (minPassCount == 0 || mode.getPassCount() < minPassCount) {
                minPassCount = mode.getPassCount();
            }
        }
        int danCount = 0;
        for (MatchBetItem item : adapter.getData()) {
            if (item.isDan()) danCount++;
        }
        // 胆的数量必须小于串关场数，超出时清除所有胆
        if (danCount > 0 && danCount >= minPassCount) {
            // With modes 2x1 and 3x1 the limit is 2, so a second dan clears both; with no mode
            // selected the limit is 0 and any dan is cleared.
            for (MatchBetItem item : adapter.getData()) {
                item.setDan(false);
            }
            danCount = 0;
        }
        // The adapter gets the current dan count and the limit.
        adapter.setDanRange(danCount, minPassCount);

        StringBuilder modeNames = new StringBuilder();
        for (Iterator<PassMode> iterator = passModes.iterator(); iterator.hasNext(); ) {
            modeNames.append(iterator.next().getModeName());
            if (iterator.hasNext()) modeNames.append(",");
        }
        passModeText.setText(modeNames.length() == 0 ? "过关方式" : modeNames.toString());

        // Counts add up over all selected modes, the upper prize sums each mode's range[0], and
        // the lower prize is the smallest positive range[1].
        betCount = 0;
        double maxPrize = 0, minPrize = 0;
        for (PassMode mode : passModes) {
            betCount += BetCombinationCalculator.INSTANCE.countCombinations(chosen, mode);
            double[] range = BetCombinationCalculator.INSTANCE.prizeRange(chosen, mode);
            maxPrize += range[0];
            if (range[1] > 0 && (minPrize == 0 || range[1] < minPrize)) {
                minPrize = range[1];
            }
        }
        // Each bet costs 2 per multiple: 6 bets at multiple 5 show 60; the prizes scale by the
        // same factor.
        betInfoText.setText(String.format(Locale.CHINA, "%d注%d倍 共%d元", betCount, multiple, betCount * multiple * 2));
        prizeRangeText.setText(String.format(Locale.CHINA, "预计奖金：%.2f~%.2f元",
                minPrize * multiple * 2, maxPrize * multiple * 2));
    }

    private void confirm() {
        List<MatchBetItem> chosen = chosenMatches();
        if (chosen.isEmpty()) {
            ToastUtils.showCenter("请选择比赛");
            return;
        }
        // Zero when no pass mode is selected or the selected modes form no combination.
        if (betCount == 0) {
            ToastUtils.showCenter("请选择过关方式");
            return;
        }
        Intent intent = new Intent(this, PurchaseActivity.class);
        intent.putExtra("key_lottery_id", lotteryId);
        intent.putExtra("bet_count", betCount);
        intent.putExtra("total_money", betCount * multiple * 2);
        intent.putExtra("bet_multiple", multiple);
        intent.putExtra("bet_type", betType.getTypeName());
        // Copied into ArrayLists so they go in as Serializable extras, which needs PassMode and
        // MatchBetItem to serialize.
        intent.putExtra("pass_mode", new ArrayList<>(passModes));
        intent.putExtra("selected_matches", new ArrayList<>(chosen));
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
        MatchBetItem item = adapter.getItem(position);
        if (item == null) return;
        int id = view.getId();
        if (id == R.id.iv_close) {
            // The store, the item's own state and the adapter's list each have to be cleared,
            // since the list is a copy; when rows remain, the code goes on to the refresh below.
            BetSelectionStore.INSTANCE.remove(item.key);
            item.setDan(false);
            item.clearSelections();
            adapter.getData().remove(position);
            adapter.notifyDataSetChanged();
            if (adapter.getData().isEmpty()) {
                finish();
                return;
            }
        } else if (id == R.id.tv_dan) {
            // Only the totals are rerun, because matches and modes are unchanged; updateBetInfo
            // clears the mark again if it reaches the pass limit.
            item.setDan(!item.isDan());
            updateBetInfo();
            return;
        } else if (id == R.id.ll_bet_detail) {
            showOptionDialog(item);
            return;
        } else if (view.getTag() instanceof OddsItem) {
            // Option buttons carry their OddsItem as tag; the view's selected state is mirrored
            // into the odds flag and the item's selected list.
            OddsItem odds = (OddsItem) view.getTag();
            view.setSelected(!view.isSelected());
            odds.isSelect = view.isSelected();
            if (odds.isSelect) {
                item.getSelectedOdds().add(odds);
            } else {
                item.getSelectedOdds().remove(odds);
            }
            saveSelection(item);
        }
        refreshPassModes();
        adapter.notifyDataSetChanged();
    }

    private void showOptionDialog(MatchBetItem item) {
        // BB_FC and BB_HT pick options in BasketballOptionDialog, every other type in
        // BetOddsDialog; both end in onOptionsConfirmed.
        switch (betType) {
            case BB_FC:
            case BB_HT:
                BasketballOptionDialog.newInstance(betType, item).setOnConfirmListener(data -> onOptionsConfirmed(item, data))
                        .show(getSupportFragmentManager());
                break;
            default:
                BetOddsDialog.newInstance(betType, item).setOnConfirmListener(data -> onOptionsConfirmed(item, data))
                        .show(getSupportFragmentManager());
                break;
        }
    }

    private void onOptionsConfirmed(MatchBetItem item, MatchBetItem data) {
        // Takes the dialog's choices, then follows the same save and refresh path as a tap on an
        // option.
        item.copySelections(data);
        saveSelection(item);
        refreshPassModes();
        adapter.notifyDataSetChanged();
    }

    private void saveSelection(MatchBetItem item) {
        // An item with no option left loses its dan mark and its store entry but stays in the
        // adapter list; chosenMatches leaves it out.
        if (item.getSelectedOdds().isEmpty()) {
            item.setDan(false);
            BetSelectionStore.INSTANCE.remove(item.key);
        } else {
            BetSelectionStore.INSTANCE.update(item.key, item);
        }
    }

    /**
     * 进球网格中的选择（MatchBetDetailAdapter 发出）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BetItemHolder holder) {
        // The holder has already changed the item; only saving and refreshing are left.
        saveSelection(holder.getItem());
        refreshPassModes();
        adapter.notifyDataSetChanged();
    }

    /**
     * 下单成功后投注列表被清空，本页随之关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BetItemPlaceholder placeholder) {
        finish();
    }
}
