/*
 * Binds the match rows of a bet slip, with one row per MatchBetItem. bindItem sets the shared
 * parts first: the corner tag and the dan toggle, whose enabled state depends on the counts given
 * to setDanRange. It then hands off to one binder chosen by the bet type that was fixed in the
 * constructor. Option views get their OddsItem as a view tag and are registered as child-click
 * targets, so the host listener can find the option that was tapped. In the total-goals layout, a
 * nested ItemGoalGridAdapter changes the match's selected odds directly and posts a BetItemHolder
 * event on EventBus after each tap.
 */
package com.ixnetro.match.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.widget.GridSpacingItemDecoration;
import com.ixnetro.match.R;
import com.ixnetro.match.betholder.BetItemHolder;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.MatchBetType;
import com.ixnetro.match.model.OddsItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MatchBetDetailAdapter extends BaseQuickAdapter<MatchBetItem, BaseViewHolder> {

    /**
     * 胆码范围
     */
    private int danCount, minPassCount;
    /**
     * Set once in the constructor; it picks both the row binder and which odds list of a
     * MatchBetItem is read.
     */
    private MatchBetType betType;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MatchBetItem item) {
        bindItem(baseViewHolder, item);
    }

    public MatchBetDetailAdapter(@LayoutRes int layoutResId, @Nullable List<MatchBetItem> data, MatchBetType type) {
        super(layoutResId, data);
        betType = type;
    }

    /**
     * Refreshes every row because the dan-enable rule in bindItem reads both values for all items.
     */
    public void setDanRange(int danCount, int minPassCount) {
        this.danCount = danCount;
        this.minPassCount = minPassCount;
        notifyDataSetChanged();
    }

    protected void bindItem(BaseViewHolder holder, MatchBetItem item) {
        // Both ids are registered on every bind so the adapter's child-click listener receives
        // taps on the close icon and on the dan toggle.
        holder.addOnClickListener(R.id.iv_close)
                .addOnClickListener(R.id.tv_dan);

        // setGone with true shows the tag and with false hides it. The first matching branch wins,
        // so a single-match mark takes priority over the hot mark for the matching bet type.
        if (betType == MatchBetType.FB_RQ_SPF && item.singleR) {
            holder.setGone(R.id.iv_tag, true);
            holder.setImageResource(R.id.iv_tag, R.drawable.dgr_tag);
        } else if (betType == MatchBetType.FB_SPF && item.single) {
            holder.setGone(R.id.iv_tag, true);
            holder.setImageResource(R.id.iv_tag, R.drawable.dg_tag);
        } else if (item.hot) {
            holder.setGone(R.id.iv_tag, true);
            holder.setImageResource(R.id.iv_tag, R.drawable.hot_tag);
        } else {
            holder.setGone(R.id.iv_tag, false);
        }

        TextView tvDan = holder.getView(R.id.tv_dan);
        tvDan.setSelected(item.isDan());

        // An already-selected dan stays enabled so it can be turned off. An unselected one is
        // enabled only while more dans still fit below the pass count, the slip has more matches
        // than that count, and this match has a pick. For example, with minPassCount 3, danCount
        // 1, five matches and a pick: 1 < 2 and 3 < 5, so it is enabled. With danCount 2 the check
        // 2 < 2 fails and it is disabled.
        if (tvDan.isSelected()) {
            tvDan.setEnabled(true);
        } else if (danCount < minPassCount - 1 && minPassCount < getData().size() && !item.getSelectedOdds().isEmpty()) {
            tvDan.setEnabled(true);
        } else {
            tvDan.setEnabled(false);
        }

        // Runs after the tag logic above, so a binder such as bindHalfTimeDetail can still
        // override the tag's visibility.
        switch (betType) {
            case FB_SPF:
            case FB_RQ_SPF:
                bindSpfOdds(holder, item);
                break;
            case FB_ZJQ:
                bindGoalGrid(holder, item);
                break;
            case FB_BF:
            case FB_BQC:
                bindScoreSelector(holder, item);
                break;
            case FB_HT:
                bindHalfTimeDetail(holder, item);
                break;
            case BB_SF:
            case BB_RF_SF:
            case BB_DXF:
                bindBasketSfOdds(holder, item);
                break;
            case BB_FC:
            case BB_HT:
                bindBasketDetail(holder, item);
                break;
            default:
                break;
        }
    }

    /**
     * 单场投注详情-篮彩 > 让分胜负、胜负、大小分
     */
    private void bindBasketSfOdds(BaseViewHolder holder, MatchBetItem item) {
        // In every branch, index 0 is the home option and index 1 is the away option, and a
        // non-empty list must hold at least two entries.
        List<OddsItem> list;
        if (betType == MatchBetType.BB_SF) {
            list = item.getBbSfOdds();
            if (!list.isEmpty()) {
                holder.setText(R.id.match_ke_dxf, list.get(1).getNameAndOdds())
                        .setText(R.id.match_zhu_dxf, list.get(0).getNameAndOdds());
            }
        } else if (betType == MatchBetType.BB_RF_SF) {
            list = item.getBbSfROdds();
            if (!list.isEmpty()) {
                holder.setText(R.id.match_ke_dxf, list.get(1).getNameAndOdds())
                        .setText(R.id.match_zhu_dxf, list.get(0).getNameAndOdds());
            }
            // Only the handicap variant shows the handicap text; a leading "-" picks the negative
            // colour selector and anything else picks the positive one.
            holder.setText(R.id.match_rang, "(" + item.oddRang + ")")
                    .setVisible(R.id.match_rang, true);

            //设置让分颜色
            boolean negative = item.oddRang.startsWith("-");

            TextView tvRang = holder.getView(R.id.match_rang);
            tvRang.setTextColor(negative ? ContextCompat.getColorStateList(mContext, R.color.selector_rang_negative_text_color) :
                    ContextCompat.getColorStateList(mContext, R.color.selector_rang_positive_text_color));
        } else {
            list = item.getBbDxOdds();
            if (!list.isEmpty()) {
                holder.setText(R.id.match_ke_dxf, list.get(1).getNameAndOdds())
                        .setText(R.id.match_zhu_dxf, list.get(0).getNameAndOdds());
            }
        }

        // Tagging the OddsItem on each side's view lets the click handler read the tapped option
        // straight from the view.
        if (!list.isEmpty()) {
            holder.getView(R.id.match_ke).setSelected(list.get(1).isSelect);
            holder.getView(R.id.match_zhu).setSelected(list.get(0).isSelect);

            holder.setTag(R.id.match_ke, list.get(1))
                    .setTag(R.id.match_zhu, list.get(0));
        }

        holder.setText(R.id.match_ke_name, item.teamAway)
                .setText(R.id.match_zhu_name, item.teamHome)
                .addOnClickListener(R.id.match_ke)
                .addOnClickListener(R.id.match_zhu);
    }

    /**
     * 单场投注详情-篮彩
     */
    private void bindBasketDetail(BaseViewHolder holder, MatchBetItem betItem) {
        // Selected odds are grouped by the option's bet type code: 0 win/loss, 1 handicap
        // win/loss, 2 over/under, 3 margin. Any other code is left out. Each non-empty group
        // becomes one detail row.
        holder.setText(R.id.tv_match_code, betItem.code)
                .setText(R.id.tv_home_team, betItem.teamHome)
                .setText(R.id.tv_away_team, betItem.teamAway)
                .addOnClickListener(R.id.ll_bet_detail);

        List<String> detailTexts = new ArrayList<>();
        List<OddsItem> shengfenList = new ArrayList<>();
        List<OddsItem> rangfenList = new ArrayList<>();
        List<OddsItem> dafenList = new ArrayList<>();
        List<OddsItem> shengfencaList = new ArrayList<>();
        for (OddsItem item : betItem.getSelectedOdds()) {
            switch (item.mOption.getBetType()) {
                case 0: //胜负
                    shengfenList.add(item);
                    break;
                case 1: //让分胜负
                    rangfenList.add(item);
                    break;
                case 2: //大小分
                    dafenList.add(item);
                    break;
                case 3: //胜分差
                    shengfencaList.add(item);
                    break;
                default:
                    break;
            }
        }

        // A non-negative handicap gets a "+" added, so "5.5" shows as "让分(+5.5)" and "-5.5" stays
        // unchanged.
        boolean negative = betItem.oddRang.startsWith("-");//是否负数让分
        appendOddsLine(detailTexts, shengfenList, "胜负：#");//胜负
        appendOddsLine(detailTexts, rangfenList, "让分(" + (negative ? betItem.oddRang : "+" + betItem.oddRang)
                + ")：#");//让分胜负
        appendOddsLine(detailTexts, dafenList, "大小分：#");
        appendOddsLine(detailTexts, shengfencaList, "胜分差：#");
        LinearLayout layout = holder.getView(R.id.ll_bet_detail);
        addDetailRows(layout, detailTexts);
    }

    private void addDetailRows(LinearLayout parent, List<String> texts) {
        // The row layout is recycled, so old rows are cleared first; without this, rows from the
        // match shown before would pile up.
        parent.removeAllViews();

        for (String s : texts) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bet_type_detail, null);
            TextView tvType = view.findViewById(R.id.tv_bet_type_name);
            TextView tvItems = view.findViewById(R.id.tv_bet_type_items);
            // Each text is "label#items": the part before "#" fills the type name and the part
            // after fills the item list.
            tvType.setText(s.split("#")[0]);
            tvItems.setText(s.split("#")[1]);
            parent.addView(view);
        }
    }

    /**
     * 单场投注详情-足彩 > 半全场
     */
    private void bindHalfTimeDetail(BaseViewHolder holder, MatchBetItem betItem) {
        // Groups selected odds by bet type code from 0 to 4 in the same way as the basketball
        // detail, and writes one row per non-empty group in a fixed order.
        holder.setText(R.id.tv_match_code, betItem.code)
                .setText(R.id.tv_home_team, betItem.teamHome)
                .setText(R.id.tv_away_team, betItem.teamAway)
                .addOnClickListener(R.id.ll_bet_detail);

        List<String> detailTexts = new ArrayList<>();
        List<OddsItem> shengfenList = new ArrayList<>();
        List<OddsItem> rangfenList = new ArrayList<>();
        List<OddsItem> bifenList = new ArrayList<>();
        List<OddsItem> zongjinqiuList = new ArrayList<>();
        List<OddsItem> bqcList = new ArrayList<>();
        for (OddsItem item : betItem.getSelectedOdds()) {
            switch (item.mOption.getBetType()) {
                case 0: //胜平负
                    shengfenList.add(item);
                    break;
                case 1: //让球胜负
                    rangfenList.add(item);
                    break;
                case 2: //比分
                    bifenList.add(item);
                    break;
                case 3: //总进球
                    zongjinqiuList.add(item);
                    break;
                case 4: //半全场
                    bqcList.add(item);
                    break;
                default:
                    break;
            }
        }

        // Hides the tag that bindItem may have shown when handicap picks exist but the match has
        // no single-match handicap mark.
        if (!betItem.singleR && !rangfenList.isEmpty()) {
            holder.setGone(R.id.iv_tag, false);
        }

        boolean negative = betItem.oddRang.startsWith("-");//是否负数让球
        //胜负：主胜客 | 让球赔率：主胜平客 | 比分：1:0, 2:0 | 总进球：4球，6球 | 半全场：主胜平客
        appendOddsLine(detailTexts, shengfenList, "胜平负：#");//胜负
        appendOddsLine(detailTexts, rangfenList, "让球(" + (negative ? betItem.oddRang : "+" + betItem.oddRang)
                + ")：#");//让球胜负
        appendOddsLine(detailTexts, bifenList, "比分：#");
        appendOddsLine(detailTexts, zongjinqiuList, "进球：#");
        appendOddsLine(detailTexts, bqcList, "半全场：#");

        LinearLayout layout = holder.getView(R.id.ll_bet_detail);
        addDetailRows(layout, detailTexts);
    }

    /**
     * 将赔率选项拼入文字行
     *
     * @param prefix 带分隔符的选项前缀
     */
    private void appendOddsLine(List<String> lines, List<OddsItem> options, String prefix) {
        // An empty group adds no line, so its row never appears. For options A and B with prefix
        // "大小分：#", the line is "大小分：#A，B".
        if (!options.isEmpty()) {
            StringBuilder sb = new StringBuilder(prefix);
            Iterator<OddsItem> it = options.iterator();
            if (it.hasNext()) {
                sb.append(it.next().mOption.getName());
                while (it.hasNext()) {
                    sb.append("，");
                    sb.append(it.next().mOption.getName());
                }
            }
            lines.add(sb.toString());
        }
    }

    /**
     * 足彩单场投注详情-胜平负
     */
    private void bindSpfOdds(BaseViewHolder holder, MatchBetItem betItem) {
        holder.setText(R.id.match_zhu_name, betItem.teamHome)
                .setText(R.id.match_ke_name, betItem.teamAway);

        TextView tvRq = holder.getView(R.id.tv_rq);
        LinearLayout zhu = holder.getView(R.id.match_zhu);
        LinearLayout ping = holder.getView(R.id.match_ping);
        LinearLayout fu = holder.getView(R.id.match_fu);

        List<OddsItem> list;

        // The plain win/draw/loss list hides the handicap label. The handicap list shows it, for
        // example "让球\n+1", with the lose colour when the value is negative and the win colour
        // otherwise.
        if (betType == MatchBetType.FB_SPF) {
            list = betItem.getFbSpfOdds();
            tvRq.setVisibility(View.GONE);
        } else {
            list = betItem.getFbSpfROdds();
            tvRq.setVisibility(View.VISIBLE);

            //添加让球标识
            boolean negative = betItem.oddRang.startsWith("-");
            tvRq.setText("让球\n" + (negative ? betItem.oddRang : "+" + betItem.oddRang));
            //设置让分颜色
            tvRq.setBackgroundColor(negative ? ContextCompat.getColor(mContext, R.color.color_result_lose)
                    : ContextCompat.getColor(mContext, R.color.color_result_win));
        }

        // A non-empty list is read as exactly home, draw and away at indices 0, 1 and 2.
        // Selection, enabled state, text, click target and tag are all bound per index.
        if (!list.isEmpty()) {
            //显示选中状态
            zhu.setSelected(list.get(0).isSelect);
            ping.setSelected(list.get(1).isSelect);
            fu.setSelected(list.get(2).isSelect);

            //设置禁用
            zhu.setEnabled(list.get(0).enable);
            ping.setEnabled(list.get(1).enable);
            fu.setEnabled(list.get(2).enable);

            //文字
            holder.setText(R.id.match_zhu_spf, list.get(0).getNameAndOdds())
                    .setText(R.id.match_ping_spf, list.get(1).getNameAndOdds())
                    .setText(R.id.match_fu_spf, list.get(2).getNameAndOdds())
                    .addOnClickListener(R.id.match_zhu)
                    .addOnClickListener(R.id.match_ping)
                    .addOnClickListener(R.id.match_fu);

            //数据
            holder.setTag(R.id.match_zhu, list.get(0))
                    .setTag(R.id.match_ping, list.get(1))
                    .setTag(R.id.match_fu, list.get(2));
        }
    }

    /**
     * 比分选择器
     */
    private void bindScoreSelector(BaseViewHolder holder, MatchBetItem matchItem) {
        holder.setText(R.id.tv_match_code, matchItem.code)
                .setText(R.id.tv_home_team, matchItem.teamHome)
                .setText(R.id.tv_away_team, matchItem.teamAway);
        holder.addOnClickListener(R.id.ll_bet_detail);

        TextView textView = holder.getView(R.id.match_touzhu);
        // With no pick the row shows a prompt; otherwise it shows the picked names, for example
        // "1:0,2:0".
        if (matchItem.getSelectedOdds().isEmpty()) {
            textView.setText("点击选择比分");
        } else {
            textView.setText(joinOddsNames(",", matchItem));
        }
    }

    /**
     * 进球网格
     */
    private void bindGoalGrid(BaseViewHolder holder, MatchBetItem matchItem) {
        holder.setText(R.id.tv_match_code, matchItem.code)
                .setText(R.id.tv_home_team, matchItem.teamHome)
                .setText(R.id.tv_away_team, matchItem.teamAway);

        // The nested RecyclerView is rebuilt on every bind with four columns and a new grid
        // adapter over this match's goal odds.
        holder.setNestView(R.id.recyclerView);
        //足彩-进球
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Decorations stay on recycled views, so the spacing is added only once; adding it on each
        // bind would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0));
        }
        ItemGoalGridAdapter gridAdapter = new ItemGoalGridAdapter(R.layout.item_goal_grid_small, matchItem.getFbZjqOdds());
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flipping the view first and then copying its state into isSelect keeps the cell
                // and the model the same. The option is then added to or removed from the match's
                // selected odds.
                OddsItem item = (OddsItem) adapter.getItem(position);
                if (item != null) {
                    view.setSelected(!view.isSelected());
                    item.isSelect = view.isSelected();

                    if (item.isSelect) {
                        matchItem.getSelectedOdds().add(item);
                    } else {
                        matchItem.getSelectedOdds().remove(item);
                    }

                    //如果最后一个选项被清除，则将整个赔率选项清除
                    if (matchItem.getSelectedOdds().isEmpty()) {
                        // Once the last pick is removed, the whole selection state of the match is
                        // reset. The event is posted in both cases so listeners can refresh the
                        // slip.
                        matchItem.clearSelections();
                    }
                    EventBus.getDefault().post(new BetItemHolder(matchItem));
                }
            }
        });
    }

    /**
     * 将已选赔率选项名用分隔符拼接
     *
     * @param item      要被格式化的元素
     * @param delimiter 分隔符
     */
    private String joinOddsNames(String delimiter, MatchBetItem item) {
        // The delimiter goes only between names, so no selection returns an empty string and one
        // pick returns its name alone.
        StringBuilder sb = new StringBuilder();
        Iterator<OddsItem> it = item.getSelectedOdds().iterator();
        while (it.hasNext()) {
            sb.append(it.next().mOption.getName());
            if (it.hasNext()) {
                sb.append(delimiter);
            }
        }

        return sb.toString();
    }

}
