/*
 * Horizontal scroll view that reports over-scroll events to one optional listener after the
 * platform has handled them.
 */
package com.ixnetro.lot.view.composite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class MyHorizontalScrollView extends HorizontalScrollView{
    /**
     * Each constructor creates this scroller with the view's context, so it is non-null once
     * construction finishes.
     */
    protected Scroller scroller;
    public MyHorizontalScrollView(Context context) {
        super(context);
        scroller= new Scroller(context);
    }
    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller= new Scroller(context);
    }
    public MyHorizontalScrollView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        scroller= new Scroller(context);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        // Super runs first, so the listener sees the scroll state already applied by
        // HorizontalScrollView.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(onOverScrolledListener != null) {
            onOverScrolledListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Only one listener is held: setting a new one replaces the previous one, and null turns
     * forwarding off.
     */
    private OnOverScrolledListener onOverScrolledListener;
    public interface OnOverScrolledListener {
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,boolean clampedY);
    }

    public void setOnOverScrolledListener(OnOverScrolledListener onOverScrolledListener) {
        this.onOverScrolledListener = onOverScrolledListener;
    }


}
