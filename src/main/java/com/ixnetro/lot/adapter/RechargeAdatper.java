/*
 * Binds payment method rows with a title, an icon and a warning label that appears when the method
 * has no payways.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.PayWayModel2;

import java.util.List;

/**
 * @description 充值适配器
 */
public class RechargeAdatper extends BaseQuickAdapter<PayWayModel2, BaseViewHolder> {

    public RechargeAdatper(@Nullable List<PayWayModel2> data) {
        super(R.layout.item_recharge_way, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayWayModel2 item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder helper, PayWayModel2 item) {
        ImageView view = helper.getView(R.id.imv_recharge);
        helper.setText(R.id.tv_pay_name, item.title);
        // The warning shows when payways is null or empty. setVisible hides the view as INVISIBLE,
        // so it keeps its space.
        helper.setVisible(R.id.tv_pay_warninfo, item.payways == null || item.payways.size() == 0);
        // With no error and fallback check here, a null icon shows default_avatar, because Glide
        // uses the error drawable when no fallback is set.
        Glide.with(view)
                .load(item.icon)
                .apply(new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                .into(view);
    }
}
