/*
 * Shows a titled page whose tabs come from a presenter request, with one child page per category
 * flag. newInstance packs the title, the flag and the classify switch into the arguments. initView
 * reads the title and finds the views that requestData and onClassifyLoaded later use, so it must
 * run first. loadData starts requestData. onClassifyLoaded builds one child page per category and
 * links tab taps to the pager. showEmptyView fills the empty panel and makes a tap on it repeat
 * the request.
 */
package com.ixnetro.templates.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.entity.OnTabSelectListener;
import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.base.widget.NoScrollViewPager;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.FragmentListPagerAdapter;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.presenter.ClassifyQuietPresenter;

import java.util.ArrayList;
import java.util.List;

public class LinesFragment extends BasePresenterFragment<ClassifyQuietPresenter> {
    private NoScrollViewPager viewPager;
    private SegmentTabLayout tabLayout;
    private LinearLayout emptyContainer;
    private List<Fragment> fragments = new ArrayList<>();
    private String flag;

    /**
     * The boolean is stored under the key "tag". requestData reads it back to decide between
     * loading categories and hiding the tab strip.
     */
    public static LinesFragment newInstance(String title, String flag, boolean hasClassify) {
        LinesFragment fragment = new LinesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("tag", hasClassify);
        bundle.putString("flag", flag);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lines;
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.fragment_vp);
        tabLayout = view.findViewById(R.id.container_tab);
        emptyContainer = view.findViewById(R.id.container_empty);
        TextView title = view.findViewById(R.id.fragment_title);

        // Arguments are required, and the fragment fails here if they are absent. An empty or
        // missing title falls back to the app name.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String string = bundle.getString("title");
            title.setText(TextUtils.isEmpty(string) ? getString(R.string.app_name) : string);
        } else {
            throw new IllegalArgumentException("illegal argument");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated && presenter == null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        requestData();
    }

    /**
     * This also serves as the retry action of the empty panel, so it can run many times, and it
     * rereads the flag into the field on each run.
     */
    private void requestData() {
        Bundle bundle = getArguments();
        if (bundle == null) throw new IllegalArgumentException("illegal argument");

        flag = bundle.getString("flag");
        boolean hasClassify = bundle.getBoolean("tag");
        if (hasClassify) {
            presenter.loadClassify(flag);
        } else {
            // With classification off, no request is made and the pager never gets an adapter.
            tabLayout.setVisibility(View.GONE);
        }
    }

    public void onClassifyLoaded(TemplateEntity<ClassifyEntity> templateEntity) {
        // A null result and an empty list both show the panel with state 4. That state falls to
        // the default case in showEmptyView and shows the given message.
        if (templateEntity == null || templateEntity.getData().isEmpty()) {
            emptyContainer.setVisibility(View.VISIBLE);
            showEmptyView(4, "暂时没有数据哦，请");
        } else {
            emptyContainer.setVisibility(View.GONE);
            // Clearing first stops repeated loads, such as retries, from appending new pages after
            // the old ones.
            fragments.clear();

            List<ClassifyEntity> classifyEntities = templateEntity.getData();
            String[] titles = new String[classifyEntities.size()];
            // titles and fragments stay index-aligned, so tab i names the category whose flag
            // built page i. For example, three categories give three tabs and three pages.
            for (int i = 0; i < classifyEntities.size(); i++) {
                ClassifyEntity classifyEntity = classifyEntities.get(i);
                //获取标识
                String flag = classifyEntity.getFlag();
                titles[i] = classifyEntity.getName();
                fragments.add(CollectionFragment2.newInstance(flag));
            }

            // Each successful load sets a fresh adapter on the child fragment manager, which
            // replaces any earlier one.
            FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(fragmentListPagerAdapter);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    viewPager.setCurrentItem(position);
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            tabLayout.setTabData(titles);
            // The titles are set after the listener and the adapter. Tab 0 is then selected so the
            // strip starts on the first page.
            tabLayout.setCurrentTab(0);
        }

    }


    /**
     * state chooses the icon and the text. 1 shows a network error with fixed text. 2 shows a
     * request failure and uses msg unless it is empty. Any other value shows the no-data icon with
     * msg as given.
     */
    public void showEmptyView(int state, String msg) {
        emptyContainer.setVisibility(View.VISIBLE);
        ImageView image = emptyContainer.findViewById(R.id.iv_empty_view);
        TextView tipView = emptyContainer.findViewById(R.id.tv_error_msg);

        switch (state) {
            default:
                image.setImageResource(R.drawable.ic_empty_without_data);
                tipView.setText(msg);
                break;
            case 1:
                image.setImageResource(R.drawable.ic_empty_network_error);
                tipView.setText("网络连接异常，刷新试试~");
                break;
            case 2:
                image.setImageResource(R.drawable.ic_empty_request_failed);
                tipView.setText(TextUtils.isEmpty(msg) ? "请求出错，点击刷新试试~" : msg);
                break;
        }

        // A tap reruns requestData, which asks for categories again only when the classify
        // argument is true. The panel is hidden later by a non-empty result.
        emptyContainer.setOnClickListener(v -> requestData());
    }
}
