/*
 * Binds a three-cell betting row whose content depends on betType. FB_SPF uses the plain odds list
 * and hides the handicap label. Any other type uses the handicap list and shows the signed
 * handicap on a win or lose colour. Each cell carries its OddsItem as a tag, and a tap hands that
 * tag to onOddsClicked. Each cell's selected state mirrors OddsItem.isSelect.
 */
package com.ixnetro.match.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;

import java.util.List;

public class FootballSpfAdapter extends BaseMatchBetAdapter {
    public FootballSpfAdapter(MatchBetType betType, @Nullable List<MultiItemEntity> data) {
        super(betType, data);
        addItemType(1, R.layout.layout_lottery_football_touzhu_spf_item);
    }

    @Override
    protected void convertBet(final BaseViewHolder holder, final MatchBetItem item) {
        // One listener serves all three cells; the tapped view's tag tells them apart.
        View.OnClickListener clickListener = v -> handleClick(v, holder, item);
        holder.getView(R.id.match_zhu).setOnClickListener(clickListener);
        holder.getView(R.id.match_ping).setOnClickListener(clickListener);
        holder.getView(R.id.match_fu).setOnClickListener(clickListener);
        List<OddsItem> spf;
        // For FB_SPF the tag is dg_tag when single is set and hot_tag when only hot is set. For
        // the other types singleR takes priority with dgr_tag, then hot.
        if (betType == MatchBetType.FB_SPF) {
            if (item.hot || item.single) {
                ImageView hot = holder.getView(R.id.match_hot);
                hot.setVisibility(View.VISIBLE);
                hot.setImageResource(item.single ? R.drawable.dg_tag : R.drawable.hot_tag);
            } else {
                holder.getView(R.id.match_hot).setVisibility(View.GONE);
            }
            spf = item.getFbSpfOdds();
            // The second argument of setGone is visibility: false hides tv_rq here and true shows
            // it in the other branch.
            holder.setGone(R.id.tv_rq, false);
        } else {
            if (item.singleR) {
                ImageView hot = holder.getView(R.id.match_hot);
                hot.setVisibility(View.VISIBLE);
                hot.setImageResource(R.drawable.dgr_tag);
            } else if (item.hot) {
                ImageView hot = holder.getView(R.id.match_hot);
                hot.setVisibility(View.VISIBLE);
                hot.setImageResource(R.drawable.hot_tag);
            } else {
                holder.getView(R.id.match_hot).setVisibility(View.GONE);
            }
            spf = item.getFbSpfROdds();
            // For example, oddRang "1" shows 让球 above +1 in the win colour, while "-1" shows 让球
            // above -1 in the lose colour.
            boolean isLose = item.oddRang.startsWith("-");
            String oddRang = isLose ? item.oddRang : "+" + item.oddRang;
            holder.setGone(R.id.tv_rq, true)
                    .setText(R.id.tv_rq, "让球\n" + oddRang)
                    .setBackgroundColor(R.id.tv_rq, isLose ? ContextCompat.getColor(mContext, R.color.color_result_lose) : ContextCompat.getColor(mContext, R.color.color_result_win));
        }
        // A non-empty list must hold at least three entries; indexes 0 to 2 fill the zhu, ping and
        // fu cells and become their tags.
        if (!spf.isEmpty()) {
            holder.getView(R.id.match_zhu).setEnabled(spf.get(0).enable);
            holder.getView(R.id.match_ping).setEnabled(spf.get(1).enable);
            holder.getView(R.id.match_fu).setEnabled(spf.get(2).enable);
            holder.setText(R.id.match_zhu_spf, spf.get(0).getNameAndOdds())
                    .setText(R.id.match_ping_spf, spf.get(1).getNameAndOdds())
                    .setText(R.id.match_fu_spf, spf.get(2).getNameAndOdds())
                    .setTag(R.id.match_zhu, spf.get(0))
                    .setTag(R.id.match_ping, spf.get(1))
                    .setTag(R.id.match_fu, spf.get(2));
            bindSelection(holder, spf);
        } else {
            // With no odds, all three cells are disabled, blanked, untagged and unselected, so a
            // recycled row shows nothing from an earlier item.
            holder.getView(R.id.match_zhu).setEnabled(false);
            holder.getView(R.id.match_ping).setEnabled(false);
            holder.getView(R.id.match_fu).setEnabled(false);
            holder.setText(R.id.match_zhu_spf, "")
                    .setText(R.id.match_ping_spf, "")
                    .setText(R.id.match_fu_spf, "")
                    .setTag(R.id.match_zhu, null)
                    .setTag(R.id.match_ping, null)
                    .setTag(R.id.match_fu, null);
            holder.getView(R.id.match_zhu).setSelected(false);
            holder.getView(R.id.match_ping).setSelected(false);
            holder.getView(R.id.match_fu).setSelected(false);
        }
    }

    private void handleClick(View view, BaseViewHolder holder, MatchBetItem item) {
        // The cast reads the OddsItem stored as the cell's tag in convertBet.
        onOddsClicked(view, item, (OddsItem) view.getTag());
    }

    private void bindSelection(BaseViewHolder holder, List<OddsItem> list) {
        // Called only from the non-empty branch, which guarantees the three indexes exist.
        holder.getView(R.id.match_zhu).setSelected(list.get(0).isSelect);
        holder.getView(R.id.match_ping).setSelected(list.get(1).isSelect);
        holder.getView(R.id.match_fu).setSelected(list.get(2).isSelect);
    }

}
