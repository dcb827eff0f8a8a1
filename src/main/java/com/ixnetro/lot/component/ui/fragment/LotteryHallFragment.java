/*
 * Shows lottery results as a pull-to-refresh list plus a self-scrolling ticker of win records.
 * Each load comes from first display, pull-down or a tap on the empty view. It fetches lucky
 * numbers every time, but fetches win records only while the record list is empty. The
 * lucky-number result fills the RecyclerView or sets an empty view chosen by the outcome. The
 * ticker is an Rx interval held in scrollSubscription; it starts when records exist and the
 * fragment is visible or resumed, and stops when hidden or stopped.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.base.widget.LoadingDialog;
import com.ixnetro.base.widget.RecyclerViewNoBugLinearLayoutManager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.LotteryHallAdapter2;
import com.ixnetro.lot.adapter.WinningRecordAdapter;
import com.ixnetro.lot.component.ui.activity.SingleLotLuckyActivity;
import com.ixnetro.lot.model.LotteryLuckyNumModel;
import com.ixnetro.lot.model.NoticesAndWinModel;
import com.ixnetro.lot.model.WinningRecordModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class LotteryHallFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private LotteryHallAdapter2 adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyView;
    private List<LotteryLuckyNumModel> luckyNumList;

    private ListView prizeList;
    private WinningRecordAdapter prizeAdapter;
    private List<WinningRecordModel> recordList;

    /**
     * Handle of the running ticker. startScroll replaces it and stopScroll disposes and clears it,
     * so at most one ticker runs.
     */
    private Disposable scrollSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lot_hall;
    }

    @Override
    protected void initView(View view) {
        recordList = new ArrayList<>();// 最新噢奖列表
        prizeAdapter = new WinningRecordAdapter(getContext(), recordList);
        prizeList = view.findViewById(R.id.rtv_prize);
        prizeList.setAdapter(prizeAdapter);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL, R.drawable.shape_divider_horizontal));

        luckyNumList = new ArrayList<>();
        adapter = new LotteryHallAdapter2(luckyNumList);
        recyclerView.setAdapter(adapter);
        // A row opens that lottery's past draws.
        adapter.setOnItemClickListener((a, v, position) -> startActivity(new Intent(mActivity, SingleLotLuckyActivity.class)
                .putExtra("LOT_DATA", luckyNumList.get(position))));

        emptyView = view.findViewById(R.id.fl_empty_view_container);
        emptyImage = emptyView.findViewById(R.id.iv_empty_view);
        emptyText = emptyView.findViewById(R.id.tv_error_msg);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Start when shown with records already loaded, and stop when hidden, so a hidden page
        // never keeps scrolling.
        if (isVisibleToUser) {
            if (recordList != null && !recordList.isEmpty())
                startScroll();
        }
        if (!isVisibleToUser)
            stopScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ticker that onStop disposed, but only if records were loaded.
        if (recordList != null && !recordList.isEmpty())
            startScroll();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getContext());
            loadingDialog.setMessage(message);
            loadingDialog.create(true, false).show();
        }else {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Both requests start together, but hideLoading and stopRefreshing are called only from the
     * lucky-number callbacks, so that request alone ends the loading state.
     */
    private void loadData() {
        showLoading(getString(R.string.loading_show));
        loadLuckyNums();
        loadNotices();
    }

    // 加载最新开奖结果
    private void loadNotices() {
        // Records are fetched once: while any are held, refreshes skip this request. A reply with
        // null or empty records leaves the list and ticker as they are.
        if (recordList == null || recordList.isEmpty()) {
            LotteryApi.getInstance().fetchNoticesAndWins().compose(RxSchedulers.ioMain()).compose(bindLifecycle())
                    .subscribe(new BaseSubscriber<NoticesAndWinModel>() {
                        @Override
                        protected void onSuccess(long systemTime, NoticesAndWinModel myModel) {
                            if (myModel.records != null && myModel.records.size() > 0) {
                                recordList.clear();
                                recordList.addAll(myModel.records);
                                prizeAdapter.notifyDataSetChanged();
                                startScroll();
                            }
                        }

                        @Override
                        protected void onError(int code, String msg) {
                            ToastUtils.showCenter(msg);
                            // On failure the server message is shown centred, and with nothing
                            // loaded the ticker is stopped.
                            if (recordList == null || recordList.isEmpty())
                                stopScroll();
                        }
                    });
        }
    }

    // 加载幸运数字列表
    private void loadLuckyNums() {
        // Successful results arrive at least 300 ms later; delay does not hold back errors.
        LotteryApi.getInstance().fetchLuckyNumbers().delay(300L, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<LotteryLuckyNumModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<LotteryLuckyNumModel> list) {
                        hideLoading();
                        stopRefreshing();
                        // A non-empty list replaces the rows. Null or empty clears them and shows
                        // the no-data view (type 0, message unused).
                        if (list != null && !list.isEmpty())
                            updateLuckyNumList(list);
                        else {
                            luckyNumList.clear();
                            adapter.notifyDataSetChanged();
                            showEmptyView(0, "");
                        }
                    }

                    @Override
                    protected void onError(int code, String error) {
                        luckyNumList.clear();
                        adapter.notifyDataSetChanged();
                        hideLoading();
                        stopRefreshing();
                        if (luckyNumList == null || luckyNumList.isEmpty()) {
                            // Code 10000 picks the network-error view (type 1); any other code
                            // shows the request-failed view with the server message (type 2).
                            int emptyViewType = code == 10000 ? 1 : 2;
                            showEmptyView(emptyViewType, error);
                        }
                    }
                });
    }

    /**
     * Refills the same list instance, because the adapter and the click listener both read that
     * reference.
     */
    private void updateLuckyNumList(List<LotteryLuckyNumModel> list) {
        luckyNumList.clear();
        luckyNumList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Types 1 and 2 use fixed icons, and type 2 shows msg when non-empty. Any other type shows the
     * no-data icon and string and ignores msg. Tapping the view shows the spinner and reloads
     * through onRefresh.
     */
    private void showEmptyView(int type, String msg) {
        switch (type) {
            case 1:
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                emptyText.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                emptyText.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                emptyText.setText(R.string.request_no_data);
                break;
        }
        emptyView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
        recyclerView.setEmptyView(emptyView);
    }

    private void startScroll() {
        if (scrollSubscription != null && !scrollSubscription.isDisposed())
            scrollSubscription.dispose();

        if (prizeList != null && recordList != null && !recordList.isEmpty()) { // 最新中奖数据
            // After 200 ms, then every 300 ms, the list scrolls 15 pixels over 150 ms on the main
            // thread, about 50 pixels per second. Any earlier ticker was disposed above, so ticks
            // never double up.
            scrollSubscription = io.reactivex.Flowable.interval(200L, 300L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext((io.reactivex.functions.Consumer<Long>) x -> prizeList.smoothScrollBy(15, 150)).subscribe();
        }
    }

    private void stopScroll() {
        // Repeated calls do nothing once the handle is cleared.
        if (scrollSubscription != null && !scrollSubscription.isDisposed()) {
            scrollSubscription.dispose();
            scrollSubscription = null;
        }
    }

}
