/*
 * Hosts the more panel: a ViewPager of action pages and an IndicatorView. Nothing is shown until
 * setActions supplies the list. It then builds a MorePagerAdapter, sets it on the pager, sizes the
 * indicator to the page count and resets the indicator to the first page. The layout itself is the
 * page-change listener and moves the indicator's current index as pages are selected.
 */
package com.example.chatinput.more;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.chatinput.IndicatorView;
import com.example.chatinput.R;

import java.util.ArrayList;
import java.util.List;

public class MoreLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private IndicatorView indicator;
    private List<MoreAction> actions;
    private MorePagerAdapter pagerAdapter;

    public MoreLayout(@NonNull Context context) {
        this(context, null);
    }

    public MoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.more_layout, this);
        viewPager = findViewById(R.id.mViewPager);
        indicator = findViewById(R.id.mIndicator);
        // Starts empty; setActions replaces it with the caller's list.
        actions = new ArrayList<>();
    }

    /**
     * Builds a new adapter on each call, so the page count and indicator size are recomputed from
     * the given list.
     */
    public void setActions(List<MoreAction> actions) {
        this.actions = actions;
        pagerAdapter = new MorePagerAdapter(this.actions);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        updateIndicator();
        indicator.setCurrentIndex(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Needs pagerAdapter to be set, so it runs only inside setActions after the adapter is
     * created.
     */
    private void updateIndicator(){
        indicator.setCount(pagerAdapter.getCount());
    }
}
