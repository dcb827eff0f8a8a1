/*
 * Shows a paged, pull-to-refresh list of templates chosen by the "flag" argument: the signed-in
 * user's collected items when the flag is "collection", otherwise a list fetched with that flag.
 * initView wires the adapter, the load-more and refresh listeners and the item clicks. loadData
 * picks the request by flag, and both loaders share the string cursor: "0" marks the first page
 * (replace rows, show an empty view on failure) and any other value means append. After each
 * non-empty page the cursor moves to the last row's id or collect time. Tapping an item's tv_add
 * view toggles its collected state and redraws that row.
 */
package com.ixnetro.templates.ui.fragment;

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

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.CustomLoadMoreView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.ConcreteAdapter;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.net.SchedulerTransformer;
import com.ixnetro.templates.ui.activity.TemplateDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionFragment2 extends BaseFragment {
    private ConcreteAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging key shared by both loaders and reset to "0" by pull-to-refresh; it holds a row id for
     * flag lists but a collect time for the collection list, so its meaning depends on the flag.
     */
    private String cursor = "0";

    /**
     * The flag stored here is required: loadData throws IllegalArgumentException when the
     * arguments bundle is missing.
     */
    public static CollectionFragment2 newInstance(String flag) {
        CollectionFragment2 fragment = new CollectionFragment2();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter == null) {
            ;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_concrete;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.concrete_refresh);
        refreshLayout = rootView.findViewById(R.id.concrete_refresh);
        // The adapter starts without data; rows arrive later through setNewData or addData in the
        // loaders.
        adapter = new ConcreteAdapter(null);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setEnableLoadMore(true);
        RecyclerView rcv = rootView.findViewById(R.id.rcv_concrete);
        rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv.setAdapter(adapter);
        // Reaching the end of the list calls the no-argument loadData, which requests the page
        // after the current cursor.
        adapter.setOnLoadMoreListener(this::loadData, rcv);
        adapter.setShowReadCount(false);
        adapter.setSplitWords(true);
        adapter.setCollectMode(true);
        // Any child view other than tv_add opens the detail screen for the item id; tv_add needs a
        // logged-in username, otherwise a login toast is shown and no request is sent.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() != R.id.tv_add) {
                UniverseListEntity item = this.adapter.getData().get(position);
                Intent intent = new Intent(mActivity, TemplateDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            } else {
                if (!UserManager.getInstance().hasAccountUsername()) {
                    ToastUtils.showCenter("请登录后再操作");
                    return;
                }
                toggleCollection(position);
            }
        });
        // Resetting the cursor to "0" makes the next successful page replace the adapter data
        // instead of appending to it.
        refreshLayout.setOnRefreshListener(() -> {
            cursor = "0";
            loadData();
        });
    }

    /**
     * The passed bundle is ignored; the flag is read from the fragment arguments inside the
     * no-argument loadData.
     */
    @Override
    protected void loadData(@Nullable Bundle bundle) {
        loadData();
    }

    /**
     * Sends the opposite of the item's current state and changes the local flag and count only
     * after success, so a failed request leaves the row as it was. Example: a collected item with
     * count 5 sends false; on success it becomes uncollected with count 4 and the cancel toast is
     * shown.
     */
    private void toggleCollection(final int position) {
        UniverseListEntity item = adapter.getData().get(position);
        String username = UserManager.getInstance().getAccountUsername();
        CollectionRequest request = new CollectionRequest(username, !item.isCollection(), item.getId());
        showLoading("正在执行操作...");
        TemplateRepository.getInstance().collect(this, request, new ApiSubscriber<Boolean>() {
            @Override
            protected void onSuccess(long systemTime, Boolean result) {
                hideLoading();
                // The tapped item is updated and looked up again in the current data.
                int index = adapter.getData().indexOf(item);
                item.setCollection(!item.isCollection());
                if (item.isCollection()) {
                    item.setCollectionCount(item.getCollectionCount() + 1);
                    ToastUtils.showCenter("操作成功！");
                } else {
                    item.setCollectionCount(item.getCollectionCount() - 1);
                    ToastUtils.showCenter("取消成功！");
                }
                // indexOf returns -1 when the item is no longer in the adapter data, for example
                // after a refresh replaced the list during the request; then no row is redrawn.
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showCenter(errMsg);
            }
        });
    }

    /**
     * Dispatches on the flag argument: exactly "collection" loads the user's collections, and any
     * other value, including null, goes to fetchList.
     */
    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("illegal argument");
        }
        String flag = bundle.getString("flag");
        if ("collection".equals(flag)) {
            loadCollections();
        } else {
            fetchList(flag);
        }
    }

    /**
     * Builds the request map with the flag, the cursor as "id" and the current username; the
     * cursor is read before the response, so the first-page checks below see the value this
     * request was sent with.
     */
    private void fetchList(String flag) {
        Map<String, Object> params = new HashMap<>();
        params.put("flag", flag);
        params.put("id", cursor);
        String username = UserManager.getInstance().getAccountUsername();
        params.put("username", username);
        // Display options are reset on each fetch because loadCollections turns the read count on.
        adapter.setShowReadCount(false);
        adapter.setSplitWords(true);
        adapter.setCollectMode(true);

        TemplateRepository.getInstance().getTagChildrenRaw(params)
            .compose(SchedulerTransformer.applySchedulers())
            .compose(this.bindLifecycle())
            .subscribe(new ApiSubscriber<List<UniverseListEntity>>() {
                @Override
                protected void onSuccess(long systemTime, List<UniverseListEntity> result) {
                    refreshLayout.setRefreshing(false);
                    // An empty later page stops the refresh indicator and ends load more. The empty
                    // view is reserved for the first page, so rows already loaded stay visible.
                    if (result == null || result.isEmpty()) {
                        if ("0".equals(cursor)) {
                            showEmptyView(3, "暂时还没有数据哦");
                        } else {
                            adapter.loadMoreEnd();
                        }
                        return;
                    }
                    // A cursor of "0" means a first page or a refresh, so the rows replace the old
                    // list; any other cursor appends.
                    if ("0".equals(cursor)) {
                        adapter.setNewData(result);
                    } else {
                        adapter.addData(result);
                    }
                    if (!result.isEmpty()) {
                        // The next request continues after the last row: if the last id is 42, the
                        // cursor becomes "42".
                        cursor = result.get(result.size() - 1).getId() + "";
                    }
                    // A page shorter than 10 rows is taken as the last one; for example 7 rows end
                    // load more, while 10 rows allow another request.
                    if (result.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                protected void onFailure(final int errCode, String errMsg) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showCenter(errMsg);
                    // A first-page failure replaces the list with an empty view: errCode 10000
                    // selects type 2, which shows the server message, and any other code selects
                    // type 1 with fixed network text. A later-page failure keeps loaded rows and
                    // marks load more as failed so it can be retried.
                    if ("0".equals(cursor)) {
                        int type = errCode == 10000 ? 2 : 1;
                        showEmptyView(type, errMsg);
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            });
    }

    /**
     * Without a username, no request is made: an empty view of type 4 (which falls to the default
     * no-data image with the given text) is shown and the refresh indicator is stopped.
     */
    private void loadCollections() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("illegal argument");
        }
        String username = UserManager.getInstance().getAccountUsername();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showCenter("您还没有登录呐，亲！");
            showEmptyView(4, "用户名还没有登录呐");
            refreshLayout.setRefreshing(false);
            return;
        }
        // Read counts are shown only in the collection list.
        adapter.setShowReadCount(true);
        TemplateRepository.getInstance()
            .getCollectListByUser(this, username, cursor, new ApiSubscriber<List<UniverseListEntity>>() {
                @Override
                protected void onSuccess(long systemTime, List<UniverseListEntity> entities) {
                    refreshLayout.setRefreshing(false);
                    // Only a null result triggers the first-page empty view here; an empty list
                    // goes on to setNewData and then loadMoreEnd, since 0 is less than 10.
                    if (entities == null) {
                        if ("0".equals(cursor)) {
                            showEmptyView(3, "暂时还没有数据哦");
                        }
                        return;
                    }
                    if ("0".equals(cursor)) {
                        adapter.setNewData(entities);
                    } else {
                        adapter.addData(entities);
                    }
                    if (!entities.isEmpty()) {
                        // Collection paging is keyed on the collect time of the last entry rather
                        // than its id.
                        cursor = entities.get(entities.size() - 1).getCollectTime();
                    }
                    if (entities.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                protected void onFailure(final int errCode, String errMsg) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showCenter(errMsg);
                    if ("0".equals(cursor)) {
                        int type = errCode == 10000 ? 2 : 1;
                        showEmptyView(type, errMsg);
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            });
    }

    /**
     * Type 1 ignores errMsg and shows fixed network text; type 2 shows errMsg or a default
     * request-failed text; every other type, such as 3 or 4, shows the no-data image with errMsg.
     * A new view is inflated on each call and handed to the adapter, and tapping it shows the
     * refresh indicator and reloads with the current cursor.
     */
    private void showEmptyView(final int type, String errMsg) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView iv = view.findViewById(R.id.iv_empty_view);
        TextView tv = view.findViewById(R.id.tv_error_msg);
        switch (type) {
            case 1:
                iv.setImageResource(R.drawable.ic_empty_network_error);
                tv.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                iv.setImageResource(R.drawable.ic_empty_request_failed);
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "请求出错，点击刷新试试~";
                }
                tv.setText(errMsg);
                break;
            default:
                iv.setImageResource(R.drawable.ic_empty_without_data);
                tv.setText(errMsg);
                break;
        }
        view.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            loadData();
        });
        adapter.setEmptyView(view);
    }
}
