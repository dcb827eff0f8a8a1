/*
 * Shows lotteries as drop-down rows and marks the row whose lotteryId equals selectedId as
 * selected. selectedId starts at -1, so no row is marked until it is set.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryModel;

import java.util.List;

public class OrderFilterAdapter extends BaseQuickAdapter<LotteryModel, BaseViewHolder> {
    private int selectedId = -1;

    public OrderFilterAdapter(@Nullable List<LotteryModel> data) {
        super(R.layout.item_drop_down, data);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Both the old and the new selected rows change state, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, LotteryModel item) {
        holder.setText(R.id.tv_bet_type_name, item.name);

        // Sets the item view's selected state, which state-list drawables and colors in the layout
        // can respond to.
        holder.itemView.setSelected(selectedId == item.lotteryId);
    }
}
