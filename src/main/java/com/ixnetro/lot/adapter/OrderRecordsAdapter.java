/*
 * Binds bet orders into rows showing the lottery name, the formatted stake and the bet time. It
 * also sets a status line, which becomes an HTML winning-amount line for won orders, and a play
 * line whose form depends on lotteryId.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.OrderStatusUtils;
import com.ixnetro.lot.model.BetOrderModel;

import java.util.List;
import java.util.Locale;

public class OrderRecordsAdapter extends BaseQuickAdapter<BetOrderModel, BaseViewHolder> {

    public OrderRecordsAdapter(@Nullable List<BetOrderModel> data) {
        super(R.layout.item_bet_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BetOrderModel item) {
        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder holder, BetOrderModel model) {
        holder.setText(R.id.tv_order_name, model.lotteryName)
                .setText(R.id.tv_order_money, String.format(Locale.CHINA, mContext.getString(R.string.order_money_status), model.totalFee))
                .setText(R.id.tv_order_time, model.betTime);

        // The status code is turned into localized text, and that text is also how the winning
        // case is detected.
        String statusText = OrderStatusUtils.getStatusText(mContext, model.status);
        // Matches only when the status text equals the order_status_win string, so both must come
        // from the same resources.
        if (statusText.equals(mContext.getString(R.string.order_status_win)) ){
            holder.setText(R.id.tv_order_status, Html.fromHtml(String.format(Locale.CHINA, mContext.getString(R.string.order_win_money), model.winFee)));
        }else {
            holder.setText(R.id.tv_order_status, statusText);
        }

        // Ids above 100000 (for example 100001) show the order content and hide the issue row. Ids
        // of 100000 or less show "group - play" together with the formatted issue.
        if (model.lotteryId>100000){
            holder.setText(R.id.tv_order_play, model.content)
                    .setGone(R.id.tv_order_issue, false);
        }else {
            holder.setGone(R.id.tv_order_issue, true)
                    .setText(R.id.tv_order_play, model.groupName.concat(" - ").concat(model.playName))
                    .setText(R.id.tv_order_issue, String.format(Locale.CHINA, mContext.getString(R.string.order_issue), model.issue));
        }

    }
}
