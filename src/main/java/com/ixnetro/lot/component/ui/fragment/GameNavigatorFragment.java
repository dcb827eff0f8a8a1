/*
 * Builds the second tab level for one navigator. It unpacks a GameNavigatorModel from its
 * arguments and creates one GameListFragment per sub-entry, each stamped with the parent's
 * platform type. The pages go in a ViewPager with a SlidingTabLayout titled by each entry's name.
 * The fragment loads nothing itself, because each child page fetches its own list.
 */
package com.ixnetro.lot.component.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.Game3rdNavModel;
import com.ixnetro.lot.model.GameNavigatorModel;
import com.ixnetro.match.ui.adapter.TitledFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表容器界面
 */

public class GameNavigatorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * GameHallFragment calls this only when the navigator's data is non-empty. initView depends on
     * that, since it reads data.size() without a null check.
     */
    public static GameNavigatorFragment newInstance(GameNavigatorModel navigatorModel) {
        GameNavigatorFragment fragment = new GameNavigatorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", navigatorModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_content;
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View root) {
        Bundle args = getArguments();
        GameNavigatorModel navigatorModel = args.getParcelable("data");
        if (navigatorModel == null) {
            throw new IllegalArgumentException("数据为空，无法渲染");
        }
        List<Game3rdNavModel> data = navigatorModel.getData();
        ViewPager viewPager = root.findViewById(R.id.vp_game_list);
        SlidingTabLayout tabLayout = root.findViewById(R.id.stl_game_navigator);
        ArrayList<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            Game3rdNavModel model = data.get(i);
            // Modifies the entry in place so the child's request carries the parent's platformType
            // while keeping the entry's own platformCode.
            model.setPlatformType(navigatorModel.getPlatformType());
            titles[i] = model.getName();
            fragments.add(GameListFragment.newInstance(model));
        }
        // Titles and fragments share indices, and the child fragment manager makes these pages
        // owned by this fragment.
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onRefresh() {

    }
}
