/*
 * Holds one selectable bet item with play texts, a stake string and a prize range. Display odds
 * are derived from a share rate.
 */
package com.ixnetro.lot.model;

import com.ixnetro.base.provider.UserManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class LongDragonModel {
    public String playNumbers = "单,双";
    public String playWay = "和值";
    public String playMethod = "大";
    public String playIssueCount = "13期";
    public String betNumber = ""; // 投注金额
    public float maxPrize = 0;
    public float minPrize = 1.98f;
    public int sel = -1;
    public boolean isSelEnable = true; //是否可以点击选中
    public LotteryModel item;
    public String lotteryClassName;
    public String lotteryName;
    public int lotteryId;  // 彩种ID
    public int playId;    // 玩法ID

    public String getOdds() {
        // 按分成比例在最小与最大赔率之间插值
        BigDecimal b = BigDecimal.valueOf(UserManager.getInstance().
                getShareRate(lotteryClassName) * (maxPrize - minPrize) / 9.0F + minPrize);
        // Example: rate 3, maxPrize 2.0 and minPrize 1.98 give 3*0.02/9+1.98 = 1.98667, shown as
        // "1.987". A rate of 0 shows minPrize, so the defaults give "1.980".
        b = b.setScale(5, RoundingMode.HALF_UP);
        return String.format(Locale.CHINA, "%.3f", b.floatValue());
    }

    public String getFirstStr() {
        // Returns the text before the first comma. getSecondStr takes the next part and throws
        // ArrayIndexOutOfBoundsException when playNumbers has no comma, or nothing after it.
        String[] str = playNumbers.split(",");
        return str[0];
    }

    public String getSecondStr() {
        String[] str = playNumbers.split(",");
        return str[1];
    }
}
