/*
 * Arranges child views left to right in rows, wrapping when the running x position reaches the
 * group's width. Children are measured with the group's own specs in onMeasure. The group takes
 * its default size from those specs, so its height does not grow with the rows.
 */
package com.ixnetro.lot.view.composite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Number ViewGroup
 */

public class LotteryNumViewGroup extends ViewGroup {
    /**
     * general layout the number
     *
     * @param context
     */
    public LotteryNumViewGroup(Context context) {
        super(context);
    }

    public LotteryNumViewGroup(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LotteryNumViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure child view
        measureChildren(widthMeasureSpec,heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);

        setMeasuredDimension(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // These track the running child rectangle relative to this group; the l, t, r, b arguments
        // are not used.
        int cl = 0,ct = 0,cr = 0,cb = 0;
        int maxHeight = 0;

        for (int i=0;i<childCount;i++){
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // The wrap test checks only the start x, so a child that starts inside the width stays
            // on the current row even if it extends past the edge.
            if(cl < getWidth()){
                cr = cl + cWidth;
                cb = ct + cHeight;
            }else {
                cl = 0;
                // The next row starts below the tallest child of the previous row.
                ct += maxHeight;
                cr = cl + cWidth;
                cb = ct + cHeight;
                maxHeight = 0;
            }
            cl += cWidth;
            maxHeight = Math.max(maxHeight, cHeight);

            // Centres each child vertically against the tallest child seen so far in the current
            // row, minus 2 pixels; a group 80 high with 60-high children gives an offset of 8.
            int gap = (getMeasuredHeight() - maxHeight) / 2 - 2;
            child.layout(cr - cWidth, ct + gap, cr, cb + gap);
        }


    }
}
