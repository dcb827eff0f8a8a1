/*
 * Passes every touch by and consumes none, so no drag ever moves a page. The one-argument
 * setCurrentItem is routed to the unanimated form.
 */
package com.ixnetro.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages only from code (setCurrentItem, without the slide animation), never by a
 * swipe.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets child views keep receiving their touches, so page content stays
        // clickable.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this form is redirected; setCurrentItem(item, true) still animates.
        super.setCurrentItem(item, false);
    }
}
