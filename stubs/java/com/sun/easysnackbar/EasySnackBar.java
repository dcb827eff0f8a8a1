// Stands in for EasySnackBar's com.sun.easysnackbar.EasySnackBar (not served by any registry).
package com.sun.easysnackbar;

import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * A snackbar with a layout of one's own: the content view slides in at the top or the bottom of the
 * nearest CoordinatorLayout or FrameLayout, stays for its duration and slides out. One is shown at a
 * time: showing another dismisses the one on screen.
 */
public class EasySnackBar {

    private static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;
    private static final int ANIMATION_DURATION = 250;
    private static WeakReference<EasySnackBar> current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup parent;
    private final View contentView;
    private final int duration;
    private final boolean top;
    private final Runnable dismissTask = this::dismiss;

    private EasySnackBar(ViewGroup parent, View contentView, int duration, boolean top) {
        this.parent = parent;
        this.contentView = contentView;
        this.duration = duration;
        this.top = top;
    }

    /** Inflates {@code layoutId} for the parent that {@code view} would show a snackbar in. */
    public static View convertToContentView(View view, int layoutId) {
        ViewGroup parent = findSuitableParent(view);
        return LayoutInflater.from(view.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * @param duration -2 stays until another replaces it, -1 short, 0 long, otherwise milliseconds
     * @param top      true shows it at the top of the parent, false at the bottom
     */
    public static EasySnackBar make(View view, View contentView, int duration, boolean top) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new EasySnackBar(parent, contentView, duration, top);
    }

    /** The view itself when it can hold the bar, else the nearest CoordinatorLayout or the content frame. */
    private static ViewGroup findSuitableParent(View view) {
        if (view instanceof CoordinatorLayout || view instanceof FrameLayout) {
            return (ViewGroup) view;
        }
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                if (fallback == null) {
                    fallback = (ViewGroup) view;
                }
            }
            ViewParent p = view.getParent();
            view = p instanceof View ? (View) p : null;
        }
        return fallback;
    }

    public void show() {
        EasySnackBar shown = current == null ? null : current.get();
        if (shown != null && shown != this) {
            shown.dismiss();
        }
        current = new WeakReference<>(this);
        handler.removeCallbacks(dismissTask);
        contentView.animate().cancel();

        ViewParent oldParent = contentView.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(contentView);
        }
        ViewGroup.LayoutParams given = contentView.getLayoutParams();
        int width = given != null ? given.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = given != null ? given.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        ViewGroup.LayoutParams lp;
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams clp = new CoordinatorLayout.LayoutParams(width, height);
            clp.gravity = gravity;
            lp = clp;
        } else {
            lp = new FrameLayout.LayoutParams(width, height, gravity);
        }
        parent.addView(contentView, lp);

        contentView.setVisibility(View.INVISIBLE);
        contentView.post(() -> {
            if (current == null || current.get() != this) return; // replaced before it slid in
            int h = contentView.getHeight();
            contentView.setTranslationY(top ? -h : h);
            contentView.setVisibility(View.VISIBLE);
            contentView.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        });

        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            handler.postDelayed(dismissTask, millis);
        }
    }

    private void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (current != null && current.get() == this) {
            current = null;
        }
        if (contentView.getParent() != parent) {
            return;
        }
        int h = contentView.getHeight();
        contentView.animate().translationY(top ? -h : h).setDuration(ANIMATION_DURATION)
                .withEndAction(() -> parent.removeView(contentView)).start();
    }
}
