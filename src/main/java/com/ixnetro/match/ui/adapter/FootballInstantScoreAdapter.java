/*
 * Shows a live-score list of PinnedHeaderEntity rows: date headers are type 1 and match rows are
 * type 2. setData stores a reference time together with the new list. Match rows whose status is
 * playing or finished use that time to compute the elapsed-minute label. convert casts each item
 * and hands it to bindItem, which switches on the item type.
 */
package com.ixnetro.match.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.TimeUtils;
import com.ixnetro.match.R;
import com.ixnetro.match.model.MatchResultModel;
import com.ixnetro.match.model.PinnedHeaderEntity;

import java.text.ParseException;
import java.util.List;

/**
 * 足球实时比分Adapter
 */

public class FootballInstantScoreAdapter extends BaseHeaderAdapter {
    /**
     * Reference time in milliseconds, supplied through setData. formatMatchTime subtracts the
     * start or half timestamp from it, so setData must run before any live row is bound, because
     * unboxing a null value throws.
     */
    private Long currentTime;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The raw cast assumes every element of the list is a PinnedHeaderEntity.
        bindItem(helper, (PinnedHeaderEntity) item);
    }

    public FootballInstantScoreAdapter(@Nullable List data) {
        super(data);
        addItemType(1, R.layout.layout_item_match_header);
        addItemType(2, R.layout.layout_item_match_instant_score);
    }

    /**
     * currentTime is assigned before setNewData, so rows bound after this refresh already use the
     * new reference time.
     */
    public void setData(Long currentTime, List<PinnedHeaderEntity<MatchResultModel>> data) {
        this.currentTime = currentTime;
        setNewData(data);
    }

    protected void bindItem(BaseViewHolder helper, PinnedHeaderEntity<MatchResultModel> item) {
        switch (item.getItemType()) {
            case 1:
                // On a parse failure dayOffset stays -1 and the header shows the raw name. Offset
                // 0 appends "今天" and offset 1 appends "昨天"; other offsets add nothing.
                String str = item.getPinnedHeaderName();
                int dayOffset = -1;
                try {
                    dayOffset = TimeUtils.getDayOffset(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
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
                // Logos load only when both URLs are non-empty; otherwise both are hidden, so a
                // row never shows one logo alone. The same default logo serves as placeholder and
                // as error image.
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
                helper.setText(R.id.match_league_odds, match.oddSpf);
                // live is a flag: 1 for "playing" or "finished", 0 otherwise.
                int live = 0;
                if ("playing".equals(match.getStatus()) ||
                        "finished".equals(match.getStatus())) {
                    live = 1;
                }
                TextView scoreTv = helper.getView(R.id.tv_final_score);
                ImageView doingIv = helper.getView(R.id.iv_match_ongoing);
                TextView halfScoreTv = helper.getView(R.id.tv_half_score);
                TextView timeTv = helper.getView(R.id.tv_instant_time);
                // Live rows select the score view and may show the half score, the elapsed time
                // and the animated icon. The else branch hides all three, so a recycled row keeps
                // none of them.
                if (live != 0) {
                    scoreTv.setSelected(true);
                    scoreTv.setText(match.getShowingStatus());
                    // The half score appears when the state is 中 or when a positive halfTimestamp
                    // exists.
                    boolean started = match.halfTimestamp != null && match.halfTimestamp > 0;
                    if ("中".equals(match.state) || started) {
                        halfScoreTv.setVisibility(View.VISIBLE);
                        halfScoreTv.setText(String.format("(半场%s)", match.scoreH));
                    } else {
                        halfScoreTv.setVisibility(View.GONE);
                    }
                    timeTv.setVisibility(View.VISIBLE);
                    timeTv.setText(formatMatchTime(match));
                    // States 中 and 完 hide the icon. Any other live state shows it and starts it,
                    // which requires the ImageView's drawable to be an AnimationDrawable.
                    if ("中".equals(match.state) || "完".equals(match.state)) {
                        doingIv.setVisibility(View.GONE);
                    } else {
                        doingIv.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) doingIv.getDrawable()).start();
                    }
                } else {
                    scoreTv.setSelected(false);
                    scoreTv.setText(match.getShowingStatus());
                    halfScoreTv.setVisibility(View.GONE);
                    doingIv.setVisibility(View.GONE);
                    timeTv.setVisibility(View.GONE);
                }
                break;
        }
    }

    // 根据当前时间算出比赛已进行的分钟数
    private String formatMatchTime(MatchResultModel match) {
        // With a positive halfTimestamp, the label is 45 plus the whole minutes since that
        // timestamp; 1,200,000 ms later gives 65'. Without it, the label counts minutes from the
        // start timestamp.
        Long halfTimestamp = match.halfTimestamp;
        long startTimestamp = match.getStartTimestamp();
        String info;
        if (halfTimestamp != null && halfTimestamp > 0) {
            // The millisecond gap is narrowed to int before dividing, so it must fit in an int
            // (about 24.8 days). Integer division truncates, so 89,999 ms counts as 1 minute.
            int time = (int) (currentTime - halfTimestamp);
            int minute = time / (1000 * 60);
            minute = minute + 45;
            // Exactly 90 still shows 90'; from 91 on, state 完 shows 比赛结束 and any other state shows
            // 90+'.
            if (minute > 90) {
                if ("完".equals(match.state)){
                    info = "比赛结束";
                }else{
                    info = "90+'";
                }
            } else {
                info = String.valueOf(minute).concat("'");
            }
        } else {
            int time = (int) (currentTime - startTimestamp);
            int minute = time / (1000 * 60);
            // Up to 45 shows the minute count. Above it, state 中 shows 中场休息 and any other state
            // shows 45+'.
            if (minute > 45) {
                if ("中".equals(match.state)){
                    info = "中场休息";
                }else{
                    info = "45+'";
                }
            } else {
                info = String.valueOf(minute).concat("'");
            }
        }
        return info;
    }
}
