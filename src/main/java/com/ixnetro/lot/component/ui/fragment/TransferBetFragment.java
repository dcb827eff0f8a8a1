/*
 * Shows transfer bet records as a paged list. onRefresh clears the held rows and fetches the first
 * page, and the adapter's load-more callback fetches the next one. Each request asks for 20 rows,
 * starting at the number of rows already held in bets, so paging follows bets and not pageIndex.
 * showBets appends each page and tells the adapter whether more may follow. A failure shows the
 * empty view only while nothing has loaded.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.TransferBetAdapter;
import com.ixnetro.lot.model.TransferBetItemModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转账投注记录列表，分页加载
 */
public class TransferBetFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Advanced by load-more and reset by onRefresh, but the request offset is taken from bets.
     */
    private int pageIndex = 0;
    private SwipeRefreshLayout refreshLayout;
    private TransferBetAdapter betAdapter;
    /**
     * Every row loaded since the last refresh. Its size is the next request's offset, and the list
     * is handed back to the adapter after each page.
     */
    private List<TransferBetItemModel> bets = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        betAdapter = new TransferBetAdapter(null);
        betAdapter.setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(betAdapter);
        betAdapter.setOnLoadMoreListener(() -> {
            pageIndex++;
            fetchBets(pageIndex);
        }, recyclerView);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Clearing bets before fetching sets the offset to 0. The spinner is shown here so that
        // stopRefreshing can hide it when the answer comes.
        pageIndex = 0;
        refreshLayout.setRefreshing(true);
        betAdapter.setNewData(null);
        bets.clear();
        fetchBets(pageIndex);
    }

    /**
     * The offset comes from bets.size() and a failed page adds nothing to bets, so the next
     * load-more asks again for the same offset.
     */
    private void fetchBets(int pageIndex) {
        Map<String, String> query = new HashMap<>();
        query.put("offset", String.valueOf(bets.size()));
        query.put("count", String.valueOf(20));
        LotteryApi.getInstance().fetchTransferBetItems(query)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<TransferBetItemModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<TransferBetItemModel> response) {
                        stopRefreshing();
                        showBets(response);
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        super.onError(errorNo, errorMsg);
                        stopRefreshing();
                        if (null != bets && bets.isEmpty()) { // 只有第一次加载失败才展示错误信息
                            // 10000 对应网络异常提示
                            showEmptyView(errorNo == 10000 ? 1 : 2, errorMsg);
                        } else {
                            // When rows are already shown, only the load-more footer reports the
                            // failure.
                            betAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * A page under 20 rows ends loading; a full page leaves load-more open. For 45 records the
     * offsets are 0, 20 and 40, and the 5-row page ends loading. With exactly 40 records the third
     * request comes back empty, and the else-if branch ends loading.
     */
    private void showBets(List<TransferBetItemModel> response) {
        if ((response != null && !response.isEmpty())) {
            bets.addAll(response);
            if (response.size() < 20) {
                betAdapter.setNewData(bets);
                betAdapter.loadMoreEnd();
            } else {
                betAdapter.setNewData(bets);
                betAdapter.loadMoreComplete();
            }
        } else if (!bets.isEmpty()) {
            betAdapter.loadMoreEnd();
        } else {
            // A null or empty first page shows the no-data view.
            showEmptyView(0, this.getString(R.string.request_no_data));
        }
    }

    /**
     * errorType 1 shows the network message. Type 2 shows the server message, or fallback text
     * when that message is empty. Any other value shows the no-data image. Tapping the view
     * reloads from the start.
     */
    private void showEmptyView(int errorType, String errorMsg) {
        final View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_view);
        TextView emptyText = emptyView.findViewById(R.id.tv_error_msg);

        switch (errorType) {
            case 1 :
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                emptyText.setText("网络连接异常，刷新试试~");
                break;
            case 2 :
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                emptyText.setText(TextUtils.isEmpty(errorMsg) ? "请求出错，点击刷新试试~" : errorMsg);
                break;
            default :
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                emptyText.setText(errorMsg);
                break;
        }

        emptyView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
        betAdapter.setEmptyView(emptyView);
    }

    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
