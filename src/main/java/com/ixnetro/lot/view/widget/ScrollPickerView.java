/*
 * Draws the adapter's items as rows centred on the view, each shifted by (index -
 * selectedPosition) rows plus the live drag offset. A move adds the finger's travel to offset and
 * shifts selectedPosition by one row whenever offset passes half a row, clamped to the first and
 * last items. A release either turns a tap into a jump to the tapped row or keeps the dragged row.
 * It then zeroes offset and reports selectedPosition. setAdapter resets the selection to 0 and
 * reports it when there are items.
 */
package com.ixnetro.lot.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.cyrara.widget.scrollpicker.ScrollPickerAdapter;

/**
 * 滚动选择器：竖直排列的文本行，拖动后停在最近的一行，中间一行为选中项。
 */
public class ScrollPickerView extends View {

    /**
     * The view height is split into this many rows.
     */
    private static final int VISIBLE_ROWS = 5;

    private ScrollPickerAdapter adapter;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    /**
     * The adapter index of the row drawn at the centre.
     */
    private int selectedPosition;
    /**
     * Drag offset in pixels from the selected row, while a finger is down.
     */
    private float offset;
    /**
     * The previous event's y, used to turn each move into an offset change.
     */
    private float lastY;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    public void setAdapter(ScrollPickerAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item, and the listener hears about it only when
        // that adapter has items.
        selectedPosition = 0;
        offset = 0;
        invalidate();
        if (listener != null && adapter != null && adapter.getCount() > 0) {
            listener.onItemSelected(this, selectedPosition);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Before layout the height is 0, so 2.5 times the text size is used instead, the same row
        // height onMeasure asks for.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : textSize * 2.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is 5 rows of 2.5 times the text size; a text size of 48 px gives 600
        // px.
        int height = resolveSize((int) (textSize * 2.5f * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < adapter.getCount(); i++) {
            // With a height of 500, row is 100 and the centre is 250. For selected 3, item 4 and
            // offset -30, y is 250 + 100 - 30 = 320.
            float y = centerY + (i - selectedPosition) * row + offset;
            // Rows more than one row beyond the top or bottom are skipped.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            // The row within half a row of the centre is drawn larger and darker, and the others
            // at 0.85 times the size in grey.
            boolean center = Math.abs(y - centerY) < row / 2;
            paint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            paint.setTextSize(center ? textSize : textSize * 0.85f);
            // Shifting by half of descent plus ascent puts the middle of the glyphs on y.
            canvas.drawText(adapter.getItem(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view does not take the gesture.
        if (adapter == null || adapter.getCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging a full row moves the selection by one, clamped to the first and last rows.
                float row = rowHeight();
                // With a row of 100, an offset of 60 moves the selection up by one and leaves -40.
                // At the first or last item offset keeps growing until the release zeroes it.
                while (offset >= row / 2 && selectedPosition > 0) {
                    selectedPosition--;
                    offset -= row;
                }
                while (offset <= -row / 2 && selectedPosition < adapter.getCount() - 1) {
                    selectedPosition++;
                    offset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(offset) < 1) {
                    // A tap on a row above or below the centre selects that row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight());
                    selectedPosition = Math.max(0, Math.min(adapter.getCount() - 1, selectedPosition + rows));
                    performClick();
                }
                // Zeroing the offset snaps the drawing onto the selected row.
                offset = 0;
                invalidate();
                // Reported on every release or cancel, even when the selection did not change.
                if (listener != null) {
                    listener.onItemSelected(this, selectedPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }
}
