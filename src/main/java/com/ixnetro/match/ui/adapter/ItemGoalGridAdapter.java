/*
 * Binds each odds option of one match as a grid cell showing the option name and its odds. Each
 * cell's selected and enabled flags are copied from the option on every bind, so the visual state
 * always follows the model.
 */
package com.ixnetro.match.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.match.R;
import com.ixnetro.match.model.OddsItem;

import java.util.List;

public class ItemGoalGridAdapter extends BaseQuickAdapter<OddsItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OddsItem oddsItem) {
        bindItem(baseViewHolder, oddsItem);
    }

    public ItemGoalGridAdapter(@LayoutRes int layoutResId, @Nullable List<OddsItem> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder holder, OddsItem item) {
        holder.setText(R.id.tv_name, item.mOption.getName())
                .setText(R.id.tv_odds, item.odds);

        // Selected and enabled are set each time because recycled cells otherwise keep the state
        // of the option they showed before.
        holder.itemView.setSelected(item.isSelect);
        holder.itemView.setEnabled(item.enable);
    }

}
