/*
 * A RecyclerView that consumes every touch event reaching it without calling its superclass, so
 * the user cannot scroll it by touch.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollRecyclerView2 extends RecyclerView {

    private widget.scroll.widget.AutoScroller autoScroller = null;

    public AutoScrollRecyclerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 消费所有触摸事件
        return true;
    }

}
