/*
 * Serves a caller-supplied list of fragments to a ViewPager, one per position, with the count
 * equal to the list size. The empty destroyItem keeps every visited page attached instead of
 * tearing it down. saveState returns null, so the adapter contributes no saved state.
 */
package com.ixnetro.lot.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * fragment适配器
 */
public class FragmentListAdapter extends FragmentStatePagerAdapter {


    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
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
