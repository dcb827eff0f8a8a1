// Stands in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.BaseMultiItemQuickAdapter (not served by any registry).
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A BaseQuickAdapter whose rows take the layout that addItemType gave their item's type. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getItemType() : 0;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        // An unregistered type throws here in this stub; the library passes a not-found layout id
        // on to inflation, which fails there instead.
        if (layoutResId == 0) {
            throw new IllegalArgumentException("no layout for item type " + viewType + ": call addItemType first");
        }
        return createBaseViewHolder(parent, layoutResId);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }
}
