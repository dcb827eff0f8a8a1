/*
 * Shows live football scores in a list with pinned date headers and keeps them current by polling.
 * Polling starts from a pull-to-refresh, an empty-view tap, or setUserVisibleHint when the
 * fragment becomes visible while firstLoad is true. Each tick of the RxJava interval posts
 * fetchScores to the UI thread, and a successful response is flattened into header and match rows
 * by showScores. The one Disposable in subscription is shared by startPolling, setUserVisibleHint,
 * onPause and onResume. Because startPolling disposes any earlier interval first, no more than one
 * poll loop runs at a time.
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
import com.ixnetro.match.model.MatchInstantScoreList;
import com.ixnetro.match.model.MatchResultModel;
import com.ixnetro.match.model.PinnedHeaderEntity;
import com.ixnetro.match.net.FootballService;
import com.ixnetro.match.ui.adapter.FootballInstantScoreAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

//足球直播比分
public class LiveFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private FootballInstantScoreAdapter adapter;
    /**
     * Current polling interval: null until polling first starts, and disposed when the tab is
     * hidden or the screen pauses.
     */
    private Disposable subscription;
    private int lotteryId;
    /**
     * Set in onPause only if polling was live at that moment, and cleared by onResume once it has
     * restarted polling.
     */
    private boolean pollOnResume;


    /**
     * The id is stored under "key_lottery_id", and initView reads it back with the same key.
     */
    public static LiveFragment newInstance(int lotteryId) {
        Bundle args = new Bundle();
        args.putInt("key_lottery_id", lotteryId);

        LiveFragment fragment = new LiveFragment();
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
        // The spinner stays on until the first fetchScores response, success or error, turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // The adapter starts with null data. The 1 given to the pinned-header decoration matches
        // the type that showScores gives to date header entities.
        adapter = new FootballInstantScoreAdapter(null);
        recyclerView.addItemDecoration(new com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration.Builder(1).create());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Left empty: data arrives only through polling, not through the base class load hook.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {
        startPolling();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible starts polling only while firstLoad is true. Every other case, hidden
        // or not, disposes a running interval.
        if (isVisibleToUser && firstLoad) {
            onRefresh();
        } else {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back to the screen restarts the polling that onPause stopped.
        if (pollOnResume) {
            pollOnResume = false;
            startPolling();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen takes the same path as hiding the tab; polling that was running is
        // restarted in onResume.
        pollOnResume = subscription != null && !subscription.isDisposed();
        if (pollOnResume) {
            subscription.dispose();
        }
    }

    // 400ms 后开始，每 10s 拉取一次比分
    private void startPolling() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        // Flowable.interval emits on RxJava's computation scheduler, so each tick only posts
        // fetchScores to the UI thread through the refresh layout. If ticks pile up,
        // onBackpressureDrop discards them. Errors are printed and end the stream.
        subscription = io.reactivex.Flowable.interval(400L, 10000L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribe((Consumer<Long>) aLong -> swipeRefreshLayout.post(this::fetchScores), Throwable::printStackTrace);
    }

    private void fetchScores() {
        // Only lottery id 100001 issues a request. Any other id just stops the spinner on each
        // tick, and the list is left as it was.
        if (lotteryId == 100001) {
            FootballService.getInstance().fetchInstantScores(this, new BaseSubscriber<List<MatchInstantScoreList>>() {
                @Override
                protected void onSuccess(long systemTime, List<MatchInstantScoreList> data) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (data == null || data.isEmpty()) {
                        // An empty response first clears the rows, so stale scores do not stay
                        // under the empty view.
                        adapter.setData(systemTime, new ArrayList<>());
                        showEmptyView(0, getString(R.string.request_no_data));
                    } else {
                        showScores(systemTime, data);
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

                    // The message is passed through, but showEmptyView shows it only for type 2.
                    // Type 1 uses its own fixed text.
                    showEmptyView(errorType, message);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // type: 1 网络异常, 2 请求出错, 其他为无数据
    private void showEmptyView(int type, String msg) {
        // A new empty view is inflated on every call. Tapping it calls onRefresh, which restarts
        // the polling loop. For example, code 10000 shows the network icon and fixed text, while
        // another code with an empty message shows the request-failed icon and default text.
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

    private void showScores(long systemTime, List<MatchInstantScoreList> data) {
        // Every date group adds one type-1 header, even if all its matches are finished or its
        // list is empty. Only matches whose status is not "finished" become type-2 rows. For
        // example, a group of 3 matches with 1 finished yields 1 header and 2 rows.
        List items = new ArrayList<>();
        for (MatchInstantScoreList entry : data) {
            items.add(new PinnedHeaderEntity(null, 1, entry.date));
            if (entry.data != null && !entry.data.isEmpty()) {
                for (MatchResultModel res : entry.data) {
                    if ("finished".equals(res.getStatus())) {
                        continue;
                    }

                    items.add(new PinnedHeaderEntity(res, 2, entry.date));
                }
            }
        }

        // Unlike the results list, rows go through setData together with systemTime.
        adapter.setData(systemTime, items);
    }
}
