package com.ixnetro.lot.view.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of number buttons inside a scrolling list: it takes the height of all its rows and never
 * scrolls itself.
 */
public class BuyGridView extends GridView {

    public BuyGridView(Context context) {
        super(context);
    }

    public BuyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
