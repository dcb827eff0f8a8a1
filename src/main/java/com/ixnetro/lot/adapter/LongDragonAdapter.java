/*
 * Binds streak rows, each offering a first and a second bet option with odds, a result label
 * coloured by its value, a lottery icon and a countdown. The model field sel records the pick: 1
 * for the first option, 2 for the second, -1 for none. Tapping an option clears sel on every model
 * before setting it, so a tap leaves at most one pick in the list, and each tap refreshes the
 * whole list so every row redraws from sel. A row takes taps only while it is open; otherwise it
 * is masked and greyed, and its pick is cleared.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.chatinput.util.AudioPlayer;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LongDragonModel;
import com.ixnetro.lot.helper.LogUtils;
import com.ixnetro.lot.helper.LotteryConfigManager;
import com.ixnetro.lot.helper.LotteryCache;

import java.util.List;

public class LongDragonAdapter extends BaseQuickAdapter<LongDragonModel, BaseViewHolder> {

    /**
     * One options object shared by every icon load: no disk caching, with the default icon as both
     * the placeholder and the error image.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.icon_dft)
            .error(R.drawable.icon_dft);

    public LongDragonAdapter(@Nullable List<LongDragonModel> data) {
        super(R.layout.item_chl, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LongDragonModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, LongDragonModel item) {
        try {
            helper.setText(R.id.tv_chl_lottery, item.lotteryName);
            helper.setText(R.id.tv_chl_way, item.playWay);
            helper.setText(R.id.tv_chl_result, item.playMethod);
            // The issue count gets the period suffix, e.g. 5 gives "5期".
            helper.setText(R.id.tv_chl_count, item.playIssueCount + "期");
            helper.setText(R.id.tv_chl_first, item.getFirstStr());
            helper.setText(R.id.tv_chl_second, item.getSecondStr());
            TextView tvProject = helper.getView(R.id.tv_chl_way);
            // Auto-size lets the play-way text shrink to fit, from 11 sp down to 7 sp in 1 sp
            // steps.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvProject, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvProject, 7, 11, 1, TypedValue.COMPLEX_UNIT_SP);

            helper.addOnClickListener(R.id.container_chl_first);
            helper.addOnClickListener(R.id.container_chl_second);

            // Each of the four result values 大, 双, 小 and 单 has its own background, and any other
            // text gets the orange rounded background.
            switch (item.playMethod) {
                case "大":
                    helper.setBackgroundRes(R.id.tv_chl_result, R.drawable.shape_chl_big);
                    break;
                case "双":
                    helper.setBackgroundRes(R.id.tv_chl_result, R.drawable.shape_chl_double);
                    break;
                case "小":
                    helper.setBackgroundRes(R.id.tv_chl_result, R.drawable.shape_chl_small);
                    break;
                case "单":
                    helper.setBackgroundRes(R.id.tv_chl_result, R.drawable.shape_chl_single);
                    break;
                default:
                    helper.setBackgroundRes(R.id.tv_chl_result, R.drawable.shape_solid_corner_orange_3dp);
                    break;

            }

            // With BaseViewHolder.setGone, true shows the view, so the odds labels appear only for
            // a logged-in user and both carry the same odds.
            if (UserManager.getInstance().isLogin()) {
                helper.setGone(R.id.tv_chl_fodd, true);
                helper.setGone(R.id.tv_chl_sodd, true);
                helper.setText(R.id.tv_chl_fodd, "奖" + item.getOdds());
                helper.setText(R.id.tv_chl_sodd, "奖" + item.getOdds());
            } else {
                helper.setGone(R.id.tv_chl_fodd, false);
                helper.setGone(R.id.tv_chl_sodd, false);
            }

            String url = LotteryConfigManager.getInstance().getIconUrl(item.lotteryId);
            // Falls back to the icon url stored in preferences under "LotteryId" plus the id when
            // the config manager has none.
            if (TextUtils.isEmpty(url)) url = PreferenceUtils.getString("LotteryId" + item.lotteryId, "");
            if (!TextUtils.isEmpty(url))
                Glide.with(mContext).load(url).apply(requestOptions).into((ImageView) helper.getView(R.id.civ_chl));
            else {
                // Clearing cancels a pending load on the recycled view so it cannot overwrite the
                // default icon.
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.civ_chl));
                helper.setImageResource(R.id.civ_chl, R.drawable.icon_dft);
            }
            // The picked option gets the pressed background and the other gets the normal one; a
            // closed row overrides both below.
            helper.setBackgroundRes(R.id.container_chl_first, item.sel == 1 ? R.drawable.item_chl_selector_p : R.drawable.item_chl_selector_n);
            helper.setBackgroundRes(R.id.container_chl_second, item.sel == 2 ? R.drawable.item_chl_selector_p : R.drawable.item_chl_selector_n);

            // A row is open when lastLuckyNumbers contains a comma and isSelEnable is true; e.g.
            // "3,5,8" with selection enabled is open, while "" or a single number is not.
            boolean isOpen = !TextUtils.isEmpty(item.item.lastLuckyNumbers) && item.item.lastLuckyNumbers.contains(",") && item.isSelEnable;
            if (isOpen) {
                helper.setText(R.id.tv_chl_countdown, LotteryCache.countdownText(mContext, item.item.showTime));
                helper.setGone(R.id.view_mask, false);
                helper.getView(R.id.container_chl_first).setEnabled(true);
                helper.getView(R.id.container_chl_second).setEnabled(true);
                helper.setText(R.id.tv_chl_issue, TextUtils.isEmpty(item.item.currentIssue) ? "" : item.item.currentIssue + "期");
                // On an open row, the picked option's text and odds turn white on the pressed
                // background, while an unpicked option has red text and grey odds.
                helper.setTextColor(R.id.tv_chl_second, item.sel == 2 ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.tv_red));
                helper.setTextColor(R.id.tv_chl_first, item.sel == 1 ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.tv_red));
                helper.setTextColor(R.id.tv_chl_fodd, item.sel == 1 ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.tv_gray));
                helper.setTextColor(R.id.tv_chl_sodd, item.sel == 2 ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.tv_gray));
            } else {
                helper.setText(R.id.tv_chl_countdown, "开奖中...");
                // A closed row still shows the current issue when the last numbers are present and
                // only selection is disabled; without those numbers it shows the last issue.
                if (!TextUtils.isEmpty(item.item.lastLuckyNumbers) && item.item.lastLuckyNumbers.contains(",")) {
                    helper.setText(R.id.tv_chl_issue, TextUtils.isEmpty(item.item.currentIssue) ? "" : item.item.currentIssue + "期");
                } else {
                    helper.setText(R.id.tv_chl_issue, TextUtils.isEmpty(item.item.lastIssue) ? "" : item.item.lastIssue + "期");
                }
                helper.setGone(R.id.view_mask, true);
                helper.getView(R.id.container_chl_first).setEnabled(false);
                helper.getView(R.id.container_chl_second).setEnabled(false);
                helper.setTextColor(R.id.tv_chl_first, ContextCompat.getColor(mContext, R.color.tv_gray));
                helper.setTextColor(R.id.tv_chl_second, ContextCompat.getColor(mContext, R.color.tv_gray));
                helper.setTextColor(R.id.tv_chl_fodd, ContextCompat.getColor(mContext, R.color.tv_gray));
                helper.setTextColor(R.id.tv_chl_sodd, ContextCompat.getColor(mContext, R.color.tv_gray));
                helper.setBackgroundRes(R.id.container_chl_first, R.drawable.item_chl_selector_n);
                helper.setBackgroundRes(R.id.container_chl_second, R.drawable.item_chl_selector_n);

                // Clearing the pick keeps a closed row from holding a selection while its options
                // are disabled.
                item.sel = -1;
            }

            // The listener is set again on every bind so it captures the item now shown in this
            // holder.
            helper.getView(R.id.container_chl_first).setOnClickListener(view -> {
                // A click sound plays on each tap, passing the key_allow_choose_num_alert
                // preference, which defaults to true.
                new AudioPlayer().play(mContext, R.raw.click, PreferenceUtils.getBoolean("key_allow_choose_num_alert", true));
                // Tapping the picked option unpicks it; the colours are set at once, before the
                // full refresh rebinds the row.
                if (item.sel == 1) {
                    item.sel = -1;
                    helper.setTextColor(R.id.tv_chl_first, ContextCompat.getColor(mContext, R.color.tv_red));
                    helper.setTextColor(R.id.tv_chl_fodd, ContextCompat.getColor(mContext, R.color.tv_red));
                    helper.setBackgroundRes(R.id.container_chl_first, R.drawable.item_chl_selector_n);
                }
                else {
                    // Clearing every model first keeps a single pick in the list, e.g. picking row
                    // 3's second option removes a pick on row 1.
                    for (LongDragonModel longDragonModel : this.getData()) longDragonModel.sel = -1;
                    item.sel = 1;
                    helper.setTextColor(R.id.tv_chl_first, ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.tv_chl_fodd, ContextCompat.getColor(mContext, R.color.white));
                    helper.setBackgroundRes(R.id.container_chl_first, R.drawable.item_chl_selector_p);
                }
                // The full refresh makes the other rows drop their old highlight.
                notifyDataSetChanged();
            });

            // The same toggle for the second option, using sel value 2.
            helper.getView(R.id.container_chl_second).setOnClickListener(view -> {
                new AudioPlayer().play(mContext, R.raw.click, PreferenceUtils.getBoolean("key_allow_choose_num_alert", true));
                if (item.sel == 2) {
                    item.sel = -1;
                    helper.setTextColor(R.id.tv_chl_second, ContextCompat.getColor(mContext, R.color.tv_red));
                    helper.setTextColor(R.id.tv_chl_sodd, ContextCompat.getColor(mContext, R.color.tv_red));
                    helper.setBackgroundRes(R.id.container_chl_second, R.drawable.item_chl_selector_n);
                }
                else {
                    for (LongDragonModel longDragonModel : this.getData()) longDragonModel.sel = -1;
                    item.sel = 2;
                    helper.setTextColor(R.id.tv_chl_second, ContextCompat.getColor(mContext, R.color.white));
                    helper.setTextColor(R.id.tv_chl_sodd, ContextCompat.getColor(mContext, R.color.white));
                    helper.setBackgroundRes(R.id.container_chl_second, R.drawable.item_chl_selector_p);
                }
                notifyDataSetChanged();
            });

        } catch (Exception e) {
            // A failure while binding is printed and logged as a warning, which leaves the row
            // partly bound.
            e.printStackTrace();

            LogUtils.logWarn("Refresh-Request --->" + e.getMessage());
        }
    }

}
