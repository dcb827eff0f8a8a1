/*
 * Lists plain strings in item_drop_down rows and marks as selected the one row whose text equals
 * the stored selection; a null or unmatched selection leaves every row unselected.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;

import java.util.List;

public class DropTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String selected;

    public DropTypeAdapter(@Nullable List<String> data) {
        super(R.layout.item_drop_down, data);
    }

    public String getSelectedType() {
        return selected;
    }

    public void setSelectedType(String selected) {
        this.selected = selected;
        // A full refresh is needed because both the old and the new selected row must redraw.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_bet_type_name, item);
        helper.itemView.setSelected(item.equals(selected));
    }

}
