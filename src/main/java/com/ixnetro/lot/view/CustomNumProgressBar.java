/*
 * A horizontal progress bar that draws its own rounded bar and a percentage label instead of the
 * platform drawing. Colours, stroke widths and text size come from the HorizontalNumProgressBar
 * styleable, with defaults of 10dp strokes and 8sp text. onDraw clips to a rounded track, fills
 * the progress part and then the remaining track, and places the label. The label is centred in
 * red above 50 and follows the progress end otherwise. Measurement defaults to 200dp wide and to
 * the taller of the text and strokes plus padding. setMyProgress updates the value and asks for a
 * redraw.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.ixnetro.lot.R;

public class CustomNumProgressBar extends ProgressBar {

    protected int borderWidth;

    protected int progressColor;

    protected int backgroundColor;

    protected int textSize;

    protected int textColor;

    /**
     * One Paint is shared by the bar fills and the text, so colour, stroke and typeface are reset
     * before each use and the order of steps in onDraw matters.
     */
    protected Paint paint = new Paint();

    private int progressStrokeWidth;

    private int backgroundStrokeWidth;

    /**
     * Four x/y radius pairs, 15 px each, one pair per corner of the clip shape.
     */
    protected float[] cornerRadii = {15, 15, 15, 15,
            15, 15, 15, 15};


    /**
     * Reset and rebuilt on each draw rather than created anew.
     */
    protected Path clipPath;


    public CustomNumProgressBar(Context context) {
        this(context, null);
    }

    public CustomNumProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNumProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        // The text size has to be on the paint before measuring, because measureHeight reads the
        // paint's ascent and descent.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        this.clipPath = new Path();
    }


    protected void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalNumProgressBar);
        backgroundColor = attributes.getColor(R.styleable.HorizontalNumProgressBar_hpb5_background_color, 0xffd3d6da);
        progressColor = attributes.getColor(R.styleable.HorizontalNumProgressBar_hpb0_progress_color, 0xfffc00d1);
        // The default width is given in dp and converted to pixels. The border width default below
        // is taken as raw pixels.
        progressStrokeWidth = (int) attributes.getDimension(R.styleable.HorizontalNumProgressBar_hpb1_progress_stroke_width, dpToPx(getContext(), 10));
        backgroundStrokeWidth = (int) attributes.getDimension(R.styleable.HorizontalNumProgressBar_hpb6_background_stroke_width, dpToPx(getContext(), 10));
        textColor = attributes.getColor(R.styleable.HorizontalNumProgressBar_hpb2_text_color, 0xffd3d6da);
        textSize = (int) attributes.getDimension(R.styleable.HorizontalNumProgressBar_hpb4_text_size, spToPx(getContext(), 8));
        borderWidth = (int) attributes.getDimension(R.styleable.HorizontalNumProgressBar_hpb3_border_width, 10);
        // The TypedArray must be recycled once every value has been read.
        attributes.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, and the result is then replaced by this view's own width
        // and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // After this shift, y = 0 is the vertical centre, so each rect spans from paddingTop −
        // stroke/2 to stroke/2.
        canvas.translate(0, getHeight() / 2);
        // For example, progress 30 of max 100 on a 300 px view with 10 px side padding gives 0.3 ×
        // 280 = 84 px.
        float radio = getProgress() * 1.0f / getMax();
        float progressPosX = radio * (getWidth() - getPaddingLeft() - getPaddingRight());


        this.clipPath.reset();
        // Clipping to a rounded rect over the full track makes both fills inherit the rounded
        // corners.
        this.clipPath.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop() - progressStrokeWidth / 2, getWidth() - getPaddingLeft() - getPaddingRight(), progressStrokeWidth / 2), this.cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // Fills from the left padding to the progress position in progressColor.
        canvas.drawRoundRect(new RectF(getPaddingLeft(), getPaddingTop() - progressStrokeWidth / 2, (int) progressPosX, progressStrokeWidth / 2), 0, 0, paint);

        // The remaining track is drawn only while progress has not reached the end. It starts 15
        // px left of the progress end, so it paints over the last 15 px of the progress fill.
        if (progressPosX < getWidth() - getPaddingLeft() - getPaddingRight()) {

            paint.setColor(backgroundColor);
            paint.setStrokeWidth(backgroundStrokeWidth);
            canvas.drawRoundRect(new RectF(progressPosX - 15, getPaddingTop() - backgroundStrokeWidth / 2, getWidth() - getPaddingLeft() - getPaddingRight(), backgroundStrokeWidth / 2), 0, 0, paint);
        }

        // The label shows the raw progress value, for example 30 becomes "30%", whatever getMax
        // returns.
        String pro = getProgress() + "%";
        // Returns the tight text bounds as width and height, used to place the label.
        int[] size = measureText(pro, paint);

        Typeface typeface = Typeface
                .create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(typeface);
        // Above 50 the label is red and centred; otherwise it sits 5 px past the progress end in
        // textColor.
        if (getProgress() > 50) {
            paint.setColor(Color.RED);
            canvas.drawText(pro, (getMeasuredWidth() - size[0]) / 2f, getMeasuredHeight() - size[1] - dpToPx(getContext(), 1), paint);
        } else {
            paint.setColor(textColor);
            canvas.drawText(pro, progressPosX + 5, getMeasuredHeight() - size[1] - dpToPx(getContext(), 1), paint);
        }

        canvas.restore();
    }

    /**
     * Returns {width, height} of the text's tight bounding box for the given paint.
     */
    private int[] measureText(String text, Paint paint) {
        Rect rect = new Rect();
        int[] size = new int[2];
        paint.getTextBounds(text, 0, text.length(), rect);
        size[0] = rect.width();
        size[1] = rect.height();
        return size;
    }


    /**
     * The result is truncated to int, so fractional pixels are dropped.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }


    /**
     * EXACTLY uses the given size. Otherwise the width is 200dp, capped under AT_MOST; for
     * example, at density 2 that is 400 px, and with an AT_MOST of 300 the result is 300.
     */
    protected int measureWidth(int widthMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = dpToPx(getContext(), 200);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }

        return result;
    }

    /**
     * When not exact, the height is the larger of the text line height and the wider stroke, plus
     * vertical padding. For example, 20 px text with 30 px strokes and 4 px padding on each side
     * gives 38.
     */
    protected int measureHeight(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = (int) (paint.descent() - paint.ascent());
            result = Math.max(result, Math.max(progressStrokeWidth, backgroundStrokeWidth)) + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }

        return result;
    }

    public void setMyProgress(int pro){
        setProgress(pro);
        // postInvalidate can be called off the UI thread, so progress can be set from background
        // work.
        postInvalidate();
    }
}
