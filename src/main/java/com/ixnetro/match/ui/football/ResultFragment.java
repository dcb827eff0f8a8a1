/*
 * Shows football match results grouped by date under pinned headers. A fetch runs once when the
 * view is built, and again on each pull-to-refresh or empty-view tap; there is no polling. A
 * successful response is flattened by showResults into header and match entities, which replace
 * the adapter's data. Empty responses and errors set an empty view whose type picks the icon and
 * text.
 */
package com.ixnetro.match.ui.football;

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
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchResultList;
import com.ixnetro.match.model.MatchResultModel;
import com.ixnetro.match.model.PinnedHeaderEntity;
import com.ixnetro.match.net.FootballService;
import com.ixnetro.match.ui.adapter.FootballResultAdapter;

import java.util.ArrayList;
import java.util.List;

//足球赛果
public class ResultFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private FootballResultAdapter adapter;
    private int lotteryId;

    /**
     * The id goes under "key_lottery_id", which initView reads back.
     */
    public static ResultFragment newInstance(int lotteryId) {
        Bundle args = new Bundle();
        args.putInt("key_lottery_id", lotteryId);

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_list;
    }

    @Override
    protected void initView(View view) {
        lotteryId = getArguments().getInt("key_lottery_id");

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new FootballResultAdapter(null);
        recyclerView.addItemDecoration(new com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration.Builder(1).create());
        recyclerView.setAdapter(adapter);

        // Data is fetched here instead of in loadData, which is left empty.
        onRefresh();
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {
        // Turned on here because onRefresh is also reached from initView and from empty-view taps,
        // where the layout is not already refreshing.
        swipeRefreshLayout.setRefreshing(true);

        fetchResults();
    }

    private void fetchResults() {
        // Only lottery id 100001 makes a request. Any other id just clears the spinner.
        if (lotteryId == 100001) {
            FootballService.getInstance().fetchMatchResults(this, new BaseSubscriber<List<MatchResultList>>() {
                @Override
                protected void onSuccess(long systemTime, List<MatchResultList> data) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (data == null || data.isEmpty()) {
                        // Old results are replaced with an empty list before the empty view is
                        // set.
                        adapter.setNewData(new ArrayList<>());
                        showEmptyView(0, getString(R.string.request_no_data));
                    } else {
                        showResults(data);
                    }
                }

                @Override
                protected void onError(int code, String message) {
                    swipeRefreshLayout.setRefreshing(false);

                    int errorType;
                    // 10000 表示网络异常
                    if (code == 10000) {
                        errorType = 1;
                    } else {
                        errorType = 2;
                    }

                    showEmptyView(errorType, message);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // type: 1 网络异常, 2 请求出错, 其他为无数据
    private void showEmptyView(int type, String msg) {
        // A new view is inflated each time. Tapping it runs onRefresh, which turns the spinner on
        // and fetches again.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView emptyIcon = emptyView.findViewById(R.id.iv_empty_view);
        TextView emptyText = emptyView.findViewById(R.id.tv_error_msg);

        switch (type) {
            case 1:
                emptyIcon.setImageResource(R.drawable.ic_empty_network_error);
                emptyText.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyIcon.setImageResource(R.drawable.ic_empty_request_failed);
                emptyText.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                emptyIcon.setImageResource(R.drawable.ic_empty_without_data);
                emptyText.setText(msg);
                break;
        }

        emptyView.setOnClickListener(v -> {
            onRefresh();
        });
        adapter.setEmptyView(emptyView);
    }

    private void showResults(List<MatchResultList> data) {
        // Each date adds one type-1 header, even with no matches, and all its matches become
        // type-2 rows with no status filter. For example, two dates holding 3 and 0 matches give 5
        // items.
        List items = new ArrayList<>();
        for (MatchResultList entry : data) {
            items.add(new PinnedHeaderEntity(null, 1, entry.date));
            if (entry.matches != null && !entry.matches.isEmpty()) {
                for (MatchResultModel res : entry.matches) {
                    items.add(new PinnedHeaderEntity(res, 2, entry.date));
                }
            }
        }

        // setNewData replaces the whole list, not appending to it.
        adapter.setNewData(items);
    }
}
