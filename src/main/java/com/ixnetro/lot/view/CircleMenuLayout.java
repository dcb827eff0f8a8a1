/*
 * A floating menu built around an anchor image (the child with id anchor_view), which toggles the
 * menu when clicked. setMenuItems turns each MenuItem into an icon view, and onLayout stacks every
 * icon at the anchor's centre. Expanding slides the i-th icon down by radius*(i+1) while fading it
 * in and turns the anchor 135 degrees. Collapsing runs these animations in reverse. Tapping an
 * icon runs its action and then collapses the menu.
 */
package com.ixnetro.lot.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnetro.lot.R;
import com.ixnetro.lot.view.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class CircleMenuLayout extends RelativeLayout {

    /**
     * Decides whether the next anchor click expands or collapses the menu.
     */
    private boolean menuExpanded = false;
    private List<View> menuItems = new ArrayList<>();

    /**
     * 按钮的大小
     */
    private float itemSize;
    private ImageView anchorView;

    /**
     * 菜单项展开时的间距
     */
    private float radius;

    public CircleMenuLayout(Context context) {
        this(context, null);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    private void initDimens() {
        // getDimension returns pixels, so these are the dp values already scaled for the screen.
        itemSize = getResources().getDimension(R.dimen.dp_30);
        radius = getResources().getDimension(R.dimen.dp_45);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onLayout dereferences anchorView, so a child with this id must exist by the time layout
        // runs.
        anchorView = (ImageView) findViewById(R.id.anchor_view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener is set again on every layout pass, and each call replaces the previous one.
        anchorView.setOnClickListener(v -> toggleMenu());
        if (menuItems == null || menuItems.isEmpty()) return;
        // The first icon's size is used for all icons, because setMenuItems gives every icon the
        // same square size.
        int w = menuItems.get(0).getMeasuredWidth();
        int h = menuItems.get(0).getMeasuredHeight();
        // Centres the icons on the anchor. For example, an anchor at left 100 and 60 wide with 40
        // px icons gives l = 100 + (60 − 40) / 2 = 110; the integer division happens before the
        // float conversion.
        float l = anchorView.getLeft() + (anchorView.getMeasuredWidth() - w) / 2;
        float t = anchorView.getTop() + (anchorView.getMeasuredHeight() - h) / 2;
        for (View item : menuItems) {
            // Every icon is placed at the same rectangle, and their visible spread comes only from
            // translationY.
            item.layout((int) l, (int) t, (int) l + w, (int) t + h);
        }
    }

    public void setMenuItems(List<MenuItem> items) {
        // Old icons are removed first, so repeated calls replace the menu instead of adding to it.
        for (View item : menuItems) {
            removeView(item);
        }
        menuItems.clear();
        // A single params object, itemSize square, is shared by every icon added below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) itemSize, (int) itemSize);
        for (MenuItem item : items) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(item.getIconRes());
            iv.setOnClickListener(v -> {
                item.onClick();
                collapseMenu();
            });
            menuItems.add(iv);
            // Index 0 puts each new icon first in child order, so it is drawn beneath the anchor
            // and beneath icons added earlier.
            addView(iv, 0, params);
        }
    }

    private void toggleMenu() {
        if (menuExpanded) {
            collapseMenu();
        } else {
            expandMenu();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void expandMenu() {
        for (int i = 0; i < menuItems.size(); i++) {
            View item = menuItems.get(i);
            // With a 45dp radius, icons 0, 1 and 2 end 45, 90 and 135 dp below their laid-out
            // spot.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(item, "translationY", 0, radius * (i + 1));
            ObjectAnimator alpha = ObjectAnimator.ofFloat(item, "alpha", 0, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.play(translationY).with(alpha);
            animatorSet.start();
        }
        menuExpanded = true;
        ObjectAnimator.ofFloat(anchorView, "rotation", 0, 135).setDuration(250).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void collapseMenu() {
        for (int i = 0; i < menuItems.size(); i++) {
            View item = menuItems.get(i);
            // Animations start from the fully expanded offsets and from full opacity, whatever the
            // current values are.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(item, "translationY", radius * (i + 1), 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(item, "alpha", 1, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.play(translationY).with(alpha);
            animatorSet.start();
        }
        menuExpanded = false;
        // Turns the anchor back from 135 to 0 degrees, the reverse of expandMenu.
        ObjectAnimator.ofFloat(anchorView, "rotation", 135, 0).setDuration(250).start();
    }
}
