/*
 * Lists the signed-in user's collected items, fetched page by page from TemplateRepository with a
 * collect-time cursor. refreshData resets the cursor to a far-future sentinel, and loadData asks
 * for the page after the cursor. A page replaces the list while the cursor still equals the
 * sentinel; otherwise it is appended, and the cursor then moves to the last item's collect time.
 * More pages are requested when the outer NestedScrollView reaches its bottom. Tapping an item's
 * favourite icon toggles it on the server before changing local state, and tapping the row opens
 * ContentActivity. showEmptyView swaps the list for a status panel whose click either retries or
 * opens login.
 */
package com.ixnetro.templates.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.UniverseListAdapter;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.event.CollectionChangedEvent;
import com.ixnetro.templates.presenter.BannerPresenter;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.ui.activity.CLoginActivity;
import com.ixnetro.templates.ui.activity.ContentActivity;
import com.ixnetro.templates.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionFragment extends BasePresenterFragment<BannerPresenter> implements
        BaseQuickAdapter.RequestLoadMoreListener {
    private UniverseListAdapter adapter;
    private VpSwipeRefreshLayout refreshLayout;
    private List<UniverseListEntity> entities = new ArrayList<>();
    /**
     * Sentinel cursor meaning "start from the newest". While cursorTime still equals it, the next
     * response is treated as the first page: it replaces the list, and an empty result shows the
     * no-data panel.
     */
    private String cursorTime = "9999-01-01 00:00:00";
    private String title;
    private View rootView;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    /**
     * The same listener serves the swipe gesture and the retry click on the status panel, so both
     * go through the login check in refreshData.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = this::refreshData;
    private LinearLayoutManager layoutManager;
    private NestedScrollView scrollView;
    private NestedScrollView.OnScrollChangeListener scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY)
            -> {
        // The bottom offset is the content height minus the viewport height, e.g. 3000 - 1200 =
        // 1800. The match is exact, so the request fires only when scrollY lands on that offset.
        boolean atBottom = scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());
        if (atBottom) {
            if (adapter.isLoadMoreEnable()) {
                loadData();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initView(View rootView) {
        this.rootView = rootView;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("bundle_data");
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
        }
        TextView leftTitle = rootView.findViewById(R.id.fragment_tag_title_tv);
        leftTitle.setText(title);
        emptyView = rootView.findViewById(R.id.empty_view);
        initRecyclerView();
        scrollView = rootView.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(scrollListener);
        refreshLayout = rootView.findViewById(R.id.vpSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.tab_item_rv);
        // Nested scrolling is off so the list scrolls as part of the outer NestedScrollView, which
        // is why paging is driven by scrollListener.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UniverseListAdapter(entities);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // The entity object is captured here, so the success callback changes this same object
            // even if the list is replaced while the request is pending.
            UniverseListEntity entity = (UniverseListEntity) adapter1.getData().get(position);
            if (view.getId() == R.id.universe_list_favor_iv) {
                // Logged-out users are sent to login and no request is made.
                if (UserManager.getInstance().hasAccountUsername()) {
                    showLoading(getString(R.string.loading_show));
                    // The request carries the wanted new state, the inverse of the current flag:
                    // an item with isCollection() true sends false.
                    CollectionRequest cr = new CollectionRequest(UserManager.getInstance().getUserName(),
                            !entity.isCollection(), entity.getId());
                    TemplateRepository.getInstance().collect(this, cr, new ApiSubscriber<Boolean>() {
                        @Override
                        protected void onSuccess(long systemTime, Boolean data) {
                            EventBus.getDefault().post(new CollectionChangedEvent());
                            hideLoading();
                            // Local state changes only after the server confirms. The tapped item
                            // is updated and looked up again in the current data, and its count
                            // moves by one in the same direction as the new state.
                            int index = CollectionFragment.this.adapter.getData().indexOf(entity);
                            entity.setCollection(!entity.isCollection());
                            if (entity.isCollection()) {
                                entity.setCollectionCount(entity.getCollectionCount() + 1);
                                ToastUtils.showCenter("收藏成功！");
                            } else {
                                entity.setCollectionCount(entity.getCollectionCount() - 1);
                                ToastUtils.showCenter("取消收藏成功！");
                            }
                            // indexOf returns -1 when the entity is no longer in the adapter's
                            // data, for example after a refresh replaced the list. The object is
                            // still changed, but no row is redrawn.
                            if (index >= 0) {
                                CollectionFragment.this.adapter.notifyItemChanged(index);
                            }
                        }

                        @Override
                        protected void onFailure(int code, String msg) {
                            hideLoading();
                            ToastUtils.showCenter(msg);
                        }
                    });
                } else {
                    startActivity(new Intent(mActivity, CLoginActivity.class));
                }
            } else if (view.getId() == R.id.universe_list_rl) {
                Intent intent = new Intent(mActivity, ContentActivity.class);
                intent.putExtra("title", entity.getTitle());
                intent.putExtra("img_url", entity.getImg());
                intent.putExtra("list_id", entity.getId());
                // The flag is passed as the string "true" or "false", not as a boolean extra.
                intent.putExtra("isfavor", "" + entity.isCollection());

                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    private void refreshData() {
        // Logged out: the list is cleared and the status-4 panel is shown, whose click opens login
        // instead of retrying.
        if (!UserManager.getInstance().hasAccountUsername()) {
            stopRefreshing();
            adapter.setNewData(null);
            showEmptyView(4, "请先登录");
        } else {
            // Resetting to the sentinel makes the next response replace the list rather than
            // append to it.
            cursorTime = "9999-01-01 00:00:00";
            loadData();
        }
    }

    private void loadData() {
        showLoading(getString(R.string.loading_show), false);
        final String requestCursor = cursorTime;
        TemplateRepository.getInstance().getCollectList(this, cursorTime, new ApiSubscriber<List<UniverseListEntity>>() {
            @Override
            protected void onSuccess(long systemTime, List<UniverseListEntity> list) {
                // A response for a cursor that is no longer current belongs to an older request.
                if (!requestCursor.equals(cursorTime)) {
                    return;
                }
                stopRefreshing();
                hideLoading();
                // The first page replaces the adapter data. Later pages are appended after the
                // items already shown.
                if (cursorTime.equals("9999-01-01 00:00:00")) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }

                if (list.size() == 0) {
                    // An empty later page only ends paging. Only an empty first page shows the
                    // status-3 panel, which falls to the switch's default branch.
                    if (cursorTime.equals("9999-01-01 00:00:00")) {
                        showEmptyView(3, getString(R.string.empty_no_data));
                    }
                    adapter.loadMoreEnd();
                } else {
                    // The next request continues after the oldest item returned. The cursor is not
                    // moved when the page is empty or the request fails.
                    cursorTime = list.get(list.size() - 1).getCollectTime();
                    // Fewer than 10 items is taken as the last page. For example, 7 items ends
                    // paging, while 10 leaves it open for the next scroll to the bottom.
                    if (list.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                    // Restores the list after an earlier showEmptyView hid it.
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Any failure, including one on a later page, hides the list behind the status-2
                // panel. Clicking that panel runs refreshData, which starts again from the first
                // page.
                showEmptyView(2, getString(R.string.empty_load_failure));
                adapter.loadMoreComplete();
                hideLoading();
                stopRefreshing();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // firstLoad comes from the base class. A refresh runs when the page becomes visible while
        // that flag is set.
        if (isVisibleToUser && firstLoad) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so returning from login or ContentActivity
        // shows the current collection state.
        refreshData();
    }

    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * pageStatus: 1 network error, 2 request failed, 4 login required, anything else no data
     */
    public void showEmptyView(int pageStatus, String errorMsg) {
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        ImageView emptyIv = emptyView.findViewById(R.id.iv_empty_view);
        TextView tvErrMsg = emptyView.findViewById(R.id.tv_error_msg);
        // Case labels match by value, so the default branch placed before case 4 does not affect
        // it. Status 3 and any other unlisted value land in default.
        switch (pageStatus) {
            case 1:
                emptyIv.setImageResource(R.drawable.ic_empty_network_error);
                tvErrMsg.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyIv.setImageResource(R.drawable.ic_empty_request_failed);
                tvErrMsg.setText(TextUtils.isEmpty(errorMsg) ? "请求出错，点击刷新试试~" : errorMsg);
                break;
            default:
                emptyIv.setImageResource(R.drawable.ic_empty_without_data);
                tvErrMsg.setText(errorMsg);
                break;
            case 4:
                emptyIv.setImageResource(R.drawable.ic_empty_request_failed);
                tvErrMsg.setText(TextUtils.isEmpty(errorMsg) ? "请先登录" : errorMsg);
                break;
        }

        // The click listener is replaced on each call and keeps this call's pageStatus. Statuses 1
        // and 2 retry, 4 opens login, and any other status does nothing.
        emptyView.setOnClickListener((emptyOnClick) -> {
            if (null != refreshListener) {
                if (pageStatus == 1 || pageStatus == 2) {
                    refreshListener.onRefresh();
                } else if (pageStatus == 4) {
                    startActivity(new Intent(mActivity, CLoginActivity.class));
                }
            }
        });
    }

    /**
     * 关闭swipeRefreshLayout刷新动画
     */
    private void stopRefreshing() {
        // Only an active spinner is turned off, so this can be called whether or not a swipe
        // started the load.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
