/*
 * Shows a titled, refreshable list of classify entries for the flag passed to newInstance.
 * loadClassify asks the presenter to load that flag on resume, when the page becomes visible, on a
 * pull and on an empty-view tap. showClassifies puts the returned entries into the adapter, or
 * shows a no-data view when given null. showLoading and hideLoading are overridden so the base
 * loading state also drives the pull-to-refresh spinner.
 */
package com.ixnetro.templates.ui.fragment;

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

import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.ClassifyAdapter;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.presenter.ClassifyPagePresenter;

import java.util.List;

/**
 * 分类界面的子fragment
 */

public class ClassifyPageView extends BasePresenterFragment<ClassifyPagePresenter> {

    private SwipeRefreshLayout refreshLayout;

    private ClassifyAdapter classifyAdapter;


    public static ClassifyPageView newInstance(String title, String flag) {
        ClassifyPageView classifyPageView = new ClassifyPageView();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("title", title);
        classifyPageView.setArguments(bundle);
        return classifyPageView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.root_refresh);
        // A pull goes straight to loadClassify.
        refreshLayout.setOnRefreshListener(this::loadClassify);
        // The adapter starts with no data until showClassifies supplies entries.
        classifyAdapter = new ClassifyAdapter(null);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_classify);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(classifyAdapter);
        Bundle bundle = getArguments();
        // The title is set only when arguments exist; without arguments loadClassify also does
        // nothing.
        if (bundle != null) {
            TitleBarView titleBarView = view.findViewById(R.id.title_classify);
            titleBarView.setTitleMainText(bundle.getString("title"));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        loadClassify();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated guards against loading before initView has set up the views.
        if (isVisibleToUser && viewCreated) {
            loadClassify();
        }
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void showLoading(String msg) {
        super.showLoading(msg);
        // Each loading state also shows the pull spinner, so a load started from resume looks the
        // same as a pull.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The spinner is cleared only when it is showing and refreshLayout has been found.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadClassify() {
        // Nothing is requested while the presenter is null or the fragment has no arguments.
        if (presenter != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String flag = bundle.getString("flag");
                presenter.loadClassify(flag);
            }
        }
    }

    public void showClassifies(TemplateEntity<ClassifyEntity> templateEntity) {
        if (templateEntity == null) {
            // A null entity shows the no-data view; a non-null entity replaces the list with its
            // data.
            showAdapterEmptyView(3, "暂时没有分类数据");
        } else {
            if (classifyAdapter != null) {
                List<ClassifyEntity> classifyEntities = templateEntity.getData();
                classifyAdapter.setNewData(classifyEntities);
            }
        }
    }


    /**
     * 展示adapter缺省布局
     */
    public void showAdapterEmptyView(int errorType, String msg) {
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        ImageView iv = emptyView.findViewById(R.id.iv_empty_view);
        TextView tv = emptyView.findViewById(R.id.tv_error_msg);
        // Type 1 uses a fixed network message, type 2 uses msg or a fallback when msg is empty,
        // and any other type shows msg as given.
        switch (errorType) {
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

        // Every empty view type is tappable here; a tap shows the spinner before reloading.
        emptyView.setOnClickListener(v -> {
            refreshLayout.setRefreshing(true);
            loadClassify();
        });

        classifyAdapter.setEmptyView(emptyView);
    }
}
