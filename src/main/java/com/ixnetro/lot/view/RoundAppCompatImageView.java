/*
 * Rebuilds a rounded-rectangle path from the view's current size on every draw. It clips the
 * canvas to that path around the normal image drawing, then restores the canvas. The corner radius
 * is fixed when the view is constructed.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundAppCompatImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundAppCompatImageView(Context context) {
        this(context, null);
    }

    public RoundAppCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is 6 dp in pixels; for example, a density of 3 gives 18 px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so the corners stay correct
        // after a resize.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring the canvas around the clip keeps the clip from reaching anything
        // drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
