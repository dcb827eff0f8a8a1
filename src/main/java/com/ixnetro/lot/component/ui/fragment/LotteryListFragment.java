/*
 * Shows the games of one home platform tab in a grid that does not scroll itself, and opens the
 * one tapped. For the "lottery" platform it shows category tabs over a two-column grid. That
 * grid's data arrives as CommonModel<List<LotteryModel>> events while the page is visible and
 * resumed. allLotteries keeps the latest full list, and filterLotteries builds the shown list from
 * it and the selected category. Other platforms use a four-column grid filled by newInstance or
 * updateList, post a LotteryInfo reload request on HomeRefreshEvent and on error-view taps, and
 * open a game through loginGame and PlayChessActivity. The adapter works on the lotteries list
 * itself, so every change edits that list in place and then notifies the adapter.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.NetworkUtils;
import com.ixnetro.base.widget.GridSpacingItemDecoration;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.HotLotteryAdapter;
import com.ixnetro.lot.component.ui.activity.BuyHallActivity;
import com.ixnetro.lot.component.ui.activity.FootballBetActivity;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.component.ui.activity.PlayChessActivity;
import com.ixnetro.lot.entity.LotteryCategoryEntity;
import com.ixnetro.lot.event.HomeRefreshEvent;
import com.ixnetro.lot.event.LotteryInfo;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.ToastUtils;
import com.ixnetro.lot.model.CommonModel;
import com.ixnetro.lot.model.HomeTabModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LotteryListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private HotLotteryAdapter adapter;
    /**
     * True between onResume and onPause; refreshLotteryData drops events outside that window.
     */
    protected boolean resumed = false;
    private String platformType;
    private int platformId;
    private String platformCode;
    /**
     * The very list the adapter was built with; it is cleared and refilled in place, and
     * onItemClick reads rows from it by position.
     */
    private List<LotteryModel> lotteries = new ArrayList<>();
    private LinearLayout emptyView;
    /**
     * Key of the chosen category tab; "ALL_LOTTERY" shows every lottery.
     */
    private String selectedType = "ALL_LOTTERY";
    /**
     * Latest full list from refreshLotteryData; it stays empty until the first event, and while it
     * is empty filterLotteries does nothing.
     */
    private List<LotteryModel> allLotteries = new ArrayList<>();

    public static LotteryListFragment newInstance(int platformId, HomeTabModel tabs, List<LotteryModel> lotteries) {
        LotteryListFragment fragment = new LotteryListFragment();
        fragment.platformId = platformId;
        fragment.platformType = tabs.getPlatformType();
        fragment.platformCode = tabs.getPlatformCode();
        // Copies the rows into the fragment's own list, so later clears leave the caller's list as
        // it was.
        fragment.lotteries.addAll(lotteries);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_recyclerview;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.simple_rv);

        adapter = new HotLotteryAdapter(lotteries);
        emptyView = rootView.findViewById(R.id.layout_empty_view);
        TabLayout tabLayout = rootView.findViewById(R.id.home_second_tab_layout);
        // The lottery platform starts from the rows given to newInstance with the empty view
        // hidden, and later rows come from events.
        if ("lottery".equals(platformType)) {
            tabLayout.setVisibility(View.VISIBLE);
            setupTabs(tabLayout);
            emptyView.setVisibility(View.GONE);

            // Both grids turn off vertical scrolling by overriding canScrollVertically.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setHasFixedSize(true);
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(1, ContextCompat.getColor(getContext(), R.color.divider));
            recyclerView.addItemDecoration(decoration);
            adapter.setPlatformType(platformType);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        } else {
            tabLayout.setVisibility(View.GONE);
            // Type 3 gives the no-data state, whose tap does nothing.
            if (lotteries.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                showEmptyState(3, getString(R.string.no_game_data));
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.setNewData(lotteries);
            }
            adapter.setPlatformType(platformType);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        // The tapped position indexes lotteries, the list the adapter shows.
        adapter.setOnItemClickListener((adapter, view, pos) -> onItemClick(pos));
    }

    private void setupTabs(TabLayout tabLayout) {
        // Tab positions index this list, so tabs must be added in the same order; each entry pairs
        // a label with the key that filterLotteries matches against.
        ArrayList<LotteryCategoryEntity> categories = new ArrayList<>();
        categories.add(new LotteryCategoryEntity("全部", "ALL_LOTTERY"));
        categories.add(new LotteryCategoryEntity("快三", "QuickThree"));
        categories.add(new LotteryCategoryEntity("PC蛋蛋", "PCEggsLuck28"));
        categories.add(new LotteryCategoryEntity("时时彩", "FrequentLottery"));
        categories.add(new LotteryCategoryEntity("PK10", "PK10"));
        categories.add(new LotteryCategoryEntity("六合彩", "SixMark"));
        categories.add(new LotteryCategoryEntity("11选5", "ElevenPickFive"));
        categories.add(new LotteryCategoryEntity("3D系列", "ThreeDFrequentHappyArrangeThree"));
        categories.add(new LotteryCategoryEntity("竞技彩", "j"));

        for (LotteryCategoryEntity item : categories) {
            tabLayout.addTab(tabLayout.newTab().setText(item.getName()));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab's key replaces selectedType and the shown list is rebuilt;
                // reselecting a tab does nothing.
                LotteryCategoryEntity category = categories.get(tab.getPosition());
                selectedType = category.getType();
                filterLotteries();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Rebuilds lotteries from allLotteries for selectedType, then shows either the grid or the
     * empty view.
     */
    private void filterLotteries() {
        if (allLotteries == null || allLotteries.size() == 0) {
            return;
        }

        lotteries.clear();
        if (selectedType.equals("ALL_LOTTERY")) {
            lotteries.addAll(allLotteries);
        } else {
            // 根据类别过滤
            for (LotteryModel lottery : allLotteries) {
                String className = lottery.lotteryClassName;
                // Combined tabs accept any of their substrings, e.g. a class name containing
                // "Luck28" matches the PCEggsLuck28 tab.
                if (selectedType.equals("PCEggsLuck28") && 
                    (className.contains("PCEggs") || className.contains("Luck28"))) {
                    lotteries.add(lottery);
                } else if (selectedType.equals("ThreeDFrequentHappyArrangeThree") && 
                    (className.contains("ThreeD") || className.contains("FrequentHappy") || className.contains("ArrangeThree"))) {
                    lotteries.add(lottery);
                } else if (selectedType.equals("j")) {
                    // 竞技彩类别
                    if (lottery.type.equals(selectedType)) {
                        lotteries.add(lottery);
                    }
                } else if (className.contains(selectedType)) {
                    lotteries.add(lottery);
                }
            }
        }

        // An empty result hides the grid and shows the no-data state; a non-empty one does the
        // reverse.
        if (lotteries.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            showEmptyState(3, getString(R.string.empty_no_data));
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setNewData(lotteries);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLotteryData(CommonModel<List<LotteryModel>> model) {
        // Hidden or paused pages ignore updates.
        if ((!getUserVisibleHint()) || (!resumed)) {
            return;
        }

        // Only the lottery platform takes these events.
        if (!"lottery".equals(platformType)) {
            return;
        }
        List<LotteryModel> datas = model.data;
        if (datas == null) {
            return;
        }
        // Keeps the event's list for later tab filtering, even when another category is selected.
        allLotteries = datas;
        // The first delivery fills the list. Later ones replace rows by index when both lists hold
        // the same lotteries in the same order; otherwise the list is refilled.
        if (selectedType.equals("ALL_LOTTERY")) {
            if (lotteries.isEmpty()) {
                lotteries.addAll(datas);
                adapter.setNewData(lotteries);
            } else {
                if (datas != null) {
                    boolean sameRows = datas.size() == lotteries.size();
                    // Shown ids 1,2,3 with new ids 1,2,3 update each row in place, while new ids
                    // 1,3,2 or a different count refill the list.
                    for (int i = 0; sameRows && i < lotteries.size(); i++) {
                        sameRows = lotteries.get(i).lotteryId == datas.get(i).lotteryId;
                    }
                    if (!sameRows) {
                        lotteries.clear();
                        lotteries.addAll(datas);
                        adapter.setNewData(lotteries);
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            LotteryModel data = datas.get(i);
                            lotteries.set(i, data);
                            // notifyItemChanged with the new model as payload redraws only that
                            // row.
                            adapter.notifyItemChanged(i, data);
                        }
                    }
                }
            }
        } else {
            LogUtils.logInfo(new Gson().toJson(lotteries));
            // With a category selected, only rows already shown are replaced, matched by
            // lotteryId; lotteries outside the filtered list appear only after the tab changes.
            for (LotteryModel lottery : datas) {
                for (int i = 0; i < lotteries.size(); i++) {
                    if (lottery.lotteryId == lotteries.get(i).lotteryId) {
                        lotteries.set(i, lottery);
                        adapter.notifyItemChanged(i, lottery);
                    }
                }
            }
        }

    }

    private void onItemClick(int pos) {
        // If either network check fails, the tap only shows a message.
        if (!NetworkUtils.isNetworkAvailable(getContext()) || !NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getContext(), getString(R.string.network_error));
            return;
        }
        LotteryModel item = lotteries.get(pos);
        // View type 1 routes by item type: "j" opens football betting with the lottery id, "more"
        // switches MainActivity to tab 1, and anything else opens the buy hall with the model;
        // other view types go through openLottery.
        if (adapter.getViewType() == 1) {
            // 竞技彩
            if ("j".equals(item.type)) {
                startActivity(new Intent(getContext(), FootballBetActivity.class)
                        .putExtra("key_lottery_id", item.lotteryId));
            } else if ("more".equals(item.type)) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).selectTab(1);
                }
            } else {
                startActivity(new Intent(getContext(), BuyHallActivity.class).putExtra("data", item));
            }
        } else {
            // 这里处理其它平台逻辑
            openLottery(item);
        }
    }

    /**
     * Requires login, then gets a game URL from loginGame for the model's platform code and game
     * kind and opens it in PlayChessActivity with the model's orientation flag.
     */
    private void openLottery(LotteryModel model) {
        if (!UserManager.getInstance().isLogin()) {
            ToastUtils.showToast(getContext(), "您尚未登陆");
            return;
        }
        // The loading dialog is hidden on both success and error.
        showLoading(getString(R.string.loading_show));
        LotteryApi.getInstance().loginGame(model.platformCode, model.gameKindId)
                .compose(bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    protected void onSuccess(long systemTime, String url) {
                        LogUtils.logInfo("游戏登陆返回url:-->" + url);
                        Intent toChess = new Intent(mActivity, PlayChessActivity.class);
                        toChess.putExtra(PlayChessActivity.EXTRA_URL, url);
                        toChess.putExtra(PlayChessActivity.EXTRA_IS_HORIZONTAL, model.isHorizontal);
                        mActivity.startActivity(toChess);
                        LotteryListFragment.this.hideLoading();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(LotteryListFragment.this.getContext(), msg);
                        LotteryListFragment.this.hideLoading();
                    }
                });
    }

    /**
     * Fills the layout's empty view: 1 is a network error with fixed text, 2 a request failure
     * with the message or fixed text, and any other type is no data with the message.
     */
    public void showEmptyState(int type, String message) {
        ImageView imageView = emptyView.findViewById(R.id.iv_empty_view);
        TextView textMessage = emptyView.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                imageView.setImageResource(R.drawable.ic_empty_network_error);
                textMessage.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_empty_request_failed);
                textMessage.setText(TextUtils.isEmpty(message) ? "请求出错，点击刷新试试~" : message);
                break;
            default: // no data
                imageView.setImageResource(R.drawable.ic_empty_without_data);
                textMessage.setText(message);
                break;
        }

        // Only error states retry, by posting a LotteryInfo for this platform; no-data states
        // ignore taps.
        emptyView.setOnClickListener(v -> {
            if (type == 1 || type == 2) {
                EventBus.getDefault().post(new LotteryInfo(platformId, platformType, platformCode));
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRefreshEvent(HomeRefreshEvent event) {
        // Only the visible page answers a home refresh, and the lottery platform skips it because
        // its rows come from refreshLotteryData.
        if ((!getUserVisibleHint())) {
            return;
        }

        if ("lottery".equals(platformType)) {
            return;
        }


        LogUtils.logInfo("mPlatformType===" + platformType + ",mPlatformCode==" + platformCode);
        // Asks for this platform's list through EventBus.
        EventBus.getDefault().post(new LotteryInfo(platformId, platformType, platformCode));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks registration first, so a fragment that is not registered is not unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Replaces the list of a non-lottery platform; the lottery platform ignores it because its
     * rows come from events.
     */
    public void updateList(List<LotteryModel> list) {
        if ("lottery".equals(platformType)) {
            return;
        }
        lotteries.clear();
        // A null or empty list shows the empty view and clears the grid; showEmptyState is not
        // called here, so the empty view keeps whatever state it last showed.
        if (list == null || list.size() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.setNewData(lotteries);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            lotteries.addAll(list);
            adapter.setNewData(lotteries);
        }
    }
}
