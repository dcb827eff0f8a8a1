/*
 * Lays out a content child and a menu child side by side and scrolls itself horizontally to reveal
 * the menu. onMeasure makes the content exactly as wide as the view, so onLayout places the menu
 * just past the right edge. onInterceptTouchEvent takes over a horizontal move from the children
 * once it passes the touch slop. onTouchEvent then scrolls by each move's distance, clamped
 * between 0 and the menu width, and snaps open or shut on release. downX, lastX and dragging are
 * shared by both touch methods and are reset on each ACTION_DOWN.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child is the content and whose second child is a menu hidden at its right. A
 * swipe to the left, when allowed, slides the content over and shows the menu; a swipe back or a
 * tap hides it again.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    /**
     * When false, moves do not scroll the view, and setCanLeftSwipe closes an open menu.
     */
    private boolean canLeftSwipe = true;
    /**
     * A horizontal travel, in pixels, that a move must exceed before it counts as a swipe.
     */
    private final int touchSlop;
    /**
     * downX is where the gesture began and is used for the slop test; lastX is the previous
     * event's x and is used for the incremental scroll.
     */
    private float downX;
    private float lastX;
    /**
     * Set only once the slop is passed. A release opens the menu only if this is true.
     */
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        if (!canLeftSwipe) {
            // Disabling the swipe also scrolls back to 0 at once, so no menu stays open.
            scrollTo(0, 0);
        }
    }

    /**
     * The scroll range is 0 to this width. With only one child it is 0, so the row cannot scroll.
     */
    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // The content is forced to the view's full width, so the menu starts exactly at the
            // right edge. The menu keeps its own layout width.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The height is that of the tallest visible child, resolved against the parent's height
        // spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The l and t arguments are ignored: children are placed from x 0 one after another,
            // and the menu sits at x = content width until scrolling reveals it.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either direction counts, because of Math.abs. Returning true steals the gesture
                // from the children, and the parent is asked not to intercept, so an enclosing
                // list does not take the swipe away mid-gesture.
                if (canLeftSwipe && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Consuming the down is needed to receive the moves and the release that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (canLeftSwipe && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (canLeftSwipe) {
                    // A move to the left raises the scroll. With scrollX 0, lastX 300 and a new x
                    // of 280, x is 20. With a menu 150 wide, an x of 170 is clamped to 150.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                }
                lastX = ev.getX();
                return true;
            // A release or cancel without a drag, such as a tap, always closes. With a menu 150
            // wide, a scrollX of 80 (more than 75) snaps to 150, while 70 snaps to 0.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the menu it opens fully, otherwise it closes.
                scrollTo(dragging && getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
