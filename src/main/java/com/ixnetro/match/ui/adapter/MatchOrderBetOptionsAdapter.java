/*
 * Binds each match of a placed order: the match code, the team line, the result text, and one
 * child row per bet content entry. A highlight colour, read once from the application context,
 * marks the dan prefix and the chosen option in each row.
 */
package com.ixnetro.match.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.AppConfig;
import com.ixnetro.base.utils.SpanUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchOrderModel;

import java.util.List;

/**
 * 投注选项适配器
 */
public class MatchOrderBetOptionsAdapter extends BaseQuickAdapter<MatchOrderModel.ContentBean, BaseViewHolder> {

    /**
     * Resolved once in the constructor so that each bind reuses the same colour value.
     */
    private int highlightColor;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MatchOrderModel.ContentBean bean) {
        bindItem(baseViewHolder, bean);
    }

    public MatchOrderBetOptionsAdapter(@Nullable List<MatchOrderModel.ContentBean> data) {
        super(R.layout.item_match_order_bet_options, data);
        // 设置亮色
        highlightColor = ContextCompat.getColor(AppConfig.getInstance().getApplication(), R.color.color_highlight);
    }

    protected void bindItem(BaseViewHolder holder, MatchOrderModel.ContentBean bean) {
        //赛事编码
        holder.setText(R.id.tv_match_code, bean.code);

        // A match with courage set gets a "(胆)" prefix in the highlight colour, placed before the
        // team names.
        if (bean.courage) {
            //高亮显示“胆”
            SpannableStringBuilder span = new SpanUtils()
                    .append("(胆)")
                    .setForegroundColor(highlightColor)
                    .append(bean.teamHome)
                    .append("  vs  ")
                    .append(bean.teamAway)
                    .create();

            holder.setText(R.id.tv_team_name, span);
        } else {
            //双方队伍名称
            holder.setText(R.id.tv_team_name, String.format("%s  vs  %s", bean.teamHome, bean.teamAway));
        }

        //用户选择
        holder.setText(R.id.tv_game_result, bean.playResult.replace("开赛", "\n开赛"));//换行开赛时间

        //投注选项
        LinearLayout llBetOptions = holder.getView(R.id.ll_result);

        //添加投注选项
        addBetContentViews(llBetOptions, bean.getBetContent());
    }

    /**
     * 添加投注选项布局
     *
     * @param parent   父布局，子项布局为{@link R.layout#layout_item_options}
     * @param contents 赔率选项列表
     */
    private void addBetContentViews(LinearLayout parent, List<MatchOrderModel.ContentBean.BetContentBean> contents) {
        // The container is recycled, so old rows are removed before the new ones are added.
        parent.removeAllViews();
        for (MatchOrderModel.ContentBean.BetContentBean item : contents) {

            View view = View.inflate(mContext, R.layout.layout_item_options, null);
            TextView tvOption = view.findViewById(R.id.tv_opposing_or_options);
            TextView tvResult = view.findViewById(R.id.tv_result);
            //对阵名称/投注选项名称，高亮赔率|选项名
            String name = item.playMethod;
            String result = item.playResult;
            // Searching for "result(" instead of the bare result matches the option followed by
            // its bracketed odds. For playMethod "胜(1.85) 平(3.20)" and result "胜", start is 0 and
            // end falls just after the first ")", so "胜(1.85)" is coloured.
            String resultPrefix = String.format("%s(", result);
            if (!TextUtils.isEmpty(result) && name.contains(resultPrefix)) {
                int start = name.indexOf(resultPrefix);
                int end = name.indexOf(")", start) + 1;
                SpannableString highlightName = new SpannableString(name);
                highlightName.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvOption.setText(highlightName);

                tvResult.setText(result);
                tvResult.setTextColor(highlightColor);
            } else {
                tvOption.setText(name);
                tvResult.setText(result);
            }

            parent.addView(view);
        }
    }
}
