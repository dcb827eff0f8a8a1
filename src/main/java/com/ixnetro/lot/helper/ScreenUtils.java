/*
 * Reads display metrics to report screen size and to widen number cells for the number-picking
 * screens.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 选号界面的屏幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 键 width、height(像素)和 density
     */
    public static Map<String, Object> getScreenInfo(Context context) {
        // DisplayMetrics give the current window's size in pixels, so the values change with
        // orientation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> info = new HashMap<>();
        info.put("width", metrics.widthPixels);
        info.put("height", metrics.heightPixels);
        // density is a float scale factor, stored next to the two int values in an Object map.
        info.put("density", metrics.density);
        return info;
    }

    /**
     * 方块号码宽度为屏幕宽度的五分之一，高度不变
     */
    public static void adjustViewSize(View view, Context context) {
        // Integer division, so a 1080-pixel-wide screen gives cells of 216 pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels / 5;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet given layout params gets new ones with wrap-content height. Otherwise
        // only the width changes, and the height stays as it was.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }
}
