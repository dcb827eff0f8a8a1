/*
 * Binds lottery names as selectable buttons. Each item's isShowing flag picks the selected or
 * unselected background and text colour, and the label auto-sizes to fit.
 */
package com.ixnetro.lot.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryModel;

import java.util.List;

/**
 * @description 彩种
 */
public class SingleLotAdapter extends BaseQuickAdapter<LotteryModel, BaseViewHolder> {

    public SingleLotAdapter(List<LotteryModel> data) {
        super(R.layout.item_lottery,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryModel item) {

        bind(helper,item);
    }

    protected void bind(BaseViewHolder helper, LotteryModel item) {

        helper.setText(R.id.tv_lottery_show,item.name);
        // isShowing true gives btn_shape_sel with white text, and false gives shape_rect_sel with
        // text_dark.
        helper.setBackgroundRes(R.id.tv_lottery_show,item.isShowing?R.drawable.btn_shape_sel:R.drawable.shape_rect_sel);
        helper.setTextColor(R.id.tv_lottery_show,item.isShowing?ContextCompat.getColor(mContext,R.color.white):ContextCompat.getColor(mContext,R.color.text_dark));
        TextView v=helper.getView(R.id.tv_lottery_show);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(v,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Sets the auto-size range that applies: text size is chosen between 6sp and 14sp in 1sp
        // steps so the name fits the view.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(v,6,14,1, TypedValue.COMPLEX_UNIT_SP);

    }
}
