/*
 * A pull-to-refresh layout that stops intercepting a gesture once it turns mainly horizontal,
 * which leaves the touch to horizontally scrolling children.
 */
package com.ixnetro.templates.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean isDragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the system's density-scaled distance a finger must travel before a move
        // counts as a drag.
        touchSlop = (ViewConfiguration.get(context)).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // Each new gesture clears the horizontal flag and still lets the parent record its
                // own start point.
                isDragging = false;
                result = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float moveY = ev.getY();
                    float moveX = ev.getX();
                    float diffX = Math.abs(moveX - downX);
                    float diffY = Math.abs(moveY - downY);
                    // A gesture is horizontal when the x travel exceeds the slop and is larger
                    // than the y travel. With a slop of 8, dx 20 and dy 5 mark it horizontal,
                    // while dx 6 or dy 25 leave it to the refresh logic.
                    if (diffX > touchSlop && diffX > diffY) {
                        isDragging = true;
                        result = false;
                    } else {
                        result = super.onInterceptTouchEvent(ev);
                    }
                } else {
                    // Once a gesture is marked horizontal, the rest of it is never intercepted,
                    // even if it later turns vertical.
                    result = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel end the gesture and clear the flag before the next down.
                isDragging = false;
                result = super.onInterceptTouchEvent(ev);
                break;

            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }

        return result;
    }
}
