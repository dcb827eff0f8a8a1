/*
 * Shows the signed-in account's feedback entries in a pull-to-refresh list. Setup wires the list
 * and the refresh gesture, then makes the first request. The same loader runs again on
 * pull-to-refresh and on a tap on the empty view. The loader needs a stored account username. Each
 * response stops the refresh spinner and the loading dialog, then either fills the adapter or
 * installs an empty view whose picture and text depend on the outcome. Paging is switched off
 * after the single response, so the whole list arrives in one call.
 */
package com.ixnetro.templates.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.FeedbackAdapter;
import com.ixnetro.templates.entity.FeedbackEntity;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.net.ApiSubscriber;

import java.util.List;

/***
 * 我的反馈
 */
public class MyFeedbackActivity extends BaseActivity {

    /**
     * Created with no data in initView. It is filled from the response and also hosts whichever
     * empty view was last installed.
     */
    private FeedbackAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedbacks;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_contents);
        titleBar.setLeftVisible(true);
        titleBar.setOnLeftTextClickListener(v -> finish());
        refreshLayout = findViewById(R.id.refresh_contents);

        adapter = new FeedbackAdapter(null);
        RecyclerView recyclerview = findViewById(R.id.rcv_contents);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(adapter);
        adapter.setLoadMoreView(new LoadMoreView());

        // The old rows are cleared before the reload starts, so stale entries do not sit beside
        // the new ones while the request runs.
        refreshLayout.setOnRefreshListener(() -> {
            adapter.setNewData(null);
            loadFeedback();
        });
        loadFeedback();
    }

    private void loadFeedback() {
        String account = UserManager.getInstance().getAccountUsername();
        // With no stored username, no request is made and the spinner is not started, so only the
        // toast appears.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showCenter("请优先登录");
        } else {
            showLoading("正在加载数据...");
            refreshLayout.setRefreshing(true);
            TemplateRepository.getInstance().getFeedbackList(this, account, new ApiSubscriber<List<FeedbackEntity>>() {
                @Override
                protected void onSuccess(long systemTime, List<FeedbackEntity> data) {
                    refreshLayout.setRefreshing(false);
                    hideLoading();
                    if (data == null || data.isEmpty()) {
                        showEmptyView(3, "暂无您的反馈信息哦");
                    } else {
                        adapter.setNewData(data);
                        // The list comes whole in one response, so loading more is ended and then
                        // disabled as soon as the rows are set.
                        adapter.loadMoreEnd();
                        adapter.setEnableLoadMore(false);
                    }
                }

                @Override
                protected void onFailure(int code, String msg) {
                    refreshLayout.setRefreshing(false);
                    hideLoading();
                    // Code 10000 selects the request-failed view, which shows the server message.
                    // Any other code selects the network-error view with fixed text, so msg is not
                    // displayed there.
                    showEmptyView(code == 10000 ? 2 : 1, msg);
                }
            });
        }
    }

    /**
     * Inflates a new empty view on each call and hands it to the adapter, replacing any earlier
     * one. Type 1 is a network error, type 2 a request failure showing msg or a fixed fallback,
     * and any other value means no data and shows msg as given. Tapping the view starts the
     * spinner and runs the loader again.
     */
    private void showEmptyView(int type, String msg) {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        ImageView imageView = emptyView.findViewById(R.id.iv_empty_view);
        TextView textView = emptyView.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                imageView.setImageResource(R.drawable.ic_empty_network_error);
                textView.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_empty_request_failed);
                textView.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                imageView.setImageResource(R.drawable.ic_empty_without_data);
                textView.setText(msg);
                break;
        }
        emptyView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            loadFeedback();
        });
        adapter.setEmptyView(emptyView);
    }
}
