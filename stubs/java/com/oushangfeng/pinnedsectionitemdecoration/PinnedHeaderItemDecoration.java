// Stands in for PinnedSectionItemDecoration's com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration (not served by any registry).
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the header of the section at the top of a RecyclerView drawn over the list while its rows
 * scroll under it; the next section's header pushes it up and out. Headers are the items of one
 * view type.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerType;
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder headerHolder;
    private int boundPosition = RecyclerView.NO_POSITION;

    private PinnedHeaderItemDecoration(Builder builder) {
        this.headerType = builder.headerType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter current = parent.getAdapter();
        if (current == null || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int i = Math.min(firstPosition, current.getItemCount() - 1); i >= 0; i--) {
            if (current.getItemViewType(i) == headerType) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (headerPosition == firstPosition && first.getTop() >= parent.getPaddingTop()) {
            // The section's own header is fully in place.
            return;
        }

        if (current != adapter || headerHolder == null) {
            adapter = current;
            headerHolder = current.createViewHolder(parent, headerType);
            boundPosition = RecyclerView.NO_POSITION;
        }
        View header = headerHolder.itemView;
        if (boundPosition != headerPosition) {
            current.bindViewHolder(headerHolder, headerPosition);
            boundPosition = headerPosition;
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The next header below pushes this one up once it reaches its bottom edge.
        int headerHeight = header.getMeasuredHeight();
        int top = parent.getPaddingTop();
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && current.getItemViewType(position) == headerType) {
                int distance = child.getTop() - (top + headerHeight);
                if (distance < 0) {
                    offset = distance;
                }
                break;
            }
        }

        int save = c.save();
        c.translate(parent.getPaddingLeft(), top + offset);
        header.draw(c);
        c.restoreToCount(save);
    }

    public static class Builder {
        private final int headerType;

        /** @param headerType the view type of the section headers */
        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
