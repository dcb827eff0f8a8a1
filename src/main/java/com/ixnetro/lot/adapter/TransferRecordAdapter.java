/*
 * Binds transfer records showing the source and target platforms, the time, the amount and a
 * status label. If any step throws, the exception is printed and the row's remaining fields are
 * not set.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.TransferRecordItemModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class TransferRecordAdapter extends BaseQuickAdapter<TransferRecordItemModel, BaseViewHolder> {

    public TransferRecordAdapter(@Nullable List<TransferRecordItemModel> data) {
        super(R.layout.item_transfer_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferRecordItemModel item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder holder, TransferRecordItemModel item) {
        try {
            holder.setText(R.id.tv_transfer_from, item.getFromPlatformName());
            holder.setText(R.id.tv_transfer_to, item.getToPlatformName());
            holder.setText(R.id.tv_transfer_time, item.getChangeTime());

            // The amount is cut toward zero to two decimals, so 100.456 shows as "100.45元".
            DecimalFormat df = new DecimalFormat("##0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            String amount = df.format(item.getChangeMoney());

            holder.setText(R.id.tv_transfer_amount, amount.concat("元"));
            holder.setText(R.id.tv_transfer_status, getStatusText(item.getStatus()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Codes 1 and 10 show "处理中", 3 shows "失败" and 100 shows "成功". Any other code shows "未知状态".
     */
    private String getStatusText(int status) {
        String ret;
        switch (status) {
            case 3:
                ret = "失败";
                break;
            case 100:
                ret = "成功";
                break;
            case 1:
            case 10:
                ret = "处理中";
                break;
            default:
                ret = "未知状态";
                break;
        }
        return ret;
    }
}
