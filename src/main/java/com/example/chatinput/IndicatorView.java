/*
 * Horizontal row of dot views for a page indicator. setCount rebuilds the dots with the first on
 * bg_circle_white and the rest on bg_circle_gary, and setCurrentIndex recolors them so only the
 * dot at the given index is white. setCount must run first, since setCurrentIndex does nothing
 * while no dots exist.
 */
package com.example.chatinput;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.chatinput.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends LinearLayout {

    private Context context;
    private int dotSize;
    private int dotMargin;
    private List<View> indicators;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        indicators = new ArrayList<>();
        this.context = context;
        // Dot diameter and spacing are converted from dp to pixels once, at construction.
        dotSize = DensityUtil.dp2px(context, 6.0F);
        dotMargin = DensityUtil.dp2px(context, 15.0F);
    }

    public void setCount(int count) {
        // Fewer than two pages builds nothing, and any dots from an earlier call are kept rather
        // than removed.
        if (count < 2) {
            return;
        }

        indicators.clear();
        removeAllViews();

        for (int i = 0; i < count; i++) {
            View indicator = new View(context);

            LinearLayout.LayoutParams params = new LayoutParams(dotSize, dotSize);
            // The margin goes only before the second and later dots, so three dots span 3×6dp plus
            // 2×15dp.
            if (i != 0) {
                params.leftMargin = dotMargin;
            }

            indicator.setLayoutParams(params);
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.bg_circle_white);
            } else {
                indicator.setBackgroundResource(R.drawable.bg_circle_gary);
            }
            indicators.add(indicator);
            addView(indicator);
        }
    }

    public void setCurrentIndex(int index) {
        if (indicators.size() < 1) {
            return;
        }

        for (int i = 0; i < indicators.size(); i++) {
            // An index outside 0..size-1 leaves every dot on the bg_circle_gary background.
            indicators.get(i).setBackgroundResource(index == i ? R.drawable.bg_circle_white : R.drawable.bg_circle_gary);
        }
    }
}
