/*
 * Draws one lottery ball on a canvas. The ball is either a blue circle with a centred number, or a
 * colour-coded circle with the number plus a label text underneath it. The type and number fields
 * are read only in onDraw, so values from setType and setNumberText appear on the next redraw. One
 * shared Paint is reconfigured step by step, so the order of colour, size and typeface calls in
 * each draw method matters.
 */
package com.ixnetro.lot.view.composite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.LotteryCache;

public class LotteryNumView extends View{

    // 0:号码类型
    // 1:生肖类型
    private int type = 0;
    private String numberText = "01";
    private String zodiacText = "牛";

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    private Rect zodiacBounds = new Rect();

    public LotteryNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LotteryNumView(Context context) {
        this(context, null);
    }

    public LotteryNumView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNumberText(String numberText) {
        this.numberText = numberText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any type other than 1 falls back to the plain number ball.
        if (type == 1) {
            drawZodiacBall(canvas);
        } else {
            drawNumberBall(canvas);
        }
    }

    /**
     * draw default ball
     * @param canvas
     */
    private void drawNumberBall(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.ball_blue));
        // The radius is a fixed 26 pixels and the circle is centred in the view, whatever the
        // view's size.
        canvas.drawCircle(getWidth()/2,getHeight()/2,26,paint);

        paint.setColor(0xffffffff);
        paint.setTextSize(25);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.getTextBounds(numberText, 0, numberText.length(), textBounds);
        // A baseline at (height + text height) / 2 centres the glyphs vertically: for height 60
        // and bounds height 18 the baseline is 39, so the text spans 21 to 39 around 30.
        canvas.drawText(numberText,(getWidth()-paint.measureText(numberText))/2.0f,
                (getHeight() + textBounds.height()) / 2, paint);
    }

    private void drawZodiacBall(Canvas canvas) {
        // Splits the vertical space left after the 50-pixel ball diameter and the label width into
        // three equal gaps; height 100 with a label width of 25 gives a gap of about 8.3.
        float gap = (getHeight() - paint.measureText(zodiacText) - 50) / 3.0f;
        paint.setColor(ballColor(numberText));
        // The circle's top sits at gap, so its centre is at 25 + gap.
        canvas.drawCircle(getWidth() / 2, 25 + gap,25,paint);

        paint.getTextBounds(zodiacText, 0, zodiacText.length(), zodiacBounds);
        paint.setTextSize(25);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // The drawn label is looked up from LotteryCache by the current number. Its x offset comes
        // from zodiacText's width plus 3 pixels, and its baseline sits one gap above the bottom.
        canvas.drawText(LotteryCache.zodiacText(getContext(),numberText), (getWidth()-paint.measureText(zodiacText))/2.0f + 3,
                getHeight() - gap, paint);

        // Number

        paint.setColor(0xffffffff);
        paint.setTextSize(25);
        paint.getTextBounds(numberText, 0, numberText.length(), textBounds);
        // The number's baseline is half its text height below the ball centre, which places the
        // digits over the ball.
        canvas.drawText(numberText, (getWidth()-paint.measureText(numberText))/2.0f,
                25 + gap + textBounds.height()/2, paint);
    }

    private int ballColor(String num) {
        int colorValue;
        // A null key makes this string switch throw NullPointerException; any key other than red
        // or green, including blue, yields the blue colour.
        switch (LotteryCache.colorKey(num)) {
            case "red":
                colorValue =  getResources().getColor(R.color.ball_red);
                break;
            case "green":
                colorValue = getResources().getColor(R.color.ball_green);
                break;
            case "blue":
                colorValue = getResources().getColor(R.color.ball_blue);
                break;
            default:
                colorValue = getResources().getColor(R.color.ball_blue);
        }
        return colorValue;
    }

}
