/*
 * Binds withdrawal records: the order number and amount go through format strings, the status text
 * comes from getWithdrawStatus, and the status colour depends on the same status code.
 */
package com.ixnetro.lot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.RecordStatusUtils;
import com.ixnetro.lot.model.RecordWithdrawModel;

import java.util.Locale;

/**
 * 提款记录
 */

public class RecordWithdrawItemAdapter extends BaseQuickAdapter<RecordWithdrawModel, BaseViewHolder> {

    /**
     * Starts with no data, and rows come from items later set on the base adapter.
     */
    public RecordWithdrawItemAdapter() {
        super(R.layout.item_money_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordWithdrawModel item) {

        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, RecordWithdrawModel item) {
        // Locale.CHINA keeps the formatted numbers the same on every device locale.
        helper.setText(R.id.tv_order_no, String.format(Locale.CHINA, mContext.getString(R.string.record_order_no), item.orderId));
        // Status 2 is red, 3 is black, and every other value is orange, matching the recharge
        // record rows that share this layout.
        if (item.status == 2) {
            helper.setTextColor(R.id.tv_money_status, mContext.getResources().getColor(R.color.tv_red));
        } else if (item.status == 3) {
            helper.setTextColor(R.id.tv_money_status, mContext.getResources().getColor(R.color.tv_black));
        } else {
            helper.setTextColor(R.id.tv_money_status, mContext.getResources().getColor(R.color.tv_orange));
        }

        // The withdrawal mapping is used here, so the same code can read differently than it does
        // in recharge records.
        helper.setText(R.id.tv_money_status, RecordStatusUtils.getWithdrawStatus(item.status));
        helper.setText(R.id.tv_money_number, String.format(Locale.CHINA, mContext.getString(R.string.record_money), item.amount));
        helper.setText(R.id.tv_record_time, item.applyTime);
    }
}
