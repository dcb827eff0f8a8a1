/*
 * Shows the lottery hall as a two-column grid with a row of category tabs above it. The presenter
 * delivers the full list through updateLotteries, which caches it in allLotteries and copies the
 * entries matching the selected tab into lotteries for the adapter. Switching tabs refilters that
 * cache without a new request. Pull-to-refresh and taps on the empty view post a LotteryMarker on
 * the EventBus, and onEvent answers it by asking the presenter to load again. Loading starts from
 * onResume or setUserVisibleHint while the page is visible, and is cancelled when it is hidden or
 * its view is destroyed.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.LotteryListAdapter;
import com.ixnetro.lot.component.ui.activity.BuyHallActivity;
import com.ixnetro.lot.component.ui.activity.FootballBetActivity;
import com.ixnetro.lot.event.LotteryMarker;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.presenter.LotteryListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购彩大厅
 */
public class BuyHallFragment extends BasePresenterFragment<LotteryListPresenter> implements SwipeRefreshLayout.OnRefreshListener {

    private LotteryListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Time in milliseconds of the last accepted updateLotteries call; updates arriving within 950
     * ms of it are dropped.
     */
    private long lastLoadTime = 0;
    private static final String[] tabNames = {"全部", "快三", "PC蛋蛋", "时时彩", "PK10", "六合彩", "11选5", "3D系列", "竞技彩"};
    /**
     * Index into tabNames that filterLotteries reads to pick the category; 0 keeps every entry.
     */
    private int selectedTab = 0;
    private GridLayoutManager layoutManager;
    /**
     * Filtered subset handed to the adapter; filterLotteries clears and refills it in place.
     */
    private List<LotteryModel> lotteries;
    /**
     * Last non-empty list from the presenter, kept so a tab switch can refilter without reloading.
     */
    private List<LotteryModel> allLotteries;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_hall;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        allLotteries = new ArrayList<>();
        lotteries = new ArrayList<>();
        // Two columns by default; toggleSpanCount switches between one and two.
        layoutManager = new GridLayoutManager(mActivity, 2);
        adapter = new LotteryListAdapter(null, layoutManager);

        RecyclerView recyclerView = view.findViewById(R.id.rcv_content);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // Rows whose type is "j" open FootballBetActivity with only the lottery id; every other
        // row opens BuyHallActivity with the whole model under "data".
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            LotteryModel item = ((LotteryListAdapter) adapter).getItem(position);
            if (item == null) {
                return;
            }

            // If either check fails, the network toast is shown and no screen is opened.
            if (!NetworkUtils.isNetworkAvailable(getContext()) || !NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToast(getContext(), getString(R.string.network_error));
            } else {
                if ("j".equals(item.type)) {
                    startActivity(new Intent(getContext(), FootballBetActivity.class).putExtra("key_lottery_id", item.lotteryId));
                } else {
                    startActivity(new Intent(getContext(), BuyHallActivity.class).putExtra("data", item));
                }

            }
        });

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // Tabs are added in tabNames order, so a tab's position equals the index filterLotteries
        // compares against.
        for (String name : tabNames) {
            tabLayout.addTab(tabLayout.newTab().setText(name));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The adapter is emptied first so the old category is not shown while refiltering;
                // every exit path below turns refreshing off again.
                refreshLayout.setRefreshing(true);
                adapter.setNewData(null);

                selectedTab = tab.getPosition();
                if (selectedTab < 0 || selectedTab >= tabNames.length) {
                    refreshLayout.setRefreshing(false);
                    return;
                }

                // Filters the cached allLotteries only, so before the first successful load every
                // tab shows the empty page.
                filterLotteries(allLotteries);

                if (lotteries == null || lotteries.isEmpty()) {
                    showEmptyState(3, "暂时没有该类型游戏数据");
                    refreshLayout.setRefreshing(false);
                } else {
                    adapter.setNewData(lotteries);
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting only records the position; the list is not refiltered.
                selectedTab = tab.getPosition();
            }
        });
    }

    /**
     * Toggles the view's selected state and uses it as the mode: selected gives one column and
     * unselected gives two. All current items are then notified so they rebind for the new span.
     */
    public void toggleSpanCount(View view) {
        view.setSelected(!view.isSelected());
        int spancount = view.isSelected() ? 1 : 2;
        layoutManager.setSpanCount(spancount);
        adapter.notifyItemRangeChanged(0, adapter.getData().size());
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // Only shows the loading indicator; the request itself starts from onResume or
        // setUserVisibleHint.
        showLoading(getString(R.string.loading_show));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when this page is visible to the user, so a hidden page does not request on
        // resume.
        if (getUserVisibleHint()) {
            presenter.loadLotteryList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once firstLoad is set: becoming visible loads the list, and becoming hidden
        // cancels pending presenter tasks.
        if (firstLoad) {
            if (isVisibleToUser) {
                presenter.loadLotteryList();
            } else {
                presenter.cancelTasks();
            }
        }
    }

    @Override
    public void onRefresh() {
        //发送刷新彩种列表信号
        EventBus.getDefault().post(new LotteryMarker());
    }

    @Override
    public void onDestroyView() {
        // Pending presenter tasks are cancelled here so their results do not reach the torn-down
        // views.
        super.onDestroyView();
        hideLoading();
        presenter.cancelTasks();
    }

    /**
     * 显示空页：1 网络异常，2 请求出错，其他 无数据
     */
    public void showEmptyState(int state, String tips) {
        // A new empty view is inflated on each call and replaces the adapter's previous one.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView ivEmptyView = inflate.findViewById(R.id.iv_empty_view);
        TextView tvErrorMsg = inflate.findViewById(R.id.tv_error_msg);
        switch (state) {
            case 1:
                ivEmptyView.setImageResource(R.drawable.ic_empty_network_error);
                tvErrorMsg.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                ivEmptyView.setImageResource(R.drawable.ic_empty_request_failed);
                if (TextUtils.isEmpty(tips)) {
                    tvErrorMsg.setText("请求出错，点击刷新试试~");
                } else {
                    tvErrorMsg.setText(tips);
                }
                break;
            default:
                ivEmptyView.setImageResource(R.drawable.ic_empty_without_data);
                tvErrorMsg.setText(tips);
                break;
        }
        // Tapping the empty page retries through the same EventBus signal as pull-to-refresh.
        inflate.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            //发送刷新彩种列表信号
            EventBus.getDefault().post(new LotteryMarker());
        });
        adapter.setEmptyView(inflate);
    }

    /**
     * 更新彩票列表
     */
    public void updateLotteries(List<LotteryModel> list) {
        // Throttle: a call 500 ms after the last accepted one gives 500 < 950 and returns at once,
        // without even hiding the loading indicator.
        long now = System.currentTimeMillis();
        if (now - lastLoadTime < 950) {
            return;
        }
        hideLoading();
        // The loading indicator is already hidden here, but the result is ignored unless firstLoad
        // is set and the page is visible.
        if (!firstLoad || !getUserVisibleHint()) {
            return;
        }

        // 保存完整列表
        if (list != null && !list.isEmpty()) {
            allLotteries.clear();
            allLotteries.addAll(list);
        }

        // Filters the incoming list, not the cache: a null list leaves lotteries as it was, while
        // an empty one clears it.
        filterLotteries(list);
        lastLoadTime = System.currentTimeMillis();

        // Only this branch stops the refresh spinner; on success this method leaves it running.
        if (lotteries == null || lotteries.isEmpty()) {
            //没有数据时显示空页
            adapter.setNewData(null);
            showEmptyState(3, "暂时没有该类型游戏数据");
            refreshLayout.setRefreshing(false);
        } else {
            adapter.setNewData(lotteries);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Each LotteryMarker received, whether from onRefresh or from the empty-view click, triggers a
     * fresh load.
     */
    @Subscribe
    public void onEvent(LotteryMarker marker) {
        presenter.loadLotteryList();
    }

    public void stopRefreshing() {
        hideLoading();
        // refreshLayout is null until initView runs, hence the check.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts or cancels loading directly, without the visibility checks used in onResume and
     * setUserVisibleHint.
     */
    public void setLotteryLoading(boolean start) {
        if (start) {
            presenter.loadLotteryList();
        } else {
            presenter.cancelTasks();
        }
    }

    /**
     * Refills lotteries with the entries of list that match selectedTab, by substring of
     * lotteryClassName or, for tab 8, by type "j". For example, tab 2 keeps names containing
     * "PCEggs" or "Luck28". Each condition tests a different tab, so an entry is added at most
     * once. A null list returns without touching lotteries.
     */
    private void filterLotteries(List<LotteryModel> list) {
        if (list != null) {
            lotteries.clear();
            for (LotteryModel model: list) {
                if (selectedTab == 0) {
                    lotteries.add(model);
                }
                if (selectedTab == 1 && model.lotteryClassName.contains("QuickThree")) {
                    lotteries.add(model);
                }

                if (selectedTab == 2 && (model.lotteryClassName.contains("PCEggs")
                        || model.lotteryClassName.contains("Luck28"))) {
                    lotteries.add(model);
                }

                if (selectedTab == 3 && model.lotteryClassName.contains("FrequentLottery")) {
                    //时时彩
                    lotteries.add(model);
                }

                if (selectedTab == 4 && model.lotteryClassName.contains("PK10")) {
                    //pk10
                    lotteries.add(model);
                }

                if (selectedTab == 5 && model.lotteryClassName.contains("SixMark")) {
                    //六合彩
                    lotteries.add(model);
                }

                if (selectedTab == 6 && model.lotteryClassName.contains("ElevenPickFive")) {
                    //11选5
                    lotteries.add(model);
                }

                if (selectedTab == 7 && (model.lotteryClassName.contains("ThreeD")
                        || model.lotteryClassName.contains("FrequentHappy")
                        || model.lotteryClassName.contains("ArrangeThree"))) {
                    //3D系列
                    lotteries.add(model);
                }

                if (selectedTab == 8 && "j".equals(model.type)) {
                    //竞技彩
                    lotteries.add(model);
                }
            }
        }
    }
}
