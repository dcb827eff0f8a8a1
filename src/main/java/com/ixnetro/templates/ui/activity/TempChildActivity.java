/*
 * Hosts the five main tabs in a pager linked to a bottom bar, and exits the app on a second back
 * press within two seconds. Setup builds fresh fragments with their arguments and removes any
 * fragments the manager already holds. Only then does it attach the pager adapter and the bottom
 * bar.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.chaychan.library.BottomBarLayout;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.NoScrollViewPager;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.FixLeakActivity;
import com.ixnetro.lot.helper.NoticeManager;
import com.ixnetro.templates.adapter.FragmentListPagerAdapter;
import com.ixnetro.templates.ui.fragment.CollectionFragment;
import com.ixnetro.templates.ui.fragment.MineFragment;
import com.ixnetro.templates.ui.fragment.TabFragment;
import com.ixnetro.templates.ui.fragment.TemplateHierarchyFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * @about 模板源码
 */
public class TempChildActivity extends BaseActivity {

    private NoScrollViewPager viewPager;
    private BottomBarLayout bottomBar;
    /**
     * Static, so the time of the last back press survives across instances within the process.
     */
    private static long lastBackTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_base;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.vp_content);
        bottomBar = findViewById(R.id.bottomBarLayout);
        setupFragments();
    }

    private void setupFragments() {
        List<Fragment> fragments = new ArrayList<>();

        //首页
        TabFragment homeFragment = new TabFragment();
        TabFragment rankFragment = new TabFragment();
        //收藏
        CollectionFragment collectionFragment = new CollectionFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TabFragment.KEY_TYPE, "home");
        bundle.putString(TabFragment.KEY_TITLE, "首页");
        homeFragment.setArguments(bundle);

        Bundle rankArgs = new Bundle();
        rankArgs.putString(TabFragment.KEY_TYPE, "rank");
        rankArgs.putString(TabFragment.KEY_TITLE, "排行");
        rankFragment.setArguments(rankArgs);

        Bundle collectionArgs = new Bundle();
        collectionArgs.putString("bundle_data", "收藏");
        collectionFragment.setArguments(collectionArgs);

        // The pager order is home, classify, rank, collection, mine, and the bottom bar tabs
        // follow it.
        fragments.add(homeFragment);
        fragments.add(TemplateHierarchyFragment.newInstance("分类", "classify"));
        fragments.add(rankFragment);
        fragments.add(collectionFragment);
        fragments.add(new MineFragment());

        FragmentManager fragmentManager = getSupportFragmentManager();
        //移除已经存在Fragment
        List<Fragment> existingFragments = fragmentManager.getFragments();
        if (existingFragments != null && !existingFragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : existingFragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }

        // A limit of 5 with five pages keeps every tab alive while switching between them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new FragmentListPagerAdapter(fragmentManager, fragments));
        bottomBar.setViewPager(viewPager);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
            // The back key goes to the double-press check and never reaches super.onKeyDown.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitOnDoubleBack() {
        // A press more than 2000 ms after the previous one only records the time and shows a hint.
        // Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms just restart the window.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.showCenter("再按一次退出程序");
        } else {
            // On exit, the notice-shown state is reset and FixLeakActivity opens. Then this screen
            // closes and the application's onTerminate is called.
            NoticeManager.getInstance().resetNotifyShown();
            startActivity(new Intent(this, FixLeakActivity.class));
            finish();
            getApplication().onTerminate();
        }
    }


}
