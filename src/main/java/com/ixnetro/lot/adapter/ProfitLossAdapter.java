/*
 * Binds profit-and-loss lines, showing the amount after a currency sign, the title and an optional
 * explanation.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.ProfitLossItem;

import java.util.List;

public class ProfitLossAdapter extends BaseQuickAdapter<ProfitLossItem, BaseViewHolder> {

    public ProfitLossAdapter(@Nullable List<ProfitLossItem> data) {
        super(R.layout.item_profit, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ProfitLossItem item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, ProfitLossItem item) {
        // %s prints the amount's string form with no fixed decimals, so 12.5 shows as "¥ 12.5".
        helper.setText(R.id.tv_count, String.format("¥ %s", item.getAmount()));
        helper.setText(R.id.tv_item_name, item.getTitle());
        // An empty explanation sets empty text explicitly, so a recycled row does not keep the
        // previous item's description.
        if (!TextUtils.isEmpty(item.getExplain())) {
            helper.setText(R.id.tv_desc, item.getExplain());
        } else {
            helper.setText(R.id.tv_desc, "");
        }

    }
}
