/*
 * Binds one ticket detail row: the shared bet time, the row's content lines plus a multiple and
 * pass-method line, and a result label chosen from the order's result state. The bet time and
 * result state are set once in the constructor and are the same for every row, while content lines
 * and winnings come from each TicketDetailModel.
 */
package com.ixnetro.match.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.match.R;
import com.ixnetro.match.model.TicketDetailModel;

import java.util.List;
import java.util.Locale;

public class TicketOutDetailAdapter extends BaseQuickAdapter<TicketDetailModel, BaseViewHolder> {
    private int resultState;
    private String betTime;

    public TicketOutDetailAdapter(String betTime, int resultState, @Nullable List<TicketDetailModel> data) {
        super(R.layout.item_ticket_out_detail, data);
        this.betTime = betTime;
        this.resultState = resultState;
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketDetailModel item) {
        // Spaces become line breaks, so a date and a time separated by one space show on two
        // lines; betTime must be non-null.
        helper.setText(R.id.tv_bet_time, betTime.replace(" ", "\n"));
        LinearLayout contentLayout = helper.getView(R.id.ll_ticket_content);
        String[] contents = item.content;
        // A row with no content lines clears its layout children and result text and returns here.
        if (contents == null || contents.length == 0) {
            contentLayout.removeAllViews();
            helper.setText(R.id.tv_result, "");
            return;
        }
        // Cleared first because a recycled row view still holds the text views added for an
        // earlier item.
        contentLayout.removeAllViews();
        for (String str : contents) {
            TextView textView = (TextView) View.inflate(mContext, R.layout.layout_text_light_12sp, null);
            textView.setText(str);
            contentLayout.addView(textView);
        }
        // The odds line is added even when subOrders is null; its text is then not set here.
        TextView odds = (TextView) View.inflate(mContext, R.layout.layout_text_light_12sp, null);
        if (item.subOrders != null) {
            odds.setText(String.format("%s倍，%s", item.subOrders.multiple, item.subOrders.passMethod));
        }
        contentLayout.addView(odds);
        // States 1, 10 and 2 show fixed labels in the light color; state 3 shows the winnings or
        // falls back to the not-won label; any other value leaves tv_result as the view already
        // has it.
        switch (resultState) {
            case 1:
                helper.setText(R.id.tv_result, "待开奖");
                helper.setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.text_light));
                break;
            case 10:
                helper.setText(R.id.tv_result, "已撤单");
                helper.setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.text_light));
                break;
            case 2:
                helper.setText(R.id.tv_result, "未中奖");
                helper.setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.text_light));
                break;
            case 3:
                if (item.subOrders != null && item.subOrders.winFee != 0.0) {
                    // Two decimals with the CHINA locale, so a winFee of 12.5 shows as 12.50元; a
                    // winFee of exactly 0.0 takes the else branch instead.
                    helper.setText(R.id.tv_result, String.format(Locale.CHINA, "%.2f元", item.subOrders.winFee));
                    helper.setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.color_highlight));
                } else {
                    helper.setText(R.id.tv_result, "未中奖");
                    helper.setTextColor(R.id.tv_result, ContextCompat.getColor(mContext, R.color.text_light));
                }
                break;
        }
    }
}
