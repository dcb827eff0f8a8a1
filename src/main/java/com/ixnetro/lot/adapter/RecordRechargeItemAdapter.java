/*
 * Binds recharge records: the order number and amount go through format strings, the status text
 * comes from getRechargeStatus, and the status colour depends on the same status code.
 */
package com.ixnetro.lot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.RecordStatusUtils;
import com.ixnetro.lot.model.RecordRechargeModel;

import java.util.Locale;

public class RecordRechargeItemAdapter extends BaseQuickAdapter<RecordRechargeModel, BaseViewHolder> {

    /**
     * Starts with no data, and rows come from items later set on the base adapter.
     */
    public RecordRechargeItemAdapter() {
        super(R.layout.item_money_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordRechargeModel item) {

        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, RecordRechargeModel item) {
        // Locale.CHINA fixes number formatting in the output whatever the device locale is.
        helper.setText(R.id.tv_order_no, String.format(Locale.CHINA, mContext.getString(R.string.record_order_no), item.orderId));
        // Status 2 is red, 3 is black, and every other value, 0 and 1 included, is orange.
        if (item.status == 2) {
            helper.setTextColor(R.id.tv_money_status, mContext.getResources().getColor(R.color.tv_red));
        } else if (item.status == 3) {
            helper.setTextColor(R.id.tv_money_status, mContext.getResources().getColor(R.color.tv_black));
        } else {
            helper.setTextColor(R.id.tv_money_status, mContext.getResources().getColor(R.color.tv_orange));
        }

        // The status text is looked up separately from the colour, so a code can get a colour
        // without any matching text entry here.
        helper.setText(R.id.tv_money_status, RecordStatusUtils.getRechargeStatus(item.status));
        helper.setText(R.id.tv_money_number, String.format(Locale.CHINA, mContext.getString(R.string.record_money), item.amount));
        helper.setText(R.id.tv_record_time, item.applyTime);
    }
}
