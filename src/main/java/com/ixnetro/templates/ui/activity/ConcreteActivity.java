/*
 * Shows a titled content list: the "title" extra sets the title bar text, and the "flag" extra is
 * passed to the single CollectionFragment2 in the pager.
 */
package com.ixnetro.templates.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.FragmentListPagerAdapter;
import com.ixnetro.templates.ui.fragment.CollectionFragment2;

import java.util.ArrayList;
import java.util.List;

public class ConcreteActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_concrete;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Either extra is null when absent, and a null flag goes to the fragment unchanged.
        String flag = intent.getStringExtra("flag");
        TitleBarView titleBarView = findViewById(R.id.title_concrete);
        titleBarView.setTitleMainText(title);
        titleBarView.setOnLeftTextClickListener(v -> finish());
        // The right button only shows a fixed toast notice and does nothing else.
        titleBarView.setOnRightTextClickListener(v -> {
            ToastUtils.showCenter("目前仅限于北京地区");
        });
        List<Fragment> fragments = new ArrayList<>();
        CollectionFragment2 fragment = CollectionFragment2.newInstance(flag);
        fragments.add(fragment);
        ViewPager mVpAd = findViewById(R.id.vp_contents);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        mVpAd.setAdapter(adapter);
        // With only one page, index 0 is the only valid item.
        mVpAd.setCurrentItem(0);
    }
}
