/*
 * Shows each label's name as a text cell and registers that text view as a child-click target, so
 * taps reach the adapter's OnItemChildClickListener with the cell position; ClassifyAdapter relies
 * on this to open the label's detail screen.
 */
package com.ixnetro.templates.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.templates.entity.LabelEntity;

import java.util.List;

public class LabelAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder>{
    public LabelAdapter(@Nullable List<LabelEntity> data) {
        super(R.layout.item_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelEntity item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, LabelEntity item) {
        helper.setText(R.id.tv_label, item.getName());
        helper.addOnClickListener(R.id.tv_label);
    }
}
