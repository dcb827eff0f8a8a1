/*
 * Shared base for match bet lists: view type 0 is an expandable date header, and other types are
 * bet rows that subclasses fill through convertBet. A bet row is bound from the BetSelectionStore
 * copy under its key when one exists. Subclasses send odds taps to onOddsClicked, which keeps the
 * tapped view, the row's picks, the store and the optional SelectionListener in step.
 */
package com.ixnetro.match.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.betcalc.BetSelectionStore;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetLv0Item;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseMatchBetAdapter extends BaseMultiItemQuickAdapter {
    protected MatchBetType betType;

    protected SelectionListener selectionListener;
    public interface SelectionListener {
        void onSelectionChanged();
    }

    protected BaseMatchBetAdapter(MatchBetType betType, List<MultiItemEntity> data) {
        super(data);
        // Only the header layout is registered here; each subclass adds its own row layout for
        // type 1.
        addItemType(0, R.layout.item_match_bet_title);
        this.betType = betType;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every entry in data must implement MultiItemEntity, since the untyped item is cast here.
        convertItem(helper, (MultiItemEntity) item);
    }

    protected void convertItem(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:

                MatchBetLv0Item header = (MatchBetLv0Item) item;
                if (header != null) {
                    if (header.date != null) {
                        String time = TimeUtils.formatDate(header.date, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE));
                        // The title keeps the part of header.date after its first hyphen, then the
                        // date as TimeUtils formats it, then the match count.
                        helper.setText(R.id.tv_title, String.format("%s %s(11:30-次日11:30) %s场比赛", header.date.substring(header.date.indexOf("-") + 1), time, header.matchNum));
                    }
                    helper.setImageResource(R.id.iv_arrow, header.isExpanded() ? R.drawable.ic_arrow_up_gray : R.drawable.ic_arrow_down_gray);
                    helper.itemView.setOnClickListener(v -> {
                        // Position is read at tap time, not bind time, since expanding or
                        // collapsing an earlier header shifts the rows after it.
                        int pos = helper.getAdapterPosition();
                        if (header.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    });
                }
                break;
            default:
                MatchBetItem betItem = (MatchBetItem) item;

                if (betItem != null) {
                    // betting closes 15 minutes before kick-off
                    String matchTime = TimeUtils.formatTime(TimeUtils.parseMillis(betItem.startTime) - 15 * 60 * 1000, new SimpleDateFormat("HH:mm", Locale.CHINA));
                    // matchTime is the start time minus 900,000 ms, so a 20:00 start shows as
                    // 19:45.
                    helper.setText(R.id.match_num, betItem.code)
                            .setText(R.id.match_name, betItem.match)
                            .setText(R.id.match_time, matchTime + "截止")
                            .setText(R.id.match_zhu_name, betItem.teamHome)
                            .setText(R.id.match_ke_name, betItem.teamAway);
                    Map<String, MatchBetItem> existingSelections = BetSelectionStore.INSTANCE.getSelections();
                    // The stored copy wins over the list entry, so a row rebound from fresh data
                    // keeps picks already made.
                    MatchBetItem bet = existingSelections.containsKey(betItem.key) ? existingSelections.get(betItem.key) : betItem;
                    convertBet(helper, bet);
                }
                break;
        }
    }

    /**
     * Receives the row's bet item, which may be the stored copy rather than the list entry, and
     * must set text, tags, enabled and selected states for its own layout.
     */
    protected abstract void convertBet(BaseViewHolder helper, MatchBetItem item);


    /**
     * 处理赔率的点击
     */
    protected void onOddsClicked(View v, MatchBetItem betItem, OddsItem item) {
        // The flipped selected flag drives both set membership and item.isSelect, so the three
        // agree; e.g. tapping an unselected cell adds its OddsItem and marks it selected.
        v.setSelected(!v.isSelected());
        if (v.isSelected() && !betItem.getSelectedOdds().contains(item)) {
            betItem.getSelectedOdds().add(item);
        } else if (!v.isSelected() && betItem.getSelectedOdds().contains(item)) {
            betItem.getSelectedOdds().remove(item);
        }
        item.isSelect = v.isSelected();
        // Removing the last pick drops the store entry rather than keeping an empty one.
        if (betItem.getSelectedOdds() != null && !betItem.getSelectedOdds().isEmpty()) {
            BetSelectionStore.INSTANCE.update(betItem.key, betItem);
        } else {
            BetSelectionStore.INSTANCE.remove(betItem.key);
        }
        if (this.selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }
}
