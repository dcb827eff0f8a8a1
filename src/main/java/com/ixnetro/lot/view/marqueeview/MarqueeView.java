/*
 * Draws a single text string repeated side by side across the view's full width, one copy every
 * text-width-plus-spacing pixels. The text size and spacing come from styled attributes in init.
 * setText measures the string and sets that period as a negative right margin on the view's
 * FrameLayout parameters, so the view reaches one copy past its parent's right edge. onMeasure
 * takes the parent's width and sizes the height to the font's ascent-to-descent span plus vertical
 * padding.
 */
package com.ixnetro.lot.view.marqueeview;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnetro.lot.R;

public class MarqueeView extends View {

    private TextPaint paint;
    private int viewHeight;
    private float scrollX, scrollY;
    private float textWidth;
    private String text;
    private int spacing;
    private TimeInterpolator interpolator;


    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        scrollX = scrollY = 0;

        // The defaults are in pixels, not dp.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        // Raw pixels from the attribute; onMeasure works out the height from the font instead.
        viewHeight = ta.getDimensionPixelSize(R.styleable.MarqueeView_mqv0_view_height, 50);
        // Text and background colours and the float attributes are read but not applied
        ta.getColor(R.styleable.MarqueeView_mqv1_text_color, Color.BLACK);
        int textSize = ta.getDimensionPixelSize(R.styleable.MarqueeView_mqv3_text_size, 16);
        ta.getColor(R.styleable.MarqueeView_mqv2_background_color, Color.TRANSPARENT);

        ta.getFloat(R.styleable.MarqueeView_mqv6_float_c, 0f);
        ta.getFloat(R.styleable.MarqueeView_mqv4_float_a, 0f);
        ta.getFloat(R.styleable.MarqueeView_mqv5_float_b, 0f);
        // getDimensionPixelOffset truncates the dimension toward zero rather than rounding it.
        spacing = ta.getDimensionPixelOffset(R.styleable.MarqueeView_mqv7_spacing, 10);
        ta.recycle();

        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#333333"));
    }

    /**
     * The view must already have FrameLayout.LayoutParams attached; otherwise the cast fails or lp
     * is null.
     */
    public void setText(String text) {
        this.text = text;
        // The period between copies: text measuring 80px with spacing 10 gives 90, so copies start
        // at x = 0, 90, 180, and so on.
        textWidth = paint.measureText(text) + spacing;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // A negative margin of one period widens the view past its parent's right edge, so the
        // last drawn copy can extend beyond the visible area.
        lp.rightMargin = -(int) textWidth;
        setLayoutParams(lp);
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {

        this.interpolator = interpolator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A textWidth of 0 would leave x stuck at 0, so the loop could never end.
        if (!TextUtils.isEmpty(text) && textWidth != 0) {

            for (float x = 0; x < getWidth(); x += textWidth) {
                // ascent is negative, so subtracting it puts the baseline one ascent below the top
                // padding and the glyph tops line up with the padding.
                canvas.drawText(text, x,  getPaddingTop() - paint.ascent(), paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores heightMeasureSpec: with ascent -15 and descent 4, the height is 19 plus top and
        // bottom padding.
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
