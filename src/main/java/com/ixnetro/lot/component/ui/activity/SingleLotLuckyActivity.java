/*
 * Shows the draw history of one lottery as a paged list that is reloaded by pull-to-refresh and
 * extended by scrolling to its end. initViews reads the lottery from the launching intent and
 * wires up the list, then loadLuckyNums requests the current page. Its callback either rebuilds
 * the list for page 1 or appends to it for later pages. The page counter, the issue map and the
 * list are shared by the load, refresh and scroll paths, and the issue map drops any draw whose
 * issue is already listed. Failures and empty results switch to an empty view, and tapping that
 * view starts a refresh.
 */
package com.ixnetro.lot.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.SingleLotLuckyAdapter2;
import com.ixnetro.lot.model.LotteryLuckyNumModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个彩种历史开奖号码Activity
 */
public class SingleLotLuckyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private View emptyContainer;
    private ImageView emptyImage;
    private TextView emptyMessage;
    private TextView betText;

    /**
     * Backing list handed to the adapter; page 1 results are written straight into it before the
     * adapter is notified.
     */
    private List<LotteryLuckyNumModel> luckyNums;
    private SingleLotLuckyAdapter2 adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The lottery every request asks for, taken from the launching intent.
     */
    private int lotteryId;
    /**
     * Page number sent with the next request, starting at 1; it is advanced before a next-page
     * load and set back to 1 on refresh.
     */
    private int page = 1;
    private int lastVisiblePosition = 0;

    /**
     * Every issue shown since the last first-page load, keyed by issue string, so later pages can
     * drop draws that are already listed.
     */
    private Map<String, LotteryLuckyNumModel> issueMap = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_lucky;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        loadLuckyNums();
    }

    protected void initViews() {
        // The intent must carry a parcelable under "LOT_DATA"; its lotteryId fixes which lottery
        // is requested and its name becomes the title.
        LotteryLuckyNumModel luckyNumModel = getIntent().getParcelableExtra("LOT_DATA");
        lotteryId = luckyNumModel.lotteryId;
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleMainText(luckyNumModel.name);
        titleBar.setOnLeftTextClickListener(v -> onBackPressed());

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The spinner is shown up front because initView starts the first load right after this
        // method returns.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);

        emptyContainer = findViewById(R.id.fl_empty_view_container);
        emptyImage = findViewById(R.id.iv_empty_view);
        emptyMessage = findViewById(R.id.tv_error_msg);
        betText = findViewById(R.id.tv_lottery_bet);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL,
                R.drawable.shape_divider_horizontal));
        luckyNums = new ArrayList<>();
        adapter = new SingleLotLuckyAdapter2(luckyNums);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_lottery_bet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy screen gets a fresh model that carries only the lottery id.
                LotteryModel lotteryModel = new LotteryModel();
                lotteryModel.lotteryId = lotteryId;
                startActivity(new Intent(SingleLotLuckyActivity.this, BuyHallActivity.class).putExtra("data", lotteryModel));
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a next page is requested if the last visible row is the
                // final item while the adapter reports no more, or the second-to-last item while
                // it reports more; e.g. with 21 items and hasMore true, stopping with position 19
                // visible triggers the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if((adapter.hasMore() == false) && (lastVisiblePosition+1) == adapter.getItemCount()){
                        loadNextPage();
                    }

                    if((adapter.hasMore() == true) && (lastVisiblePosition+2) == adapter.getItemCount()){
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current here because onScrollStateChanged receives only the scroll state,
                // not the position.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadLuckyNums() {
        // The map captures page at call time, so onError can tell whether page has moved since
        // this request was sent.
        final Map<String, Integer> param = new HashMap<>(2);
        param.put("lotteryId", lotteryId);
        param.put("page", page);
        LotteryApi.getInstance().fetchLuckyNumbersFor(param)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<LotteryLuckyNumModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryLuckyNumModel> result) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (null != result && !result.isEmpty()) {
                            betText.setVisibility(View.VISIBLE);
                            // A first page replaces everything, and the issue map is cleared
                            // first, so filterDuplicates only removes repeats inside this result.
                            if (page == 1) {
                                issueMap.clear();
                                luckyNums.clear();
                                filterDuplicates(result);
                                luckyNums.addAll(result);
                                adapter.notifyDataSetChanged();
                            } else {
                                filterDuplicates(result);
                                // The size is checked after duplicates are removed, so a 20-row
                                // page with one already-listed issue leaves 19 rows and is
                                // appended with false.
                                if (result.size() == 20) {
                                    adapter.appendData(result, true);
                                } else {
                                    adapter.appendData(result, false);
                                }
                            }
                        } else {
                            // A null or empty result shows the no-data view; the bet button stays
                            // visible while earlier rows are still listed.
                            showEmptyView(0, "");
                            if (luckyNums.isEmpty()) {
                                betText.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A first-page failure empties the list; the error view appears only when
                        // a message came back, with code 10000 mapped to the network-error view
                        // and any other code to the request-failed view.
                        if (page == 1) {
                            issueMap.clear();
                            luckyNums.clear();
                            adapter.notifyDataSetChanged();
                            if (null != msg) {
                                betText.setVisibility(View.GONE);
                                showEmptyView(code == 10000 ? 1 : 2, msg);
                            }
                        } else if (page == param.get("page")) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Removes from newList, in place, each model whose issue is already in issueMap and records
     * the rest, so repeats within newList itself are dropped too and the first copy is kept.
     */
    private void filterDuplicates(List<LotteryLuckyNumModel> newList) {
        Iterator<LotteryLuckyNumModel> iterator = newList.iterator();
        while (iterator.hasNext()) {
            LotteryLuckyNumModel luckyNumModel = iterator.next();
            if (issueMap.containsKey(luckyNumModel.issue)) {
                iterator.remove();
            } else {
                issueMap.put(luckyNumModel.issue, luckyNumModel);
            }
        }
    }

    @Override
    public void onRefresh() {
        // refresh data from first page
        page = 1;
        loadLuckyNums();
    }

    private void loadNextPage() {
        // The page is advanced before the request and is rolled back if it fails.
        page++;
        loadLuckyNums();
    }

    /**
     * viewType 1 means network error, 2 means request failure with msg as the text when it is
     * non-empty, and any other value means no data.
     */
    private void showEmptyView(int viewType, String msg) {
        switch (viewType) {
            case 1:
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                emptyMessage.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                emptyMessage.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                emptyMessage.setText(R.string.request_no_data);
                break;
        }
        // Tapping the empty view shows the spinner and reloads from page 1.
        emptyContainer.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
        recyclerView.setEmptyView(emptyContainer);
    }

}
