/*
 * Binds account ledger rows, each showing a type label, a signed amount coloured by its sign, the
 * change time, the balance after the change and a remark. setData merges the server's type-code
 * maps into one lookup table that convert reads for every row, so labels depend on setData having
 * been called; a row whose code has no entry falls back to the item's own type text.
 */
package com.ixnetro.lot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.AccountDetailModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 账户明细适配器
 */
public class AccountDetailAdapter extends BaseQuickAdapter<AccountDetailModel, BaseViewHolder> {

    /**
     * Type code to type name, merged from the lookup maps the server gives.
     */
    private Map<Integer, String> typeNames = new HashMap<>();

    public AccountDetailAdapter() {
        super(R.layout.item_account_detail);
    }

    /**
     * Clears the table, then merges each non-null map in list order, so a later map wins when two
     * give the same code. A null list leaves the table empty. All rows are redrawn so existing
     * labels pick up the new names.
     */
    public void setData(List<Map<Integer, String>> maps) {
        typeNames.clear();
        if (maps != null) {
            for (Map<Integer, String> map : maps) {
                if (map != null) {
                    typeNames.putAll(map);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountDetailModel item) {
        String typeName = typeNames.get(item.type);
        // A null amount is shown as 0.00 and, since zero counts as non-negative, in the tv_red
        // colour.
        double amount = item.variableAmount == null ? 0 : item.variableAmount;
        // Only amounts above zero get a plus sign: 12.5 shows "+12.50" in tv_red, and -3 shows
        // "-3.00" in tv_green. The balance falls back to 0 when afterAmount is null.
        helper.setText(R.id.tv_detail_type, typeName == null ? item.getType() : typeName)
                .setText(R.id.tv_detail_amount, String.format(Locale.CHINA, amount > 0 ? "+%.2f" : "%.2f", amount))
                .setTextColor(R.id.tv_detail_amount, mContext.getResources().getColor(amount >= 0 ? R.color.tv_red : R.color.tv_green))
                .setText(R.id.tv_detail_time, item.changedTime)
                .setText(R.id.tv_detail_balance, String.format(Locale.CHINA, mContext.getString(R.string.account_detail_balance),
                        item.afterAmount == null ? 0 : item.afterAmount))
                .setText(R.id.tv_detail_remark, item.remark);
    }
}
