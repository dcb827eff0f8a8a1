/*
 * Binds red packet receivers into rows with nickname, receive time, amount, a lucky-star badge and
 * a circular avatar loaded with Glide or replaced by the default avatar.
 */
package com.ixnetro.lot.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.RedPacketReceiverModel;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketDetailAdapter extends BaseQuickAdapter<RedPacketReceiverModel, BaseViewHolder> {

    public RedPacketDetailAdapter(List data) {
        super(R.layout.item_rep_detail,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketReceiverModel item) {
        bind(helper,item);
    }

    protected void bind(BaseViewHolder helper, RedPacketReceiverModel item) {
        helper.setText(R.id.tv_rep_nickname,item.nickname);
        helper.setText(R.id.tv_rep_time,item.receivedTime);
        // The currency sign comes after the number: 8.5 shows as "8.50¥" and 0 as "0.00¥".
        helper.setText(R.id.tv_rep_amount,new DecimalFormat("0.00¥").format(item.luckyMoney));
        // A receiver who is not the lucky star gets the badge set INVISIBLE, so the row layout
        // keeps its space.
        helper.setVisible(R.id.tv_rep_star,item.luckyStar);
        if (!TextUtils.isEmpty(item.headImg)){
            Glide.with(mContext)
                    .load(item.headImg)
                    .apply(new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).optionalCircleCrop())
                    .into((ImageView)helper.getView(R.id.imv_rep_photo));
        } else {
            ImageView photo = helper.getView(R.id.imv_rep_photo);
            // Clearing cancels a pending load from the row's previous item before the default
            // avatar is set.
            Glide.with(mContext).clear(photo);
            photo.setImageResource(R.drawable.default_avatar);
        }

    }
}
