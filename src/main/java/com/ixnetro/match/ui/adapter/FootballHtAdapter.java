/*
 * Turns one MatchBetItem into a row that shows two three-cell odds groups, the plain one and the
 * handicap one, and keeps that row in step with the item's selection. convertBet first sets the
 * labels, the signed handicap, each cell's enabled state and each cell's tag, and then calls
 * bindSelection. bindSelection copies OddsItem.isSelect onto each cell's selected state and then
 * refreshes the count on the more button. Every tap goes through one shared listener. A cell tap
 * sends the OddsItem in that cell's tag to onOddsClicked. A confirm in the dialog writes the
 * result back into the item and redraws the row through the holder captured at bind time.
 */
package com.ixnetro.match.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.base.utils.SpanUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.ui.basketball.BetOddsDialog;

import java.util.List;
import java.util.Set;

/**
 * Adapter for FB_HT rows. Each row shows two groups of three inline odds cells plus a match_more
 * button that opens BetOddsDialog. Inline clicks go through onOddsClicked, while the dialog path
 * updates BetSelectionStore itself.
 */
public class FootballHtAdapter extends BaseMatchBetAdapter {
    /**
     * Maps view type 1 to this row layout and passes FB_HT to the base adapter, which exposes it
     * later as betType for the dialog.
     */
    public FootballHtAdapter(@Nullable List<MultiItemEntity> data) {
        super(MatchBetType.FB_HT, data);
        addItemType(1, R.layout.layout_lottery_football_touzhu_ht_item);
    }

    @Override
    protected void convertBet(final BaseViewHolder holder, final MatchBetItem item) {
        // Views are recycled, so the hot tag is hidden explicitly when the item is not hot;
        // without the else branch a reused row would keep the tag from an earlier item.
        if (item.hot) {
            ImageView hot = holder.getView(R.id.match_hot);
            hot.setVisibility(View.VISIBLE);
            hot.setImageResource(R.drawable.hot_tag);
        } else {
            holder.getView(R.id.match_hot).setVisibility(View.GONE);
        }
        // The two selected states follow item.single and item.singleR independently of each other.
        holder.getView(R.id.match_spf).setSelected(item.single);
        holder.getView(R.id.match_spf_r).setSelected(item.singleR);
        TextView singleTv = holder.getView(R.id.tv_single_flag);
        // Either single flag switches the label to the orange 单关 style; otherwise it shows 让球 in
        // the subtitle colour on white. Each branch sets text, colour and background, so nothing
        // carries over on a recycled view.
        if (item.single || item.singleR) {
            singleTv.setText("单关");
            singleTv.setTextColor(ContextCompat.getColor(mContext, R.color.match_orange));
            singleTv.setBackgroundResource(R.drawable.shape_stroke_match_orange_1px);
        } else {
            singleTv.setText("让球");
            singleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_menu_subtitle_normal));
            singleTv.setBackgroundColor(Color.WHITE);
        }
        // A leading minus keeps oddRang as it is and picks the lose colour; anything else gets a
        // plus prefix and the win colour. For example, "1" shows as "+1" in the win colour and
        // "-1" stays "-1" in the lose colour.
        boolean isLose = item.oddRang.startsWith("-");
        String oddRang = isLose ? item.oddRang : "+" + item.oddRang;
        holder.setText(R.id.text_rq, oddRang)
                .setBackgroundColor(R.id.text_rq, isLose ? ContextCompat.getColor(mContext, R.color.color_result_lose) : ContextCompat.getColor(mContext, R.color.color_result_win));
        // A single listener instance serves the more button and every odds cell, and handleClick
        // tells them apart by view id.
        View.OnClickListener clickListener = v -> handleClick(v, holder, item);
        holder.getView(R.id.match_more).setOnClickListener(clickListener);
        holder.getView(R.id.ll_match_zhu_spf).setOnClickListener(clickListener);
        holder.getView(R.id.ll_match_ping_spf).setOnClickListener(clickListener);
        holder.getView(R.id.ll_match_fu_spf).setOnClickListener(clickListener);
        // Indexes 0, 1 and 2 fill the zhu, ping and fu cells in that order. The same OddsItem is
        // stored as the cell's tag so that a tap can recover it.
        List<OddsItem> spf = item.getFbSpfOdds();
        if (!spf.isEmpty()) {
            holder.setText(R.id.match_zhu_spf, spf.get(0).getOdds())
                    .setText(R.id.match_ping_spf, spf.get(1).getOdds())
                    .setText(R.id.match_fu_spf, spf.get(2).getOdds())
                    .setTag(R.id.ll_match_zhu_spf, spf.get(0))
                    .setTag(R.id.ll_match_ping_spf, spf.get(1))
                    .setTag(R.id.ll_match_fu_spf, spf.get(2));
            holder.getView(R.id.ll_match_zhu_spf).setEnabled(spf.get(0).enable);
            holder.getView(R.id.ll_match_ping_spf).setEnabled(spf.get(1).enable);
            holder.getView(R.id.ll_match_fu_spf).setEnabled(spf.get(2).enable);
        }
        List<OddsItem> rSpf = item.getFbSpfROdds();
        if (!rSpf.isEmpty()) {
            holder.setText(R.id.match_zhu_rq_spf, rSpf.get(0).getOdds())
                    .setText(R.id.match_ping_rq_spf, rSpf.get(1).getOdds())
                    .setText(R.id.match_fu_rq_spf, rSpf.get(2).getOdds())
                    .setTag(R.id.ll_match_zhu_rq_spf, rSpf.get(0))
                    .setTag(R.id.ll_match_ping_rq_spf, rSpf.get(1))
                    .setTag(R.id.ll_match_fu_rq_spf, rSpf.get(2));
            holder.getView(R.id.ll_match_zhu_rq_spf).setEnabled(rSpf.get(0).enable);
            holder.getView(R.id.ll_match_ping_rq_spf).setEnabled(rSpf.get(1).enable);
            holder.getView(R.id.ll_match_fu_rq_spf).setEnabled(rSpf.get(2).enable);
            // The handicap cells get their click listener only inside this branch, so a row bound
            // with an empty handicap list attaches none to them here.
            holder.getView(R.id.ll_match_zhu_rq_spf).setOnClickListener(clickListener);
            holder.getView(R.id.ll_match_ping_rq_spf).setOnClickListener(clickListener);
            holder.getView(R.id.ll_match_fu_rq_spf).setOnClickListener(clickListener);
        }
        // Runs after the texts and tags are set. bindSelection writes the same tags again and
        // reads the selected set for the button count.
        bindSelection(holder, item, item.getSelectedOdds());
    }

    /**
     * The more button opens the dialog. Any other view that has this listener is treated as an
     * odds cell whose tag holds an OddsItem.
     */
    private void handleClick(View view, BaseViewHolder holder, MatchBetItem item) {
        if (view.getId() == R.id.match_more) {
            // The cast needs mContext to be a FragmentActivity. On confirm, the store entry under
            // item.key is removed when the copied selection is empty and updated otherwise, so an
            // empty confirm clears this match from the store.
            BetOddsDialog.newInstance(betType, item)
                    .setOnConfirmListener(data -> {
                        item.copySelections(data);
                        if (item.getSelectedOdds().isEmpty()) {
                            BetSelectionStore.INSTANCE.remove(item.key);
                        } else {
                            BetSelectionStore.INSTANCE.update(item.key, item);
                        }
                        // The row is redrawn in place through the captured holder, with no adapter
                        // notification, and then the selection listener is told about the change.
                        bindSelection(holder, item, item.getSelectedOdds());
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                    })
                    .show(((FragmentActivity) mContext).getSupportFragmentManager());
        } else {
            // The tag is the OddsItem set during binding. The count on the more button is then
            // recomputed from item.getSelectedOdds() after onOddsClicked returns.
            onOddsClicked(view, item, (OddsItem) view.getTag());
            updateMoreText(holder, item.getSelectedOdds());
        }
    }

    /**
     * Selected state comes from each OddsItem.isSelect. The set is used only for the count on the
     * more button. A non-empty list needs at least three entries.
     */
    private void bindSelection(BaseViewHolder holder, MatchBetItem item, Set<OddsItem> selected) {
        List<OddsItem> spfOdds = item.getFbSpfOdds();
        List<OddsItem> rSpfOdds = item.getFbSpfROdds();
        if (!spfOdds.isEmpty()) {
            holder.getView(R.id.ll_match_zhu_spf).setSelected(spfOdds.get(0).isSelect);
            holder.getView(R.id.ll_match_ping_spf).setSelected(spfOdds.get(1).isSelect);
            holder.getView(R.id.ll_match_fu_spf).setSelected(spfOdds.get(2).isSelect);
            // Tags are written again here because the dialog confirm path calls only
            // bindSelection. After that path each cell still carries the list's current OddsItem.
            holder.setTag(R.id.ll_match_zhu_spf, spfOdds.get(0))
                    .setTag(R.id.ll_match_ping_spf, spfOdds.get(1))
                    .setTag(R.id.ll_match_fu_spf, spfOdds.get(2));
        }
        if (!rSpfOdds.isEmpty()) {
            holder.getView(R.id.ll_match_zhu_rq_spf).setSelected(rSpfOdds.get(0).isSelect);
            holder.getView(R.id.ll_match_ping_rq_spf).setSelected(rSpfOdds.get(1).isSelect);
            holder.getView(R.id.ll_match_fu_rq_spf).setSelected(rSpfOdds.get(2).isSelect);
            holder.setTag(R.id.ll_match_zhu_rq_spf, rSpfOdds.get(0))
                    .setTag(R.id.ll_match_ping_rq_spf, rSpfOdds.get(1))
                    .setTag(R.id.ll_match_fu_rq_spf, rSpfOdds.get(2));
        }
        updateMoreText(holder, selected);
    }

    /**
     * A null or empty set shows 全部玩法 and leaves the button unselected. Otherwise the button is
     * selected and reads 已选N项, with the highlight colour set in the chain right after the count;
     * three selections give 已选3项.
     */
    protected void updateMoreText(BaseViewHolder holder, Set<OddsItem> selected) {
        TextView moreView = holder.getView(R.id.match_more);
        if (selected == null || selected.size() == 0) {
            moreView.setSelected(false);
            moreView.setText("全部玩法");
        } else {
            moreView.setSelected(true);
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append("已选").append(String.valueOf(selected.size())).setForegroundColor(ContextCompat.getColor(mContext, R.color.color_highlight));
            spanUtils.append("项");
            moreView.setText(spanUtils.create());
        }
    }
}
