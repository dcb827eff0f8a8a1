/*
 * Runs the app's main screen: a bottom bar of four tabs bound to a ViewPager of four fragments,
 * plus a back key that exits only on a second press. initView finds the bar and pager, then
 * initTabs builds one bar item per entry of the parallel titles, normalIcons and selectedIcons
 * arrays. It then removes any fragments the FragmentManager already holds and wires adapter, pager
 * and bar together. onKeyDown sends the back key to handleBackPress, which treats two presses
 * within 2000 ms, tracked in the static lastBackTime, as a request to leave.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.component.ui.activity.FixLeakActivity;
import com.ixnetro.lot.helper.NoticeManager;
import com.ixnetro.templates.adapter.FragmentListPagerAdapter;
import com.ixnetro.templates.ui.fragment.LinesFragment;
import com.ixnetro.templates.ui.fragment.MineFragment;
import com.ixnetro.templates.ui.fragment.ClassifyPageView;
import com.ixnetro.templates.ui.fragment.TemplateHierarchyFragment2;

import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends BaseActivity {

    private BottomBarLayout bottomBar;
    /**
     * Tab labels. titles, normalIcons and selectedIcons are read with the same index i, so all
     * three arrays must keep the same length and order as the fragment list built in initTabs.
     */
    private String[] titles = new String[]{
            "首页", "全职", "兼职", "我的"
    };
    private int[] normalIcons = new int[]{
            R.drawable.icon_index, R.drawable.table_2_normal, R.drawable.table_3_normal, R.drawable.table_5_normal
    };

    private int[] selectedIcons = new int[]{
            R.drawable.icon_index_p, R.drawable.table_2_select, R.drawable.table_3_select, R.drawable.table_5_select
    };

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bottomBar = findViewById(R.id.layout_bar);
        viewPager = findViewById(R.id.vp_content);

        initTabs();
    }

    private void initTabs() {
        // Clears the bar first so items it already holds are not doubled by the loop below.
        bottomBar.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            BottomBarItem item = new BottomBarItem.Builder(this)
                    .titleTextSize(8)
                    .titleNormalColor(R.color.text_normal)
                    .titleSelectedColor(R.color.theme_color)
                    .marginTop(ScreenUtils.dp2px(this, 3.0F))
                    .create(normalIcons[i], selectedIcons[i], titles[i]);
            bottomBar.addItem(item);
        }

        bottomBar.setGravity(Gravity.CENTER_VERTICAL);

        List<Fragment> fragments = new ArrayList<>();
        // The order of this list fixes which page each bar item selects: page i belongs to
        // titles[i].
        fragments.add(LinesFragment.newInstance(titles[0], "home", true));
        fragments.add(TemplateHierarchyFragment2.newInstance(titles[1], "all"));
        fragments.add(ClassifyPageView.newInstance(titles[2], "part"));
        fragments.add(new MineFragment());

        // drop fragments restored by the system so the pager starts clean
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentList) {
                transaction.remove(fragment);
            }
            // commitAllowingStateLoss lets the removal commit even after the activity's state has
            // been saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        }

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        bottomBar.setViewPager(viewPager);
        // A limit equal to the tab count keeps every page alive once it is created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(titles.length);
        bottomBar.setSmoothScroll(true);
        bottomBar.setCurrentItem(0);
    }

    /**
     * Being static, the last press time outlives this activity instance within the process. Its
     * start value of 0 makes the first press always fall outside the 2000 ms window.
     */
    private static long lastBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns false after handleBackPress, while other keys return
        // whatever the base class decides.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void handleBackPress() {
        // Example: with lastBackTime 9000, a press at 10000 gives a gap of 1000, at most 2000, so
        // the app exits. A press at 12000 gives 3000, which restarts the window and only shows the
        // toast.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.showCenter("再按一次退出程序");
        } else {
            // Reached only on a second press within the window. The notice state is reset and
            // FixLeakActivity is started before this activity finishes and the Application's
            // onTerminate is called.
            NoticeManager.getInstance().resetNotifyShown();
            startActivity(new Intent(this, FixLeakActivity.class));
            finish();
            getApplication().onTerminate();
        }
    }
}
