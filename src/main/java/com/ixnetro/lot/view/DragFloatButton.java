/*
 * An image button that the user drags around the screen. Horizontally it stays within the screen
 * width, and vertically it stays between the top fifth and the bottom fifth. ACTION_DOWN records
 * the raw finger position, each ACTION_MOVE shifts the view's layout bounds by the finger's
 * movement, and ACTION_UP after a drag animates the button to the left or right edge. The edge is
 * chosen by which half of the screen the finger was in. While dragging, events bypass the
 * superclass, so a drag is not handled as a click.
 */
package com.ixnetro.lot.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.ixnetro.base.utils.ScreenUtils;

/**
 * 可拖动的悬浮按钮控件，继承自 AppCompatImageButton
 * 重写了 onTouchEvent() 方法，实现拖动控件的功能
 */
public class DragFloatButton extends AppCompatImageButton {

    // 上一次触摸的屏幕坐标
    private int lastRawX;
    private int lastRawY;

    // 手指移动标志
    private boolean dragging;

    // 屏幕尺寸
    private int screenWidth;
    private int screenHeight;

    // 屏幕1/2，用于动画放置右侧的判断
    private int halfScreenWidth;

    // 限制悬浮按钮的顶部和底部坐标
    private int topLimit = -1;
    private int bottomLimit = -1;

    public DragFloatButton(Context context) {
        super(context);
        initLimits();
    }

    public DragFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimits();
    }

    public DragFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimits();
    }

    private void initLimits() {
        // Screen size and the limits derived from it are read once, when the view is constructed.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        halfScreenWidth = screenWidth / 2;
        screenHeight = ScreenUtils.getScreenHeight(getContext());

        // For a 2000 px tall screen, topLimit is 400 and bottomLimit is 1600, so the button stays
        // within the middle 1200 px.
        topLimit = screenHeight / 5;
        bottomLimit = screenHeight - topLimit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取手指的坐标
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Masking removes the pointer index bits, so multi-touch variants map to the base actions.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a tap until a move arrives.
                dragging = false;

                // 通知父控件的滑动事件，避免父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                break;

            case MotionEvent.ACTION_UP:
                // Only a gesture that moved snaps to an edge, so a plain tap leaves the button
                // where it is.
                if (dragging) {
                    setPressed(false);
                    // 拖拽后自动回到左边或右边
                    if (rawX > halfScreenWidth) {
                        // xBy moves by the distance left to go. For a 120 px button at x = 700
                        // that is 1080 − 120 − 700 = 260, ending at x = 960.
                        animate().setInterpolator(new DecelerateInterpolator()).setDuration(200)
                                .xBy(screenWidth - getWidth() - getX())
                                .start();
                    } else {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(200);
                        objectAnimator.start();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 移动 View
                dragging = true;

                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;

                // New bounds are the current ones shifted by the finger's movement since the last
                // event, then clamped below.
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // 不允许越左边界
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                // 不能越上边界
                if (top < topLimit) {
                    top = topLimit;
                    bottom = top + getHeight();
                }

                // 不允许越右边界
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                // 不能越底部，避免出界
                if (bottom > bottomLimit) {
                    bottom = bottomLimit;
                    top = bottom - getHeight();
                }

                // 放置到位置
                layout(left, top, right, bottom);

                // Stores this event's position so the next move is measured from here and does not
                // build up from the gesture start.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                postInvalidate();
                break;

            default:
                break;
        }

        // 如果在拖动，就不调用父类的实现，否则影响最后事件的处理
        // 如果是普通的点击事件，需要调用父类 onTouchEvent() 处理长按等事件
        return dragging || super.onTouchEvent(event);
    }

}
