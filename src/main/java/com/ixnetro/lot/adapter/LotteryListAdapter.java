/*
 * Binds lottery models into a RecyclerView whose layout follows the grid's span count: a span
 * count of 1 uses the row layout, and any other count uses the grid tile. A full bind sets the
 * name, loads the icon through Glide (falling back to a stored preference URL) and fills the issue
 * and countdown text. In single-column mode it also rebuilds a container of drawn-number views as
 * plain text, dice faces or a summed sequence. Partial rebinds carry the whole model list as their
 * first payload and refresh only the countdown and issue info, leaving the icon as it was.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.base.utils.PreferenceUtils;
import com.ixnetro.base.utils.ScreenUtils;
import com.ixnetro.lot.R;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.helper.LotteryConfigManager;
import com.ixnetro.lot.model.LotteryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LotteryListAdapter extends BaseMultiItemQuickAdapter<LotteryModel, BaseViewHolder> {
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_ICON = 2;
    /**
     * Shared with the RecyclerView; its span count chooses both the view type and which fields
     * bindIssueInfo shows. It must be set before any bind, because both paths read it directly.
     */
    private GridLayoutManager layoutManager;

    /**
     * Registers one layout per view type, so getDefItemViewType only has to return the type
     * constant.
     */
    public LotteryListAdapter(@Nullable List<LotteryModel> data, GridLayoutManager layoutManager) {
        super(data);
        this.layoutManager = layoutManager;
        addItemType(TYPE_DEFAULT, R.layout.item_lottery_list);
        addItemType(TYPE_ICON, R.layout.item_lottery_list_grid);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The type depends only on the span count, not on the item; with a span count of 3, every
        // position gets TYPE_ICON. Holders that were already created keep their layout until the
        // adapter rebinds them.
        if (layoutManager.getSpanCount() == 1) {
            return TYPE_DEFAULT;
        } else {
            return TYPE_ICON;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryModel item) {
        bindItem(helper, item);
    }

    /**
     * The full bind path, and the only place the icon is loaded; payload rebinds skip
     * loadLotteryImage.
     */
    protected void bindItem(BaseViewHolder holder, LotteryModel model) {
        holder.setText(R.id.tv_lottery_name, model.name);

        loadLotteryImage(holder, model);
        bindIssueInfo(holder, model);
    }

    private void bindIssueInfo(BaseViewHolder holder, LotteryModel model) {
        boolean isSingleColumn = layoutManager.getSpanCount() == 1 ? true : false;

        // Type "j" has no countdown. In list mode the index description goes into the distance
        // label, and the issue and number rows are hidden. In grid mode the description replaces
        // the issue label.
        if ("j".equals(model.type)) {
            holder.setGone(R.id.tv_lottery_countdown, false);
            if (isSingleColumn) {
                holder.setGone(R.id.tv_lottery_issue, false);
                holder.setText(R.id.tv_lottery_dist, model.indexDesc);

                holder.setGone(R.id.lvg_lottery_number, false);
            } else {
                holder.setGone(R.id.tv_lottery_issue, true);
                holder.setText(R.id.tv_lottery_issue, model.indexDesc);
            }

        } else {
            // Every other type shows the issue and countdown, and in list mode also the
            // drawn-number row, which is rebuilt further down.
            holder.setGone(R.id.tv_lottery_issue, true);
            holder.setGone(R.id.tv_lottery_countdown, true);
            if (isSingleColumn) {
                holder.setGone(R.id.lvg_lottery_number, true);
            }

            // Sets the grid-mode label from the current issue; in list mode the branches below
            // overwrite it with the last issue.
            holder.setText(R.id.tv_lottery_issue, String.format("第%s期", model.currentIssue));

            // A current issue made only of digits, such as "12345", is treated as an issue number
            // and gets a countdown computed from showTime. Any other text is shown as-is in the
            // list-mode distance label, and the countdown is blanked.
            if (Pattern.matches("^\\d+$", model.currentIssue)) {
                if (isSingleColumn) {
                    holder.setText(R.id.tv_lottery_issue, String.format("第%s期", model.lastIssue));
                    holder.setText(R.id.tv_lottery_dist, String.format("距第%s期 截止还有", model.currentIssue));
                }
                holder.setText(R.id.tv_lottery_countdown, LotteryCache.countdownText(mContext, model.showTime));
            } else {
                if (isSingleColumn) {
                    holder.setText(R.id.tv_lottery_issue, String.format("第%s期", model.lastIssue));
                    holder.setText(R.id.tv_lottery_dist, model.currentIssue);
                }
                holder.setText(R.id.tv_lottery_countdown, "");
            }

            if (isSingleColumn) {
                LinearLayout container = holder.getView(R.id.lvg_lottery_number);
                // Holders are recycled, so the previous item's number views must be removed or
                // they would pile up with the new ones.
                container.removeAllViews();

                // Text containing the drawing-in-progress marker is shown as plain text. A value
                // made only of digits and commas is rendered according to the lottery class
                // suffix. Anything else, including an empty value, leaves the container empty.
                if (!TextUtils.isEmpty(model.lastLuckyNumbers) && model.lastLuckyNumbers.contains("正在开奖")) {
                    addResultText(container, model.lastLuckyNumbers);
                } else if (!TextUtils.isEmpty(model.lastLuckyNumbers) && Pattern.matches("^[\\d,]+$", model.lastLuckyNumbers)) {
                    // Dice-style result; for example "1,3,5" becomes three dice faces followed by
                    // a sum label of 9.
                    if (model.lotteryClassName.endsWith("QuickThree")) {
                        addDiceImages(container, model.lastLuckyNumbers.split(","));
                    } else if (model.lotteryClassName.endsWith("SixMark")) {
                        // Numbers go through LotteryCache.parseNumbers first, so the entries that
                        // get summed are the ones it returns, not the raw split.
                        addSumNumbers(container, LotteryCache.parseNumbers(model.lastLuckyNumbers, false));
                    } else if (model.lotteryClassName.endsWith("PCEggs") || model.lotteryClassName.endsWith("Luck28")) {
                        // Split directly; for example "3,4,5" is drawn as 3 + 4 + 5 = 12.
                        addSumNumbers(container, model.lastLuckyNumbers.split(","));
                    } else {
                        addResultText(container, model.lastLuckyNumbers);
                    }
                }
            }
        }
    }

    private void loadLotteryImage(BaseViewHolder holder, LotteryModel model) {
        if (null == model) {
            return;
        }

        // The config manager's URL takes priority; the preference keyed by the lottery id is
        // consulted only when that URL is empty.
        String url = LotteryConfigManager.getInstance().getIconUrl(model.lotteryId);
        if("".equals(url)){// fall back to the icon url stored under the lottery id
            url = PreferenceUtils.getString("LotteryId" + model.lotteryId,"");
        }
        // With no url from either source, no load is started and the image view shows the default icon.
        if (null != url && !"".equals(url)) {
            // RGB_565 uses half the bitmap memory of ARGB_8888 but drops alpha. With no disk
            // cache, the icon is fetched again whenever it is not held in memory.
            Glide.with(mContext)
                    .load(url)
                    .apply(new RequestOptions()
                            .format(DecodeFormat.PREFER_RGB_565)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.icon_dft))
                    .into((ImageView) holder.getView(R.id.imv_lottery));
        } else {
            ImageView imageView = holder.getView(R.id.imv_lottery);
            // Clearing cancels any load still pending for the recycled view's previous item, so it
            // cannot replace the default icon afterwards.
            Glide.with(mContext).clear(imageView);
            imageView.setImageResource(R.drawable.icon_dft);
        }
    }

    /**
     * The first payload is cast to ArrayList<LotteryModel> and indexed directly by adapter
     * position, so the caller must pass a list aligned with the adapter's positions.
     */
    public void bindWithPayloads(BaseViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            long showTime = ((ArrayList<LotteryModel>) payloads.get(0)).get(position).showTime;
            // bindIssueInfo below sets the countdown again from the same model, or hides it for
            // type "j".
            holder.setText(R.id.tv_lottery_countdown, LotteryCache.countdownText(mContext, showTime));

            bindIssueInfo(holder, ((ArrayList<LotteryModel>) payloads.get(0)).get(position));
        }
    }

    /**
     * Commas become spaces and the text is parsed as HTML, so markup inside the result is
     * rendered; for example "1,2,3" shows as "1 2 3".
     */
    private void addResultText(LinearLayout boardView, String winNumbers) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView text = new TextView(mContext);
        text.setTextColor(ContextCompat.getColor(mContext, R.color.tv_red));
        text.setTextSize(11);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setText(Html.fromHtml(winNumbers.replace(",", " ")));

        boardView.addView(text, layoutParams);
    }

    /**
     * Adds each number followed by "+", except the last, which is followed by "=" and the total,
     * colored by LotteryCache.getSumColorRes. Entries that are not numbers count as 0, and an
     * empty array adds nothing at all.
     */
    private void addSumNumbers(LinearLayout boardView, String[] winnings) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dp2px(mContext, 2), 0, ScreenUtils.dp2px(mContext, 2), 0);

        int sum = 0;
        for (int z = 0; z < winnings.length; z++) {
            sum += parseIntSafe(winnings[z]);

            TextView view = new TextView(mContext);
            view.setTextColor(ContextCompat.getColor(mContext, R.color.tv_red));
            view.setTextSize(11);
            view.setText(winnings[z]);
            boardView.addView(view, layoutParams);

            if (z < winnings.length - 1) {
                View plus = LayoutInflater.from(mContext).inflate(R.layout.open_result_plus, null);
                TextView plusText = plus.findViewById(R.id.tv_plus);
                plusText.setText("+");
                boardView.addView(plus);
            } else {
                View plus = LayoutInflater.from(mContext).inflate(R.layout.open_result_plus, null);
                TextView plusText = plus.findViewById(R.id.tv_plus);
                plusText.setText("=");
                boardView.addView(plus);

                TextView sumView = new TextView(mContext);
                sumView.setText(String.valueOf(sum));
                sumView.setTextSize(11);
                sumView.setTextColor(ContextCompat.getColor(mContext, LotteryCache.getSumColorRes(sum)));
                boardView.addView(sumView, layoutParams);
            }
        }

    }

    private void addDiceImages(LinearLayout container, String[] numbers) {
        // Each die is a fixed 16dp square with 2dp side margins, and this one params object is
        // reused for every die.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(mContext, 16), ScreenUtils.dp2px(mContext, 16));
        layoutParams.setMargins(ScreenUtils.dp2px(mContext, 2), 0, ScreenUtils.dp2px(mContext, 2), 0);
        for (int i = 0; i < numbers.length; i++) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.open_result_num, null);
            // Only the values "1" to "6" get a face background; any other value keeps the inflated
            // view's default look and counts as 0 in the sum.
            switch (numbers[i]) {
                case "1":
                    tv.setBackgroundResource(R.drawable.k3_rs_v1);
                    break;
                case "2":
                    tv.setBackgroundResource(R.drawable.k3_rs_v2);
                    break;
                case "3":
                    tv.setBackgroundResource(R.drawable.k3_rs_v3);
                    break;
                case "4":
                    tv.setBackgroundResource(R.drawable.k3_rs_v4);
                    break;
                case "5":
                    tv.setBackgroundResource(R.drawable.k3_rs_v5);
                    break;
                case "6":
                    tv.setBackgroundResource(R.drawable.k3_rs_v6);
                    break;
            }
            container.addView(tv, layoutParams);

            // The sum label is added once, after the last die; for example "2,2,6" ends with a sum
            // of 10.
            if (i == numbers.length - 1) {
                int sum = 0;
                for (int z = 0; z < numbers.length; z++) {
                    sum += parseIntSafe(numbers[z]);
                }

                View plus = LayoutInflater.from(mContext).inflate(R.layout.open_result_plus, null);
                TextView plusText = plus.findViewById(R.id.tv_plus);
                plusText.setText("  和值：" + String.valueOf(sum));
                container.addView(plus);
            }
        }
    }

    /**
     * Returns 0 whenever parsing throws, so malformed entries lower a sum rather than stopping the
     * bind.
     */
    private int parseIntSafe(String text) {
        int v = 0;
        try {
            v = Integer.parseInt(text);
        } catch (Exception e) {
        }
        return v;
    }
}
