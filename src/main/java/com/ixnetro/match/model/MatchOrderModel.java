/*
 * Holds one order's data: a list of match entries, each carrying up to five odds strings, and an
 * order summary with fee, count and status fields. Each entry's getBetContent turns its non-empty
 * odds strings into play-method/result pairs by splitting on a pipe, and keeps that list after the
 * first call. OrderBean stores its total fee as a Double and returns it as a two-decimal string
 * with trailing zeros removed.
 */
package com.ixnetro.match.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MatchOrderModel {

    /**
     * The contains checks use this literal pipe, but split needs the escaped regex form, because a
     * bare "|" in a regex matches the empty string.
     */
    private static final String DELIMITER = "|";
    /**
     * getTotalFee looks for this point in the formatted fee before it strips trailing zeros.
     */
    private static final String DOT = ".";

    public List<ContentBean> content;
    public OrderBean order;

    public static class ContentBean {
        public String code = "";

        public String teamHome = "";

        public String teamAway = "";

        public String playResult = "";

        private String oddSpf = "";

        private String oddSpfR = "";
        private String oddSpfHf = "";
        private String oddGoal = "";
        private String oddRate = "";
        /**
         * Stays null until getBetContent builds it, and is then reused.
         */
        private List<ContentBean.BetContentBean> betContent;

        public boolean courage;

        public String getOddSpf() {
            return oddSpf;
        }

        public void setOddSpf(String oddSpf) {
            this.oddSpf = oddSpf;
        }

        public String getOddSpfR() {
            return oddSpfR;
        }

        public void setOddSpfR(String oddSpfR) {
            this.oddSpfR = oddSpfR;
        }

        public String getOddSpfHf() {
            return oddSpfHf;
        }

        public void setOddSpfHf(String oddSpfHf) {
            this.oddSpfHf = oddSpfHf;
        }

        public String getOddGoal() {
            return oddGoal;
        }

        public void setOddGoal(String oddGoal) {
            this.oddGoal = oddGoal;
        }

        public String getOddRate() {
            return oddRate;
        }

        public void setOddRate(String oddRate) {
            this.oddRate = oddRate;
        }

        /**
         * Entries are added in a fixed order (oddSpf, oddSpfR, oddSpfHf, oddGoal, oddRate), and
         * empty or null strings are skipped. The list is built only once, so calling a setter
         * after the first call does not change what this returns.
         */
        public List<ContentBean.BetContentBean> getBetContent() {
            if (betContent == null) {
                betContent = new ArrayList<>();
                if (!TextUtils.isEmpty(oddSpf)) {
                    if (oddSpf.contains(DELIMITER)) {
                        // The -1 limit keeps trailing empty parts, so "A|" gives ["A", ""] and
                        // strings[1] exists whenever a pipe is present. Text after a second pipe
                        // is dropped, so "A|B|C" yields A and B.
                        String[] strings = oddSpf.split("\\|", -1);
                        betContent.add(new ContentBean.BetContentBean(strings[0], strings[1]));
                    } else {
                        // Without a pipe, the whole string becomes the play method and the result
                        // is empty.
                        betContent.add(new ContentBean.BetContentBean(oddSpf, ""));
                    }
                }
                if (!TextUtils.isEmpty(oddSpfR)) {
                    if (oddSpfR.contains(DELIMITER)) {
                        String[] strings = oddSpfR.split("\\|", -1);
                        betContent.add(new ContentBean.BetContentBean(strings[0], strings[1]));
                    } else {
                        betContent.add(new ContentBean.BetContentBean(oddSpfR, ""));
                    }
                }
                if (!TextUtils.isEmpty(oddSpfHf)) {
                    if (oddSpfHf.contains(DELIMITER)) {
                        String[] strings = oddSpfHf.split("\\|", -1);
                        betContent.add(new ContentBean.BetContentBean(strings[0], strings[1]));
                    } else {
                        betContent.add(new ContentBean.BetContentBean(oddSpfHf, ""));
                    }
                }
                if (!TextUtils.isEmpty(oddGoal)) {
                    if (oddGoal.contains(DELIMITER)) {
                        String[] strings = oddGoal.split("\\|", -1);
                        betContent.add(new ContentBean.BetContentBean(strings[0], strings[1]));
                    } else {
                        betContent.add(new ContentBean.BetContentBean(oddGoal, ""));
                    }
                }
                if (!TextUtils.isEmpty(oddRate)) {
                    if (oddRate.contains(DELIMITER)) {
                        String[] strings = oddRate.split("\\|", -1);
                        betContent.add(new ContentBean.BetContentBean(strings[0], strings[1]));
                    } else {
                        betContent.add(new ContentBean.BetContentBean(oddRate, ""));
                    }
                }
            }
            return betContent;
        }

        public static class BetContentBean {
            public BetContentBean(String playMethod, String playResult) {
                this.playMethod = playMethod;
                this.playResult = playResult;
            }

            public String playMethod;
            public String playResult;
        }
    }

    public static class OrderBean {
        public int lotteryId;

        public String lotteryName = "";

        public String content = "";
        //单注金额
        public int unitFee;

        public int count;
        /**
         * This is read only through getTotalFee, which returns it as text.
         */
        private Double totalFee = 0.0;

        //预计奖金
        public Double winFee = 0.0;

        public String playName = "";

        public String orderId = "";

        public String betTime;

        public void setTotalFee(Double totalFee) {
            this.totalFee = totalFee;
        }

        /**
         * Locale.CHINA makes the decimal separator a point, which the DOT check and the regexes
         * rely on. For example, 12.5 gives "12.50" and then "12.5". 12.0 gives "12.00", then
         * "12.", then "12". 12.34 stays "12.34".
         */
        public String getTotalFee() {
            String fee = String.format(Locale.CHINA, "%.2f", totalFee);
            //有小数点时
            if (fee.indexOf(DOT) > 0) {
                // Even though the match is lazy, the end anchor makes it cover every trailing
                // zero, because the leftmost match starts at the first of them.
                fee = fee.replaceAll("0+?$", "");//去掉后面无用的零
                fee = fee.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
            }
            return fee;
        }

        //订单状态
        public int status;

        public String remark = "";

        public String drawTime;
    }
}
