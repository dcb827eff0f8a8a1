/*
 * A linear layout manager whose smooth scrolls run at a fixed pace set per pixel and adjusted for
 * screen density. super.smoothScrollToPosition runs first, and then a custom scroller aimed at the
 * same position is started in its place.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class AutoPollManager extends LinearLayoutManager {

    private Context context;

    public AutoPollManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel. At density 3 this is 1 ms per pixel, so 300 px
                // takes about 300 ms. Null metrics count as density 1, which gives 3 ms per pixel.
                return 3f / (displayMetrics != null ? displayMetrics.density : 1f);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
