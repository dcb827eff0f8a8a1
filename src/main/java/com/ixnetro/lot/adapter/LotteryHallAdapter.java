/*
 * Binds draw results: a name, an issue line, a time, and a row of number views built inside a
 * LotteryNumViewGroup from a comma-separated number string. The draw kind in item.type picks the
 * decoration. "lhc" adds zodiac text and a plus sign before the last number, "touzi" shows dice
 * faces and then a sum, "pcdd" joins the last numbers with plus signs and appends the sum with its
 * size and parity, and any other kind shows plain numbers. The constructor is protected, so
 * instances come from subclasses.
 */
package com.ixnetro.lot.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryLuckyNumModel;
import com.ixnetro.lot.helper.LotteryCache;
import com.ixnetro.lot.view.composite.LotteryNumViewGroup;

import java.util.List;
import java.util.regex.Pattern;

public class LotteryHallAdapter extends BaseQuickAdapter<LotteryLuckyNumModel, BaseViewHolder> {

    protected LotteryHallAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryLuckyNumModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, LotteryLuckyNumModel item) {

        helper.setText(R.id.tv_open_name, item.name);
        // The issue text is the lot_order string, the issue and the lot_issue string joined with
        // no spaces.
        helper.setText(R.id.tv_open_issue, mContext.getString(R.string.lot_order)
                .concat(item.issue)
                .concat(mContext.getString(R.string.lot_issue)));
        helper.setText(R.id.tv_open_time, item.time);
        // A null number gives an empty array, and split drops trailing empty parts, e.g. "1,2,"
        // gives two numbers.
        String[] numbers = item.number == null ? new String[0] : item.number.split(",");
        LotteryNumViewGroup group = helper.getView(R.id.lvg_lottery_number);
        // Clearing first is needed because the holder is recycled and would otherwise keep the
        // previous row's number views.
        group.removeAllViews();
        // Only digits and commas pass, e.g. "03,15,27"; anything else, such as letters or spaces,
        // leaves the group empty.
        if (!TextUtils.isEmpty(item.number) && Pattern.matches("^[\\d,]+$", item.number)) {
            for (int i = 0; i < numbers.length; i++) {
                // Each number gets its own inflated open_result view holding a result text and a
                // zodiac text.
                View view = LayoutInflater.from(mContext).inflate(R.layout.open_result, null);
                TextView tvResult = view.findViewById(R.id.tv_op_result);
                TextView tvZodiac = view.findViewById(R.id.tv_op_zodiac);
                if ("lhc".equals(item.type)) {
                    bindLhc(helper, view, tvResult, tvZodiac, numbers, i);
                } else if ("touzi".equals(item.type)) {
                    tvResult.setText("");
                    tvZodiac.setVisibility(View.GONE);
                    bindDice(helper, numbers, i, view, tvResult);
                } else if ("pcdd".equals(item.type)) {
                    tvResult.setText(numbers[i]);
                    tvZodiac.setVisibility(View.GONE);
                    bindPcdd(helper, numbers, i, view);
                } else {
                    tvResult.setText(numbers[i]);
                    tvZodiac.setVisibility(View.GONE);
                    ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(view);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    /**
     * Only an empty payload list triggers a full bind; updates that carry payloads leave the row
     * as already drawn.
     */
    public void bindWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    private void bindDice(BaseViewHolder helper, String[] numbers, int i, View view, TextView tvResult) {
        // Faces 1 to 6 get matching dice backgrounds with empty text, and any other value keeps
        // the inflated view's default background.
        switch (numbers[i]) {
            case "1":
                tvResult.setBackgroundResource(R.drawable.k3_rs_v1);
                break;
            case "2":
                tvResult.setBackgroundResource(R.drawable.k3_rs_v2);
                break;
            case "3":
                tvResult.setBackgroundResource(R.drawable.k3_rs_v3);
                break;
            case "4":
                tvResult.setBackgroundResource(R.drawable.k3_rs_v4);
                break;
            case "5":
                tvResult.setBackgroundResource(R.drawable.k3_rs_v5);
                break;
            case "6":
                tvResult.setBackgroundResource(R.drawable.k3_rs_v6);
                break;
        }
        ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(view);
        // After the last die the faces are summed, e.g. "1,3,6" gives 10, shown as 和值：10.
        if (i == numbers.length - 1) { // 如果是最后一个
            int sum = 0;
            for (int index = 0; index < numbers.length; index++) {
                sum += parseNumber(numbers[index]);
            }
            View viewSum = LayoutInflater.from(mContext).inflate(R.layout.open_result_plus, null);
            TextView tvSum = viewSum.findViewById(R.id.tv_plus);
            tvSum.setText("  和值：".concat(String.valueOf(sum)));
            ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(viewSum);
        }
    }

    private void bindPcdd(BaseViewHolder helper, String[] numbers, int i, View view) {
        // 添加一个+号
        if (i == numbers.length - 2) { // 倒数第二个号码
            View viewPlus = LayoutInflater.from(mContext).inflate(R.layout.open_result_plus, null);
            ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(viewPlus);
        } else if (i == numbers.length - 1) { // 最后一个号码
            View viewPlus = LayoutInflater.from(mContext).inflate(R.layout.open_result_plus, null);
            ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(viewPlus);

        }

        // 添加当前号码
        ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(view);

        if (i == numbers.length - 1) { // 如果是最后一个号码
            View viewSum = LayoutInflater.from(mContext).inflate(R.layout.open_result_sum, null);
            TextView tvResultSum = viewSum.findViewById(R.id.tv_result_sum);
            TextView tvSumType = viewSum.findViewById(R.id.tv_sum_type);

            // Parts that are not numbers count as 0 in the sum.
            int sum = 0;
            for (int index = 0; index < numbers.length; index++) {
                sum += parseNumber(numbers[index]);
            }

            String strBig = mContext.getString(R.string.bet_big);
            String strDouble = mContext.getString(R.string.bet_double);

            // Sums below 14 use the small string and the rest the big string, then odd sums add
            // the single string and even ones the double string; e.g. 3+4+5 = 12 gives small plus
            // double.
            tvSumType.setText((sum < 14 ? mContext.getString(R.string.bet_small) : strBig)
                    .concat(sum % 2 != 0 ? mContext.getString(R.string.bet_single) : strDouble));
            tvResultSum.setText(String.valueOf(sum));

            int bg = LotteryCache.getSumBackground(String.valueOf(sum), true);
            tvResultSum.setBackgroundResource(bg);

            ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(viewSum);
        }

    }

    /**
     * The number's background, zodiac text and zodiac colour all come from LotteryCache, keyed by
     * the number string.
     */
    private void bindLhc(BaseViewHolder helper, View view, TextView tvResult, TextView tvZodiac, String[] numbers, int i) {
        tvResult.setText(numbers[i]);
        tvResult.setBackgroundResource(LotteryCache.getNumberBackground(numbers[i]));
        tvZodiac.setVisibility(View.VISIBLE);
        tvZodiac.setText(LotteryCache.zodiacText(mContext, numbers[i]));
        tvZodiac.setTextColor(mContext.getResources().getColor(LotteryCache.getZodiacColor(numbers[i])));
        // The plus sign goes before the last number, so seven numbers show as six, a plus, then
        // the seventh.
        if (i == numbers.length - 1) {
            View viewPlus = LayoutInflater.from(mContext).inflate(R.layout.open_result_plus, null);
            ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(viewPlus);
        }
        ((LotteryNumViewGroup) helper.getView(R.id.lvg_lottery_number)).addView(view);
    }

    /**
     * Returns 0, after printing the stack trace, for text that is not an int, such as the empty
     * part from "1,,2".
     */
    private int parseNumber(String number) {
        int num = 0;
        try {
            num = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

}
