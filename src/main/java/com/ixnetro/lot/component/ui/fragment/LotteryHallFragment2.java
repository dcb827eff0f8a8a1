/*
 * Builds the lottery hall screen, which has two lists: an auto-scrolling list of winning records
 * and a pull-to-refresh list of lucky numbers. loadData shows a loading dialog and starts both
 * network requests. A pull-to-refresh, or a tap on the list's empty view, reloads only the lucky
 * numbers. Each request fills its own adapter when it succeeds, or installs an empty view for its
 * status when it fails. The winners list scrolls only while the fragment is between onResume and
 * onStop.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.base.widget.RecyclerViewNoBugLinearLayoutManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.AutoPollAdapter2;
import com.ixnetro.lot.adapter.LotteryHallAdapter2;
import com.ixnetro.lot.component.ui.base.BaseFragment;
import com.ixnetro.lot.model.LotteryLuckyNumModel;
import com.ixnetro.lot.model.NoticesAndWinModel;
import com.ixnetro.lot.model.WinningRecordModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.view.AutoPollRecyclerView;
import com.ixnetro.lot.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 大厅页面
 */
public class LotteryHallFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyRecyclerView recyclerView;
    private LotteryHallAdapter2 hallAdapter;
    private View emptyViewContainer;
    private ImageView emptyImage;
    private TextView emptyMessage;
    private AutoPollRecyclerView autoPollView;
    /**
     * The hall adapter keeps this same list object, so it is only cleared and refilled in place
     * and never reassigned; otherwise the adapter would keep showing the old list.
     */
    private List<LotteryLuckyNumModel> luckyNumbers;
    private List<WinningRecordModel> winningRecords;
    private AutoPollAdapter2 autoPollAdapter;

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_lot_hall, null, false);
        //orientation=”vertical”的LinearLayoutManager
        winningRecords = new ArrayList<>();
        // Starts with no data; the records arrive later through setNewData in loadNoticesAndWins.
        autoPollAdapter = new AutoPollAdapter2(null);
        autoPollView = view.findViewById(R.id.rv_auto_poll);
        autoPollView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, this list does not hand its scroll movement on to a scrolling
        // parent.
        autoPollView.setNestedScrollingEnabled(false);
        autoPollView.setAdapter(autoPollAdapter);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        //设置下拉进度圈颜色
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));

        //SwipeRefreshLayout监听回调
        swipeRefreshLayout.setOnRefreshListener(this);

        // 设置空列表展示
        recyclerView = view.findViewById(R.id.recyclerView);
        //item中View有固定大小，可以调用此语句較为高效
        recyclerView.setHasFixedSize(true);
        // 设置布局管理器
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        // 绘制线样式
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL, R.drawable.shape_divider_horizontal));
        // Created before the adapter because the adapter is given this exact list, which
        // fillLuckyNumbers and the error path later change.
        luckyNumbers = new ArrayList<>();
        // 设置适配器
        hallAdapter = new LotteryHallAdapter2(luckyNumbers);
        recyclerView.setAdapter(hallAdapter);

        // 空列表视图
        emptyViewContainer = view.findViewById(R.id.fl_empty_view_container);
        emptyImage = emptyViewContainer.findViewById(R.id.iv_empty_view);
        emptyMessage = emptyViewContainer.findViewById(R.id.tv_error_msg);
        return view;
    }

    /**
     * The loading dialog is closed only by the lucky-numbers callbacks. The notices request does
     * not touch it, so its result can arrive before or after the dialog closes.
     */
    @Override
    protected void loadData() {
        // 展示加载进度
        showLoading(getString(R.string.loading_show), true, false);
        // 请求列表数据
        loadLuckyNumbers();
        // 请求公告和中奖信息
        loadNoticesAndWins();
    }

    /**
     * Only the lucky-numbers list reloads here; the winners list is fetched again only by loadData
     * or by a tap on its empty view.
     */
    @Override
    public void onRefresh() {
        // 请求列表数据
        loadLuckyNumbers();
    }

    /**
     * Stops the auto-scroll while the fragment is not visible. The field is null until createView
     * has run, hence the check.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (autoPollView != null) {
            autoPollView.stopPolling();
        }
    }

    /**
     * Restarts the scroll when the fragment comes back; this pairs with stopPolling in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (autoPollView != null) {
            autoPollView.startPolling();
        }
    }

    /**
     * Fetches notices and winning records, with results delivered on the main thread. A null or
     * empty records list leaves the adapter and the empty view unchanged.
     */
    private void loadNoticesAndWins() {
        LotteryApi.getInstance().fetchNoticesAndWins()
                .compose(RxSchedulers.ioMain()).compose(bindLifecycle())
                .subscribe(new BaseSubscriber<NoticesAndWinModel>() {
                    @Override
                    protected void onSuccess(long requestTime, NoticesAndWinModel data) {
                        if (!(data.records == null || 0 == data.records.size())) {
                            // Appends to the running list, so each successful call adds its
                            // records to those from earlier calls, while the adapter itself is
                            // given only the new batch.
                            winningRecords.addAll(data.records);
                            autoPollAdapter.setNewData(data.records);
                            // 启动轮询
                            autoPollView.startPolling();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.show(msg);
                        // Error code 10000 selects status 1, the network-error look; any other
                        // code selects status 2, which shows the server message.
                        showAutoPollEmpty(code == 10000 ? 1 : 2, msg);
                    }
                });
    }

    private void loadLuckyNumbers() {
        // Each result is delayed by 300 ms before it is handed to the callbacks.
        LotteryApi.getInstance().fetchLuckyNumbers().delay(300, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain()).compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<LotteryLuckyNumModel>>() {
                    @Override
                    protected void onSuccess(long requestTime, List<LotteryLuckyNumModel> data) {
                        // 关闭进度
                        hideLoading();
                        // 隐藏下拉刷新
                        hideRefresh();
                        // The empty view is set up with status 0, the default no-data look, before
                        // the list is filled. This way it is already attached when
                        // fillLuckyNumbers leaves the adapter with zero items.
                        if (data == null || data.isEmpty()) {
                            // 列表展示空数据状态
                            showRecyclerEmpty(0, "");
                        }
                        // 填充数据
                        fillLuckyNumbers(data);
                    }

                    // The list is cleared so that old numbers do not remain alongside the error
                    // state; the code mapping is the same as in the notices request.
                    @Override
                    protected void onError(int code, String msg) {
                        // 清空列表
                        luckyNumbers.clear();
                        hallAdapter.notifyDataSetChanged();
                        // 关闭进度
                        hideLoading();
                        // 隐藏下拉刷新
                        hideRefresh();
                        // 列表展示空数据状态
                        showRecyclerEmpty(code == 10000 ? 1 : 2, msg);
                    }
                });
    }

    /**
     * 填充数据到列表
     */
    private void fillLuckyNumbers(List<LotteryLuckyNumModel> luckyNumbers) {
        // The parameter has the same name as the field, so "this." is needed to reach the shared
        // list. A null argument leaves the list empty, and the adapter is notified in either case.
        this.luckyNumbers.clear();
        if (luckyNumbers != null) {
            this.luckyNumbers.addAll(luckyNumbers);
        }
        hallAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏下拉刷新框
     */
    public void hideRefresh() {
        // Only stops the spinner when it is running, so calling this after a non-pull load such as
        // loadData does nothing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Inflates a new empty view on every call and installs it on the winners adapter. Status 1
     * uses fixed network text, and status 2 uses msg or a fallback when msg is empty. Any other
     * status shows msg as it is, even when it is empty.
     */
    public void showAutoPollEmpty(int status, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
        ImageView autoPollImage = view.findViewById(R.id.iv_empty_view);
        TextView autoPollMessage = view.findViewById(R.id.tv_error_msg);
        switch (status) {
            case 1: // 网络请求异常
                autoPollImage.setImageResource(R.drawable.ic_empty_network_error);
                autoPollMessage.setText("网络连接异常，刷新试试~");
                break;
            case 2: // 请求错误
                autoPollImage.setImageResource(R.drawable.ic_empty_request_failed);
                autoPollMessage.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default: // 默认空数据状态
                autoPollImage.setImageResource(R.drawable.ic_empty_without_data);
                autoPollMessage.setText(msg);
                break;
        }

        // A tap on the empty view retries the notices request.
        view.setOnClickListener((v) -> loadNoticesAndWins());
        autoPollAdapter.setEmptyView(view);
    }

    /**
     * 展示空列表数据状态
     *
     * @param status 0-空数据、1-网络异常、2-其他请求错误
     * @param msg    服务端响应消息
     */
    private void showRecyclerEmpty(int status, String msg) {
        // Reuses the same image and text views on each call. For example, status 2 with msg ""
        // shows the fallback text, while status 0 ignores msg and uses the no-data string
        // resource.
        switch (status) {
            case 1: // 网络请求异常
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                emptyMessage.setText("网络连接异常，刷新试试~");
                break;
            case 2: // 请求错误
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                emptyMessage.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default: // 默认空数据状态
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                emptyMessage.setText(R.string.request_no_data);
                break;
        }

        // A tap shows the spinner first; hideRefresh in either callback of loadLuckyNumbers turns
        // it off again.
        emptyViewContainer.setOnClickListener((view) -> {
            // 显示刷新框
            swipeRefreshLayout.setRefreshing(true);
            // 请求数据
            onRefresh();
        });
        // Re-sets the same container each time, so its look follows the last status applied.
        recyclerView.setEmptyView(emptyViewContainer);
    }

}
