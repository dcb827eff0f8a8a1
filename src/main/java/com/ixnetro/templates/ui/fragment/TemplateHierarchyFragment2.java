/*
 * Shows a template category page with two rows of tabs above a paged list. loadClassify asks the
 * presenter for categories using the "flag" argument, and the presenter answers through
 * showClassifies, showList and the empty-view methods. showClassifies rebuilds the top tabs and
 * attaches listeners: choosing a top tab fills the child tabs, and choosing a child tab clears the
 * list and requests its first page for that label's flag. The fields classifies,
 * selectedClassIndex, labelFlag and pageCursor are shared by the tab listeners, refresh, load more
 * and the retry views. Tapping an item's tv_add view toggles its collected state through the
 * repository.
 */
package com.ixnetro.templates.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.CustomLoadMoreView;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.ConcreteAdapter;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.LabelEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.presenter.UniverseListPresenter;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.ui.activity.TemplateDetailActivity;

import java.util.List;

/**
 * 模板分类页.
 */
public class TemplateHierarchyFragment2 extends BasePresenterFragment<UniverseListPresenter> {
    private TabLayout classTabs;
    private TabLayout childTabs;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyContainer;
    private ConcreteAdapter adapter;

    /**
     * Category data from the last showClassifies call, indexed by selectedClassIndex for the top
     * tab and by the child tab position for a label.
     */
    private List<ClassifyEntity> classifies;
    private int selectedClassIndex = 0;
    /**
     * Zero marks the first page; after each non-empty page it holds the id of the last loaded row.
     */
    private int pageCursor = 0;
    /**
     * Fixed region value sent with every list request.
     */
    private String region = "北京";
    /**
     * Empty until a child tab is selected; then the flag of the chosen label, sent with every list
     * request.
     */
    private String labelFlag = "";

    /**
     * The title goes to the title bar in initView, and the flag selects which categories
     * loadClassify requests.
     */
    public static TemplateHierarchyFragment2 newInstance(String title, String flag) {
        TemplateHierarchyFragment2 fragment = new TemplateHierarchyFragment2();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_template_hierarchy;
    }

    @Override
    protected void initView(View view) {
        classTabs = view.findViewById(R.id.layout_tab_main);
        childTabs = view.findViewById(R.id.layout_tab_children);
        emptyContainer = view.findViewById(R.id.container_empty);
        refreshLayout = view.findViewById(R.id.refresh_hierarchy);
        adapter = new ConcreteAdapter(null);
        RecyclerView contentView = view.findViewById(R.id.content_rcv);
        contentView.setLayoutManager(new LinearLayoutManager(mActivity));
        contentView.setAdapter(adapter);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load more asks the presenter for the page after pageCursor, using the current region and
        // label flag.
        adapter.setOnLoadMoreListener(() -> presenter.loadUniverseList(region, labelFlag, pageCursor), contentView);
        adapter.setShowReadCount(false);
        adapter.setSplitWords(true);
        adapter.setCollectMode(true);
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() != R.id.tv_add) {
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
        // Refresh restarts only the list at page 0 for the current label; the categories are not
        // reloaded.
        refreshLayout.setOnRefreshListener(() -> {
            pageCursor = 0;
            refreshLayout.setRefreshing(true);
            presenter.loadUniverseList(region, labelFlag, pageCursor);
        });
        // The title bar is set up only when arguments exist; its right text shows a toast and
        // loads nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            TitleBarView tbv = view.findViewById(R.id.title_hierarchy);
            tbv.setTitleMainText(title);
            tbv.setOnRightTextClickListener(v -> ToastUtils.showCenter("目前仅限于北京地区"));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !firstLoad) {
        }
    }

    /**
     * Categories are reloaded on each resume while the fragment is visible, which rebuilds the
     * tabs and, through child tab selection, the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadClassify();
        }
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {
        loadClassify();
    }

    /**
     * Does nothing while the presenter is not yet set or the arguments are missing.
     */
    private void loadClassify() {
        if (presenter != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String flag = bundle.getString("flag");
                presenter.loadClassify(flag);
            }
        }
    }

    /**
     * A null response shows the category-level empty view instead. Both tab listeners are removed
     * before the tabs are cleared and rebuilt, so the rebuild does not run the old listeners
     * against stale classifies data.
     */
    public void showClassifies(TemplateEntity<ClassifyEntity> response) {
        refreshLayout.setRefreshing(false);
        hideLoading();
        if (response == null) {
            showContainerEmptyView(3, "暂时没有分类数据");
            return;
        }
        if (classTabs == null || childTabs == null) {
            return;
        }
        emptyContainer.setVisibility(View.GONE);
        classTabs.clearOnTabSelectedListeners();
        childTabs.clearOnTabSelectedListeners();
        classTabs.removeAllTabs();
        classifies = response.getData();
        for (ClassifyEntity entity : classifies) {
            classTabs.addTab(classTabs.newTab().setText(entity.getName()));
        }
        // Listeners are attached only when at least one category exists; with no categories the
        // tab rows stay empty.
        if (classTabs.getTabCount() > 0) {
            classTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedClassIndex = tab.getPosition();
                    ClassifyEntity entity = classifies.get(selectedClassIndex);
                    childTabs.removeAllTabs();
                    for (LabelEntity labelEntity : entity.getData()) {
                        childTabs.addTab(childTabs.newTab().setText(labelEntity.getName()));
                    }
                    if (childTabs.getTabCount() >= 0) {
                        TabLayout.Tab tabAt = childTabs.getTabAt(0);
                        if (tabAt != null) {
                            tabAt.select();
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            childTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Old rows are cleared before the new label's request, so they are not shown
                    // while it loads.
                    adapter.setNewData(null);
                    int position = tab.getPosition();
                    ClassifyEntity entity = classifies.get(selectedClassIndex);
                    LabelEntity labelEntity = entity.getData().get(position);
                    labelFlag = labelEntity.getFlag();
                    // A new label always restarts paging at page 0.
                    pageCursor = 0;
                    refreshLayout.setRefreshing(true);
                    presenter.loadUniverseList(region, labelFlag, pageCursor);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            TabLayout.Tab tabAt = classTabs.getTabAt(0);
            if (tabAt != null) {
                tabAt.select();
            }
            // Child tabs are also built here from selectedClassIndex, because selecting tab 0
            // above does not always reach onTabSelected: a tab that is already selected receives
            // onTabReselected, which does nothing.
            ClassifyEntity entity = classifies.get(selectedClassIndex);
            childTabs.removeAllTabs();
            for (LabelEntity labelEntity : entity.getData()) {
                childTabs.addTab(childTabs.newTab().setText(labelEntity.getName()));
            }
            if (childTabs.getTabCount() >= 0) {
                TabLayout.Tab tab = childTabs.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    /**
     * For a first page (pageCursor 0 or less), a null or empty result clears the list and shows
     * the no-data view. On a later page, null marks load more as failed so it can be retried, and
     * an empty list ends load more.
     */
    public void showList(List<UniverseListEntity> list) {
        hideRefreshing();
        if (list == null || list.isEmpty()) {
            if (pageCursor <= 0) {
                adapter.setNewData(null);
                showListEmptyView(3, "暂时还没有数据哦");
            } else if (list == null) {
                adapter.loadMoreFail();
            } else {
                adapter.loadMoreEnd();
            }
            return;
        }
        // pageCursor is still the value sent with the request, so 0 replaces the rows and a
        // positive id appends.
        if (pageCursor <= 0) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
        if (!list.isEmpty()) {
            // If the last row's id is 37, the next load-more request is sent with cursor 37.
            pageCursor = list.get(list.size() - 1).getId();
        }
        // A page shorter than 10 rows ends load more; a full page leaves it enabled.
        if (list.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Covers the category area, not the list. Type 1 ignores errMsg, type 2 uses errMsg or a
     * default text, and other types show the no-data image with errMsg. Tapping it shows a loading
     * dialog and reloads the categories; showClassifies hides that dialog.
     */
    public void showContainerEmptyView(final int type, String errMsg) {
        emptyContainer.setVisibility(View.VISIBLE);
        ImageView iv = emptyContainer.findViewById(R.id.iv_empty_view);
        TextView tv = emptyContainer.findViewById(R.id.tv_error_msg);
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
        emptyContainer.setOnClickListener(v -> {
            showLoading("正在加载数据...");
            loadClassify();
        });
    }

    /**
     * Set as the adapter's empty view; tapping it repeats the list request with the current
     * region, label flag and cursor.
     */
    public void showListEmptyView(final int type, String errMsg) {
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
            presenter.loadUniverseList(region, labelFlag, pageCursor);
        });
        adapter.setEmptyView(view);
    }

    /**
     * refreshLayout is null until initView runs, so the null check lets the presenter call this at
     * any time.
     */
    public void hideRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sends the opposite of the item's current state and updates the flag and count only on
     * success, so a failure leaves the row unchanged. Example: an uncollected item with count 3
     * sends true; on success it becomes collected with count 4 and the success toast is shown.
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
                int index = adapter.getData().indexOf(item);
                item.setCollection(!item.isCollection());
                if (item.isCollection()) {
                    item.setCollectionCount(item.getCollectionCount() + 1);
                    ToastUtils.showCenter("操作成功！");
                } else {
                    item.setCollectionCount(item.getCollectionCount() - 1);
                    ToastUtils.showCenter("取消成功！");
                }
                // If the list was replaced while the request ran, indexOf gives -1 and no row is
                // redrawn.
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
}
