/*
 * Binds odds options in a dialog grid, showing the odds, with text auto-sized to fit, and the
 * option name. The selected and enabled flags come from the option on every bind. Taps on the item
 * container are sent to the adapter's child-click listener.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.match.R;
import com.ixnetro.match.model.OddsItem;

public class MatchBetOddsDialogAdapter extends BaseQuickAdapter<OddsItem, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder baseViewHolder, OddsItem oddsItem) {
        bindItem(baseViewHolder, oddsItem);
    }

    public MatchBetOddsDialogAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder holder, OddsItem item) {
        TextView tvOdds =  holder.getView(R.id.tv_odds);
        tvOdds.setText(item.odds);//赔率
        //设置autoSize
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tvOdds, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Uniform auto-size is limited to 8–11 sp in 1 sp steps, so long odds shrink instead of
        // being cut off.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvOdds, 8, 11, 1, TypedValue.COMPLEX_UNIT_SP);

        holder.setText(R.id.tv_name, item.mOption.getName());//选项名
        holder.getView(R.id.ll_item).setSelected(item.isSelect);//状态
        // Enabled is set on both the root and the inner container, because the container is the
        // click target and carries the selected state.
        holder.itemView.setEnabled(item.enable);
        holder.getView(R.id.ll_item).setEnabled(item.enable);
        holder.addOnClickListener(R.id.ll_item);
    }
}
