/*
 * Binds a platform's name and its usable balance as plain text. Its only constructor passes layout
 * id 0 and no data.
 */
package com.ixnetro.lot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.TransferPlatformModel;

public class TransferPlatformAdapter extends BaseQuickAdapter<TransferPlatformModel, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, TransferPlatformModel item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder holder, TransferPlatformModel item) {
        holder.setText(R.id.tv_transfer_platform, item.getPlatformName());
        // The balance is shown unformatted, so 12.5 appears as "12.5".
        holder.setText(R.id.tv_transfer_platform_amount, String.valueOf(item.getCanUsingMoney()));
    }

    protected TransferPlatformAdapter() {
        super(0);
    }
}
