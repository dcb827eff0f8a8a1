/*
 * Binds each category entity to a row showing its title, a rounded image loaded with Glide, and a
 * nested three-column grid whose cells come from a CategoryItemAdapter built from the entity's
 * data list.
 */
package com.ixnetro.templates.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.templates.entity.CategoryEntity;

import org.raphets.roundimageview.RoundImageView;

public class CategoryAdapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder>{
    protected CategoryAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntity item) {
        bind(helper, item);
    }

    /**
     * A fresh GridLayoutManager and CategoryItemAdapter are created on every bind, so a recycled
     * row never keeps the previous category's items in its inner grid.
     */
    protected void bind(BaseViewHolder helper, CategoryEntity item) {
        helper.setText(R.id.adapter_category_title, item.getName());
        Glide.with(mContext).load(item.getImg()).into((RoundImageView)helper.getView(R.id.adapter_category_img));
        RecyclerView recyclerView = helper.getView(R.id.adapter_category_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        CategoryItemAdapter itemAdapter = new CategoryItemAdapter(item.getData());
        recyclerView.setAdapter(itemAdapter);
    }
}
