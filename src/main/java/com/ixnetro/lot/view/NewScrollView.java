/*
 * Extends NestedScrollView with one optional listener that onScrollChanged calls after every
 * scroll change. The listener is given no offsets, so it reads any positions it needs from the
 * view itself.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * Scroll view that tells a listener each time its content has scrolled.
 */
public class NewScrollView extends NestedScrollView {

    public interface ScrollListener {
        void onScrollChanged();
    }

    private ScrollListener listener;

    public NewScrollView(Context context) {
        super(context);
    }

    public NewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the scroll state has been updated before the listener is called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged();
        }
    }
}
