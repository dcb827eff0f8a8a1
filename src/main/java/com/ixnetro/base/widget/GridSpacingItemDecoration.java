package com.ixnetro.base.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves spacing px at the right and bottom of every grid cell and fills that gap with color, so
 * the cells read as a grid of lines; color 0 leaves the gap transparent.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final Paint paint = new Paint();

    public GridSpacingItemDecoration(int spacing, int color) {
        this.spacing = spacing;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, spacing, spacing);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + spacing, child.getBottom() + spacing, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);
        }
    }
}
