/*
 * Lists bet orders of one status as a paged, pull-to-refresh list. The status comes from
 * newInstance's arguments and the order type from the host OrderRecordsActivity; both go to
 * fetchBetOrders with the page number. Refresh resets to page 1 and load-more advances the page. A
 * reply is applied only if its page still matches the current one, so a refresh discards late
 * pages. Taps open a detail screen, a repurchase result from the match detail opens the betting
 * screen, and any LotteryBox event reloads.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.content.Intent;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.widget.DividerItemDecoration;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.OrderRecordsAdapter;
import com.ixnetro.lot.component.ui.activity.FootballBetActivity;
import com.ixnetro.lot.component.ui.activity.MainActivity;
import com.ixnetro.lot.component.ui.activity.OrderDetailActivity;
import com.ixnetro.lot.component.ui.activity.OrderRecordsActivity;
import com.ixnetro.lot.event.LotteryBox;
import com.ixnetro.lot.model.BetOrderModel;
import com.ixnetro.lot.okhttp.LotteryApi;
import com.ixnetro.match.ui.activity.MatchOrderDetailActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OrderRecordsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Use this factory: initView reads status from these arguments.
     */
    public static OrderRecordsFragment newInstance(int status) {
        OrderRecordsFragment fragment = new OrderRecordsFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);

        return fragment;
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderRecordsAdapter adapter;

    /**
     * Page the latest request asked for, starting at 1; callbacks compare their own page with it
     * to drop stale replies.
     */
    private int page = 1;
    private int status;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_refresh;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);

        status = getArguments().getInt("status");

        initList();
    }

    private void initList() {
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL, R.drawable.shape_divider_horizontal));

        // Starts with no data; the first fetch fills it through setNewData.
        adapter = new OrderRecordsAdapter(null);
        recyclerView.setAdapter(adapter);

        adapter.setLoadMoreView(new LoadMoreView());
        // Load-more is tied to the RecyclerView so the adapter can call onLoadMoreRequested as the
        // list nears its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            BetOrderModel item = (BetOrderModel) adapter1.getItem(position);
            if (item != null) {
                // A lotteryId above 100000 opens the match order detail with the order id and lottery.
                // Other orders pass the whole BetOrderModel to OrderDetailActivity. Request codes
                // 513 and 35 tell the two results apart.
                if (item.lotteryId > 100000) {
                    Intent intent = new Intent(mActivity, MatchOrderDetailActivity.class);
                    intent.putExtra("order_id", item.orderId);
                    intent.putExtra("key_lottery_id", (int) item.lotteryId);
                    startActivityForResult(intent, 513);
                } else {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("BetOrder", item);
                    startActivityForResult(intent, 35);
                }
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting page before the call makes replies for any higher page still in flight stale.
        page = 1;
        loadOrders(page);
    }

    @Override
    public void onLoadMoreRequested() {
        page += 1;
        loadOrders(page);
    }

    private void loadOrders(int page) {
        // The host must be an OrderRecordsActivity; in any other activity this cast fails.
        int type = ((OrderRecordsActivity) mActivity).getOrderType();
        LotteryApi.getInstance().fetchBetOrders(this, status, page, type, new BaseSubscriber<List<BetOrderModel>>() {
            @Override
            protected void onSuccess(long systemTime, List<BetOrderModel> modelList) {
                // If load-more asked for page 3 and a refresh then set page back to 1, the page-3
                // reply arrives with 3 != 1 and is ignored.
                if (page != OrderRecordsFragment.this.page) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                if (OrderRecordsFragment.this.page == 1) {
                    // Page 1 replaces all rows and turns load-more off when they don't fill the
                    // screen; later pages append.
                    adapter.setNewData(modelList);
                    adapter.disableLoadMoreIfNotFullPage();
                } else if (modelList != null) {
                    adapter.addData(modelList);
                }

                // An empty page ends paging, and on page 1 it also shows the place-a-bet view.
                // Otherwise the adapter is told this page finished.
                if (modelList == null || modelList.isEmpty()) {
                    if (OrderRecordsFragment.this.page == 1) {
                        showBetEmptyView();
                    }
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            protected void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                int type = code == 10000 ? 1 : 2;
                showEmptyView(type, message);
                // A failed load-more rolls page back so the retry asks for the same page: page 2
                // failing sets page to 1, and the next request is page 2 again. Failures of page 1
                // or of stale pages leave page alone.
                if (page > 1 && page == OrderRecordsFragment.this.page) {
                    OrderRecordsFragment.this.page -= 1;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void showBetEmptyView() {
        // Tapping the prompt opens MainActivity with position 1.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_bet_record_empty_view, null);
        TextView textView = v.findViewById(R.id.tv_to_bet);
        textView.setOnClickListener(v1 -> {
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra("position", 1);
            startActivity(intent);
        });
        adapter.setEmptyView(v);
    }

    /**
     * Type 1 is the network-error view, type 2 shows msg or a fallback, and other types show msg
     * under the no-data icon. Tapping the view reloads from page 1.
     */
    private void showEmptyView(int type, String msg) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView iv = v.findViewById(R.id.iv_empty_view);
        TextView tv = v.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                iv.setImageResource(R.drawable.ic_empty_network_error);
                tv.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                iv.setImageResource(R.drawable.ic_empty_request_failed);
                tv.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                iv.setImageResource(R.drawable.ic_empty_without_data);
                tv.setText(msg);
                break;
        }
        v.setOnClickListener(view -> {
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
        adapter.setEmptyView(v);
    }

    /**
     * 再次购买 in a match order detail hands back its launch intent with result 513: the betting
     * screen of that order's lottery opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request and result code 513 are handled here; 100001 is the lottery id used when
        // the result carries none.
        if (requestCode == 513 && resultCode == 513) {
            startActivity(new Intent(mActivity, FootballBetActivity.class)
                    .putExtra("key_lottery_id", data.getIntExtra("key_lottery_id", 100001)));
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe
    public void onEvent(LotteryBox lotteryBox) {
        onRefresh();
    }

}
