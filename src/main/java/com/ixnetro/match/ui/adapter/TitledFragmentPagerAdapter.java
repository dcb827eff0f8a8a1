/*
 * Serves a fixed list of fragments to a ViewPager, with one title per page read from a copy of the
 * titles array. Titles are indexed by the same position as fragments, so titles needs at least as
 * many entries as the fragment list.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.titles = titles.clone();
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and find each page fragment, so the id follows
        // the fragment object rather than its position.
        return fragments.get(position).hashCode();
    }
}
