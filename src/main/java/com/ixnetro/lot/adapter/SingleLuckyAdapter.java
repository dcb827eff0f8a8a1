/*
 * Binds each recent draw: issue, the numbers with commas turned into spaces, a striped background
 * and up to three derived columns. convert parses the comma-separated numbers into ints, columns
 * picks a rule by substring match on the play way's class name, and setColumn hides any column
 * left empty. setPlayWay only stores the play way, so rows already drawn change only after the
 * adapter is notified.
 */
package com.ixnetro.lot.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryLuckyNumModel;
import com.ixnetro.lot.model.PlayWayModel;

import java.util.List;

/**
 * Recent draws of the lottery being bet on: issue, numbers, and up to three columns worked out
 * from the numbers for the chosen play way (sum, big/small, odd/even, tail, colour or form), in
 * the order of the header that LuckyResultDialog shows.
 */
public class SingleLuckyAdapter extends BaseQuickAdapter<LotteryLuckyNumModel, BaseViewHolder> {

    private PlayWayModel playWay;

    public SingleLuckyAdapter(List<LotteryLuckyNumModel> data) {
        super(R.layout.item_single_lucky, data);
    }

    public void setPlayWay(PlayWayModel playWay) {
        this.playWay = playWay;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryLuckyNumModel item) {
        helper.setText(R.id.tv_lucky_issue, item.issue);
        helper.setText(R.id.tv_lucky_number, item.number == null ? "" : item.number.replace(",", " "));
        // Striping follows the item's own index field, not its adapter position.
        helper.itemView.setBackgroundResource(item.index % 2 == 0 ? R.color.white : R.color.default_background);
        String[] columns = columns(parse(item.number));
        setColumn(helper, R.id.tv_lucky_first, columns[0]);
        setColumn(helper, R.id.tv_lucky_second, columns[1]);
        setColumn(helper, R.id.tv_lucky_third, columns[2]);
    }

    private void setColumn(BaseViewHolder helper, int id, String text) {
        helper.setText(id, text);
        helper.getView(id).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A part that is not a number becomes 0 instead of failing, so "3, x,5" gives [3, 0, 5]. Null
     * or empty input gives an empty array, which columns treats as nothing to show.
     */
    private static int[] parse(String number) {
        if (TextUtils.isEmpty(number)) {
            return new int[0];
        }
        String[] parts = number.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    /**
     * Sums n[from] up to but not including n[to], clipped to the array length, so sum(n, 0, 2) on
     * a one-number draw is just n[0].
     */
    private static int sum(int[] n, int from, int to) {
        int s = 0;
        for (int i = from; i < to && i < n.length; i++) {
            s += n[i];
        }
        return s;
    }

    private static String oddEven(int v) {
        return v % 2 != 0 ? "单" : "双";
    }

    private String[] columns(int[] n) {
        String[] empty = {"", "", ""};
        // With no play way, no class name or no numbers, all three columns are hidden.
        if (playWay == null || TextUtils.isEmpty(playWay.lotteryClassName) || n.length == 0) {
            return empty;
        }
        String cls = playWay.lotteryClassName;
        String method = playWay.lotteryMethodName == null ? "" : playWay.lotteryMethodName;
        // The checks run in order and the first substring that matches wins. QuickThree: 1,4,6
        // sums to 11, giving "11", 大, 单.
        if (cls.contains("QuickThree")) {
            int s = sum(n, 0, n.length);
            return new String[]{String.valueOf(s), s >= 11 ? "大" : "小", oddEven(s)};
        }
        if (cls.contains("PCEggs") || cls.contains("Luck28")) {
            int s = sum(n, 0, n.length);
            // A sum of 14 gives 无 for colour, 大 and 双.
            return new String[]{pc28Colour(s), s >= 14 ? "大" : "小", oddEven(s)};
        }
        if (cls.contains("SixMark")) {
            // Only the last number counts. 49 gives 和 as its size, and 37 gives 大, 单, 7尾.
            int special = n[n.length - 1];
            String size = special == 49 ? "和" : (special >= 25 ? "大" : "小");
            return new String[]{size, oddEven(special), special % 10 + "尾"};
        }
        if (cls.contains("PK10")) {
            if (method.contains("dragonTiger")) {
                // The first number is compared with the tenth, and a draw with fewer than ten
                // numbers always shows 虎. Other PK10 methods sum the first two numbers and call a
                // sum above 11 big: 5+7=12 gives "12", 大, 双.
                return new String[]{n.length >= 10 && n[0] > n[9] ? "龙" : "虎", "", ""};
            }
            int s = sum(n, 0, 2);
            return new String[]{String.valueOf(s), s > 11 ? "大" : "小", oddEven(s)};
        }
        if (cls.contains("ThreeD") || cls.contains("ArrangeThree") || cls.contains("FrequentHappy")) {
            int s = sum(n, 0, n.length);
            // Only methods whose name contains Sum fill a column, for example 5,6,3 sums to 14 and
            // gives 大双. Any other method hides all three columns.
            return method.contains("Sum") ? new String[]{(s >= 14 ? "大" : "小") + oddEven(s), "", ""} : empty;
        }
        if (cls.contains("FrequentLottery")) {
            int s = sum(n, 0, n.length);
            // A sum of 23 or more is big, followed by dragon, tiger or tie from comparing the
            // first and last numbers. For 9,2,5,1,8 the sum is 25 and 9 is greater than 8, giving
            // 大单龙.
            String dragonTiger = n[0] > n[n.length - 1] ? "龙" : (n[0] < n[n.length - 1] ? "虎" : "和");
            return new String[]{(s >= 23 ? "大" : "小") + oddEven(s) + dragonTiger, "", ""};
        }
        return empty;
    }

    /**
     * The sums 0, 13, 14 and 27 get no colour. Any other sum is coloured by its remainder modulo
     * 3: 15 gives 红, 16 gives 绿 and 17 gives 蓝.
     */
    private static String pc28Colour(int s) {
        if (s == 0 || s == 13 || s == 14 || s == 27) {
            return "无";
        }
        switch (s % 3) {
            case 0:
                return "红";
            case 1:
                return "绿";
            default:
                return "蓝";
        }
    }
}
