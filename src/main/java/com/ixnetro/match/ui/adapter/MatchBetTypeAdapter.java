/*
 * Binds the list of bet types shown in a popup and marks the one held in selectedType.
 * setSelectedType stores the choice and rebinds every row, so only one row is highlighted at a
 * time.
 */
package com.ixnetro.match.ui.adapter;

import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchBetType;

import java.util.List;

public class MatchBetTypeAdapter extends BaseQuickAdapter<MatchBetType, BaseViewHolder> {
    private MatchBetType selectedType;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MatchBetType type) {
        bindItem(baseViewHolder, type);
    }

    public MatchBetTypeAdapter(@Nullable List<MatchBetType> data) {
        super(R.layout.item_popup_bet_type, data);
    }

    public void setSelectedType(MatchBetType selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public MatchBetType getSelectedType() {
        return selectedType;
    }

    protected void bindItem(BaseViewHolder holder, MatchBetType type) {
        holder.setText(R.id.tv_bet_type_name, type.getTypeName());
        // Matching is by reference; a null selectedType highlights no row.
        holder.itemView.setSelected(selectedType == type);
        ((TextView) holder.itemView.findViewById(R.id.tv_bet_type_name))
                .setTextColor(holder.itemView.isSelected() ?
                        ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.text_white)) :
                        ContextCompat.getColorStateList(mContext, R.color.selector_popup_bet_type_text_color));
    }

}
