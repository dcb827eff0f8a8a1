/*
 * Shows a ranking fetched from LotteryApi: the first three entries fill fixed name and bonus views
 * in a header block, and the rest go to a ProficientAdapter list below it. The data loads on first
 * display and on pull-to-refresh, each time requesting 20 entries from offset 0 and rewriting both
 * the header views and the list.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.ProficientAdapter;
import com.ixnetro.lot.model.ProficientModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高手榜：前三名在顶部，其余从第 4 名起在列表中
 */
public class RankingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private ProficientAdapter adapter;
    /**
     * Slots 0 to 2 hold the views for ranks 1 to 3, filled in initView from the matching id
     * arrays.
     */
    private final TextView[] topNames = new TextView[3];
    private final TextView[] topBonuses = new TextView[3];

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.srl_ranking);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_ranking);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProficientAdapter(new ArrayList<ProficientModel>());
        recyclerView.setAdapter(adapter);
        int[] nameIds = {R.id.tv_rank_name_1, R.id.tv_rank_name_2, R.id.tv_rank_name_3};
        int[] bonusIds = {R.id.tv_rank_bonus_1, R.id.tv_rank_bonus_2, R.id.tv_rank_bonus_3};
        for (int i = 0; i < 3; i++) {
            topNames[i] = view.findViewById(nameIds[i]);
            topBonuses[i] = view.findViewById(bonusIds[i]);
        }
        // the top three head the list, so ProficientAdapter numbers the rows below them from 4
        View top = view.findViewById(R.id.ll_ranking_top);
        ((ViewGroup) top.getParent()).removeView(top);
        adapter.addHeaderView(top);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        Map<String, Integer> params = new HashMap<>();
        params.put("offset", 0);
        params.put("count", 20);
        LotteryApi.getInstance().fetchProficients(params)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<ProficientModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<ProficientModel> data) {
                        refreshLayout.setRefreshing(false);
                        List<ProficientModel> list = data == null ? new ArrayList<>() : data;
                        // Formats bonuses with two decimals after the fixed prefix, so 12.5 shows
                        // as "¥  12.50".
                        DecimalFormat format = new DecimalFormat("¥  0.00");
                        // Header slots beyond the list's size are cleared: with two entries the
                        // third name shows "--" and its bonus is blank.
                        for (int i = 0; i < 3; i++) {
                            topNames[i].setText(i < list.size() ? list.get(i).nickname : "--");
                            topBonuses[i].setText(i < list.size() ? format.format(list.get(i).winFee) : "");
                        }
                        // Only entries from index 3 on go to the adapter, so seven results put
                        // four rows in the list and fewer than four leave it empty; the subList
                        // view is copied so the adapter holds its own list.
                        adapter.setNewData(list.size() > 3 ? new ArrayList<>(list.subList(3, list.size())) : new ArrayList<>());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
