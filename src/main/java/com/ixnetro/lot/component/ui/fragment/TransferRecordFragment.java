/*
 * Shows platform transfer records page by page. onRefresh resets to page 0 and clears records, and
 * the adapter's load-more callback advances pageIndex and fetches that page of 10. showRecords
 * appends each page's list and ends loading once a page returns fewer than 10 rows. A failure on
 * the first page shows the empty view. A later failure rolls pageIndex back so that the next
 * load-more requests the same page.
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
import com.ixnetro.lot.adapter.TransferRecordAdapter;
import com.ixnetro.lot.model.TransferRecordItemModel;
import com.ixnetro.lot.model.TransferRecordModel;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台额度转换记录
 */
public class TransferRecordFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Index of the latest requested page, starting at 0. Load-more increments it before fetching,
     * and a failed later page decrements it.
     */
    private int pageIndex = 0;
    private SwipeRefreshLayout refreshLayout;
    private TransferRecordAdapter recordAdapter;
    /**
     * Rows from all pages since the last refresh. Whether it is empty decides between the empty
     * view and the load-more footer.
     */
    private List<TransferRecordItemModel> records = new ArrayList<>();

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
        recordAdapter = new TransferRecordAdapter(null);
        recordAdapter.setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(recordAdapter);
        recordAdapter.setOnLoadMoreListener(() -> {
            pageIndex++;
            fetchRecords(pageIndex);
        }, recyclerView);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets paging and drops the held rows before requesting page 0, so new pages are not
        // appended to old ones.
        pageIndex = 0;
        refreshLayout.setRefreshing(true);
        recordAdapter.setNewData(null);
        records.clear();
        fetchRecords(pageIndex);
    }

    /**
     * The parameter shadows the field. It is the page this request was sent for, and onError
     * compares it with the field.
     */
    private void fetchRecords(int pageIndex) {
        Map<String, Integer> query = new HashMap<>();
        query.put("pageIndex", pageIndex);
        query.put("pageSize", 10);
        LotteryApi.getInstance().fetchTransferRecord(query)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<TransferRecordModel>() {
                    @Override
                    protected void onSuccess(long systemTime, TransferRecordModel response) {
                        stopRefreshing();
                        // Only the list inside the response is shown.
                        showRecords(response.list);
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {
                        super.onError(errorNo, errorMsg);
                        stopRefreshing();
                        if (null != records && records.isEmpty()) { // 只有第一次加载失败才展示错误信息
                            // 10000 对应网络异常提示
                            showEmptyView(errorNo == 10000 ? 1 : 2, errorMsg);
                        } else if (pageIndex == TransferRecordFragment.this.pageIndex) {
                            // Rolls back only when the failed request is still the latest page.
                            // With the field at 3, a failure for page 3 sets it to 2, so the next
                            // load-more asks for 3 again. A failure for an older page touches
                            // neither the field nor the footer.
                            TransferRecordFragment.this.pageIndex--;
                            recordAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Takes the list branch when this page has rows or earlier pages did. A null or short page
     * ends loading. For 25 records, pages 0 to 2 return 10, 10 and 5 rows and the third page ends
     * loading. With exactly 20 records, page 2 comes back empty, and because records is not empty
     * it also ends loading. Only an empty first page shows the no-data view.
     */
    private void showRecords(List<TransferRecordItemModel> response) {
        if ((response != null && !response.isEmpty()) || !records.isEmpty()) {
            if (response != null) {
                records.addAll(response);
            }
            if (response == null || response.size() < 10) {
                recordAdapter.setNewData(records);
                recordAdapter.loadMoreEnd();
            } else {
                recordAdapter.setNewData(records);
                recordAdapter.loadMoreComplete();
            }
        } else {
            showEmptyView(0, this.getString(R.string.request_no_data));
        }
    }

    /**
     * errorType 1 shows the network message. Type 2 shows the server message, or fallback text
     * when that message is empty. Any other value shows the no-data image with the given message.
     * Tapping the view restarts from page 0.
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
        recordAdapter.setEmptyView(emptyView);
    }

    /**
     * Turns the spinner off only when it is showing.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
