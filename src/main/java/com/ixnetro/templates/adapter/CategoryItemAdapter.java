/*
 * Renders the sub-items of one category as text cells; tapping a cell starts TagContentActivity,
 * passing the item's flag under "tag_type" and its name under "tag_title".
 */
package com.ixnetro.templates.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.templates.entity.CategoryEntity;
import com.ixnetro.templates.ui.activity.TagContentActivity;

import java.util.List;

public class CategoryItemAdapter extends BaseQuickAdapter<CategoryEntity.CategoryItem, BaseViewHolder> {

    public CategoryItemAdapter(List data) {
        super(R.layout.list_item_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntity.CategoryItem item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, CategoryEntity.CategoryItem item) {
        helper.setText(R.id.list_item_category_tv, item.getName());
        // The listener captures the item of this bind, so a recycled view that is rebound opens
        // the new item's flag and name rather than the old one's.
        helper.getView(R.id.list_item_category_tv).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, TagContentActivity.class);
            intent.putExtra("tag_type", item.getFlag());
            intent.putExtra("tag_title", item.getName());
            mContext.startActivity(intent);
        });
    }
}
