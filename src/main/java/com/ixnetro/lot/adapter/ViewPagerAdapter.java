/*
 * Pages through a fixed list of prebuilt views. Each page is added to the container when it is
 * instantiated and removed when it is destroyed, and the view object itself serves as the page
 * key.
 */
package com.ixnetro.lot.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        super();
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size() ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is wrapped by the list size, so with 3 pages position 4 shows page 1.
        container.addView(pages.get(position % pages.size()));
        return pages.get(position % pages.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }
}
