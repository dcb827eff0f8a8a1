/*
 * Shows a two-level category browser. A main tab row lists categories, a child tab row lists the
 * labels of the selected category, and a paged, pull-to-refresh list shows the selected label's
 * items, each with a favourite toggle. When the page first becomes visible, it asks the presenter
 * for categories using the "flag" argument. onClassifyLoaded fills mainTab. Selecting a main tab
 * refills childTab, and selecting a child tab sets the flag field, resets lastId and calls
 * presenter.loadList. onListLoaded uses lastId as the paging cursor: 0 for a first page, otherwise
 * the id of the last row loaded.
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
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.UniverseListAdapter;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.LabelEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.common.Placeholder;
import com.ixnetro.templates.presenter.ClassifyPresenter;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.ui.activity.CLoginActivity;
import com.ixnetro.templates.ui.activity.ContentActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 模板分层级
 */

public class TemplateHierarchyFragment extends BasePresenterFragment<ClassifyPresenter> {

    /**
     * mainTab lists categories; childTab lists the labels of the category selected in mainTab.
     */
    private TabLayout mainTab, childTab;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyContainer;

    /**
     * Category tree from the last onClassifyLoaded call. Tab positions index straight into it and
     * into each entity's label list, so it must match the tabs shown.
     */
    private List<ClassifyEntity> classifies;
    private UniverseListAdapter adapter;

    /**
     * selectedMainTab is the position of the chosen category. lastId is the paging cursor: 0
     * before a first page, afterwards the id of the last loaded row.
     */
    private int selectedMainTab = 0, lastId = 0;
    /**
     * Label flag sent to loadList. It stays empty until a child tab is selected and then comes
     * from that label. The "flag" argument given to newInstance is used only to load categories.
     */
    private String flag = "";

    /**
     * Stores the title for the title bar and the flag for the category request in the arguments
     * bundle, so both survive fragment recreation.
     */
    public static TemplateHierarchyFragment newInstance(String title, String flag) {
        TemplateHierarchyFragment fragment = new TemplateHierarchyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child_template_hierarchy;
    }

    @Override
    protected void initView(View rootView) {
        mainTab = rootView.findViewById(R.id.layout_tab_main);
        childTab = rootView.findViewById(R.id.layout_tab_children);
        emptyContainer = rootView.findViewById(R.id.container_empty);
        refreshLayout = rootView.findViewById(R.id.refresh_hierarchy);

        // The adapter starts with no data; rows arrive only through onListLoaded.
        adapter = new UniverseListAdapter(null);
        RecyclerView contentView = rootView.findViewById(R.id.content_rcv);
        contentView.setLayoutManager(new LinearLayoutManager(mActivity));
        contentView.setAdapter(adapter);
        adapter.setLoadMoreView(new com.ixnetro.base.widget.LoadMoreView());
        // Load-more asks for the page after lastId under the current label flag.
        adapter.setOnLoadMoreListener(() -> presenter.loadList(flag, lastId), contentView);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            // The clicked row is taken from the adapter's data by position and captured for the
            // request callback below.
            UniverseListEntity item = (UniverseListEntity) adapter.getData().get(position);
            if (view.getId() == R.id.universe_list_favor_iv
                    || view.getId() == R.id.universe_theme_favor_iv) {//收藏
                //判断用户是否登录
                if (!UserManager.getInstance().hasAccountUsername()) {
                    // Without a logged-in account, the toggle opens the login screen and sends no
                    // request.
                    startActivity(new Intent(mActivity, CLoginActivity.class));
                } else {
                    showLoading(getString(R.string.loading_show));
                    // The request asks for the opposite of the row's current state, so a
                    // favourited item is unfavourited and the reverse.
                    CollectionRequest request = new CollectionRequest(UserManager.getInstance().getAccountUsername(),
                            !item.isCollection(), item.getId());
                    TemplateRepository.getInstance().collect(this, request, new ApiSubscriber<Boolean>() {
                        @Override
                        protected void onSuccess(long systemTime, Boolean data) {
                            // Announces the change on the default EventBus before the local row is
                            // updated.
                            EventBus.getDefault().post(new Placeholder());
                            hideLoading();
                            // The row is looked up again by identity, because the list may have
                            // been replaced since the click. An index of -1 updates only the
                            // entity and skips the redraw.
                            int index = TemplateHierarchyFragment.this.adapter.getData().indexOf(item);
                            item.setCollection(!item.isCollection());
                            if (item.isCollection()) {
                                // The count is adjusted locally rather than reloaded: 5 becomes 6
                                // after favouriting and returns to 5 after unfavouriting.
                                item.setCollectionCount(item.getCollectionCount() + 1);
                                ToastUtils.showCenter("收藏成功！");
                            } else {
                                item.setCollectionCount(item.getCollectionCount() - 1);
                                ToastUtils.showCenter("取消收藏成功！");
                            }
                            if (index >= 0) {
                                TemplateHierarchyFragment.this.adapter.notifyItemChanged(index);
                            }
                        }

                        @Override
                        protected void onFailure(int errCode, String msg) {
                            hideLoading();
                            ToastUtils.showCenter(msg);
                        }
                    });
                }
            } else if (view.getId() == R.id.universe_list_rl) {
                // Tapping the row body opens ContentActivity. isfavor is sent as the string "true"
                // or "false", not as a boolean extra.
                Intent intent = new Intent(mActivity, ContentActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("img_url", item.getImg());
                intent.putExtra("list_id", item.getId());
                intent.putExtra("isfavor", item.isCollection() + "");
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(() -> {
            // Resetting the cursor makes onListLoaded treat the result as a first page and replace
            // the rows instead of appending.
            lastId = 0;
            refreshLayout.setRefreshing(true);
            presenter.loadList(flag, lastId);
        });

        // Only the title is read here; the flag argument is read later in loadData.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            TitleBarView titleBarView = rootView.findViewById(R.id.title_hierarchy);
            titleBarView.setTitleMainText(title);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Categories load when the page becomes visible while the inherited firstLoad flag is set,
        // not when the view is built.
        if (isVisibleToUser && firstLoad) {
            loadData();
        }
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) return;
    }

    /**
     * Requests the category tree with the flag argument from newInstance, not with the flag field.
     * Nothing happens if the presenter or the arguments are missing.
     */
    private void loadData() {
        if (presenter != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String flag = bundle.getString("flag");
                presenter.loadClassify(flag);
            }
        }
    }

    public void onClassifyLoaded(TemplateEntity<ClassifyEntity> classify) {
        // The spinner stops whether or not categories arrived. A null result shows the full-screen
        // empty view, and clicking it retries loadData.
        refreshLayout.setRefreshing(false);
        if (classify == null) {
            showEmptyView(3, "暂时没有分类数据");
            return;
        }
        emptyContainer.setVisibility(View.GONE);

        if (mainTab == null || childTab == null) return;

        // Listeners are cleared and tabs removed before refilling, so a repeated load neither
        // stacks listeners nor duplicates tabs.
        mainTab.clearOnTabSelectedListeners();
        childTab.clearOnTabSelectedListeners();
        mainTab.removeAllTabs();

        classifies = classify.getData();
        // One main tab per category, in data order, so a tab position equals an index into
        // classifies.
        for (ClassifyEntity entity : classifies) {
            mainTab.addTab(mainTab.newTab().setText(entity.getName()));
        }

        if (mainTab.getTabCount() > 0) {
            mainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Rebuilds the child tabs for the chosen category and selects its first label,
                    // which reaches the child listener and loads that label's list.
                    selectedMainTab = tab.getPosition();
                    ClassifyEntity entity = classifies.get(selectedMainTab);

                    childTab.removeAllTabs();

                    for (LabelEntity label : entity.getData()) {
                        childTab.addTab(childTab.newTab().setText(label.getName()));
                    }

                    if (childTab.getTabCount() >= 0) {
                        TabLayout.Tab childTabAt = childTab.getTabAt(0);
                        if (childTabAt != null) {
                            childTabAt.select();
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

            childTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Clears the list at once, so rows of the previous label are not shown while
                    // the new page loads.
                    adapter.setNewData(null);
                    int selectedChild = tab.getPosition();
                    // The child position is mapped to data through selectedMainTab, so that field
                    // must already point at the category whose labels fill childTab.
                    LabelEntity label = classifies.get(selectedMainTab).getData().get(selectedChild);

                    flag = label.getFlag();
                    lastId = 0;
                    refreshLayout.setRefreshing(true);
                    presenter.loadList(flag, lastId);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // The first tab added to an empty TabLayout is selected at once, here before the
            // listeners existed. Calling select() on it counts as a reselect, so the code below
            // fills childTab directly for selectedMainTab.
            TabLayout.Tab tabAt = mainTab.getTabAt(0);
            if (tabAt != null) tabAt.select();

            ClassifyEntity entity = classifies.get(selectedMainTab);
            childTab.removeAllTabs();

            for (LabelEntity label : entity.getData()) {
                childTab.addTab(childTab.newTab().setText(label.getName()));
            }

            if (childTab.getTabCount() >= 0) {
                TabLayout.Tab childTabAt = childTab.getTabAt(0);
                if (childTabAt != null) childTabAt.select();
            }
        }
    }

    /**
     * After the refresh indicator stops, lastId tells a first page (0) from a load-more page.
     */
    public void onListLoaded(List<UniverseListEntity> list) {
        stopRefresh();
        // Null and empty results both land here. On a later page, null marks the load as failed so
        // it can be retried, while an empty list ends paging.
        if (list == null || list.isEmpty()) {
            // An empty first page clears the old rows and shows the empty view.
            if (lastId <= 0) {
                adapter.setNewData(null);
                showAdapterEmptyView(3, "暂时还没有数据哦");
            } else if (list == null)
                adapter.loadMoreFail();
            else
                adapter.loadMoreEnd();
        } else {
            if (lastId <= 0){
                adapter.setNewData(list);
            }
            else{
                adapter.addData(list);
            }
            // The id of the last row becomes the cursor for the next load-more request.
            if (!list.isEmpty()) lastId = list.get(list.size() - 1).getId();
            // Pages are taken to hold 10 rows. A shorter page, such as 7 rows, ends paging, while
            // a full page of 10 keeps load-more active.
            if (list.size() < 10) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * Shows the full-screen empty container. State 1 shows the network-error image and fixed text.
     * State 2 shows the request-failed image with errMsg, or a default text when errMsg is empty.
     * Any other state shows the no-data image with errMsg. A click shows loading and reloads the
     * categories.
     */
    public void showEmptyView(int state, String errMsg) {
        emptyContainer.setVisibility(View.VISIBLE);

        ImageView emptyView = emptyContainer.findViewById(R.id.iv_empty_view);
        TextView errMsgView = emptyContainer.findViewById(R.id.tv_error_msg);
        switch (state) {
            default:
                emptyView.setImageResource(R.drawable.ic_empty_without_data);
                errMsgView.setText(errMsg);
                break;
            case 1:
                emptyView.setImageResource(R.drawable.ic_empty_network_error);
                errMsgView.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyView.setImageResource(R.drawable.ic_empty_request_failed);
                String message = errMsg;
                if (TextUtils.isEmpty(errMsg)) message = "请求出错，点击刷新试试~";
                errMsgView.setText(message);
                break;
        }

        emptyContainer.setOnClickListener(v -> {
            showLoading("正在加载数据...");
            loadData();
        });
    }

    /**
     * Builds the same empty layout as showEmptyView but gives it to the adapter as its empty view.
     * A click on it retries loadList with the current flag and lastId instead of reloading the
     * categories.
     */
    public void showAdapterEmptyView(int state, String errMsg) {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView emptyView = rootView.findViewById(R.id.iv_empty_view);
        TextView errMsgView = rootView.findViewById(R.id.tv_error_msg);
        switch (state) {
            default:
                emptyView.setImageResource(R.drawable.ic_empty_without_data);
                errMsgView.setText(errMsg);
                break;
            case 1:
                emptyView.setImageResource(R.drawable.ic_empty_network_error);
                errMsgView.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                emptyView.setImageResource(R.drawable.ic_empty_request_failed);
                String message = errMsg;
                if (TextUtils.isEmpty(errMsg)) message = "请求出错，点击刷新试试~";
                errMsgView.setText(message);
                break;
        }

        rootView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            presenter.loadList(flag, lastId);
        });
        adapter.setEmptyView(rootView);
    }

    public void stopRefresh() {
        // Checks that the view is bound and turns the indicator off only when it is showing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }
}
