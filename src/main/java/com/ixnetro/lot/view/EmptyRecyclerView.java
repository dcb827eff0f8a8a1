/*
 * Registers one AdapterDataObserver on the current adapter, moving it over whenever setAdapter
 * swaps adapters. setAdapter, setEmptyView and the observer's callbacks all end in
 * updateEmptyView. That method shows either the empty view or the list itself, depending on
 * whether the adapter has any items.
 */
package com.ixnetro.lot.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows a separate empty view, instead of itself, while its adapter has no rows.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only full changes, insertions and removals are overridden. Those are the callbacks here that
     * can change the item count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is unregistered from the old adapter first, so later changes to that
        // adapter no longer toggle these views.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs even for a null adapter, which counts as empty.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            // With no empty view set, the list's own visibility is left untouched.
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The two views swap: with 0 items the empty view is VISIBLE and the list is GONE, and
        // with 3 items it is the reverse.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
