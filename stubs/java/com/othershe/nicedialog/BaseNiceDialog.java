// Stands in for NiceDialog's com.othershe.nicedialog.BaseNiceDialog (not served by any registry).
package com.othershe.nicedialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A DialogFragment that shows the layout of intLayoutId() and lets the subclass bind it in
 * convertView(). The window is centred, as wide as the screen less the margin on each side, as high
 * as its content, with the background dimmed by dimAmount; outCancel says whether a tap outside or
 * Back closes it. These settings survive the fragment's re-creation.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    private static final String MARGIN = "margin";
    private static final String DIM = "dim_amount";
    private static final String OUT_CANCEL = "out_cancel";
    private static final String ANIM = "anim_style";

    private int margin;
    private float dimAmount = 0.5f;
    private boolean outCancel = true;
    @StyleRes
    private int animStyle;

    @LayoutRes
    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            dimAmount = savedInstanceState.getFloat(DIM);
            outCancel = savedInstanceState.getBoolean(OUT_CANCEL);
            animStyle = savedInstanceState.getInt(ANIM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            lp.gravity = Gravity.CENTER;
            lp.width = getResources().getDisplayMetrics().widthPixels - 2 * dp2px(getContext(), margin);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
        }
        setCancelable(outCancel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putFloat(DIM, dimAmount);
        outState.putBoolean(OUT_CANCEL, outCancel);
        outState.putInt(ANIM, animStyle);
    }

    /** Space left free on the left and on the right of the window, in dp. */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /** How dark the screen behind the dialog gets, from 0 (not at all) to 1. */
    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Whether a tap outside the dialog or Back closes it. */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** The window animations (a style with windowEnterAnimation/windowExitAnimation) the dialog uses. */
    public BaseNiceDialog setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        if (isAdded()) {
            ft.remove(this).commit();
            ft = manager.beginTransaction();
        }
        ft.add(this, String.valueOf(System.currentTimeMillis()));
        ft.commitAllowingStateLoss();
        return this;
    }

    private static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
