/*
 * Dialog for choosing basketball odds on one match: for the BB_HT bet type it shows win/lose,
 * handicap and total-points buttons, and for every type it fills two three-column grids of
 * point-difference odds for the guest and host sides. newInstance stores the bet type and item in
 * the arguments, onCreate reads them back and keeps the item returned by BetItemUtils.copy, and
 * convertView builds the views from that item. Taps on buttons or grid cells toggle each
 * OddsItem's isSelect and keep the item's selected-odds list in step. Confirm hands the edited
 * item to BetConfirmListener and closes; cancel closes without calling it.
 */
package com.ixnetro.match.ui.basketball;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnetro.base.utils.BetItemUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.ui.adapter.MatchBetOddsDialogAdapter;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

import java.util.List;

/**
 * 篮球盘口
 */
public class BasketballOptionDialog extends BaseNiceDialog
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Optional; when null, confirm only dismisses the dialog.
     */
    private BetConfirmListener confirmListener;
    private MatchBetType betType;
    /**
     * The working item that clicks edit and confirm passes on; it is set in onCreate and must be
     * present before convertView runs.
     */
    private MatchBetItem betItem;

    private TextView homeNameView, awayNameView;
    private MatchBetOddsDialogAdapter guestAdapter, hostAdapter;//客, 主


    /**
     * Both values go through the argument Bundle as Serializable, so they are available again in
     * onCreate when the framework recreates the fragment.
     */
    public static BasketballOptionDialog newInstance(MatchBetType betType, MatchBetItem betItem) {
        BasketballOptionDialog fragment = new BasketballOptionDialog();
        Bundle args = new Bundle();
        args.putSerializable("bet_type", betType);
        args.putSerializable("bet_item", betItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance; the listener is a plain field and is
     * not kept in the arguments.
     */
    public BasketballOptionDialog setOnConfirmListener(BetConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        betType = (MatchBetType) bundle.getSerializable("bet_type");
        // The dialog edits the item returned by BetItemUtils.copy, not the object placed in the
        // arguments, and only that returned item reaches onConfirm.
        betItem = BetItemUtils.copy((MatchBetItem) bundle.getSerializable("bet_item"));
    }

    @Override
    public int intLayoutId() {
        return R.layout.layout_dialog_basketball_option;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.getView(R.id.dialog_cancel).setOnClickListener(this);
        holder.getView(R.id.dialog_confirm).setOnClickListener(this);
        homeNameView = holder.getView(R.id.dialog_name_left);
        awayNameView = holder.getView(R.id.dialog_name_right);

        RecyclerView guestRecycler = holder.getView(R.id.recycler_guest);
        guestAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
        setupRecycler(guestRecycler, guestAdapter, 3);
        RecyclerView hostRecycler = holder.getView(R.id.recycler_host);
        hostAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
        setupRecycler(hostRecycler, hostAdapter, 3);
        // betType must be non-null here, since a switch on a null enum throws a
        // NullPointerException.
        switch (betType) {
            case BB_HT:
                holder.getView(R.id.sf_sel).setVisibility(View.VISIBLE);
                holder.getView(R.id.rf_sel).setVisibility(View.VISIBLE);
                holder.getView(R.id.dxf_sel).setVisibility(View.VISIBLE);

                holder.getView(R.id.sf_ke).setOnClickListener(this);//客胜
                holder.getView(R.id.sf_zhu).setOnClickListener(this);//主胜
                // Each odds list is read as index 0 for the host button and index 1 for the guest
                // button, so a non-empty list needs at least two entries.
                List<OddsItem> winLoseOdds = betItem.getBbSfOdds();
                if (!winLoseOdds.isEmpty()) {
                    holder.setText(R.id.sf_ke_spf, winLoseOdds.get(1).getOdds());
                    holder.setText(R.id.sf_zhu_spf, winLoseOdds.get(0).getOdds());
                    holder.getView(R.id.sf_ke).setTag(winLoseOdds.get(1));
                    holder.getView(R.id.sf_zhu).setTag(winLoseOdds.get(0));
                    holder.getView(R.id.sf_ke).setEnabled(winLoseOdds.get(1).enable);
                    holder.getView(R.id.sf_zhu).setEnabled(winLoseOdds.get(0).enable);
                    holder.getView(R.id.sf_ke).setSelected(winLoseOdds.get(1).isSelect);
                    holder.getView(R.id.sf_zhu).setSelected(winLoseOdds.get(0).isSelect);
                }
                List<OddsItem> handicapOdds = betItem.getBbSfROdds();
                // Only when handicap odds exist are the handicap label shown and the rf buttons
                // given click listeners; otherwise those buttons get no tag and no listener here.
                if (!handicapOdds.isEmpty()) {
                    holder.setText(R.id.rf_ke_spf, handicapOdds.get(1).getOdds());
                    holder.setText(R.id.rf_zhu_spf, handicapOdds.get(0).getOdds());
                    holder.getView(R.id.rf_ke).setTag(handicapOdds.get(1));
                    holder.getView(R.id.rf_zhu).setTag(handicapOdds.get(0));
                    holder.getView(R.id.rf_ke).setEnabled(handicapOdds.get(1).enable);
                    holder.getView(R.id.rf_zhu).setEnabled(handicapOdds.get(0).enable);
                    holder.getView(R.id.rf_ke).setSelected(handicapOdds.get(1).isSelect);
                    holder.getView(R.id.rf_zhu).setSelected(handicapOdds.get(0).isSelect);
                    holder.setText(R.id.match_rang, "(" + betItem.oddRang + ")");
                    holder.getView(R.id.match_rang).setVisibility(View.VISIBLE);

                    holder.getView(R.id.rf_ke).setOnClickListener(this);
                    holder.getView(R.id.rf_zhu).setOnClickListener(this);
                }
                // oddRang must be non-null, and it is read even when handicapOdds is empty. A leading
                // "-" picks the negative color set, so "-3.5" and "3.5" show in different colors.
                boolean minus = betItem.oddRang.startsWith("-");
                TextView rangText = holder.getView(R.id.match_rang);
                rangText.setTextColor(minus
                        ? ContextCompat.getColorStateList(getContext(), R.color.selector_rang_negative_text_color)
                        : ContextCompat.getColorStateList(getContext(), R.color.selector_rang_positive_text_color));

                List<OddsItem> totalOdds = betItem.getBbDxOdds();
                if (!totalOdds.isEmpty()) {
                    holder.setText(R.id.dxf_ke_spf, totalOdds.get(1).getOdds());
                    holder.setText(R.id.dxf_zhu_spf, totalOdds.get(0).getOdds());
                    holder.setText(R.id.dxf_ke_name, totalOdds.get(1).getName() + betItem.oddThan);
                    holder.setText(R.id.dxf_zhu_name, totalOdds.get(0).getName() + betItem.oddThan);
                    holder.getView(R.id.dxf_ke).setTag(totalOdds.get(1));
                    holder.getView(R.id.dxf_zhu).setTag(totalOdds.get(0));
                    holder.getView(R.id.dxf_ke).setEnabled(totalOdds.get(1).enable);
                    holder.getView(R.id.dxf_zhu).setEnabled(totalOdds.get(0).enable);
                    holder.getView(R.id.dxf_ke).setSelected(totalOdds.get(1).isSelect);
                    holder.getView(R.id.dxf_zhu).setSelected(totalOdds.get(0).isSelect);
                }
                // Set even when totalOdds is empty; the buttons then carry no tag, so a tap only
                // flips their selected state in onClick.
                holder.getView(R.id.dxf_ke).setOnClickListener(this);
                holder.getView(R.id.dxf_zhu).setOnClickListener(this);
                break;
            default:
                // Other bet types hide the three button sections, but the team names and
                // difference grids below are still filled.
                holder.getView(R.id.sf_sel).setVisibility(View.GONE);
                holder.getView(R.id.rf_sel).setVisibility(View.GONE);
                holder.getView(R.id.dxf_sel).setVisibility(View.GONE);
                break;
        }
        homeNameView.setText(betItem.teamHome);
        awayNameView.setText(betItem.teamAway);
        // The grids are given the item's guest and host point-difference odds lists to show.
        guestAdapter.setNewData(betItem.getBbDiffKOdds());
        hostAdapter.setNewData(betItem.getBbDiffZOdds());
    }

    /**
     * Each grid lays out span columns, so 7 odds at span 3 take three rows; nested scrolling is
     * turned off and item taps go to onItemClick.
     */
    private void setupRecycler(RecyclerView recyclerView, BaseQuickAdapter adapter, int span) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.dialog_cancel) {
            dismissAllowingStateLoss();
        } else if (vId == R.id.dialog_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm(betItem);
            }
            dismissAllowingStateLoss();
        } else {
            // Any click that is neither cancel nor confirm is an odds button: its selected state
            // flips first, then the tagged OddsItem copies that state.
            v.setSelected(!v.isSelected());
            OddsItem oddsItem = (OddsItem) v.getTag();
            if (oddsItem != null) {
                oddsItem.isSelect = v.isSelected();
                // The contains checks keep the selected-odds list free of duplicates and skip
                // removing an item that was never added.
                if (oddsItem.isSelect && !betItem.getSelectedOdds().contains(oddsItem)) {
                    betItem.getSelectedOdds().add(oddsItem);
                } else if (!oddsItem.isSelect && betItem.getSelectedOdds().contains(oddsItem)) {
                    betItem.getSelectedOdds().remove(oddsItem);
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Grid taps follow the same rule as the buttons in onClick: the cell's selected state
        // drives isSelect and the item's selected-odds list.
        view.setSelected(!view.isSelected());
        OddsItem oddsItem = (OddsItem) adapter.getItem(position);
        if (oddsItem != null) {
            oddsItem.isSelect = view.isSelected();
            if (oddsItem.isSelect && !betItem.getSelectedOdds().contains(oddsItem)) {
                betItem.getSelectedOdds().add(oddsItem);
            } else if (!oddsItem.isSelect && betItem.getSelectedOdds().contains(oddsItem)) {
                betItem.getSelectedOdds().remove(oddsItem);
            }
        }
    }

    /**
     * Receives the dialog's edited bet item when confirm is tapped.
     */
    public interface BetConfirmListener {
        void onConfirm(MatchBetItem betItem);
    }
}
