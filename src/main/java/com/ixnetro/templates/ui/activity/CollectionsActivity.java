/*
 * Shows a collection list as a single page: a ViewPager holds one CollectionFragment2 created with
 * the "collection" flag, and the title bar's left button closes the screen.
 */
package com.ixnetro.templates.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.FragmentListAdapter;
import com.ixnetro.templates.ui.fragment.CollectionFragment2;

import java.util.ArrayList;
import java.util.List;

public class CollectionsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collections;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = findViewById(R.id.title_collection);
        titleBarView.setLeftVisible(true);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        List<Fragment> fragments = new ArrayList<>();
        CollectionFragment2 fragment = CollectionFragment2.newInstance("collection");
        fragments.add(fragment);
        ViewPager viewPager = findViewById(R.id.fragment_vp);
        // The adapter gets the support fragment manager and the one-item list, so the pager has
        // exactly one page to show.
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentListAdapter);
    }

}
