/*
 * Binds ranked winners into rows with nickname, winnings formatted as an amount, avatar and a rank
 * number derived from the row position. Any exception while binding is caught and logged. A
 * failing item then leaves its row partly filled instead of ending the app.
 */
package com.ixnetro.lot.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.model.ProficientModel;

import java.text.DecimalFormat;
import java.util.List;

public class ProficientAdapter extends BaseQuickAdapter<ProficientModel, BaseViewHolder> {

    public ProficientAdapter(List data) {
        super(R.layout.item_proficient,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProficientModel item) {

        bind(helper,item);
    }

    protected void bind(BaseViewHolder helper, ProficientModel item) {
        try{
            // The pattern has no grouping and two fixed decimals, so 1234.5 shows as "¥  1234.50".
            DecimalFormat decimalFormat = new DecimalFormat("¥  0.00");
            helper.setText(R.id.tv_proficient_account,item.nickname);
            helper.setText(R.id.tv_proficient_bonus,decimalFormat.format(item.winFee));
            if (!TextUtils.isEmpty(item.headImg)){
            Glide.with(mContext)
                    .load(item.headImg)
                    .apply(new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                    .into((ImageView)helper.getView(R.id.imv_proficient_photo));
            } else {
                // Clearing cancels a pending load from the row's previous item before the default
                // avatar is set.
                ImageView photo = helper.getView(R.id.imv_proficient_photo);
                Glide.with(mContext).clear(photo);
                photo.setImageResource(R.drawable.default_avatar);
            }
            // the ranking starts below the top entries shown elsewhere
            helper.setText(R.id.tv_proficient_order,String.valueOf(helper.getAdapterPosition()+3));
        }catch (Exception e){
            e.printStackTrace();
            // Only the exception message is logged as a warning, and the row is not reset.
            LogUtils.logWarn("msg:-"+e.getMessage());
        }
    }
}
