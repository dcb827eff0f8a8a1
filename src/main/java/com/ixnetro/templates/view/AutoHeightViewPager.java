/*
 * A pager that sizes its height to the page at the current index. It neither handles nor
 * intercepts touches, so swiping never changes the page and only code can.
 */
package com.ixnetro.templates.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The current item is used as a child index, which assumes the children are in page order.
        // If no child is found, the height is 0 unless the spec is exact.
        View child = getChildAt(getCurrentItem());
        if (child != null)
            child.measure(widthMeasureSpec, heightMeasureSpec);
        int height = resolveHeight(heightMeasureSpec, child);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private int resolveHeight(int heightMeasureSpec, View child) {
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY keeps the parent's size. AT_MOST caps the content height, so content of 600
        // under a limit of 400 gives 400. UNSPECIFIED uses the content height as it is.
        if (mode == MeasureSpec.EXACTLY) {
            result = measureHeight;
        } else {
            int contentHeight = (child != null) ? child.getMeasuredHeight() : 0;
            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(contentHeight, measureHeight);
            else
                result = contentHeight;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
