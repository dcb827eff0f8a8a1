/*
 * Draws a two-row table whose columns come from strings of the form top|bottom, with dividers
 * around and between rows and cells. The constructor reads row height, text size and text color
 * from attributes before building the two empty rows, since initView uses rowHeight. setData
 * clears both rows, then for each string adds one equal-width cell to each row. The second
 * column's top cell is prefixed with the handicap in a win or lose color.
 */
package com.ixnetro.match.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetro.base.utils.SpanUtils;
import com.ixnetro.match.R;

import java.util.List;

public class MatchBottomView extends LinearLayout {
    /**
     * Colors for the handicap prefix: lose when it starts with a minus sign, win otherwise.
     */
    @ColorInt
    private int loseColor, winColor;
    private int rowHeight, itemTextSize;
    @ColorInt
    private int itemTextColor;
    private LinearLayout topRow, bottomRow;

    public MatchBottomView(Context context) {
        this(context, null);
    }

    public MatchBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MatchBottomView);
        // Falls back to 20 dp; dpToPx works here because the superclass constructor has already
        // set the context.
        rowHeight = typedArray.getDimensionPixelSize(R.styleable.MatchBottomView_row_height, dpToPx(20));
        // The value is in pixels and goes to setTextSize with COMPLEX_UNIT_PX; the fallback is
        // 10sp converted to pixels.
        itemTextSize = typedArray.getDimensionPixelSize(R.styleable.MatchBottomView_item_textSize,
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()) + 0.5f));
        itemTextColor = typedArray.getColor(R.styleable.MatchBottomView_item_textColor, ContextCompat.getColor(context, R.color.text_light));
        // Returns the array to the framework's pool once its values are read into fields.
        typedArray.recycle();
    }

    private void initView(Context context) {
        loseColor = ContextCompat.getColor(getContext(), R.color.color_result_lose);
        winColor = ContextCompat.getColor(getContext(), R.color.color_result_win);
        setOrientation(VERTICAL);
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_divider_horizontal));
        // Dividers at the beginning, middle and end give a line above, between and below the two
        // rows.
        setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);


        // Both rows share these params, so each is rowHeight pixels tall and fills the width.
        LayoutParams rowLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        topRow = new LinearLayout(context);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_divider_vertical));
        topRow.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        addView(topRow, rowLayoutParams);

        bottomRow = new LinearLayout(context);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_divider_vertical));
        bottomRow.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        addView(bottomRow, rowLayoutParams);
    }

    public void setData(String handicap, List<String> data) {
        topRow.removeAllViews();
        // Clearing comes before the null check, so null or empty data leaves an empty table.
        bottomRow.removeAllViews();

        // One instance with width 0 and weight 1 serves every cell and splits a row evenly; for
        // example, three items give each cell a third.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (data == null || data.isEmpty()) return;

        for (int i = 0; i < data.size(); i++) {
            String item = data.get(i);
            // The pipe is escaped because split takes a regex. For example "2.5|Draw" gives top
            // "2.5" and bottom "Draw". Parts after the second are ignored, and a trailing empty
            // part is dropped, so "2.5|" has length 1.
            String[] itemArray = item.split("\\|");
            // A short item ends the whole method: cells already added for earlier items stay and
            // the rest are skipped.
            if (itemArray.length < 2) return;
            TextView leftItem = new TextView(getContext());
            leftItem.setGravity(Gravity.CENTER);
            leftItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            leftItem.setTextColor(itemTextColor);
            // Only the second item gets the handicap prefix, so handicap must be non-null whenever
            // data has two or more items. For example, "-1" is shown as is in the lose color, and
            // "1" becomes "+1" in the win color.
            if (i == 1) {
                boolean isLose = handicap.startsWith("-");
                String text = isLose ? handicap : "+" + handicap;
                leftItem.setText(
                        new SpanUtils()
                                .append(text)
                                .setForegroundColor(isLose ? loseColor : winColor)
                                .append(itemArray[0])
                                .create()
                );
            } else {
                leftItem.setText(itemArray[0]);
            }
            topRow.addView(leftItem, layoutParams);

            TextView rightItem = new TextView(getContext());
            rightItem.setGravity(Gravity.CENTER);
            rightItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            rightItem.setTextColor(itemTextColor);
            rightItem.setText(itemArray[1]);
            bottomRow.addView(rightItem, layoutParams);
        }
    }

    public int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 20 dp at density 2.75 is 55, plus 0.5, cast
        // down to 55.
        return (int) (dp * scale + 0.5f);
    }
}
