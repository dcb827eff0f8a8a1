/*
 * Feeds a caller-supplied list of LotteryListFragment instances to a ViewPager, one per position,
 * with the page count equal to the list size. destroyItem has an empty body, so pages that scroll
 * away stay attached instead of being removed. saveState returns null, so the adapter hands the
 * pager no saved state to restore.
 */
package com.ixnetro.lot.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixnetro.lot.component.ui.fragment.LotteryListFragment;

import java.util.List;

/**
 * LotteryListFragment的适配器
 */
public class ComponentFragmentAdapter extends FragmentStatePagerAdapter {

    private List<LotteryListFragment> fragments;

    public ComponentFragmentAdapter(FragmentManager fm, List<LotteryListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly, which holds because getCount reports exactly its
        // size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
