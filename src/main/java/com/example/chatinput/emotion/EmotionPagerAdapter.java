/*
 * Serves prebuilt GridViews as ViewPager pages. Each page object is the GridView itself, so
 * isViewFromObject is an identity check, and pages are added to and removed from the container by
 * position without being rebuilt.
 */
package com.example.chatinput.emotion;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {
    private List<GridView> pages;

    public EmotionPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The GridView stays in the list, so the same instance is added again if the page comes
        // back.
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
