/*
 * Shows the odds of one match's bet item in a dialog and lets the user toggle individual odds
 * before confirming. newInstance puts the bet type and item into the arguments. onCreate reads
 * them back and keeps the item returned by BetItemUtils.copy. convertView inflates only the view
 * stubs and grid adapters that the bet type needs, then bindOdds fills them. Taps on odds cells go
 * through onItemChildClick into that item's selected-odds list, and the confirm button hands the
 * same item to the OnConfirmListener; bet types without a case get only the team names.
 */
package com.ixnetro.match.ui.basketball;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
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
 * 投注选项赔率对话框
 */
public class BetOddsDialog extends BaseNiceDialog implements
        View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Decides which sections exist in both convertView and bindOdds, so the two switches must stay
     * in step: bindOdds uses adapters that only the matching convertView branch creates.
     */
    private MatchBetType betType;
    /**
     * Item edited by this dialog; onItemChildClick changes its selected odds and confirm passes it
     * to the listener.
     */
    private MatchBetItem betItem;
    /**
     * Each adapter stays null unless convertView's branch for the current bet type creates it.
     * FB_BF creates the three score adapters and FB_BQC only halfGameAdapter. FB_HT creates all
     * but scoreS and scoreF, and uses scorePAdapter for its single score grid.
     */
    private MatchBetOddsDialogAdapter goalsAdapter;
    private MatchBetOddsDialogAdapter scoreFAdapter;
    private MatchBetOddsDialogAdapter scorePAdapter;
    private MatchBetOddsDialogAdapter scoreSAdapter;
    private MatchBetOddsDialogAdapter halfGameAdapter;
    private MatchBetOddsDialogAdapter spfAdapter;
    private MatchBetOddsDialogAdapter spfRAdapter;
    /**
     * Optional; when null, confirm just closes the dialog.
     */
    private OnConfirmListener listener;
    private TextView nameLeftView;
    private TextView nameRightView;
    /**
     * Handicap label; only the FB_HT branch looks it up, so it is null for other types.
     */
    private TextView rqCountView;

    /**
     * Both values travel as Serializable arguments, so onCreate can read them back when the
     * fragment is recreated.
     */
    public static BetOddsDialog newInstance(MatchBetType betType, MatchBetItem item) {
        BetOddsDialog dialog = new BetOddsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bet_type", betType);
        bundle.putSerializable("bet_item", item);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public BetOddsDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are only set by newInstance; a dialog built another way has none, and this
        // line throws.
        Bundle arguments = getArguments();
        betType = (MatchBetType) arguments.getSerializable("bet_type");
        betItem = (MatchBetItem) arguments.getSerializable("bet_item");
        // From here on the dialog works on the object BetItemUtils.copy returns, not on the
        // reference read from the arguments.
        betItem = BetItemUtils.copy(betItem);
    }

    @Override
    public int intLayoutId() {
        return R.layout.layout_dialog_football_option;
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog dialog) {
        // Both buttons go to onClick, which tells them apart by id.
        viewHolder.getView(R.id.dialog_cancel).setOnClickListener(this);
        viewHolder.getView(R.id.dialog_confirm).setOnClickListener(this);

        nameLeftView = viewHolder.getView(R.id.dialog_name_left);
        nameRightView = viewHolder.getView(R.id.dialog_name_right);

        // Each branch inflates its view stubs before looking up the RecyclerViews inside them,
        // because those views do not exist until inflate runs.
        switch (betType) {
            case FB_BF:
                ((ViewStub) viewHolder.getView(R.id.stub_bf_s)).inflate();
                RecyclerView recyclerViewScoreS = viewHolder.getView(R.id.rv_score_s);
                scoreSAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
                // In the first 7-column grid the FB_BF_SQT entry spans 2 columns and every other
                // entry spans one, so five single entries plus it fill a row.
                scoreSAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                        List<OddsItem> data = scoreSAdapter.getData();
                        OddsItem oddsItem = data.get(position);

                        switch (oddsItem.mOption) {
                            case FB_BF_SQT:
                                return 2;

                            default:
                                return 1;
                        }
                    }
                });
                setupRecycler(recyclerViewScoreS, scoreSAdapter, 7);

                ((ViewStub) viewHolder.getView(R.id.stub_bf_p)).inflate();
                RecyclerView recyclerViewScoreP = viewHolder.getView(R.id.rv_score_p);
                scorePAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
                // Here FB_BF_PQT spans 3 of the 7 columns, so four single entries plus it fill one
                // row.
                scorePAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                        List<OddsItem> data = scorePAdapter.getData();
                        OddsItem oddsItem = data.get(position);

                        switch (oddsItem.mOption) {
                            case FB_BF_PQT:
                                return 3;

                            default:
                                return 1;
                        }
                    }
                });
                setupRecycler(recyclerViewScoreP, scorePAdapter, 7);

                ((ViewStub) viewHolder.getView(R.id.stub_bf_f)).inflate();
                RecyclerView recyclerViewScoreF = viewHolder.getView(R.id.rv_score_f);
                scoreFAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
                // FB_BF_FQT spans 2 of the 7 columns, like FB_BF_SQT in the first grid.
                scoreFAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                        List<OddsItem> data = scoreFAdapter.getData();
                        OddsItem oddsItem = data.get(position);

                        switch (oddsItem.mOption) {
                            case FB_BF_FQT:
                                return 2;

                            default:
                                return 1;
                        }
                    }
                });
                setupRecycler(recyclerViewScoreF, scoreFAdapter, 7);
                break;

            // One 5-column grid with no span lookup, so every entry takes one cell.
            case FB_BQC:
                ((ViewStub) viewHolder.getView(R.id.stub_bqc)).inflate();
                RecyclerView halfGameRv = viewHolder.getView(R.id.rv_half_game);
                halfGameAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
                setupRecycler(halfGameRv, halfGameAdapter, 5);
                break;

            // FB_HT shows several sections at once, each inflated from its own stub: two 3-column
            // horizontal grids, one 7-column score grid and two 5-column grids.
            case FB_HT:
                ((ViewStub) viewHolder.getView(R.id.stub_spf)).inflate();
                RecyclerView spfHTRecycler = viewHolder.getView(R.id.rv_spf);
                spfAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_horizontal);
                setupRecycler(spfHTRecycler, spfAdapter, 3);

                ((ViewStub) viewHolder.getView(R.id.stub_spf_r)).inflate();
                // Only found after stub_spf_r is inflated; bindOdds writes the handicap into it.
                rqCountView = viewHolder.getView(R.id.tv_rq_count);
                RecyclerView spfRHTRecycler = viewHolder.getView(R.id.rv_spf_r);
                spfRAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_horizontal);
                setupRecycler(spfRHTRecycler, spfRAdapter, 3);

                ((ViewStub) viewHolder.getView(R.id.stub_bf_p)).inflate();
                viewHolder.setText(R.id.tv_bf_ping, "比分");
                RecyclerView recyclerViewBfP = viewHolder.getView(R.id.rv_score_p);
                scorePAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
                // All three catch-all entries can appear in this one grid, so the lookup covers
                // each: PQT spans 3, and SQT and FQT span 2 of the 7 columns.
                scorePAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                        List<OddsItem> data = scorePAdapter.getData();
                        OddsItem oddsItem = data.get(position);

                        switch (oddsItem.mOption) {
                            case FB_BF_PQT:
                                return 3;
                            case FB_BF_SQT:
                                return 2;
                            case FB_BF_FQT:
                                return 2;
                            default:
                                return 1;
                        }
                    }
                });
                setupRecycler(recyclerViewBfP, scorePAdapter, 7);

                ((ViewStub) viewHolder.getView(R.id.stub_zjq)).inflate();
                RecyclerView recyclerViewZjq = viewHolder.getView(R.id.rv_goals);
                goalsAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
                setupRecycler(recyclerViewZjq, goalsAdapter, 5);

                ((ViewStub) viewHolder.getView(R.id.stub_bqc)).inflate();
                RecyclerView recyclerViewHalfGame = viewHolder.getView(R.id.rv_half_game);
                halfGameAdapter = new MatchBetOddsDialogAdapter(R.layout.item_match_odds_dialog_vertical);
                setupRecycler(recyclerViewHalfGame, halfGameAdapter, 5);
                break;
            default:
                break;
        }

        // Runs last, once the branch above has created every view and adapter that bindOdds
        // touches.
        bindOdds(betItem);
    }

    /**
     * Shared grid setup; it routes child clicks of every adapter to onItemChildClick.
     */
    private void setupRecycler(RecyclerView recyclerView, BaseQuickAdapter adapter, int spanCount) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after convertView, since it writes to views and adapters created there. The betItem
     * parameter shadows the field, so calling it with another item shows that item's odds while
     * taps still edit the field's selected list.
     */
    public void bindOdds(MatchBetItem betItem) {
        nameLeftView.setText(betItem.teamHome);
        nameRightView.setText(betItem.teamAway);

        switch (betType) {
            case FB_BF:
                scoreSAdapter.setNewData(betItem.getFbBfSOdds());
                scorePAdapter.setNewData(betItem.getFbBfPOdds());
                scoreFAdapter.setNewData(betItem.getFbBfFOdds());
                break;

            case FB_BQC:
                halfGameAdapter.setNewData(betItem.getFbBqcOdds());
                break;

            case FB_HT:
                // A handicap starting with a minus sign is shown as is on the lose colour, and any
                // other value gets a plus sign on the win colour: "-1" shows "-1", "1" shows "+1".
                // oddRang must not be null here.
                boolean rqLow = betItem.oddRang.startsWith("-");
                rqCountView.setText(rqLow ? betItem.oddRang : "+" + betItem.oddRang);
                rqCountView.setBackgroundColor(rqLow ?
                        ContextCompat.getColor(getContext(), R.color.color_result_lose) :
                        ContextCompat.getColor(getContext(), R.color.color_result_win));

                spfAdapter.setNewData(betItem.getFbSpfOdds());
                spfRAdapter.setNewData(betItem.getFbSpfROdds());
                goalsAdapter.setNewData(betItem.getFbZjqOdds());
                halfGameAdapter.setNewData(betItem.getFbBqcOdds());

                // The one score grid built in the FB_HT branch of convertView receives the full
                // score odds list.
                scorePAdapter.setNewData(betItem.getRateOdds());
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // dismissAllowingStateLoss does not throw when the host's state has already been saved.
        // Cancel only closes: selections already made stay on this dialog's item, but no listener
        // is told.
        if (id == R.id.dialog_cancel) {
            this.dismissAllowingStateLoss();
        } else if (id == R.id.dialog_confirm) {
            if (listener != null) {
                // The listener receives the item before the dialog is dismissed.
                listener.onConfirm(betItem);
            }

            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked child's selected flag leads: it is flipped first and then copied onto the
        // OddsItem.
        view.setSelected(!view.isSelected());

        OddsItem oddsItem = (OddsItem) adapter.getItem(position);
        // When getItem returns null only the view's state changes.
        if (oddsItem != null) {
            oddsItem.isSelect = view.isSelected();

            // The contains check stops the same item being added twice; contains and remove both
            // go by OddsItem's equals.
            if (oddsItem.isSelect && !betItem.getSelectedOdds().contains(oddsItem)) {
                betItem.getSelectedOdds().add(oddsItem);
            } else if (!oddsItem.isSelect) {
                betItem.getSelectedOdds().remove(oddsItem);
            }
        }
    }

    /**
     * Receives the dialog's bet item with its updated selected odds when confirm is tapped.
     */
    public interface OnConfirmListener {
        void onConfirm(MatchBetItem betItem);
    }
}
