/*
 * Binds betting rows where every choice is made in a dialog. Each row shows a hot tag and one
 * button, labelled with the chosen option names or with a prompt. The constructor takes the bet
 * type, passes it to the base adapter, and the dialog receives it as betType, so one class serves
 * several bet types. On confirm the selections are copied into the item, the BetSelectionStore
 * entry is updated or removed, the label is refreshed in place and the selection listener is
 * notified.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.match.R;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.ui.basketball.BetOddsDialog;

import java.util.Iterator;
import java.util.List;

public class FootballScoreOrHfAdapter extends BaseMatchBetAdapter {

    public FootballScoreOrHfAdapter(MatchBetType type, List<MultiItemEntity> data) {
        super(type, data);
        addItemType(1, R.layout.layout_lottery_football_touzhu_bf_item);
    }

    @Override
    protected void convertBet(final BaseViewHolder holder, final MatchBetItem item) {
        if (item.hot) {
            ImageView imageView = holder.getView(R.id.match_hot);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.hot_tag);
        } else {
            holder.getView(R.id.match_hot).setVisibility(View.GONE);
        }
        TextView touzhu = holder.getView(R.id.match_touzhu);
        // Label and selected state are set in both branches, so a recycled row shows only this
        // item's choice.
        if (item.getSelectedOdds().isEmpty()) {
            touzhu.setText("点击选择比分");
            touzhu.setSelected(false);
        } else {
            touzhu.setText(joinSelectedNames(",", item));
            touzhu.setSelected(true);
        }
        holder.getView(R.id.match_touzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelector(holder, item);
            }
        });
    }

    /**
     * Needs mContext to be a FragmentActivity for the dialog cast. It updates the label through
     * the holder captured at bind time, with no adapter notification.
     */
    private void openSelector(final BaseViewHolder holder, final MatchBetItem item) {
        BetOddsDialog.newInstance(betType, item)
                .setOnConfirmListener(data -> {
                    item.copySelections(data);
                    TextView touzhu = holder.getView(R.id.match_touzhu);
                    if (item.getSelectedOdds().isEmpty()) {
                        BetSelectionStore.INSTANCE.remove(item.key);
                        touzhu.setText("点击选择比分");
                        touzhu.setSelected(false);
                    } else {
                        BetSelectionStore.INSTANCE.update(item.key, item);
                        touzhu.setText(joinSelectedNames(",", item));
                        touzhu.setSelected(true);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                    }
                })
                .show(((FragmentActivity) mContext).getSupportFragmentManager());
    }

    /**
     * Joins the mOption names in the set's iteration order and puts the delimiter only between
     * entries. Picks named A and B give "A,B", and an empty set gives an empty string.
     */
    protected String joinSelectedNames(String delimiter, MatchBetItem item) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<OddsItem> iterator = item.getSelectedOdds().iterator(); iterator.hasNext(); ) {
            OddsItem next = iterator.next();
            sb.append(next.mOption.getName());
            if (iterator.hasNext()) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }
}
