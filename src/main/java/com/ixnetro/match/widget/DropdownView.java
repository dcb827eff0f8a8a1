/*
 * Hosts a mask and a dropdown panel inflated from a layout and animates them in and out together.
 * show makes this view visible and focused, then starts one shared transition so the mask fades
 * and the panel slides from the top over 250 ms. hide runs the same transition in reverse and sets
 * this view GONE only after those 250 ms. An optional arrow image turns 0 to 180 on show and 180
 * to 360 on hide, and the back key or a tap on the mask closes the panel.
 */
package com.ixnetro.match.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Fade;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnetro.match.R;

public class DropdownView extends FrameLayout {
    private ImageView arrowView;
    private TransitionSet transition;
    private View maskView;
    /**
     * Subclasses add their content here; it is the view that slides.
     */
    protected FrameLayout dropView;

    public DropdownView(@NonNull Context context) {
        this(context, null);
    }

    public DropdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(@NonNull Context context) {
        // Focus in touch mode lets requestFocus in show succeed, so back key presses reach
        // onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.layout_dropdown, this);
        maskView = findViewById(R.id.mask_view);
        dropView = findViewById(R.id.drop_view);
        maskView.setOnClickListener(view -> hide());

        Fade fade = new Fade();
        fade.addTarget(maskView);

        Slide slide = new Slide(Gravity.TOP);
        slide.addTarget(dropView);
        transition = new TransitionSet()
                .addTransition(slide)
                .addTransition(fade)
                .setDuration(250);
    }

    public void setArrowView(ImageView arrowView) {
        this.arrowView = arrowView;
    }

    public void toggle() {
        if (isShowing()) hide();
        else show();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    protected void show() {
        setVisibility(View.VISIBLE);
        requestFocus();
        // Called after the root is made visible but before the children change, so the root
        // appears at once and only the mask and panel animate.
        TransitionManager.beginDelayedTransition(this, transition);
        maskView.setVisibility(View.VISIBLE);
        dropView.setVisibility(View.VISIBLE);
        if (arrowView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180);
            animator.setDuration(250);
            animator.start();
        }
    }

    protected void hide() {
        TransitionManager.beginDelayedTransition(this, transition);
        maskView.setVisibility(View.GONE);
        dropView.setVisibility(View.GONE);
        if (arrowView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", 180, 360);
            animator.setDuration(250);
            animator.start();
        }
        // isShowing stays true for these 250 ms, so a toggle in that window calls hide again
        // rather than show.
        postDelayed(() -> setVisibility(View.GONE), 250);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
