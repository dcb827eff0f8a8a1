/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more. Each
 * refresh or load-more first moves pageIndex and then calls requestMessages. That request sends
 * the page number, the user's id and account, and ten rows per page. The callbacks compare the
 * page they asked for with the current pageIndex and drop stale replies. A reply that is still
 * current replaces the list for page 1, appends to it for later pages, or swaps in an empty view
 * that restarts a refresh when tapped.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.CustomLoadMoreView;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.PersonMessageAdapter;
import com.ixnetro.lot.entity.PersonMessageEntity;
import com.ixnetro.lot.okhttp.LotteryApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/wwc/messages")
public class OwnMessagesActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private PersonMessageAdapter messageAdapter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * The 1-based page to load next. onRefresh resets it to 1, onLoadMoreRequested raises it
     * before the request, and a failed later page lowers it again.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_own_messages;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.initViews();
        startRefresh();
    }

    protected void initViews() {
        TitleBarView titleBarView = findViewById(R.id.title_bar);
        titleBarView.setOnLeftTextClickListener(v -> onBackPressed());

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive only through setNewData or addData in the request
        // callbacks.
        messageAdapter = new PersonMessageAdapter(null);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setLoadMoreView(new CustomLoadMoreView());
        messageAdapter.setOnLoadMoreListener(this, recyclerView);
    }

    private void startRefresh() {
        refreshLayout.setRefreshing(true);
        requestMessages();
    }

    private void requestMessages() {
        Map<String, Object> params = new HashMap<>(4);
        params.put("authorId", UserManager.getInstance().getUserId());
        params.put("authorName", UserManager.getInstance().getAccount());
        params.put("page_rows", 10);
        // Captured so the callbacks can tell whether their reply still matches pageIndex.
        final int page = pageIndex;
        params.put("page", page);

        LotteryApi.getInstance().loadMessages(this, params, new BaseSubscriber<List<PersonMessageEntity>>() {

            @Override
            protected void onSuccess(long systemTime, List<PersonMessageEntity> entities) {
                // A reply for a page that is no longer current is dropped. For example, if
                // load-more set pageIndex to 3 and a pull-to-refresh then reset it to 1, the late
                // page-3 reply returns here without touching the list.
                if (page != pageIndex) {
                    return;
                }

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // An empty first page clears the list and shows the no-data view (type 0); an
                // empty later page just means the end. In both cases load-more is ended so it
                // stops asking.
                if (entities == null || entities.isEmpty()) {
                    if (pageIndex == 1) {
                        messageAdapter.setNewData(null);
                        showEmptyView(0, getString(R.string.request_no_data));
                    }

                    messageAdapter.loadMoreEnd();
                } else {

                    // Page 1 replaces the list, so a refresh discards earlier pages; later pages
                    // are appended.
                    if (pageIndex == 1) {
                        messageAdapter.setNewData(entities);
                        //if page not full, disable load more.
                        messageAdapter.disableLoadMoreIfNotFullPage();
                    } else {
                        messageAdapter.addData(entities);
                    }

                    messageAdapter.loadMoreComplete();
                }
            }

            @Override
            protected void onError(int errorCode, String msg) {
                if (page != pageIndex) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (pageIndex == 1) {
                    messageAdapter.setNewData(null);
                    // Empty-view type 2 is a request failure that shows the server message; type 1
                    // is a network error.
                    int errorType = 2;
                    // 10000 is shown as a network error
                    if (errorCode == 10000) {
                        errorType = 1;
                    }

                    showEmptyView(errorType, msg);
                } else {
                    // Rolls the page back so the next load-more asks for the same page again. For
                    // example, pageIndex 3 fails and drops to 2, and the retry raises it back to
                    // 3.
                    pageIndex -= 1;
                    messageAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestMessages();
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex += 1;
        requestMessages();
    }

    /**
     * Builds a fresh empty view on each call and hands it to the adapter, which shows it while the
     * list has no rows. Types 1 and 2 have fixed fallback texts, and type 2 uses msg instead when
     * it is non-empty; any other type shows msg as given.
     */
    private void showEmptyView(int type, String msg) {

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);

        ImageView image = emptyView.findViewById(R.id.iv_empty_view);
        TextView errorTv = emptyView.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                image.setImageResource(R.drawable.ic_empty_network_error);
                errorTv.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                image.setImageResource(R.drawable.ic_empty_request_failed);
                errorTv.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                image.setImageResource(R.drawable.ic_empty_without_data);
                errorTv.setText(msg);
        }

        // Tapping the empty view runs the same path as a pull-to-refresh, with the spinner turned
        // on first.
        emptyView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });

        messageAdapter.setEmptyView(emptyView);
    }
}
