/*
 * Binds a result list of PinnedHeaderEntity rows. Type 1 is a date header that gains 今天 or 昨天 when
 * its day offset is 0 or 1. Type 2 shows the league, the teams, the logos, the full and half
 * scores, and a bottom view fed with the handicap and the play result. convert casts each item and
 * passes it to bindItem.
 */
package com.ixnetro.match.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchResultModel;
import com.ixnetro.match.model.PinnedHeaderEntity;
import com.ixnetro.match.widget.MatchBottomView;

import java.text.ParseException;
import java.util.List;

/**
 * 足球开奖结果Adapter
 */

public class FootballResultAdapter extends BaseHeaderAdapter {
    /**
     * The raw cast assumes every element of the list is a PinnedHeaderEntity.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (PinnedHeaderEntity) item);
    }

    public FootballResultAdapter(List data) {
        super(data);
        addItemType(1, R.layout.layout_item_match_header);
        addItemType(2, R.layout.layout_item_match_result);
    }

    protected void bindItem(BaseViewHolder helper, PinnedHeaderEntity<MatchResultModel> item) {
        switch (item.getItemType()) {
            case 1:
                // The header name is parsed as a date. If parsing fails, dayOffset stays -1 and no
                // "今天" or "昨天" suffix is added.
                String str = item.getPinnedHeaderName();
                int dayOffset = -1;
                try {
                    dayOffset = TimeUtils.getDayOffset(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Offsets other than 0 and 1 leave the header name unchanged, and that includes
                // the -1 kept after a parse failure.
                switch (dayOffset) {
                    case 0:
                        str += "  今天";
                        break;
                    case 1:
                        str += "  昨天";
                        break;
                }
                helper.setText(R.id.match_header_title, str);
                break;
            case 2:
                MatchResultModel match = item.getData();
                helper.setText(R.id.match_league_number, match.code)
                        .setText(R.id.match_league_name, match.leagueName)
                        .setText(R.id.match_left_name, match.teamHome)
                        .setText(R.id.match_right_name, match.teamAway);
                ImageView homeIv = helper.getView(R.id.match_home_logo);
                ImageView awayIv = helper.getView(R.id.match_away_logo);
                // Both URLs must be non-empty for either logo to load; otherwise both views are
                // hidden together.
                if (!TextUtils.isEmpty(match.homeLogo) && !TextUtils.isEmpty(match.awayLogo)) {
                    Glide.with(homeIv)
                            .load(match.homeLogo)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_match_default_logo)
                                    .error(R.drawable.icon_match_default_logo))
                            .into(homeIv);
                    Glide.with(awayIv)
                            .load(match.awayLogo)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_match_default_logo)
                                    .error(R.drawable.icon_match_default_logo))
                            .into(awayIv);
                    homeIv.setVisibility(View.VISIBLE);
                    awayIv.setVisibility(View.VISIBLE);
                } else {
                    homeIv.setVisibility(View.GONE);
                    awayIv.setVisibility(View.GONE);
                }
                MatchBottomView bottomView = helper.getView(R.id.match_league_bottom);
                // The half score is wrapped in brackets after 半场, so a scoreH of "1:0" shows as
                // (半场1:0).
                helper.setText(R.id.tv_final_score,match.scoreF)
                        .setText(R.id.tv_half_score , "(半场"+match.scoreH+")");
                // Visibility is set on every bind before setData receives oddRang and playResult,
                // so a recycled bottom view is always shown.
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setData(match.oddRang, match.playResult);
                break;
        }
    }
}
