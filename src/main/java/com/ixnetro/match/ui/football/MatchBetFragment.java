/*
 * Lists bettable matches for one bet type in expandable date groups and tracks the user's picks in
 * the shared BetSelectionStore singleton. setupAdapter picks an adapter by betType, and every
 * adapter is handed the same items list that loadData fills in place. Adapter selection callbacks
 * run updateSelectionInfo, which recounts the store and recomputes singlePassAllowed; the Next
 * button relies on that flag. refreshData (called from pull, empty-view tap, or a
 * BetItemPlaceholder event) and a MatchBetType event both empty the store. The first reloads with
 * the current matchIds; the second rebuilds the adapter.
 */
package com.ixnetro.match.ui.football;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.SpanUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.match.R;
import com.ixnetro.match.betcalc.BetCombinationCalculator;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.betholder.BetItemPlaceholder;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetLv0Item;
import com.ixnetro.match.model.MatchBetModel;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.net.FootballService;
import com.ixnetro.match.ui.activity.MatchBetDetailActivity;
import com.ixnetro.match.ui.adapter.BaseMatchBetAdapter;
import com.ixnetro.match.ui.adapter.BasketballDxfAdapter;
import com.ixnetro.match.ui.adapter.BasketballHtAdapter;
import com.ixnetro.match.ui.adapter.BasketballSfcAdapter;
import com.ixnetro.match.ui.adapter.FootballGoalAdapter;
import com.ixnetro.match.ui.adapter.FootballHtAdapter;
import com.ixnetro.match.ui.adapter.FootballScoreOrHfAdapter;
import com.ixnetro.match.ui.adapter.FootballSpfAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//足球下注
public class MatchBetFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView selectText;
    private BaseMatchBetAdapter adapter;
    /**
     * Shared with whichever adapter is current. loadData clears and refills this same list and
     * then notifies, so the list must not be reassigned.
     */
    private List<MultiItemEntity> items = new ArrayList<>();
    /**
     * Null until setMatchIds is called. loadData turns null into an empty list before the request.
     */
    private List<String> matchIds;
    private MatchBetType betType;
    private int lotteryId;

    /**
     * Starts true, so until updateSelectionInfo first runs, a single pick passes the Next check.
     */
    private boolean singlePassAllowed = true;

    public static MatchBetFragment newInstance(int lotteryId, MatchBetType betType) {
        MatchBetFragment fragment = new MatchBetFragment();
        Bundle args = new Bundle();
        args.putInt("key_lottery_id", lotteryId);
        args.putSerializable("bet_type", betType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_bet;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        lotteryId = bundle.getInt("key_lottery_id");
        betType = (MatchBetType) bundle.getSerializable("bet_type");

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        selectText = view.findViewById(R.id.tv_select);

        //清空
        view.findViewById(R.id.iv_clear).setOnClickListener(v -> {
            // This local items is the store's selection map and shadows the field of the same
            // name.
            Map<String, MatchBetItem> items = BetSelectionStore.INSTANCE.getSelections();
            if (items == null || items.isEmpty()) {
                ToastUtils.showCenter("请选择比赛");
                return;
            }

            new AlertDialog.Builder(mActivity)
                    .setMessage("是否要清空投注列表")
                    .setPositiveButton("清空", ((dialog, which) -> {
                        dialog.dismiss();
                        clearSelection();
                    }))
                    .setNegativeButton("取消", ((dialog, which) -> {
                        dialog.dismiss();
                    }))
                    .create()
                    .show();
        });
        //下一步
        view.findViewById(R.id.btn_next).setOnClickListener(v -> {
            Map<String, MatchBetItem> items = BetSelectionStore.INSTANCE.getSelections();
            if (items == null || items.size() == 0) {
                ToastUtils.showCenter("请先选择比赛");
                return;
            } else if (!singlePassAllowed && items.size() < 2) {
                ToastUtils.showCenter("至少选择2场比赛");
                return;
            }

            // The dan flag is cleared on every selected item before the detail screen opens.
            for (MatchBetItem item : items.values()) {
                item.setDan(false);
            }

            // Only the lottery id and bet type go in the intent. The picks themselves stay in
            // BetSelectionStore.
            Intent intent = new Intent(mActivity, MatchBetDetailActivity.class);
            intent.putExtra("key_lottery_id", lotteryId);
            intent.putExtra("bet_type", betType);
            startActivity(intent);
        });

        // The spinner stays on until loadData's callback, or the non-football branch, turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL, 1,
                        ContextCompat.getColor(mActivity, R.color.divider))
        );

        // This needs recyclerView already assigned and betType read from the arguments, because
        // setupAdapter attaches the adapter to the list.
        setupAdapter(betType);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // matchIds may still be null here; the private loadData handles that.
        loadData(matchIds);
    }

    /**
     * Registers this fragment so both onEvent methods receive events.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    // type: 1 网络异常, 2 请求出错, 其他为无数据
    private void showEmptyView(int type, String msg) {
        // Unlike the list fragments, tapping here shows the spinner and calls refreshData. That
        // clears every selection, and it does nothing at all while firstLoad is false.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView emptyIcon = emptyView.findViewById(R.id.iv_empty_view);
        TextView emptyText = emptyView.findViewById(R.id.tv_error_msg);

        switch (type) {
            case 1:
                emptyIcon.setImageResource(R.drawable.ic_empty_network_error);
                emptyText.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyIcon.setImageResource(R.drawable.ic_empty_request_failed);
                emptyText.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                emptyIcon.setImageResource(R.drawable.ic_empty_without_data);
                emptyText.setText(msg);
                break;
        }

        emptyView.setOnClickListener(v -> {
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        });
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        // Re-reads the store so the count and row states reflect any change made to it while this
        // fragment was not resumed.
        super.onResume();
        updateSelectionInfo();
        adapter.notifyDataSetChanged();
    }

    /**
     * The count is the number of map entries. For example, with single pass disallowed and 1 pick,
     * a suffix asks for 2 - 1 = 1 more match. With 0 picks or 2 or more, no suffix is added.
     */
    private void updateSelectionInfo() {
        Map<String, MatchBetItem> items = BetSelectionStore.INSTANCE.getSelections();
        int betCount = items == null ? 0 : items.size();

        // singlePassAllowed is only updated here. The next-step check uses the value from the latest
        // call.
        singlePassAllowed = BetCombinationCalculator.INSTANCE.isSinglePassAllowed(new ArrayList<>(items.values()));
        SpanUtils spanUtils = new SpanUtils().append("已选").append(String.valueOf(betCount))
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.btn_next))
                .append("场");
        if (!singlePassAllowed && betCount > 0 && betCount < 2) {
            spanUtils.append("，至少再选择").append(String.valueOf(2 - betCount))
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.btn_next))
                    .append("场");
        }
        selectText.setText(spanUtils.create());
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void loadData(List<String> matchIds) {
        // The service always gets a non-null list.
        if (matchIds == null) matchIds = Collections.emptyList();

        // Only lottery id 100001 makes a request. The null check covers setMatchIds being called
        // before initView has set up the layout.
        if (lotteryId == 100001) {
            FootballService.getInstance().fetchMatchBets(this, matchIds, new BaseSubscriber<List<MatchBetModel>>() {
                @Override
                protected void onSuccess(long systemTime, List<MatchBetModel> data) {
                    if (data == null || data.isEmpty()) {
                        // Old groups are removed and the adapter notified before the empty view is
                        // set.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        showEmptyView(0, getString(R.string.request_no_data));
                    } else {
                        items.clear();
                        for (MatchBetModel model : data) {
                            // Each model becomes one level-0 group with its time and match count,
                            // and its data list becomes that group's sub-items. After the notify,
                            // expandAll opens every group so match rows show without tapping.
                            MatchBetLv0Item lv0Item = new MatchBetLv0Item();
                            lv0Item.date = model.time;
                            lv0Item.matchNum = model.matchnums;
                            items.add(lv0Item);

                            lv0Item.setSubItems(model.data);
                        }

                        adapter.notifyDataSetChanged();
                        adapter.expandAll();

                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                protected void onError(int code, String message) {
                    swipeRefreshLayout.setRefreshing(false);

                    int errorType;
                    // 10000 表示网络异常
                    if (code == 10000) {
                        errorType = 1;
                    } else {
                        errorType = 2;
                    }

                    showEmptyView(errorType, message);
                }
            });
        } else if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Keeps the ids for later refreshes and loads at once. Unlike refreshData, this does not clear
     * the current selections.
     */
    public void setMatchIds(List<String> matchIds) {
        this.matchIds  = matchIds;

        loadData(matchIds);
    }

    /**
     * Delivered on the main thread because it rebuilds views. The store is emptied before the
     * adapter for the new type is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MatchBetType betType) {
        this.betType = betType;

        clearSelection();
        setupAdapter(betType);
    }

    /**
     * Default thread mode: this runs on whichever thread posts the event.
     */
    @Subscribe
    public void onEvent(BetItemPlaceholder bet) {
        refreshData();
    }

    /**
     * Types that share an adapter class also pass betType in, so the adapter can tell them apart.
     * A type not listed leaves the previous adapter in place.
     */
    private void setupAdapter(MatchBetType betType) {
        switch (betType) {
            case FB_SPF:
            case FB_RQ_SPF:
                adapter = new FootballSpfAdapter(betType, items);
                break;
            case FB_ZJQ:
                adapter = new FootballGoalAdapter(items);
                break;
            case FB_BF:
            case FB_BQC:
                adapter = new FootballScoreOrHfAdapter(betType, items);
                break;
            case FB_HT:
                adapter = new FootballHtAdapter(items);
                break;
            case BB_SF:
            case BB_RF_SF:
            case BB_DXF:
                adapter = new BasketballDxfAdapter(betType, items);
                break;
            case BB_FC:
                adapter = new BasketballSfcAdapter(items);
                break;
            case BB_HT:
                adapter = new BasketballHtAdapter(items);
                break;
        }
        // Every pick change in the adapter calls back into updateSelectionInfo, which keeps the
        // count and singlePassAllowed current.
        adapter.setHasStableIds(true);
        adapter.setSelectionListener(() -> updateSelectionInfo());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Store, summary text and row states are reset together, so no stale pick is left visible.
     */
    private void clearSelection() {
        BetSelectionStore.INSTANCE.clearAll();

        updateSelectionInfo();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns early while firstLoad is false. Otherwise every refresh drops all picks before
     * reloading with the saved matchIds.
     */
    public void refreshData() {
        if (!firstLoad) return;

        clearSelection();
        loadData(matchIds);
    }
}
