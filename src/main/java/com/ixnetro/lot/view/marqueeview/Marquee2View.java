/*
 * Draws one line of text at a horizontal offset that a self-reposting Runnable lowers by textSpeed
 * every 16 ms. setContent joins the notices, measures them, starts the text at the right edge and
 * starts the ticker. startMarquee and stopMarquee drive the running flag and the posted Runnable,
 * and detaching the view stops it. onMeasure sizes the view to one text line, and onDraw centres
 * that line vertically.
 */
package com.ixnetro.lot.view.marqueeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixnetro.lot.R;

import java.util.List;

/**
 * One line of notice text that runs from right to left without end. Several notices run one after
 * another with a gap between them.
 */
public class Marquee2View extends View {

    /**
     * Blank spacing placed between consecutive notices in the joined text.
     */
    private static final String GAP = "        ";
    /**
     * 16 ms per frame, about 60 frames per second.
     */
    private static final long FRAME_MS = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float textWidth;
    /**
     * The x position of the text's start. It falls each frame and jumps back to the view width
     * after the text has fully left.
     */
    private float offset;
    private int textSpeed = 1;
    private boolean running;

    /**
     * With a width of 400 and textWidth 600, offset runs from 400 down to -600, which is 1000 px
     * or about 16 s at speed 1, and then restarts at 400. The ticker reposts itself only while
     * running.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick already queued before stopMarquee does nothing and does not repost.
            if (!running) {
                return;
            }
            offset -= textSpeed;
            if (offset < -textWidth) {
                offset = getWidth();
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public Marquee2View(Context context) {
        this(context, null);
    }

    public Marquee2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        paint.setColor(ContextCompat.getColor(context, R.color.text_dark));
    }

    public void setContent(List<String> contents) {
        StringBuilder sb = new StringBuilder();
        // A null list gives empty text, so nothing is drawn.
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (i > 0) {
                    sb.append(GAP);
                }
                sb.append(contents.get(i));
            }
        }
        setContent(sb.toString());
    }

    public void setContent(String content) {
        text = content == null ? "" : content;
        textWidth = paint.measureText(text);
        // Before layout the width is 0, so the text then starts at the left edge instead of off
        // the right.
        offset = getWidth();
        invalidate();
        // startMarquee does nothing if the ticker is already running, so repeated setContent calls
        // do not stack tickers.
        startMarquee();
    }

    /**
     * Pixels moved per frame (one frame every 16 ms).
     */
    public void setTextSpeed(int speed) {
        // Speeds below 1 are raised to 1, so the text always moves.
        textSpeed = Math.max(1, speed);
    }

    public void startMarquee() {
        if (!running) {
            running = true;
            postDelayed(ticker, FRAME_MS);
        }
    }

    public void stopMarquee() {
        running = false;
        removeCallbacks(ticker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height is the text line (descent minus ascent) plus vertical padding.
        int wanted = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this puts the centre of the glyph box at the middle of the view.
        float baseline = (getHeight() - fm.descent - fm.ascent) / 2f;
        canvas.drawText(text, offset, baseline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After a reattach, running is false, and the text moves again only once startMarquee or
        // setContent is called.
        stopMarquee();
        super.onDetachedFromWindow();
    }
}
