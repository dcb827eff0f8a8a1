/*
 * Serves a fixed list of fragments to a ViewPager, taking both the page count and each page
 * straight from that list, so every position asked for must be within the list's size.
 */
package com.ixnetro.templates.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    /**
     * The body is empty, so the superclass never removes or saves a fragment when the pager drops
     * its page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Returns no saved state, so the pager has nothing from this adapter to restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
