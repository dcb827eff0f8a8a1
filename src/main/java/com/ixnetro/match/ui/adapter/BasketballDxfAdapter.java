/*
 * Binds a two-choice basketball bet row whose odds list is picked by betType: getBbSfOdds for
 * BB_SF, getBbSfROdds for BB_RF_SF and getBbDxOdds otherwise. Index 1 of the list feeds the ke
 * views and index 0 the zhu views. Each view carries its OddsItem as a tag, which the shared click
 * listener hands to onOddsClicked.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;

import java.util.List;

public class BasketballDxfAdapter extends BaseMatchBetAdapter {
    public BasketballDxfAdapter(MatchBetType betType, List<MultiItemEntity> data) {
        super(betType, data);
        addItemType(1, R.layout.layout_lottery_basketball_touzhu_dxf_item);

    }

    @Override
    protected void convertBet(BaseViewHolder helper, MatchBetItem item) {
        // One listener serves both choices; it learns which OddsItem was tapped from the view's
        // tag, which is set below.
        View.OnClickListener clickListener = v -> {
            onOddsClicked(v, item, (OddsItem) v.getTag());
        };
        List<OddsItem> list;
        switch (betType) {
            case BB_SF:
                list = item.getBbSfOdds();
                if (!list.isEmpty()) {
                    // A non-empty list must hold at least two entries, since index 1 is read.
                    helper.setText(R.id.match_ke_dxf, list.get(1).getNameAndOdds())
                            .setText(R.id.match_zhu_dxf, list.get(0).getNameAndOdds());
                }
                break;
            case BB_RF_SF:
                list = item.getBbSfROdds();
                if (!list.isEmpty()) {
                    helper.setText(R.id.match_ke_dxf, list.get(1).getNameAndOdds())
                            .setText(R.id.match_zhu_dxf, list.get(0).getNameAndOdds());
                }
                // The bracketed value is made visible only in this case, and item.oddRang must be
                // non-null because its sign is checked below.
                helper.setText(R.id.match_rang, "(" + item.oddRang + ")").setVisible(R.id.match_rang, true);
                // 带±号显示不同的颜色
                boolean negative = item.oddRang.startsWith("-");
                ((TextView) helper.getView(R.id.match_rang)).setTextColor(negative ?
                        ContextCompat.getColorStateList(mContext, R.color.selector_rang_negative_text_color) :
                        ContextCompat.getColorStateList(mContext, R.color.selector_rang_positive_text_color));
                break;
            default:
                list = item.getBbDxOdds();
                if (!list.isEmpty()) {
                    helper.setText(R.id.match_ke_dxf, list.get(1).getNameAndOdds())
                            .setText(R.id.match_zhu_dxf, list.get(0).getNameAndOdds());
                }
                break;
        }
        helper.getView(R.id.match_ke).setOnClickListener(clickListener);
        helper.getView(R.id.match_zhu).setOnClickListener(clickListener);
        // Enabled and selected states are reset on every bind because row views are recycled;
        // without this, a row could show another bet's selection.
        if (!list.isEmpty()) {
            helper.setTag(R.id.match_ke, list.get(1)).setTag(R.id.match_zhu, list.get(0));
            helper.getView(R.id.match_ke).setEnabled(list.get(1).enable);
            helper.getView(R.id.match_zhu).setEnabled(list.get(0).enable);
            helper.getView(R.id.match_ke).setSelected(list.get(1).isSelect);
            helper.getView(R.id.match_zhu).setSelected(list.get(0).isSelect);
        } else {
            helper.setTag(R.id.match_ke, null).setTag(R.id.match_zhu, null);
            helper.getView(R.id.match_ke).setEnabled(false);
            helper.getView(R.id.match_zhu).setEnabled(false);
            helper.getView(R.id.match_ke).setSelected(false);
            helper.getView(R.id.match_zhu).setSelected(false);
        }

    }
}
