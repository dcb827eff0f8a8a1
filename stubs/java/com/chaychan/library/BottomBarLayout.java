// Stands in for chaychan's BottomNavigation library com.chaychan.library.BottomBarLayout (not served by any registry).
package com.chaychan.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of {@link BottomBarItem}s (from the layout or added with {@link #addItem}), one selected at a
 * time. Bound to a ViewPager, a tap on an item turns the pager to its page and a page change selects
 * its item.
 */
public class BottomBarLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private boolean smoothScroll;
    private int currentItem;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindItems();
    }

    public void addItem(BottomBarItem item) {
        addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bindItems();
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        bindItems();
        currentItem = viewPager.getCurrentItem();
        updateSelection();
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        updateSelection();
        if (viewPager != null) {
            viewPager.setCurrentItem(currentItem, smoothScroll);
        }
    }

    private List<BottomBarItem> getItems() {
        List<BottomBarItem> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarItem) {
                items.add((BottomBarItem) child);
            }
        }
        return items;
    }

    private void bindItems() {
        List<BottomBarItem> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            items.get(i).setOnClickListener(v -> setCurrentItem(position));
        }
        updateSelection();
    }

    private void updateSelection() {
        List<BottomBarItem> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setStatus(i == currentItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        updateSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
