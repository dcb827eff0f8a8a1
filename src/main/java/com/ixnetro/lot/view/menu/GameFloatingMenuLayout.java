/*
 * Hosts a floating button (the child with id floatingBtn, looked up on attach) plus icon views
 * built from MenuItem objects, which fan out on a half circle of radius menu_radius when the
 * button is tapped. A ViewDragHelper lets the user drag the button inside the layout, moves the
 * stacked icons with it, and on release slides it to the nearer side edge; that side sets which
 * way the fan opens. lastX/lastY hold the button position across layout passes and detach/attach,
 * and layoutButtons re-places everything there. When dragging goes idle a TimeCounter starts;
 * dragging or opening stops it, and closeMenu or setIdleAlpha dims the button to 0.2 alpha.
 */
package com.ixnetro.lot.view.menu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnetro.lot.R;
import com.ixnetro.lot.event.IntRangeAlt;
import com.ixnetro.lot.helper.TimeCounter;
import com.ixnetro.lot.helper.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GameFloatingMenuLayout extends FrameLayout {
    /**
     * Radius of the fan circle, read from R.dimen.menu_radius; it also sets edgeMargin.
     */
    private float menuRadius;
    private ImageView floatingButton;
    private ViewDragHelper dragHelper;
    private List<ImageView> menuViews = new ArrayList<>();
    /**
     * Set in onViewReleased, true when the button settled on the left edge; it flips the fan
     * direction in openMenu and closeMenu.
     */
    private boolean snapToLeft = false;
    /**
     * While true, onTouchEvent closes the menu instead of passing the touch to the drag helper.
     */
    private boolean menuOpen = false;
    /**
     * Inset kept only at the top and bottom by clampViewPositionVertical; left and right are not
     * inset.
     */
    private int edgeMargin;
    private TimeCounter timeCounter;

    /**
     * Last known button position; -1/-1 means none yet, so layoutButtons picks a default spot.
     * Updated on every drag move and on detach.
     */
    private float lastX = -1;
    private float lastY = -1;

    /**
     * When false, tryCaptureView refuses the button, so it can't be dragged, though its click
     * still works.
     */
    private boolean draggable = true;

    public GameFloatingMenuLayout(@NonNull Context context) {
        super(context);
        initDragHelper();
    }

    public GameFloatingMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();

    }

    public GameFloatingMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass re-places the button and icons at lastX/lastY; without it the
        // FrameLayout pass would move them back to their default spots and undo the drag.
        layoutButtons();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Called by every constructor. Sensitivity 1.5 makes the helper start a drag after a shorter
     * move than the default, since it scales touch slop by 1/sensitivity.
     */
    private void initDragHelper() {
        menuRadius = getResources().getDimension(R.dimen.menu_radius);
        edgeMargin = (int) menuRadius;
        dragHelper = ViewDragHelper.create(this, 1.5f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the button is captured; the icons are moved by hand in
                // onViewPositionChanged.
                return draggable && child == floatingButton;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the button edgeMargin away from top and bottom: with height 1000, button
                // 100 and margin 60, top is held in 60..840.
                if (top > getHeight() - child.getMeasuredHeight() - edgeMargin) {
                    top = getHeight() - child.getMeasuredHeight() - edgeMargin;
                } else if (top < edgeMargin) {
                    top = edgeMargin;
                }
                return top;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (left > getWidth() - child.getMeasuredWidth()) {
                    left = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // Non-zero drag ranges let the helper take a drag that starts on a clickable child
                // such as the button.
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                lastX = changedView.getX();
                lastY = changedView.getY();

                if (changedView == floatingButton && !(menuViews.isEmpty())) {
                    // Shifts the icons by the same dx/dy as the button, starting from the first
                    // icon's box, and lays every icon at that one spot so they stay stacked; all
                    // icons take the first icon's size.
                    left = menuViews.get(0).getLeft() + dx;
                    top = menuViews.get(0).getTop() + dy;
                    for (View menuItem : menuViews) {
                        menuItem.layout(left, top, left + menuViews.get(0).getMeasuredWidth(), top + menuViews.get(0).getMeasuredHeight());
                    }
                }

                // Any movement cancels the idle countdown and restores full opacity.
                stopCountDown();
                floatingButton.setAlpha(1f);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // When the post-release slide starts, the icons are re-centred on the button; once
                // the helper goes idle the countdown starts.
                if (state == ViewDragHelper.STATE_SETTLING) {
                    layoutButtons();
                }
                if (state == ViewDragHelper.STATE_IDLE) {
                    startCountDown();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == floatingButton) {
                    float f = 0;
                    float x = floatingButton.getX();
                    float y = floatingButton.getY();
                    // Picks the nearer edge by comparing the button's left with the centre minus
                    // half its width: with width 1080 and button 120, x below 480 slides to 0,
                    // otherwise to 960; y is kept.
                    if (x < getMeasuredWidth() / 2f - releasedChild.getMeasuredWidth() / 2f) {
                        f = 0;
                        snapToLeft = true;
                    } else {
                        f = getMeasuredWidth() - releasedChild.getMeasuredWidth();
                        snapToLeft = false;
                    }
                    dragHelper.smoothSlideViewTo(releasedChild, (int) f, (int) y);
                    // The invalidate leads to computeScroll, which steps the slide frame by frame.
                    invalidate();
                }
            }
        });
    }

    private void stopCountDown() {
        LogUtils.logDebug("GameFloatingMenuLayout.stopCountDown");
        if (timeCounter != null) {
            timeCounter.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Saved so that after re-attach, layoutButtons puts the button back where the user left it
        // rather than at the default spot.
        lastX = floatingButton.getX();
        lastY = floatingButton.getY();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The button must be a child with id floatingBtn, found here before the first layout,
        // because layoutButtons and the drag callbacks use it.
        floatingButton = (ImageView) findViewById(R.id.floatingBtn);
    }

    public void setMenuItems(List<MenuItem> menuItems) {

        // Removes the icons added before, so a second call replaces the menu instead of adding to
        // it.
        for (View child : menuViews) {
            removeView(child);
        }
        menuViews.clear();

        /**
         * 寬和高根據實際情況設定
         */
        float width = getResources().getDimension(R.dimen.dp_35);
        float height = getResources().getDimension(R.dimen.dp_35);
        // All icons share one LayoutParams of the dp_35 dimension.
        LayoutParams layoutParams = new LayoutParams((int) width, (int) height);
        for (MenuItem menuItem : menuItems) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(menuItem.getIconRes());

            // Icons start invisible, stacked under the button; openMenu fades them in.
            imageView.setAlpha(0f);

            // Tapping an icon runs the item's action and then folds the menu back.
            imageView.setOnClickListener(view -> {
                menuItem.onClick();
                closeMenu();
            });

            menuViews.add(imageView);
            // Index 0 places the icon below every existing child, so the button draws over the
            // stacked icons.
            addView(imageView, 0, layoutParams);
        }
    }

    public void layoutButtons() {
        // With no saved position the button goes to the right edge, two thirds down: in a
        // 1080x1920 layout with a 120 px button, that is (960, 1280).
        if (lastX == -1 && lastY == -1){
            lastX = getMeasuredWidth() - floatingButton.getMeasuredWidth();
            lastY = (getMeasuredHeight() * 2) / 3;
        }

        floatingButton.layout((int) lastX, (int) lastY, (int) lastX + floatingButton.getMeasuredWidth(), (int) lastY + floatingButton.getMeasuredHeight());
        floatingButton.setOnClickListener((v) -> onFloatingButtonClick());

        if (menuViews != null && !menuViews.isEmpty()) {

            int itemWidth = menuViews.get(0).getMeasuredWidth();
            int itemHeight = menuViews.get(0).getMeasuredHeight();

            // Centres the icons on the button; the size difference is halved with integer
            // division, so a 120 px button and 96 px icon give an offset of 12.
            float left = lastX + (floatingButton.getMeasuredWidth() - itemWidth) / 2;
            float top = lastY + (floatingButton.getMeasuredHeight() - itemHeight) / 2;

            for (View child : menuViews) {
                child.layout((int) left, (int) top, (int) left + itemWidth, (int) top + itemHeight);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take over a gesture that turns into a drag on the button.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the menu open, a touch reaching this layout only closes it and starts no drag.
        if (menuOpen) {
            closeMenu();
        } else {
            dragHelper.processTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Keeps stepping the slide started by smoothSlideViewTo, posting a new frame until the
        // helper reports it done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
    }

    private void onFloatingButtonClick() {
        if (menuOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void openMenu() {
        if (!menuOpen) {
            int direction = snapToLeft ? -1 : 1;

            //沿半圓展開各 Item
            for (int i = 0; i < menuViews.size(); i++) {
                PointF pointF = new PointF();
                // Spreads icons from 90 degrees (straight up) in integer steps of 180/(n-1),
                // toward the left when the button is on the right. With 3 icons on the right edge,
                // the angles 90, 180 and 270 give offsets (0,-r), (-r,0) and (0,r); a single icon
                // goes straight up.
                int degleft = (menuViews.size() > 1 ? 180 / (menuViews.size() - 1) * direction * i : 0) + 90;
                pointF.x = (float) Math.cos(degleft * (Math.PI / 180)) * menuRadius;
                // Sine is negated because screen y grows downward, which makes 90 degrees point
                // up.
                pointF.y = (float) -Math.sin(degleft * (Math.PI / 180)) * menuRadius;

                View menu = menuViews.get(i);

                // Each icon moves out from its stacked spot while it scales from 0.3 to 1 and
                // fades in, all over 500 ms.
                ObjectAnimator xOpenAnim = ObjectAnimator.ofFloat(menu, "translationX", 0, pointF.x);
                ObjectAnimator yOpenAnim = ObjectAnimator.ofFloat(menu, "translationY", 0, pointF.y);
                ObjectAnimator scaleXOpenAnim = ObjectAnimator.ofFloat(menu, "scaleX", 0.3f, 1f);
                ObjectAnimator scaleYOpenAnim = ObjectAnimator.ofFloat(menu, "scaleY", 0.3f, 1f);
                ObjectAnimator alphaOpenAnim = ObjectAnimator.ofFloat(menu, "alpha", 0, 1f);

                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(500);
                animSet.play(xOpenAnim)
                        .with(yOpenAnim)
                        .with(scaleXOpenAnim)
                        .with(scaleYOpenAnim)
                        .with(alphaOpenAnim);
                animSet.start();
            }

            // While open, the button stays fully opaque and no idle countdown runs.
            floatingButton.setAlpha(1f);
            stopCountDown();

            menuOpen = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void closeMenu() {
        if (menuOpen) {

            int direction = snapToLeft ? -1 : 1;

            for (int i = 0; i < menuViews.size(); i++) {
                PointF pointF = new PointF();
                // Uses the same angles as openMenu, so each icon goes back along its own path to
                // the stack.
                int degleft = (menuViews.size() > 1 ? 180 / (menuViews.size() - 1) * direction * i : 0) + 90;
                pointF.x = (float) Math.cos(degleft * (Math.PI / 180)) * menuRadius;
                pointF.y = (float) -Math.sin(degleft * (Math.PI / 180)) * menuRadius;

                View menu = menuViews.get(i);

                ObjectAnimator xCloseAnim = ObjectAnimator.ofFloat(menu, "translationX", pointF.x, 0);
                ObjectAnimator yCloseAnim = ObjectAnimator.ofFloat(menu, "translationY", pointF.y, 0);
                ObjectAnimator scaleXCloseAnim = ObjectAnimator.ofFloat(menu, "scaleX", 1f, 0.3f);
                ObjectAnimator scaleYCloseAnim = ObjectAnimator.ofFloat(menu, "scaleY", 1f, 0.3f);
                ObjectAnimator alphaCloseAnim = ObjectAnimator.ofFloat(menu, "alpha", 1f, 0f);

                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(500);
                animSet.play(xCloseAnim)
                        .with(yCloseAnim)
                        .with(scaleXCloseAnim)
                        .with(scaleYCloseAnim)
                        .with(alphaCloseAnim);
                animSet.start();
            }
            // Closing dims the button at once, without waiting for the countdown.
            floatingButton.setAlpha(0.2f);
            menuOpen = false;
        }
    }

    private void startCountDown() {
        LogUtils.logDebug("GameFloatingMenuLayout.startTimeCounter");
        if (timeCounter == null) {
            // Created on the first idle state and reused for every later start.
            timeCounter = new TimeCounter(2, new IntRangeAlt());
        }
        timeCounter.start();
    }

    public void setIdleAlpha() {
        LogUtils.logDebug("GameFloatingMenuLayout.setIdleAlpha");
        // Uses the same dim alpha that closeMenu sets.
        floatingButton.setAlpha(0.2f);
    }
}
