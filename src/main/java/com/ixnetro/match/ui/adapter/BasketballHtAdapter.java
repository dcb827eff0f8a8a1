/*
 * Binds the mixed basketball bet row, which shows getBbSfOdds, getBbSfROdds and getBbDxOdds as
 * three pairs of tappable cells, plus a summary view for options of bet type 3. Taps on the three
 * pairs go straight to onOddsClicked through each view's OddsItem tag. The summary view opens
 * BasketballOptionDialog and, on confirm, copies the chosen options into the bet item. Both
 * binding and the dialog callback keep BetSelectionStore in step with the bet's picks, so merely
 * binding a row can add or remove its store entry.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BasketballHtAdapter extends BaseMatchBetAdapter {


    public BasketballHtAdapter(List<MultiItemEntity> data) {
        super(MatchBetType.BB_HT, data);
        addItemType(1, R.layout.layout_lottery_basketball_touzhu_ht_item);
    }

    @Override
    protected void convertBet(final BaseViewHolder helper, MatchBetItem item) {

        // The listener captures this holder and item; onClick tells the summary view apart from
        // the odds cells by view id.
        View.OnClickListener clickListener = v -> {
            onClick(v, helper, item);
        };
        helper.getView(R.id.match_more).setOnClickListener(clickListener);
        //胜负
        {
            helper.getView(R.id.sf_ke).setOnClickListener(clickListener);
            helper.getView(R.id.sf_zhu).setOnClickListener(clickListener);
            List<OddsItem> list = item.getBbSfOdds();
            // A non-empty list is assumed to hold two entries: index 1 goes to the ke cell and
            // index 0 to the zhu cell, the same split the two blocks below use.
            if (!list.isEmpty()) {
                helper.setText(R.id.sf_ke_spf, list.get(1).getOdds())
                        .setText(R.id.sf_zhu_spf, list.get(0).getOdds())
                        .setTag(R.id.sf_ke, list.get(1))
                        .setTag(R.id.sf_zhu, list.get(0));
                helper.getView(R.id.sf_ke).setEnabled(list.get(1).enable);
                helper.getView(R.id.sf_zhu).setEnabled(list.get(0).enable);
                helper.getView(R.id.sf_ke).setSelected(list.get(1).isSelect);
                helper.getView(R.id.sf_zhu).setSelected(list.get(0).isSelect);
            } else {
                helper.setTag(R.id.sf_ke, null).setTag(R.id.sf_zhu, null);
                helper.getView(R.id.sf_ke).setEnabled(false);
                helper.getView(R.id.sf_zhu).setEnabled(false);
                helper.getView(R.id.sf_ke).setSelected(false);
                helper.getView(R.id.sf_zhu).setSelected(false);
            }
        }
        //让球胜负
        {
            helper.getView(R.id.rf_ke).setOnClickListener(clickListener);
            helper.getView(R.id.rf_zhu).setOnClickListener(clickListener);
            // item.oddRang must be non-null; it is shown in brackets, and its leading minus sign
            // picks the colour further down.
            helper.setText(R.id.match_rang, "(" + item.oddRang + ")").setVisible(R.id.match_rang, true);
            List<OddsItem> list = item.getBbSfROdds();
            if (!list.isEmpty()) {
                helper.setText(R.id.rf_ke_spf, list.get(1).getOdds())
                        .setText(R.id.rf_zhu_spf, list.get(0).getOdds())
                        .setTag(R.id.rf_ke, list.get(1))
                        .setTag(R.id.rf_zhu, list.get(0));
                helper.getView(R.id.rf_ke).setEnabled(list.get(1).enable);
                helper.getView(R.id.rf_zhu).setEnabled(list.get(0).enable);
                helper.getView(R.id.rf_ke).setSelected(list.get(1).isSelect);
                helper.getView(R.id.rf_zhu).setSelected(list.get(0).isSelect);
            } else {
                helper.setTag(R.id.rf_ke, null).setTag(R.id.rf_zhu, null);
                helper.getView(R.id.rf_ke).setEnabled(false);
                helper.getView(R.id.rf_zhu).setEnabled(false);
                helper.getView(R.id.rf_ke).setSelected(false);
                helper.getView(R.id.rf_zhu).setSelected(false);
            }
            // 带±号显示不同的颜色
            boolean negative = item.oddRang.startsWith("-");
            ((TextView) helper.getView(R.id.match_rang)).setTextColor(negative ?
                    ContextCompat.getColorStateList(mContext, R.color.selector_rang_negative_text_color) :
                    ContextCompat.getColorStateList(mContext, R.color.selector_rang_positive_text_color));
        }
        //大小分
        {
            helper.getView(R.id.dxf_ke).setOnClickListener(clickListener);
            helper.getView(R.id.dxf_zhu).setOnClickListener(clickListener);
            List<OddsItem> list = item.getBbDxOdds();
            if (!list.isEmpty()) {
                helper.setText(R.id.dxf_ke_spf, list.get(1).getOdds())
                        .setText(R.id.dxf_zhu_spf, list.get(0).getOdds())
                        .setText(R.id.dxf_ke_name, list.get(1).getName() + item.oddThan)
                        .setText(R.id.dxf_zhu_name, list.get(0).getName() + item.oddThan)
                        .setTag(R.id.dxf_ke, list.get(1))
                        .setTag(R.id.dxf_zhu, list.get(0));
                helper.getView(R.id.dxf_ke).setEnabled(list.get(1).enable);
                helper.getView(R.id.dxf_zhu).setEnabled(list.get(0).enable);
                helper.getView(R.id.dxf_ke).setSelected(list.get(1).isSelect);
                helper.getView(R.id.dxf_zhu).setSelected(list.get(0).isSelect);
            } else {
                helper.setTag(R.id.dxf_ke, null).setTag(R.id.dxf_zhu, null);
                helper.getView(R.id.dxf_ke).setEnabled(false);
                helper.getView(R.id.dxf_zhu).setEnabled(false);
                helper.getView(R.id.dxf_ke).setSelected(false);
                helper.getView(R.id.dxf_zhu).setSelected(false);
            }
        }
        //胜分差
        {
            // Only options whose bet type is 3 feed the summary; picks from the three pairs above
            // are left out of its text.
            List<OddsItem> list = filterByType(item.getSelectedOdds());
            TextView tvSelectOptions = helper.getView(R.id.match_more);
            if (list.isEmpty()) {
                // Binding drops this bet's store entry only when the bet has no picks at all.
                if (item.getSelectedOdds().isEmpty()) {
                    BetSelectionStore.INSTANCE.remove(item.key);
                }
                // Example: one pick from the first pair and none of type 3 gives an empty list but
                // a non-empty set, so the store entry stays while the prompt text is shown.
                tvSelectOptions.setText("点击选择胜分差");
                tvSelectOptions.setSelected(false);
            } else {
                // Any type-3 pick writes the item to the store, even if nothing was tapped since
                // the last bind.
                BetSelectionStore.INSTANCE.update(item.key, item);
                tvSelectOptions.setText(join(",", list));
                tvSelectOptions.setSelected(true);
            }
        }

    }

    private void onClick(View v, BaseViewHolder helper, MatchBetItem item) {
        if (v.getId() == R.id.match_more) {
            // mContext must be a FragmentActivity, since the cast is needed to reach its support
            // FragmentManager.
            BasketballOptionDialog.newInstance(MatchBetType.BB_FC, item).setOnConfirmListener(selections -> {
                // The confirmed selections are copied into the item first, so the summary text and
                // the store update below read the new set.
                item.copySelections(selections);
                TextView tvSelectOptions = helper.getView(R.id.match_more);
                List<OddsItem> list = filterByType(item.getSelectedOdds());
                if (list.isEmpty()) {
                    if (item.getSelectedOdds().isEmpty()) {
                        BetSelectionStore.INSTANCE.remove(item.key);
                    }
                    tvSelectOptions.setText("点击选择胜分差");
                    tvSelectOptions.setSelected(false);
                } else {
                    BetSelectionStore.INSTANCE.update(item.key, item);
                    tvSelectOptions.setText(join(",", list));
                    tvSelectOptions.setSelected(true);
                }
                // Listeners are told only after the store has been updated, so they read the new
                // state.
                if (selectionListener != null) selectionListener.onSelectionChanged();
            }).show(((FragmentActivity) mContext).getSupportFragmentManager());

        } else {
            // Every other clicked view is an odds cell whose tag holds its OddsItem.
            onOddsClicked(v, item, (OddsItem) v.getTag());
        }
    }

    /**
     * Returns the type-3 picks in the order the set yields them; an empty set gives an empty list.
     */
    private List<OddsItem> filterByType(Set<OddsItem> selectedOdds) {
        List<OddsItem> list = new ArrayList<>();
        for (OddsItem item : selectedOdds) {
            if (item.mOption.getBetType() == 3) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Joins option names with the separator between them and none at the end; with ",", names A, B
     * and C give "A,B,C". Empty input gives an empty string.
     */
    private String join(String separator, List<OddsItem> options) {
        StringBuilder cs = new StringBuilder();
        Iterator<OddsItem> ier = options.iterator();
        while (ier.hasNext()) {
            OddsItem o = ier.next();
            cs.append(o.mOption.getName());
            if (ier.hasNext()) {
                cs.append(separator);
            }
        }
        return cs.toString();
    }

}
