/*
 * Shows the game hall as a row of tabs, one per game navigator, with a ViewPager page for each.
 * loadData asks the presenter for navigators, and results come back through the public setupTabs
 * or showEmptyView. Navigators without sub-entries get a flat GameListFragment page; the others
 * get a nested GameNavigatorFragment. refreshLayout and emptyView are shared by every path, and
 * initView must run first because loadData and both public methods use the views it looks up.
 * Tapping the empty view calls presenter.loadNavigators again.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetro.base.ui.BasePresenterFragment;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.Game3rdNavModel;
import com.ixnetro.lot.model.GameNavigatorModel;
import com.ixnetro.lot.presenter.GameNavigatorPresenter;
import com.ixnetro.match.ui.adapter.TitledFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏大厅
 */
public class GameHallFragment extends BasePresenterFragment<GameNavigatorPresenter> {
    /**
     * One page per navigator; pages are owned by the child fragment manager through the adapter
     * built in bindTabs.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_single_hall;
    }

    @Override
    protected void initView(View root) {
        refreshLayout = root.findViewById(R.id.game_swipe_refresh_layout);
        emptyView = root.findViewById(R.id.game_empty_view);
        tabLayout = root.findViewById(R.id.tab_layout_game);
        viewPager = root.findViewById(R.id.view_pager_game);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs reuses their fragments instead of rebuilding them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 清除恢复状态时残留的子 Fragment
        FragmentManager fm = getChildFragmentManager();
        // Child fragments restored by the manager would sit next to the fresh pages the adapter
        // creates later. The removal uses commitAllowingStateLoss because it can run while state
        // is being restored.
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        showLoading("正在加载数据");
        // The loading indicator is always shown, but the request is sent only while
        // getUserVisibleHint reports the fragment as visible.
        if (getUserVisibleHint()) {
            refreshLayout.setRefreshing(true);
            presenter.loadNavigators();
        }
    }

    /**
     * Clears loading, refresh and the empty view before binding. bindTabs can still bring the
     * empty view back when the list is null or empty.
     */
    public void setupTabs(List<GameNavigatorModel> navigatorModels) {
        hideLoading();
        stopRefresh();
        emptyView.setVisibility(View.GONE);
        bindTabs(navigatorModels);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position < 0) {
                    throw new IllegalArgumentException("数据索引非法");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void bindTabs(List<GameNavigatorModel> navigatorModels) {
        // Code 3 falls to the default branch of showEmptyView, so the no-data icon is shown with
        // this message as given.
        if (navigatorModels == null || navigatorModels.isEmpty()) {
            showEmptyView(3, "暂时没有游戏数据，敬请期待");
            return;
        }
        // Once tabs are bound, the swipe gesture is disabled. After that, the only reload path is
        // the empty view click.
        refreshLayout.setEnabled(false);
        stopRefresh();
        // Titles and fragments get exactly one entry per navigator, in the same order. For
        // example, 3 navigators give 3 titles and 3 pages with matching indices.
        int len = navigatorModels.size();
        String[] tabTitles = new String[len];
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            GameNavigatorModel navigatorModel = navigatorModels.get(i);
            List<Game3rdNavModel> data = navigatorModel.getData();
            // A navigator without sub-entries becomes a single Game3rdNavModel carrying only its
            // platform type and an empty platform code. It is then shown as one flat game list.
            if (data == null || data.isEmpty()) {
                Game3rdNavModel singleGame = new Game3rdNavModel();
                singleGame.setPlatformType(navigatorModel.getPlatformType());
                singleGame.setPlatformCode("");
                fragments.add(GameListFragment.newInstance(singleGame));
            } else {
                fragments.add(GameNavigatorFragment.newInstance(navigatorModel));
            }
            tabTitles[i] = navigatorModel.getPlatformName();
        }
        // setupWithViewPager takes the tab titles from this adapter, so tabTitles must line up
        // with fragments.
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Codes: 1 is a network failure with a fixed text, and 2 is a request error. Any other code
     * means no data and shows errorMsg unchanged. For example, showEmptyView(2, "") shows the
     * built-in request-failed text because errorMsg is empty.
     */
    public void showEmptyView(int errorCode, String errorMsg) {
        hideLoading();
        stopRefresh();
        ImageView ivEmptyView = emptyView.findViewById(R.id.iv_empty_view);
        TextView tvErrorMsg = emptyView.findViewById(R.id.tv_error_msg);
        switch (errorCode) {
            case 1://网络故障
                ivEmptyView.setImageResource(R.drawable.ic_empty_network_error);
                tvErrorMsg.setText("网络连接异常，刷新试试~");
                break;
            case 2://请求出错
                ivEmptyView.setImageResource(R.drawable.ic_empty_request_failed);
                tvErrorMsg.setText(TextUtils.isEmpty(errorMsg) ? "请求出错，点击刷新试试~" : errorMsg);
                break;
            default://数据为空
                ivEmptyView.setImageResource(R.drawable.ic_empty_without_data);
                tvErrorMsg.setText(errorMsg);

        }
        // Tapping retries the navigator request. The empty view stays visible until setupTabs
        // hides it.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                presenter.loadNavigators();
            }
        });
        emptyView.setVisibility(View.VISIBLE);
    }

    private void stopRefresh() {
        // The null check lets this run before initView has assigned refreshLayout.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
