/*
 * Binds a basketball bet row that offers only BB_FC options through a single summary view, which
 * opens BasketballOptionDialog and shows the confirmed picks as text. Both binding and the
 * dialog's confirm callback sync BetSelectionStore with the item: an empty pick set removes the
 * entry, and any pick writes it.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.match.R;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.ui.basketball.BasketballOptionDialog;

import java.util.Iterator;
import java.util.List;

public class BasketballSfcAdapter extends BaseMatchBetAdapter {

    public BasketballSfcAdapter(List<MultiItemEntity> data) {
        super(MatchBetType.BB_FC, data);
        addItemType(1, R.layout.layout_lottery_basketball_touzhu_sfc_item);
    }


    @Override
    protected void convertBet(BaseViewHolder helper, MatchBetItem item) {

        View.OnClickListener clickListener = v -> {
            onClick(v, helper, item);
        };
        helper.getView(R.id.match_touzhu).setOnClickListener(clickListener);
        TextView tvSelectOptions = helper.getView(R.id.match_touzhu);
        // Binding itself updates the store, so showing a row whose item has picks, such as a
        // stored copy, writes that entry again.
        if (item.getSelectedOdds().isEmpty()) {
            BetSelectionStore.INSTANCE.remove(item.key);
            tvSelectOptions.setText("点击选择胜分差");
            tvSelectOptions.setSelected(false);
        } else {
            BetSelectionStore.INSTANCE.update(item.key, item);
            tvSelectOptions.setText(joinSelections(",", item));
            tvSelectOptions.setSelected(true);
        }
    }

    /**
     * Only taps on the summary view are handled; the listener is attached to no other view here.
     */
    private void onClick(View v, BaseViewHolder helper, MatchBetItem item) {
        if (v.getId() == R.id.match_touzhu) {
            // mContext must be a FragmentActivity for the show call that opens the dialog.
            BasketballOptionDialog.newInstance(MatchBetType.BB_FC, item).setOnConfirmListener(selections -> {
                item.copySelections(selections);
                TextView tvSelectOptions = helper.getView(R.id.match_touzhu);
                if (item.getSelectedOdds().isEmpty()) {
                    BetSelectionStore.INSTANCE.remove(item.key);
                    tvSelectOptions.setText("点击选择胜分差");
                    tvSelectOptions.setSelected(false);
                } else {
                    BetSelectionStore.INSTANCE.update(item.key, item);
                    tvSelectOptions.setText(joinSelections(",", item));
                    tvSelectOptions.setSelected(true);
                }
                // Listeners are notified after the store update, so they see the final picks.
                if (selectionListener != null) selectionListener.onSelectionChanged();
            }).show(((FragmentActivity) mContext).getSupportFragmentManager());

        }
    }

    private String joinSelections(String separator, MatchBetItem betItem) {
        StringBuilder cs = new StringBuilder();
        Iterator<OddsItem> iter = betItem.getSelectedOdds().iterator();
        while (iter.hasNext()) {
            OddsItem item = iter.next();
            // Options with order below 5 get the first prefix and the rest get the second; e.g.
            // order 4 gets the first and order 5 the second. Each prefix is followed by the option
            // name.
            boolean isHome = item.mOption.getOrder() < 5;
            cs.append(isHome ? "主胜" : "客胜");
            cs.append(item.mOption.getName());
            if (iter.hasNext()) {
                cs.append(separator);
            }
        }
        return cs.toString();
    }
}
