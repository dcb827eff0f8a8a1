// Stands in for FlycoTabLayout's com.flyco.tablayout.widget.MsgView (not served by any registry).
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The unread badge of a tab: a red rounded text (a circle when it is as wide as it is high), with an
 * optional stroke. An empty text makes it a plain dot.
 */
public class MsgView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor = Color.parseColor("#F43530");
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setIncludeFontPadding(false);
        updateBackground();
    }

    /** Stroke width in dp. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateBackground();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        updateBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    private void updateBackground() {
        if (background == null) {
            // Called from the super constructor, before the fields are set.
            return;
        }
        // Half the height rounds the ends into a pill, or the whole badge into a circle.
        background.setColor(backgroundColor);
        background.setCornerRadius(getHeight() / 2f);
        float density = getResources().getDisplayMetrics().density;
        background.setStroke((int) (strokeWidth * density), strokeColor);
        setBackground(background);
    }
}
