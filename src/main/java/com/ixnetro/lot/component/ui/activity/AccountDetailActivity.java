/*
 * Lists account transactions, paged and filtered by a type chosen from a dropdown. Loading runs as
 * a chain: the types fill the dropdown, the type lookup maps are handed to the adapter, and
 * details for the current type are then fetched page by page. The shared fields page, currentType
 * and hasError link the refresh, load-more, dropdown and event paths, and each path resets or
 * advances page before calling loadDetails. Failures show an empty view whose click starts a
 * refresh.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.CustomLoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.AccountDetailAdapter;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.model.AccountDetailEvent;
import com.ixnetro.lot.model.AccountDetailModel;
import com.ixnetro.lot.model.AccountDetailTypeModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.lot.view.AccountLogDropdownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * @功能描述: 账户明细
 */
@Route(path = "/wwc/accountDetail")
public class AccountDetailActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private AccountLogDropdownView dropdownView;
    private AccountDetailAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set when the lookup maps failed to load, so the next refresh fetches them again before any
     * details.
     */
    private boolean hasError = false;
    private TextView titleView;
    /**
     * One-based page of the details list; loadDetails reads it both when sending a request and
     * when the response comes back.
     */
    private int page = 1;
    /**
     * Type filter sent with every detail request; -1 matches the unfiltered "账户明细" entry.
     */
    private int currentType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout container = findViewById(R.id.ll_container);
        titleView = findViewById(R.id.tv_title);
        ImageView arrowView = findViewById(R.id.iv_arrow);
        dropdownView = findViewById(R.id.drop_down_view);

        titleView.setText("账户明细");
        dropdownView.setArrowView(arrowView);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        container.setOnClickListener(v -> dropdownView.toggle());

        // Picking a type restarts at page 1 with the spinner on, so the reply replaces the list
        // instead of appending to it.
        dropdownView.setOnSelectListener((title, type) -> {
            titleView.setText(title);
            currentType = type;
            page = 1;
            swipeRefreshLayout.setRefreshing(true);
            loadDetails(type);
        });
        initRecyclerView();
        // Loading chain: types, then lookup maps, then details. If fetching the types fails, the
        // fallback types are set and the chain continues with the lookup maps.
        loadTypes();
    }

    private void initRecyclerView() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The spinner starts on because the first load begins right after setup.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AccountDetailAdapter();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void loadLookupData() {
        // Details are requested only after the maps reach the adapter, so on this path
        // adapter.setData runs before the first page of rows.
        LotteryApi.getInstance().loadAccountTypeConfig(AccountDetailActivity.this, new BaseSubscriber<List<Map<Integer, String>>>() {
            @Override
            protected void onSuccess(long timeMillis, List<Map<Integer, String>> s) {
                LogUtils.logDebug(s.toString());
                hasError = false;
                swipeRefreshLayout.setEnabled(true);
                adapter.setData(s);
                loadDetails(currentType);
            }

            @Override
            protected void onError(int code, String message) {
                swipeRefreshLayout.setRefreshing(false);
                LogUtils.logDebug(message);
                // Code 10000 selects the network-error empty view (status 1); any other code gets
                // the request-failed view (status 2).
                showEmptyView(code == 10000 ? 1 : 2, message);
                hasError = true;
            }
        });
    }

    private void loadDetails(int type) {
        Map<String, Object> paramsMap = new HashMap<>(1);
        // The page is captured at send time, and the response is dropped if page has moved since.
        // For example, a page 3 load-more is in flight when the user picks a type, page becomes 1,
        // and the late page 3 reply (3 != 1) is ignored.
        final int requestPage = page;
        paramsMap.put("page", requestPage);
        paramsMap.put("type", type);

        LotteryApi.getInstance().loadAccountDetails(this, paramsMap, new BaseSubscriber<List<AccountDetailModel>>() {
            @Override
            protected void onSuccess(long timeMillis, List<AccountDetailModel> s) {
                if (requestPage != page) {
                    return;
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (s != null && !s.isEmpty()) {
                    if (page == 1) {
                        adapter.setNewData(s);
                        // Turns load-more off when the first page does not fill the screen, so a
                        // short list does not trigger a page 2 request.
                        adapter.disableLoadMoreIfNotFullPage();
                    } else {
                        adapter.addData(s);
                    }
                    adapter.loadMoreComplete();
                } else {
                    // An empty or null reply on page 1 clears the list and shows the no-data view;
                    // on any page, loadMoreEnd marks the end of the list.
                    if (page == 1) {
                        adapter.setNewData(null);
                        showEmptyView(0, getString(R.string.request_no_data));
                    }
                    adapter.loadMoreEnd();
                }
            }

            @Override
            protected void onError(int code, String message) {
                if (requestPage != page) {
                    return;
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (page == 1) {
                    adapter.setNewData(null);
                    showEmptyView(code == 10000 ? 1 : 2, message);
                } else {
                    // Undoes the increment made in onLoadMoreRequested so the retry asks for the
                    // same page. For example, a failed page 3 sets page back to 2, and the next
                    // load-more asks for 3 again.
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // While hasError is set, a refresh restarts at page 1 and reloads the lookup maps first.
        if (hasError)
        {
            page = 1;
            loadLookupData();
        } else {
            // Without an earlier lookup failure, the maps are kept and only the details reload
            // from page 1.
            page = 1;
            loadDetails(currentType);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before loading; the error handler in loadDetails undoes this if the page fails.
        page++;
        loadDetails(currentType);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe
    public void onEvent(AccountDetailEvent event) {
        // An external event sets the type and reruns the chain from the lookup maps at page 1,
        // without reloading the dropdown types.
        currentType = event.currentType;
        page = 1;
        loadLookupData();
    }

    private void loadTypes() {
        showLoading("正在加载顶部导航...");
        LotteryApi.getInstance().fetchAccountDetailTypes()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(bindLifecycle())
                .subscribe(new BaseSubscriber<List<AccountDetailTypeModel>>() {
                    @Override
                    protected void onSuccess(long timeMillis, List<AccountDetailTypeModel> s) {
                        hideLoading();
                        // Server types replace the dropdown entries, and only then are the lookup
                        // maps requested.
                        dropdownView.setData(s);
                        loadLookupData();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        hideLoading();
                        // 使用假数据代替
                        fillDefaultTypes();
                    }
                });
    }

    /**
     * Fixed fallback entries, where -1 is the unfiltered list and the others are category codes.
     * This method only fills the dropdown and sends no request.
     */
    private void fillDefaultTypes() {
        List<AccountDetailTypeModel> types = new ArrayList<>();
        types.add(new AccountDetailTypeModel("账户明细", -1));
        types.add(new AccountDetailTypeModel("充值记录", 1));
        types.add(new AccountDetailTypeModel("提现记录", 2));
        types.add(new AccountDetailTypeModel("购彩记录", 3));
        types.add(new AccountDetailTypeModel("中奖记录", 4));
        types.add(new AccountDetailTypeModel("反水记录", 5));
        types.add(new AccountDetailTypeModel("返点记录", 6));
        types.add(new AccountDetailTypeModel("活动礼金", 22));
        types.add(new AccountDetailTypeModel("其他款项", 30));

        dropdownView.setData(types);
    }

    private void showEmptyView(int status, String msg) {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_view);
        TextView tvError = emptyView.findViewById(R.id.tv_error_msg);
        // Status 1 uses a fixed text, and status 2 uses msg but falls back to a fixed text when
        // msg is empty. Any other status, such as the 0 used for no data, shows msg as given.
        switch (status) {
            case 1:
                emptyImage.setImageResource(R.drawable.ic_empty_network_error);
                tvError.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyImage.setImageResource(R.drawable.ic_empty_request_failed);
                tvError.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                emptyImage.setImageResource(R.drawable.ic_empty_without_data);
                tvError.setText(msg);
                break;
        }

        // Tapping the empty view turns the spinner on and runs onRefresh, so it follows the same
        // hasError choice as pull-to-refresh.
        emptyView.setOnClickListener(v -> {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
        adapter.setEmptyView(emptyView);
    }
}
