/*
 * Lists the items under one tag, whose type and title come from the intent, in pages keyed by the
 * id of the last item received. The first start, a pull-to-refresh and a tap on an error view all
 * restart from id 0. Reaching the bottom of the outer NestedScrollView asks for the next page, and
 * the isLoading and noMoreData flags hold back extra requests. Each response either replaces or
 * extends the adapter's data and moves the cursor on. An empty response ends paging, and on the
 * first page it also shows the empty view. Tapping an item's favourite icon toggles its saved
 * state on the server and patches that row locally; tapping elsewhere opens its detail screen.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.LoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.UniverseListAdapter;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.common.Placeholder;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 标签内容列表
 */

public class TagContentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private NestedScrollView scrollView;
    private LinearLayoutManager layoutManager;
    private VpSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Passed to the adapter at construction as its starting data.
     */
    private List<UniverseListEntity> entities = new ArrayList<>();
    private UniverseListAdapter adapter;
    /**
     * Read from the intent and used both for the adapter's layout type and as the tag in each
     * request.
     */
    private String tagType;
    /**
     * The paging cursor: 0 means the first page; otherwise it holds the id of the last item in the
     * previous page.
     */
    private int lastId = 0;
    /**
     * True while a request is in flight, so the scroll listener does not start a second one.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back empty; only refresh clears it.
     */
    private boolean noMoreData = false;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> refresh();

    private NestedScrollView.OnScrollChangeListener scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
        // Fires when the scroll offset equals the content height minus the visible height, which
        // is exactly the bottom. With a 3000 px child in an 1800 px view, scrollY 1200 triggers a
        // load.
        if (!isLoading && !noMoreData && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            loadData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        tagType = intent.getStringExtra("tag_type");
        String tagTitle = intent.getStringExtra("tag_title");

        // Called after tagType is read, because the adapter's layout type is set from it.
        initRecyclerView();
        TextView titleView = findViewById(R.id.activity_tag_name_tv);
        titleView.setText(tagTitle);

        scrollView = findViewById(R.id.scroll_view);
        findViewById(R.id.imv_top_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.emptyView);
        scrollView.setOnScrollChangeListener(scrollListener);
        refreshLayout = findViewById(R.id.vpSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refresh();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.tab_item_rv);
        // The list sits inside the NestedScrollView and does not scroll on its own, so the outer
        // view's scroll listener drives paging.
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UniverseListAdapter(entities);
        adapter.setLayoutType(tagType);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((ada, view, position) -> {
            UniverseListEntity entity = (UniverseListEntity) ada.getData().get(position);
            if (view.getId() == R.id.universe_list_favor_iv) {
                //是否登录
                if (!UserManager.getInstance().hasAccountUsername()) {
                    startActivity(new Intent(this, CLoginActivity.class));
                } else {
                    //是否收藏
                    showLoading(getString(R.string.loading_show));
                    // The request asks for the opposite of the item's current saved state, using
                    // the stored username and the item id.
                    CollectionRequest request = new CollectionRequest(UserManager.getInstance().getUserName(), !entity.isCollection(), entity.getId());

                    TemplateRepository.getInstance().collect(this, request, new ApiSubscriber<Boolean>() {
                        @Override
                        protected void onSuccess(long systemTime, Boolean data) {
                            // Posts a Placeholder event on the default EventBus so other
                            // subscribers can react to the change.
                            EventBus.getDefault().post(new Placeholder());
                            hideLoading();
                            // The tapped item is looked up again in the current data. Its state
                            // and count are flipped locally by one instead of reloading the list.
                            int index = adapter.getData().indexOf(entity);
                            entity.setCollection(!entity.isCollection());
                            if (entity.isCollection()) {
                                entity.setCollectionCount(entity.getCollectionCount() + 1);
                                ToastUtils.showCenter("收藏成功！");
                            } else {
                                entity.setCollectionCount(entity.getCollectionCount() - 1);
                                ToastUtils.showCenter("取消收藏成功！");
                            }
                            if (index >= 0) {
                                adapter.notifyItemChanged(index);
                            }

                        }

                        @Override
                        protected void onFailure(int code, String msg) {
                            hideLoading();
                            ToastUtils.showCenter(msg);
                        }
                    });
                }
            } else {
                Intent intent = new Intent(this, ContentActivity.class);
                intent.putExtra("title", entity.getTitle());
                intent.putExtra("img_url", entity.getImg());
                intent.putExtra("list_id", entity.getId());
                // The saved state is passed as the string "true" or "false".
                intent.putExtra("isfavor", "" + entity.isCollection());
                startActivity(intent);
            }
        });

    }

    private void refresh() {
        // Resetting the cursor makes the next success replace the data instead of appending to it.
        lastId = 0;
        noMoreData = false;
        loadData();
    }

    private void loadData() {
        isLoading = true;
        showLoading(getString(R.string.loading_show), false);
        TemplateRepository.getInstance().getTagChildren(this, new ApiSubscriber<List<UniverseListEntity>>() {
            @Override
            protected void onSuccess(long systemTime, List<UniverseListEntity> data) {
                isLoading = false;
                hideRefreshing();
                hideLoading();
                // A successful response always brings the list back in place of the empty view.
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                if (lastId == 0) {
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }

                // An empty page on a refresh shows the no-data view, while on a later page it only
                // ends paging. In both cases noMoreData stops further scroll loads and
                // loadMoreEnd(true) hides the load-more footer.
                if (data == null || data.size() == 0) {
                    if (lastId == 0) {
                        showEmptyView(3, getString(R.string.empty_no_data));
                    } else {
                        onNoMoreData();
                    }
                    noMoreData = true;
                    adapter.loadMoreEnd(true);
                } else {
                    // The last item's id becomes the cursor for the next call. For example, a page
                    // ending with id 57 makes the next request pass 57.
                    lastId = data.get(data.size() - 1).getId();
                    adapter.loadMoreComplete();
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                isLoading = false;
                // A failure swaps the list for the request-failed view, and a tap on that view
                // restarts from the first page.
                showEmptyView(2, getString(R.string.empty_load_failure));
                adapter.loadMoreComplete();
                hideLoading();
                hideRefreshing();
            }
        }, tagType, lastId);
    }

    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * Fills the empty view from the layout. Type 1 is a network error with fixed text, type 2 a
     * request failure showing msg or a fallback, and any other value means no data with msg as
     * given. Only types 1 and 2 attach a tap that runs the refresh listener. The view is then
     * shown in place of the refresh layout.
     */
    public void showEmptyView(int type, String msg) {
        ImageView tipView = emptyView.findViewById(R.id.iv_empty_view);
        TextView tipMsg = emptyView.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                tipView.setImageResource(R.drawable.ic_empty_network_error);
                tipMsg.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                tipView.setImageResource(R.drawable.ic_empty_request_failed);
                tipMsg.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
            default:
                tipView.setImageResource(R.drawable.ic_empty_without_data);
                tipMsg.setText(msg);
                break;
        }

        if (type == 1 || type == 2) {
            emptyView.setOnClickListener(v -> {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            });
        }

        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void onNoMoreData() {
    }

    private void hideRefreshing() {
        // Does nothing when no refresh gesture is active.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
