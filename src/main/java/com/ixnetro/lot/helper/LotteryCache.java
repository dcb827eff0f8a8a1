/*
 * Holds shared lottery state in static fields: the lottery list and the server's mark-six
 * configuration. Around that state it provides display helpers. colorKey decides a number's wave
 * color from the configuration, or from built-in tables when the configuration is missing, and the
 * text-color, ball and square helpers all switch on that key. Sum colors follow a separate
 * modulo-3 rule in sumColor. Every number passes through toInt first, so text that is not a number
 * lands in the gray or empty case.
 */
package com.ixnetro.lot.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixnetro.lot.R;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.ZodiacNumberModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 彩票数据缓存(彩种列表、六合彩生肖波色配置)，以及号码的波色、生肖、倒计时显示
 */
public class LotteryCache {

    /** 彩种列表，LotteryPoller 轮询时就地更新 */
    public static List<LotteryModel> lotteries;
    /** 六合彩属性(sixmark_attribute.do)：生肖号码和波色 */
    public static ZodiacNumberModel config;

    /** 服务器没有给出波色时用的标准波色 */
    private static final int[] RED = {1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};
    private static final int[] BLUE = {3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};
    private static final int[] GREEN = {5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49};

    /**
     * The icon for number n is at index n-1, covering numbers 1 through 10.
     */
    private static final int[] PK10_BG = {R.drawable.lot_pk10_1, R.drawable.lot_pk10_2, R.drawable.lot_pk10_3,
            R.drawable.lot_pk10_4, R.drawable.lot_pk10_5, R.drawable.lot_pk10_6, R.drawable.lot_pk10_7,
            R.drawable.lot_pk10_8, R.drawable.lot_pk10_9, R.drawable.lot_pk10_10};

    /**
     * 默认彩种(列表第一个)，无则 null
     */
    public static LotteryModel get() {
        // Returns null while the list has not been loaded or is empty.
        return lotteries == null || lotteries.isEmpty() ? null : lotteries.get(0);
    }

    /**
     * 剩余秒数显示为 时:分:秒，小于一小时为 分:秒；到 0 为“开奖中”
     */
    public static String countdownText(Context context, long seconds) {
        if (seconds <= 0) {
            return context.getString(R.string.lot_countdown_drawing);
        }
        // For example, 3725 seconds gives h=1, m=2, s=5, shown as "01:02:05", while 125 seconds
        // shows as "02:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /**
     * 开奖号码 "1,2,3" 拆成数组；twoDigits 时一位数补 0
     */
    public static String[] parseNumbers(String numbers, boolean twoDigits) {
        // Null or empty input gives an empty array rather than one empty entry.
        if (TextUtils.isEmpty(numbers)) return new String[0];
        String[] parts = numbers.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
            // For example, "1, 2,10" with twoDigits becomes "01", "02", "10". Entries are trimmed
            // before the length check.
            if (twoDigits && parts[i].length() == 1) {
                parts[i] = "0" + parts[i];
            }
        }
        return parts;
    }

    /**
     * 六合彩号码的波色："red"、"blue"、"green"；不是号码时为 ""
     */
    public static String colorKey(String num) {
        // Text that is not a number becomes -1, which no table contains, so it ends in "".
        int n = toInt(num);
        // Each color falls back to its built-in table on its own, so the configuration may
        // override just one color.
        int[] red = config != null && config.红 != null ? config.红 : RED;
        int[] blue = config != null && config.蓝 != null ? config.蓝 : BLUE;
        int[] green = config != null && config.绿 != null ? config.绿 : GREEN;
        // Red is checked first, then blue, then green, so a number listed under two colors takes
        // the earlier one.
        if (contains(red, n)) return "red";
        if (contains(blue, n)) return "blue";
        if (contains(green, n)) return "green";
        return "";
    }

    /**
     * 号码的生肖(按服务器的生肖配置)，无配置或不在其中时为 ""
     */
    public static String zodiacText(Context context, String num) {
        if (config == null) return "";
        int n = toInt(num);
        // Zodiacs are checked in rat-to-pig order, and the first list containing the number wins.
        // A null list is skipped.
        for (Map.Entry<String, List<Integer>> entry : zodiacs().entrySet()) {
            if (entry.getValue() != null && entry.getValue().contains(n)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 生肖文字颜色：号码的波色
     */
    public static int getZodiacColor(String num) {
        // Shares getTextColorRes, so a zodiac label takes the same color as its number.
        return getTextColorRes(num);
    }

    /**
     * 号码文字颜色：号码的波色
     */
    public static int getTextColorRes(String num) {
        switch (colorKey(num)) {
            case "red":
                return R.color.ball_red;
            case "green":
                return R.color.ball_green;
            case "blue":
                return R.color.ball_blue;
            default:
                // Gray covers "" from colorKey, which is any number outside the three color
                // tables.
                return R.color.tv_gray;
        }
    }

    /**
     * 六合彩开奖号码的球：波色实心球
     */
    public static int getNumberBackground(String num) {
        return getBallBg(num, true);
    }

    /**
     * 波色球：选中为实心，未选中为白底波色边
     */
    public static int getBallBg(String num, boolean selected) {
        switch (colorKey(num)) {
            case "red":
                return selected ? R.drawable.lot_ball_red : R.drawable.lot_ball_red_n;
            case "green":
                return selected ? R.drawable.lot_ball_green : R.drawable.lot_ball_green_n;
            case "blue":
                return selected ? R.drawable.lot_ball_blue : R.drawable.lot_ball_blue_n;
            default:
                return selected ? R.drawable.lot_ball_gray : R.drawable.lot_ball_gray_n;
        }
    }

    /**
     * 波色方块：选中为实心，未选中为白底波色边
     */
    public static int getSquareBg(String num, boolean selected) {
        switch (colorKey(num)) {
            case "red":
                return selected ? R.drawable.lot_square_red : R.drawable.lot_square_red_n;
            case "green":
                return selected ? R.drawable.lot_square_green : R.drawable.lot_square_green_n;
            case "blue":
                return selected ? R.drawable.lot_square_blue : R.drawable.lot_square_blue_n;
            default:
                return selected ? R.drawable.lot_square_gray : R.drawable.lot_square_gray_n;
        }
    }

    /**
     * PK10 类号码选中：号码 1-10 各自的色块
     */
    public static int getSelectedBg(String num) {
        // For example, "03" gives PK10_BG[2]; 0, 11 or text that is not a number gives
        // shape_rect_p.
        int n = toInt(num);
        return n >= 1 && n <= PK10_BG.length ? PK10_BG[n - 1] : R.drawable.shape_rect_p;
    }

    /**
     * PK10 类号码未选中
     */
    public static int getUnselectedBg(String num) {
        // The number is ignored; every unselected cell uses the same shape.
        return R.drawable.shape_rect_n;
    }

    /**
     * PC蛋蛋/幸运28 和值的颜色：绿 1,4,7,10,16,19,22,25；蓝 2,5,8,11,17,20,23,26；
     * 红 3,6,9,12,15,18,21,24；0、13、14、27 为灰
     */
    public static int getSumColorRes(int sum) {
        switch (sumColor(sum)) {
            case "red":
                return R.color.ball_red;
            case "green":
                return R.color.ball_green;
            case "blue":
                return R.color.ball_blue;
            default:
                return R.color.tv_gray;
        }
    }

    /**
     * 和值的球(颜色同 getSumColorRes)：solid 为实心，否则白底色边
     */
    public static int getSumBackground(String sum, boolean solid) {
        // The sum arrives as text and goes through toInt, so text that is not a number gives -1
        // and a gray ball.
        switch (sumColor(toInt(sum))) {
            case "red":
                return solid ? R.drawable.lot_ball_red : R.drawable.lot_ball_red_n;
            case "green":
                return solid ? R.drawable.lot_ball_green : R.drawable.lot_ball_green_n;
            case "blue":
                return solid ? R.drawable.lot_ball_blue : R.drawable.lot_ball_blue_n;
            default:
                return solid ? R.drawable.lot_ball_gray : R.drawable.lot_ball_gray_n;
        }
    }

    private static String sumColor(int sum) {
        // Also catches negatives and sums above 27, which all fall back to gray along with 0, 13,
        // 14 and 27.
        if (sum <= 0 || sum == 13 || sum == 14 || sum >= 27) return "";
        int m = sum % 3;
        // For example, 16 % 3 = 1 gives green, 17 gives blue, and 15 % 3 = 0 gives red.
        return m == 1 ? "green" : m == 2 ? "blue" : "red";
    }

    /**
     * A new ordered map is built on each call, and config is dereferenced directly, so callers
     * must check config for null first, as zodiacText does.
     */
    private static Map<String, List<Integer>> zodiacs() {
        Map<String, List<Integer>> map = new LinkedHashMap<>();
        map.put("鼠", config.鼠);
        map.put("牛", config.牛);
        map.put("虎", config.虎);
        map.put("兔", config.兔);
        map.put("龙", config.龙);
        map.put("蛇", config.蛇);
        map.put("马", config.马);
        map.put("羊", config.羊);
        map.put("猴", config.猴);
        map.put("鸡", config.鸡);
        map.put("狗", config.狗);
        map.put("猪", config.猪);
        return map;
    }

    /**
     * A linear scan, which is enough for tables of at most 49 entries.
     */
    private static boolean contains(int[] values, int n) {
        for (int v : values) {
            if (v == n) return true;
        }
        return false;
    }

    /**
     * A null or non-numeric string raises an exception that is caught here, and both turn into -1.
     */
    private static int toInt(String num) {
        try {
            return Integer.parseInt(num.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
