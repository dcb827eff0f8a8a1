/*
 * Binds a football bet row whose getFbZjqOdds entries appear in a nested four-column grid, with
 * taps on grid cells routed to the shared onOddsClicked toggle. The hot_tag image is shown or
 * hidden according to item.hot.
 */
package com.ixnetro.match.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.base.widget.GridSpacingItemDecoration;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;

import java.util.List;

public class FootballGoalAdapter extends BaseMatchBetAdapter {

    public FootballGoalAdapter(List<MultiItemEntity> data) {
        super(MatchBetType.FB_ZJQ, data);
        addItemType(1, R.layout.layout_lottery_football_touzhu_zjq_item);
    }

    @Override
    protected void convertBet(BaseViewHolder helper, MatchBetItem item) {

        // Both branches set visibility because the view may be recycled from a row with the
        // opposite flag.
        if (item.hot) {
            ImageView ivHot = helper.getView(R.id.match_hot);
            ivHot.setVisibility(View.VISIBLE);
            ivHot.setImageResource(R.drawable.hot_tag);
        } else {
            helper.getView(R.id.match_hot).setVisibility(View.GONE);
        }
        helper.setNestView(R.id.recyclerView);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // A spacing decoration is added only when none exists, since a recycled nested
        // RecyclerView keeps its decorations, and adding one on every bind would stack the
        // spacing.
        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(0);
            if (itemDecoration == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0));
            }
        } else {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0));
        }

        // A new grid adapter is built on every bind, so the cells always show the item's current
        // odds list.
        ItemGoalGridAdapter adapter = new ItemGoalGridAdapter(R.layout.item_goal_grid_large, item.getFbZjqOdds());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OddsItem oddsItem = (OddsItem) adapter.getItem(position);
                // view is the tapped grid cell, so its selected flag is the one onOddsClicked
                // flips.
                onOddsClicked(view, item, oddsItem);
            }
        });

    }
}
