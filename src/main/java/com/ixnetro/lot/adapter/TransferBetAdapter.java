package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.TransferBetItemModel;

import java.util.List;

public class TransferBetAdapter extends BaseQuickAdapter<TransferBetItemModel, BaseViewHolder> {

    public TransferBetAdapter(@Nullable List<TransferBetItemModel> data) {
        super(R.layout.item_transfer_bet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferBetItemModel item) {
        bind(helper, item);
    }

    /**
     * All fields are cleared first; any exception is printed and the rest of the row is skipped.
     */
    protected void bind(BaseViewHolder holder, TransferBetItemModel item) {
        holder.setText(R.id.tv_transfer_time, "");
        holder.setText(R.id.tv_bet_amount, "");
        holder.setText(R.id.tv_transfer_amount_win, "");
        holder.setText(R.id.tv_platform_from, "");
        holder.setText(R.id.tv_platform_to, "");
        try {
            holder.setText(R.id.tv_transfer_time, item.getGameStartTime());
            holder.setText(R.id.tv_bet_amount, String.valueOf(item.getAllBet()).concat("元"));
            holder.setText(R.id.tv_transfer_amount_win, String.valueOf(item.getProfit()).concat("元"));
            if (!TextUtils.isEmpty(item.getGamePlatformName())) {
                // The name is expected as "from-to": "A-B" shows "A—" and "B". Without a hyphen,
                // the to text is left empty.
                String[] pfArray = item.getGamePlatformName().split("-");
                holder.setText(R.id.tv_platform_from, pfArray[0] + "—");
                holder.setText(R.id.tv_platform_to, pfArray.length > 1 ? pfArray[1] : "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
