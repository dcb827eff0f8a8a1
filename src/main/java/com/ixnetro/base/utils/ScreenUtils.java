/*
 * Converts between dp and pixels by the display density, reads the screen size, and measures or
 * sizes views. Each method reads the DisplayMetrics of the given context on every call; nothing is
 * cached.
 */
package com.ixnetro.base.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;


public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The view's measured height, measuring it first (unbounded) when it has not been laid out.
     */
    public static int getViewHeight(View view) {
        // A measured height of zero is read as "not measured yet", so a view that really is zero
        // high is measured again on every call.
        if (view.getMeasuredHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
        }
        return view.getMeasuredHeight();
    }

    /**
     * Makes an icon square, an eighth of the screen width on each side.
     */
    public static void fitView(View view) {
        // Integer division: a 1080 px wide screen gives 135 px sides.
        int side = getScreenWidth(view.getContext()) / 8;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(side, side);
        } else {
            params.width = side;
            params.height = side;
        }
        view.setLayoutParams(params);
    }
}
