/*
 * Hosts the amount transfer screen as three tabbed pages: transfer, transfer records and
 * third-party bet records. Tab titles come from a string array and the fragments are added in the
 * matching order. Two listeners link the tabs and the pager in both directions.
 */
package com.ixnetro.lot.component.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.ui.BaseActivity;
import com.ixnetro.base.widget.TitleBarView;
import com.ixnetro.lot.R;
import com.ixnetro.lot.adapter.FragmentListAdapter;
import com.ixnetro.lot.component.ui.fragment.TransferAmountFragment;
import com.ixnetro.lot.component.ui.fragment.TransferBetFragment;
import com.ixnetro.lot.component.ui.fragment.TransferRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 额度转换：转换、转换记录、第三方投注记录三页。
 */
@Route(path = "/wwc/transfer")
public class AmountTransferActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_amount_transfer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftTextClickListener(v -> finish());

        TabLayout tabLayout = findViewById(R.id.tl_transfer);
        ViewPager viewPager = findViewById(R.id.vp_transfer);
        String[] titles = getResources().getStringArray(R.array.transfer_tabs);
        // Tabs are matched to pages by index, so the array's order must follow the fragment list
        // below. An array of a different length leaves tabs without pages or pages without tabs.
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TransferAmountFragment());
        fragments.add(new TransferRecordFragment());
        fragments.add(new TransferBetFragment());
        // Keeps all three fragments alive, so moving between tabs does not recreate them or
        // discard their loaded data.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // Swiping the pager selects the matching tab, and the next line makes tapping a tab move
        // the pager. Without both, the two would drift apart.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
