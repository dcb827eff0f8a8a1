/*
 * Binds each winner row of the auto-scrolling list with the user name, the prize inside a fixed
 * phrase, and the lottery category.
 */
package com.ixnetro.lot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.WinningRecordModel;

import java.util.List;
import java.util.Locale;

/**
 * The latest winners for the auto-scrolling list: user, amount won and lottery category.
 */
public class AutoPollAdapter2 extends BaseQuickAdapter<WinningRecordModel, BaseViewHolder> {

    public AutoPollAdapter2(List<WinningRecordModel> data) {
        super(R.layout.item_winning, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WinningRecordModel item) {
        helper.setText(R.id.tv_bonus_name, item.username);
        // The fee is first formatted to two decimals and then placed into the phrase, so 1234.5
        // appears as 1234.50.
        helper.setText(R.id.tv_bonus_num, String.format("喜中%s元", String.format(Locale.CHINA, "%.2f", item.winFee)));
        helper.setText(R.id.tv_bonus_category, item.lotteryCategory);
    }
}
