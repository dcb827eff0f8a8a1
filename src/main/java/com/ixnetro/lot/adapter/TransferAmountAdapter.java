/*
 * Binds one row per transfer platform with its name, its usable balance cut to two decimals, and a
 * refresh button that shows a countdown while disabled. A full bind goes through convert. A bind
 * that carries payloads updates only the countdown and the balance, using the first payload, which
 * must be a TransferPlatformModel.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.TransferPlatformModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class TransferAmountAdapter extends BaseQuickAdapter<TransferPlatformModel, BaseViewHolder> {

    public TransferAmountAdapter(@Nullable List<TransferPlatformModel> data) {
        super(R.layout.item_transfer_amount, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferPlatformModel item) {
        bind(helper, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int positions, @NonNull List<Object> payloads) {
        bindPayload(holder, positions, payloads);
    }

    public void bindPayload(@NonNull BaseViewHolder helper, int positions, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(helper, positions, payloads);
        } else {
            if (!payloads.isEmpty()) {
                // Only the first payload is read. Its values, not the bound item's, drive the
                // countdown and balance.
                TransferPlatformModel item = (TransferPlatformModel) payloads.get(0);
                // A countdown of 0 or less shows "刷新" and enables the button. A countdown of 5
                // shows "5" and disables it.
                helper.setText(R.id.tv_platform_refresh, item.getCountdown() <= 0 ? "刷新" : String.valueOf(item.getCountdown()));
                helper.getView(R.id.tv_platform_refresh).setEnabled(item.getCountdown() <= 0);
                helper.getView(R.id.tv_platform_refresh).setClickable(!(item.getCountdown() > 0));
                helper.setText(R.id.tv_platform_amount, formatAmount(item.getCanUsingMoney()));
            }
        }
    }

    protected void bind(BaseViewHolder holder, TransferPlatformModel item) {
        fillPlatform(holder, item);
    }

    private void fillPlatform(BaseViewHolder holder, final TransferPlatformModel item) {
        holder.setText(R.id.tv_transfer_platform, item.getPlatformName());
        holder.setText(R.id.tv_platform_amount, formatAmount(item.getCanUsingMoney()));
        holder.setText(R.id.tv_platform_refresh, item.getCountdown() <= 0 ? "刷新" : String.valueOf(item.getCountdown()));
        // Registers the refresh button for the adapter's child-click callbacks.
        holder.addOnClickListener(R.id.tv_platform_refresh);
        holder.getView(R.id.tv_platform_refresh).setEnabled(item.getCountdown() <= 0);
        holder.getView(R.id.tv_platform_refresh).setClickable(item.getCountdown() <= 0);
    }

    /**
     * Cuts toward zero: 3.999 gives "3.99" and -1.239 gives "-1.23". The "##0" part keeps at least
     * one integer digit, so 0.5 gives "0.50".
     */
    private String formatAmount(double amount) {
        DecimalFormat df = new DecimalFormat("##0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(amount);
    }
}
