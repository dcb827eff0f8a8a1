/*
 * Base adapter for multi-type lists whose items implement MultiItemEntity. It hooks the
 * FullSpanUtil helpers into both the attach-to-RecyclerView callback and the view-attach callback,
 * passing view type 1 each time.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;

import java.util.List;

public abstract class BaseHeaderAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {
    public BaseHeaderAdapter(List<T> data) {
        super(data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The view type 1 here must match the one passed in onViewAttachedToWindow so that both
        // hooks treat the same rows alike.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this,1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this,1);
    }
}
