/*
 * A swipe-to-refresh container stops intercepting a gesture once it turns mostly horizontal,
 * leaving those moves to child views. Vertical drags still reach the superclass refresh handling.
 * The down position and a drag flag carry over between calls and are reset on down, up and cancel.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * System touch slop, scaled for the screen; moves within it are not yet treated as horizontal.
     */
    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean isBeingDragged;


    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    final float currentMoveY = ev.getY();
                    final float currentMoveX = ev.getX();
                    float xDiff = Math.abs(currentMoveX - downX);
                    float yDiff = Math.abs(currentMoveY - downY);
                    // Example with a slop of 8: down at (100,100) and a move to (112,105) give
                    // xDiff 12 and yDiff 5, so the gesture is horizontal and every later move in
                    // it returns false.
                    if (xDiff > touchSlop && xDiff > yDiff) { //左右滑动
                        isBeingDragged = true;
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
