/*
 * Hosts a floating button, a ring of generated menu icons and an image placed above the button.
 * The button and image are looked up by id when the layout is attached to the window. A
 * ViewDragHelper lets only the button be dragged within edge margins; on release it slides to the
 * nearer side and records which side that is. posX and posY keep the button's position, and each
 * layout pass restores it from them, stacking the menu icons under the button's centre. Tapping
 * the button animates the icons out onto a half circle of the given radius that opens away from
 * the button's side, and tapping again reverses it.
 */
package com.ixnetro.lot.view.menu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;

import java.util.ArrayList;
import java.util.List;

public class FloatingMenuLayout extends FrameLayout {

    private List<ImageView> menuItemViews = new ArrayList<>();
    private ViewDragHelper dragHelper;
    private ImageView floatingButton, dragonImage;
    /**
     * -1 in both means the button has not been placed yet; layoutChildren then puts it at the
     * right edge, two thirds of the way down.
     */
    private float posX = -1, posY = -1; // 用于保存悬浮按钮的位置

    private float radius;
    private int edgeMargin;
    /**
     * Set on each release and read by expandMenu and collapseMenu to choose which way the fan
     * opens.
     */
    private boolean isLeftSide = false; // 判断悬浮按钮位于左侧还是右侧
    /**
     * Blocks repeated expand or collapse calls, and while it is true onTouchEvent collapses the
     * menu instead of dragging.
     */
    private boolean expanded = false; // 菜单是否展开
    private boolean draggable = true;


    public FloatingMenuLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public FloatingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public FloatingMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass replaces FrameLayout's own placement of these children with positions
        // built from posX and posY. Animated translations are kept, because they are applied on
        // top of the layout bounds.
        layoutChildren();

    }

    /**
     * 设置可拖拽
     *
     * @param draggable
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    private void initDragHelper() {
        radius = getResources().getDimension(R.dimen.menu_radius);
        // With radius 60px and 10dp equal to 30px, edgeMargin is 90px; it is used only as the
        // vertical clamp margin.
        edgeMargin = (int) (radius * 2 - ScreenUtils.dp2px(getContext(), 10f));
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the floating button can be captured, and only while dragging is enabled.
                return draggable && child == floatingButton;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {

                // Keeps top between edgeMargin and height - childHeight - edgeMargin: height 1000,
                // child 100 and margin 90 give a range of 90 to 810.
                if (top > getHeight() - child.getMeasuredHeight() - edgeMargin) {
                    top = getHeight() - child.getMeasuredHeight() - edgeMargin;
                } else if (top < edgeMargin) {
                    top = edgeMargin;
                }
                return top;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {

                // No margin applies horizontally, so the button can touch either side edge.
                if (left > getWidth() - child.getMeasuredWidth())
                    left = getWidth() - child.getMeasuredWidth();
                else if (left < 0) {
                    left = 0;
                }

                return left;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A range above zero lets ViewDragHelper count vertical movement past the touch
                // slop as a drag when it decides whether to intercept.
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                //记录悬浮按钮的位置
                posX = changedView.getX();
                posY = changedView.getY();

                if (changedView == floatingButton && !menuItemViews.isEmpty()) {

                    // Every icon is shifted by the button's dx and dy from the first icon's
                    // current spot, so the stack follows the button. The image stays one radius
                    // above the icons.
                    int itemLeft = dx + menuItemViews.get(0).getLeft();
                    int itemTop = dy + menuItemViews.get(0).getTop();

                    for (View child : menuItemViews) {

                        child.layout(itemLeft, itemTop, itemLeft + menuItemViews.get(0).getMeasuredWidth(),
                                itemTop + menuItemViews.get(0).getMeasuredHeight());
                    }

                    dragonImage.layout(itemLeft, (int) (itemTop - radius), itemLeft + dragonImage.getMeasuredWidth(),
                            (int) (itemTop + dragonImage.getMeasuredHeight() - radius));
                }

            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);

                // When the release slide begins, the children are laid out again around the
                // button's current recorded position.
                if (state == ViewDragHelper.STATE_SETTLING) {
                    layoutChildren();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {

                if (releasedChild == floatingButton) {

                    float x = floatingButton.getX();
                    float y = floatingButton.getY();

                    float destX;

                    // Snaps by the button's centre: in a 1080px-wide layout with a 100px button,
                    // the threshold is 490, so x = 400 goes to the left edge and x = 600 goes to
                    // the right edge.
                    if (x < getMeasuredWidth() / 2f - releasedChild.getMeasuredWidth() / 2f) {
                        destX = 0;
                        isLeftSide = true;
                    } else {
                        destX = getMeasuredWidth() - releasedChild.getMeasuredWidth();//右
                        isLeftSide = false;
                    }

                    // The vertical position is kept. computeScroll carries the slide forward frame
                    // by frame, and invalidate starts the first frame.
                    dragHelper.smoothSlideViewTo(releasedChild, (int) destX, (int) y);
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Saves the position so it is restored when the view is laid out again after reattaching.
        posX = floatingButton.getX();
        posY = floatingButton.getY();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // layoutChildren and the drag callbacks use both views, so the layout's content must
        // contain these ids before the first layout.
        floatingButton = (ImageView) findViewById(R.id.floatingBtn);
        dragonImage = (ImageView) findViewById(R.id.iv_long_dragon);
    }

    // 设置菜单项
    public void setMenuItems(List<MenuItem> menuItems) {

        // Removing the previous icons first makes repeated calls replace the menu rather than add
        // to it.
        for (View view : menuItemViews) {
            removeView(view);
        }

        menuItemViews.clear();

        float dimension = getResources().getDimension(R.dimen.dp_35);

        LayoutParams lp = new LayoutParams((int) dimension, (int) dimension);

        for (MenuItem menuItem : menuItems) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(menuItem.getIconRes());
            // The icon starts invisible; expandMenu animates alpha up to 1.
            view.setAlpha(0.0f);
            // 点击事件
            view.setOnClickListener(v -> {
                menuItem.onClick();
                // 点击后折叠菜单
                collapseMenu();
            });
            menuItemViews.add(view);
            // Index 0 puts each icon beneath the existing children in drawing order, so the button
            // draws over the stack.
            addView(view, 0, lp);
        }
    }

    //处理子view布局
    public void layoutChildren() {

        if (posX == -1 && posY == -1) {
            posX = getMeasuredWidth() - floatingButton.getMeasuredWidth();
            // Integer division: a height of 1000 gives 666.
            posY = getMeasuredHeight() * 2 / 3;
        }

        //恢复悬浮按钮位置
        floatingButton.layout((int) posX, (int) posY, (int) posX + floatingButton.getMeasuredWidth(),
                (int) posY + floatingButton.getMeasuredHeight());

        // Reset on every layout pass, which replaces the previous listener.
        floatingButton.setOnClickListener(v -> toggleMenu());

        // 布局菜单项，使其在折叠时与悬浮按钮重叠
        if (menuItemViews == null || menuItemViews.isEmpty()) return;

        int childWidth = menuItemViews.get(0).getMeasuredWidth();
        int childHeight = menuItemViews.get(0).getMeasuredHeight();
        // Centres each icon on the button: a 100px button and a 70px icon give an offset of 15.
        float centerX = posX + (floatingButton.getMeasuredWidth() - childWidth) / 2;
        float centerY = posY + (floatingButton.getMeasuredHeight() - childHeight) / 2;

        for (View view : menuItemViews) {
            view.layout((int) centerX, (int) centerY, (int) centerX + childWidth, (int) centerY + childHeight);
        }

        dragonImage.layout((int) centerX, (int) (centerY - radius), childWidth + (int) centerX,
                (int) (childHeight + centerY - radius));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper intercepts only once a drag on the button starts, so taps still reach the
        // icons and the button.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While the menu is expanded, a touch that reaches this layout collapses it and does not
        // feed the drag helper.
        if (expanded) {
            collapseMenu();
        } else {
            dragHelper.processTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {

        // Advances the slide by one step and schedules another frame until continueSettling
        // reports that it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void toggleMenu() {
        if (expanded) {
            collapseMenu();
        } else {
            expandMenu();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void expandMenu() {

        if (expanded) return;
        PointF pointF;

        // On the right side the angles run from 90 up to 270, so the cosines are negative and the
        // icons fan to the left. On the left side they run down to -90 and fan to the right.
        int r = isLeftSide ? -1 : 1;//负数表示顺时针，扇形
        // With 3 icons the step is 180/2 = 90, giving 90, 180 and 270 on the right side, which are
        // offsets of (0,-r), (-r,0) and (0,r). A single icon uses a step of 0 and rises straight
        // up. Integer division with 8 icons gives a step of 25, so the last angle is 265.
        for (int i = 0; i < menuItemViews.size(); i++) {
            // 计算每个菜单项的位置
            pointF = new PointF();
		    //计算每个子button的x,y坐标
            //顺时针90度，再逆时针90度，扇形
            int degree = 90 + (menuItemViews.size() > 1 ? 180 / (menuItemViews.size() - 1) : 0) * r * i;

            pointF.x = (float) Math.cos(Math.toRadians(degree)) * radius;
            // The sine is negated because screen y grows downward, so 90 degrees points up.
            pointF.y = (float) -Math.sin(Math.toRadians(degree)) * radius;

            final View menuItemView = menuItemViews.get(i);
            // Animating translation rather than layout keeps the stacked layout position as the
            // resting point that collapse returns to.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(menuItemView, "translationX", 0, pointF.x);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(menuItemView, "translationY", 0, pointF.y);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(menuItemView, "scaleX", 0.3f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(menuItemView, "scaleY", 0.3f, 1.0f);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(menuItemView, "alpha", 0.0f, 1.0f);

            AnimatorSet as = new AnimatorSet();
            as.setDuration(500);
            as.play(translationX).with(translationY).with(scaleX).with(scaleY).with(alpha);
            as.start();
        }
        // The flag flips as soon as the animations start, so a tap during the 500ms animation runs
        // the reverse from the start values.
        expanded = true;
        floatingButton.setImageResource(R.drawable.menu_button_close);

        // The image rises by radius minus 10dp.
        ObjectAnimator longDragonY = ObjectAnimator.ofFloat(dragonImage, "translationY", 0, -(radius - ScreenUtils.dp2px(getContext(), 10f)));
        longDragonY.setDuration(500).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void collapseMenu() {

        // Item clicks also call this method, so it does nothing when the menu is already
        // collapsed.
        if (!expanded) return;

        PointF pointF;
        int r = isLeftSide ? -1 : 1;//负数表示顺时针，扇形
        for (int i = 0; i < menuItemViews.size(); i++) {
            // 计算每个菜单项的位置
            pointF = new PointF();
            //计算每个子button的x,y坐标
            //顺时针90度，再逆时针90度，扇形
            int degree = 90 + (menuItemViews.size() > 1 ? 180 / (menuItemViews.size() - 1) : 0) * r * i;

            pointF.x = (float) Math.cos(Math.toRadians(degree)) * radius;
            pointF.y = (float) -Math.sin(Math.toRadians(degree)) * radius;

            final View menuItemView = menuItemViews.get(i);
            // The angles are recomputed from the current isLeftSide, and each icon animates from
            // that point back to zero translation.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(menuItemView, "translationX", pointF.x, 0);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(menuItemView, "translationY", pointF.y, 0);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(menuItemView, "scaleX", 1.0f, 0.3f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(menuItemView, "scaleY", 1.0f, 0.3f);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(menuItemView, "alpha", 1.0f, 0.0f);

            AnimatorSet as = new AnimatorSet();
            as.setDuration(500);
            as.play(translationX).with(translationY).with(scaleX).with(scaleY).with(alpha);
            as.start();
        }
        expanded = false;
        floatingButton.setImageResource(R.drawable.menu_button_open);

        ObjectAnimator longDragonY = ObjectAnimator.ofFloat(dragonImage, "translationY",
                -(radius - ScreenUtils.dp2px(getContext(), 10f)), 0);
        longDragonY.setDuration(500).start();
    }
}
