/*
 * Holds one match row of the betting list: its raw comma-separated odds strings, the per-play odds
 * lists parsed from them, and the set of odds the user has picked. Each get...Odds method parses
 * its string on first call and caches the list until clearSelections nulls it, and copySelections
 * lets another instance share those cached lists and the selection set. Selections from every play
 * sit in one set, and getBetCount and getPrize both group them by their option's bet type 0 to 4.
 * getPrize then tries a fixed list of final scores and reports the lowest positive sum and the
 * odds behind the highest sum of winning picks.
 */
package com.ixnetro.match.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnetro.match.bet.BetSelection;
import com.ixnetro.match.bet.BetConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 投注页面列表中的数据对象，包含比赛内容和选中状态{@link #selectedOdds}
 */
public class MatchBetItem implements MultiItemEntity, BetSelection, Serializable, Comparable<MatchBetItem> {

    public int id;
    /**
     * oddRang is read with Integer.parseInt in getPrize, so it must hold an integer string such as
     * "-1" or "1"; the "0" default keeps that parse working when no handicap is set.
     */
    public String oddDx, code = "", match = "", teamHome = "", teamAway = "", startTime = "", status = "normal",
            updateTime, oddRang = "0";
    public String oddSpf, oddSpfR;
    public String oddRateS, oddRateP, oddRateF, oddGoal;
    public String scoreH, scoreF;
    public String oddDiffF, oddDiffS,
            oddSf, oddSfR;
    public String oddThan;//篮彩-大小分的分数线
    public long startTimestamp, updateTimestamp;

    /**
     * key is the only field used by compareTo, equals and hashCode, so two items with the same key
     * count as the same match.
     */
    public String key;//排序key
    public int numb;//编号
    public String oddSpfHf;
    public String date;
    public boolean hot;
    public boolean single, singleR;

    private boolean isDan;

    /**
     * 所有选择的投注项
     */
    private Set<OddsItem> selectedOdds;

    /**
     * 足彩-胜负平
     */
    private List<OddsItem> fbSpfOdds;
    /**
     * 足彩-胜负平-让球
     */
    private List<OddsItem> fbSpfROdds;
    /**
     * 足彩-比分-主胜
     */
    private List<OddsItem> fbBfSOdds;
    /**
     * 足彩-比分-平局
     */
    private List<OddsItem> fbBfPOdds;
    /**
     * 足彩-比分-客胜
     */
    private List<OddsItem> fbBfFOdds;
    /**
     * 足彩-半全场
     */
    private List<OddsItem> fbBqcOdds;
    /**
     * 足彩-总进球
     */
    private List<OddsItem> fbZjqOdds;
    /**
     * 篮彩-胜负
     */
    private List<OddsItem> bbSfOdds;
    /**
     * 篮彩-胜负-让分
     */
    private List<OddsItem> bbSfROdds;
    /**
     * 篮彩-大小
     */
    private List<OddsItem> bbDxOdds;
    /**
     * 篮彩-胜分差（{@link #oddDiffF}）
     */
    private List<OddsItem> bbDiffKOdds;
    /**
     * 篮彩-胜分差（{@link #oddDiffS}）
     */
    private List<OddsItem> bbDiffZOdds;

    /**
     * Returns 1 so the list adapter can tell match rows apart from the MatchBetLv0Item group
     * headers, which return 0.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * @return 所有选择的投注项
     */
    public Set<OddsItem> getSelectedOdds() {
        // Created lazily so the set is never null for callers, who add and remove picks on the
        // returned set directly. A TreeSet orders OddsItem by its natural order and drops any
        // element that compares equal to one already held.
        if (selectedOdds == null) {
            selectedOdds = new TreeSet<>();
        }
        return selectedOdds;
    }


    public void setDan(boolean dan) {
        isDan = dan;
    }

    @Override
    public boolean isDan() {
        return isDan;
    }

    /**
     * 从{@link #oddSpf}字符串中获取{@link #fbSpfOdds}
     */
    public List<OddsItem> getFbSpfOdds() {
        // The list is built only once, so a later change to oddSpf is not seen until
        // clearSelections resets this cache to null.
        if (fbSpfOdds == null) {
            fbSpfOdds = new ArrayList<>();
            // A null string becomes "", which splits into one empty element. Unless the option
            // list has exactly one entry, the counts then differ and every option gets a "--"
            // entry.
            if (oddSpf == null) oddSpf = "";
            String[] odds = oddSpf.split(",");
            for (int i = 0; i < BetConfig.footballWinDrawLoseOptions.size(); i++) {
                // Either every odd is used or none is: the split count must equal the option
                // count. With three options, "1.50,3.20,5.00" gives three priced items and
                // "1.50,,5.00" prices the first and third and puts "--" in the middle.
                // "1.50,3.20," splits to only two elements, because split drops trailing empty
                // strings, so all three become "--".
                if (BetConfig.footballWinDrawLoseOptions.size() == odds.length && !TextUtils.isEmpty(odds[i])) {
                    fbSpfOdds.add(new OddsItem(BetConfig.footballWinDrawLoseOptions.get(i), odds[i]));
                } else {
                    fbSpfOdds.add(new OddsItem(BetConfig.footballWinDrawLoseOptions.get(i), "--", false));
                }
            }
        }
        return fbSpfOdds;
    }

    /**
     * 从{@link #oddSpfR}字符串中获取{@link #fbSpfROdds}
     */
    public List<OddsItem> getFbSpfROdds() {
        // Follows the same all-or-nothing parsing and caching rule as getFbSpfOdds, with the
        // handicap options.
        if (fbSpfROdds == null) {
            fbSpfROdds = new ArrayList<>();
            if (oddSpfR == null) oddSpfR = "";
            String[] odds = oddSpfR.split(",");
            for (int i = 0; i < BetConfig.footballHandicapOptions.size(); i++) {
                if (BetConfig.footballHandicapOptions.size() == odds.length && !TextUtils.isEmpty(odds[i])) {
                    fbSpfROdds.add(new OddsItem(BetConfig.footballHandicapOptions.get(i), odds[i]));
                } else {
                    fbSpfROdds.add(new OddsItem(BetConfig.footballHandicapOptions.get(i), "--", false));
                }
            }
        }
        return fbSpfROdds;
    }

    /**
     * 从{@link #oddRateS}字符串中获取{@link #fbBfSOdds}
     */
    public List<OddsItem> getFbBfSOdds() {
        if (fbBfSOdds == null) {
            fbBfSOdds = new ArrayList<>();
            // Unlike oddSpf and oddSpfR, this string has no null check, so oddRateS must be set
            // before the first call.
            String[] odds = oddRateS.split(",");
            for (int i = 0; i < BetConfig.footballScoreOptions.size(); i++) {
                if (BetConfig.footballScoreOptions.size() == odds.length && !TextUtils.isEmpty(odds[i])) {
                    fbBfSOdds.add(new OddsItem(BetConfig.footballScoreOptions.get(i), odds[i]));
                } else {
                    fbBfSOdds.add(new OddsItem(BetConfig.footballScoreOptions.get(i), "--", false));
                }
            }
        }
        return fbBfSOdds;
    }

    /**
     * 从{@link #oddRateP}字符串中获取{@link #fbBfPOdds}
     */
    public List<OddsItem> getFbBfPOdds() {
        if (fbBfPOdds == null) {
            fbBfPOdds = new ArrayList<>();
            // oddRateP must also be non-null before the first call, since it is split directly.
            String[] odds = oddRateP.split(",");
            for (int i = 0; i < BetConfig.footballDrawScoreOptions.size(); i++) {
                if (BetConfig.footballDrawScoreOptions.size() == odds.length && !TextUtils.isEmpty(odds[i])) {
                    fbBfPOdds.add(new OddsItem(BetConfig.footballDrawScoreOptions.get(i), odds[i]));
                } else {
                    fbBfPOdds.add(new OddsItem(BetConfig.footballDrawScoreOptions.get(i), "--", false));
                }
            }
        }
        return fbBfPOdds;
    }

    /**
     * 从{@link #oddRateF}字符串中获取{@link #fbBfFOdds}
     */
    public List<OddsItem> getFbBfFOdds() {
        if (fbBfFOdds == null) {
            fbBfFOdds = new ArrayList<>();
            // oddRateF is split directly too, so it must be non-null on the first call.
            String[] odds = oddRateF.split(",");
            for (int i = 0; i < BetConfig.footballAwayScoreOptions.size(); i++) {
                if (BetConfig.footballAwayScoreOptions.size() == odds.length && !TextUtils.isEmpty(odds[i])) {
                    fbBfFOdds.add(new OddsItem(BetConfig.footballAwayScoreOptions.get(i), odds[i]));
                } else {
                    fbBfFOdds.add(new OddsItem(BetConfig.footballAwayScoreOptions.get(i), "--", false));
                }
            }
        }
        return fbBfFOdds;
    }

    /**
     * 获取{@link #getFbBfSOdds()}、{@link #getFbBfPOdds()}和{@link #getFbBfFOdds()}中的所有选项
     */
    public List<OddsItem> getRateOdds() {
        // Builds a new list on each call, in home, draw, away order, from the cached lists, so the
        // same OddsItem objects are shared with them.
        List<OddsItem> rateOdds = new ArrayList<>();
        rateOdds.addAll(getFbBfSOdds());
        rateOdds.addAll(getFbBfPOdds());
        rateOdds.addAll(getFbBfFOdds());
        return rateOdds;
    }

    /**
     * 从{@link #oddGoal}字符串中获取{@link #fbZjqOdds}
     */
    public List<OddsItem> getFbZjqOdds() {
        if (fbZjqOdds == null) {
            fbZjqOdds = new ArrayList<>();
            // oddGoal must be non-null before the first call, since it is split without a check.
            String[] odds = oddGoal.split(",");
            for (int i = 0; i < BetConfig.footballGoalCountOptions.size(); i++) {
                if (BetConfig.footballGoalCountOptions.size() == odds.length && !TextUtils.isEmpty(odds[i])) {
                    fbZjqOdds.add(new OddsItem(BetConfig.footballGoalCountOptions.get(i), odds[i]));
                } else {
                    fbZjqOdds.add(new OddsItem(BetConfig.footballGoalCountOptions.get(i), "--", false));
                }
            }
        }
        return fbZjqOdds;
    }

    /**
     * 从{@link #oddSpfHf}字符串中获取{@link #fbBqcOdds}
     */
    public List<OddsItem> getFbBqcOdds() {
        if (fbBqcOdds == null) {
            fbBqcOdds = new ArrayList<>();
            // oddSpfHf must be non-null before the first call, since it is split without a check.
            String[] odds = oddSpfHf.split(",");
            for (int i = 0; i < BetConfig.footballHalfFullOptions.size(); i++) {
                if (BetConfig.footballHalfFullOptions.size() == odds.length && !TextUtils.isEmpty(odds[i])) {
                    fbBqcOdds.add(new OddsItem(BetConfig.footballHalfFullOptions.get(i), odds[i]));
                } else {
                    fbBqcOdds.add(new OddsItem(BetConfig.footballHalfFullOptions.get(i), "--", false));
                }
            }
        }
        return fbBqcOdds;
    }

    /**
     * 保存已选择的选项，只进行浅复制
     *
     * @param fromItem 复制自哪一个{@link MatchBetItem}
     */
    public void copySelections(MatchBetItem fromItem) {
        // Only references are copied, so afterwards both items read and change the same lists and
        // the same selection set. Any list that is still null on fromItem stays null here and is
        // later parsed from this item's own strings.
        this.fbSpfOdds = fromItem.fbSpfOdds;
        this.fbSpfROdds = fromItem.fbSpfROdds;
        this.fbBfSOdds = fromItem.fbBfSOdds;
        this.fbBfPOdds = fromItem.fbBfPOdds;
        this.fbBfFOdds = fromItem.fbBfFOdds;
        this.fbBqcOdds = fromItem.fbBqcOdds;
        this.fbZjqOdds = fromItem.fbZjqOdds;
        this.bbSfOdds = fromItem.bbSfOdds;
        this.bbSfROdds = fromItem.bbSfROdds;
        this.bbDxOdds = fromItem.bbDxOdds;
        this.bbDiffKOdds = fromItem.bbDiffKOdds;
        this.bbDiffZOdds = fromItem.bbDiffZOdds;
        this.selectedOdds = fromItem.selectedOdds;
    }

    /**
     * 清除所有数据和选择状态
     */
    public void clearSelections() {
        // Nulling the caches makes the next getter parse the current odds strings again.
        this.fbSpfOdds = null;
        this.fbSpfROdds = null;
        this.fbBfSOdds = null;
        this.fbBfPOdds = null;
        this.fbBfFOdds = null;
        this.fbBqcOdds = null;
        this.fbZjqOdds = null;
        this.bbSfOdds = null;
        this.bbSfROdds = null;
        this.bbDxOdds = null;
        this.bbDiffKOdds = null;
        this.bbDiffZOdds = null;
        if (selectedOdds != null) {
            // The set is emptied in place rather than replaced, so an item that received it
            // through copySelections loses its picks too.
            selectedOdds.clear();
        }
    }

    /**
     * 从{@link #oddSf}字符串中获取{@link #bbSfOdds}
     */
    public List<OddsItem> getBbSfOdds() {
        // Basketball lists differ from the football ones: they stay null while the source string
        // is empty, and odds that are missing are skipped instead of getting a "--" entry.
        if (bbSfOdds == null && !TextUtils.isEmpty(oddSf)) {
            bbSfOdds = new ArrayList<>();
            String[] odds = oddSf.split(",");
            for (int i = 0; i < BetConfig.basketballWinLoseOptions.size(); i++) {
                // Works on counts that do not match: with two options, "1.85" yields only the
                // first item and "1.85,1.95,2.10" ignores the third value.
                if (i < odds.length && !TextUtils.isEmpty(odds[i]))
                    bbSfOdds.add(new OddsItem(BetConfig.basketballWinLoseOptions.get(i), odds[i]));
            }
        }
        return bbSfOdds;
    }

    /**
     * 从{@link #oddSfR}字符串中获取{@link #bbSfROdds}
     */
    public List<OddsItem> getBbSfROdds() {
        // Same null-when-empty and skip-missing rules as getBbSfOdds, using oddSfR.
        if (bbSfROdds == null && !TextUtils.isEmpty(oddSfR)) {
            bbSfROdds = new ArrayList<>();
            String[] odds = oddSfR.split(",");
            for (int i = 0; i < BetConfig.basketballHandicapOptions.size(); i++) {
                if (i < odds.length && !TextUtils.isEmpty(odds[i]))
                    bbSfROdds.add(new OddsItem(BetConfig.basketballHandicapOptions.get(i), odds[i]));
            }
        }
        return bbSfROdds;
    }

    /**
     * 从{@link #oddDx}字符串中获取{@link #bbDxOdds}
     */
    public List<OddsItem> getBbDxOdds() {
        // Same null-when-empty and skip-missing rules as getBbSfOdds, using oddDx.
        if (bbDxOdds == null && !TextUtils.isEmpty(oddDx)) {
            bbDxOdds = new ArrayList<>();
            String[] odds = oddDx.split(",");
            for (int i = 0; i < BetConfig.basketballTotalOptions.size(); i++) {
                if (i < odds.length && !TextUtils.isEmpty(odds[i]))
                    bbDxOdds.add(new OddsItem(BetConfig.basketballTotalOptions.get(i), odds[i]));
            }
        }
        return bbDxOdds;
    }

    /**
     * 从{@link #oddDiffS}字符串中获取{@link #bbDiffZOdds}
     */
    public List<OddsItem> getBbDiffZOdds() {
        // Built from oddDiffS with the away-range options, under the same rules as getBbSfOdds.
        if (bbDiffZOdds == null && !TextUtils.isEmpty(oddDiffS)) {
            bbDiffZOdds = new ArrayList<>();
            String[] odds = oddDiffS.split(",");
            for (int i = 0; i < BetConfig.basketballAwayScoreRangeOptions.size(); i++) {
                if (i < odds.length && !TextUtils.isEmpty(odds[i]))
                    bbDiffZOdds.add(new OddsItem(BetConfig.basketballAwayScoreRangeOptions.get(i), odds[i]));
            }
        }
        return bbDiffZOdds;
    }

    /**
     * 从{@link #oddDiffF}字符串中获取{@link #bbDiffKOdds}
     */
    public List<OddsItem> getBbDiffKOdds() {
        // Built from oddDiffF with the home-range options, under the same rules as getBbSfOdds.
        if (bbDiffKOdds == null && !TextUtils.isEmpty(oddDiffF)) {
            bbDiffKOdds = new ArrayList<>();
            String[] odds = oddDiffF.split(",");
            for (int i = 0; i < BetConfig.basketballHomeScoreRangeOptions.size(); i++) {
                if (i < odds.length && !TextUtils.isEmpty(odds[i]))
                    bbDiffKOdds.add(new OddsItem(BetConfig.basketballHomeScoreRangeOptions.get(i), odds[i]));
            }
        }
        return bbDiffKOdds;
    }

    @Override
    public List<Integer> getBetCount() {
        // One slot for each bet type from 0 to 4; a selection with any other type is not counted.
        final int[] betCounts = {0, 0, 0, 0, 0};
        if (!getSelectedOdds().isEmpty()) {
            for (OddsItem item : getSelectedOdds()) {
                int betType = item.mOption.getBetType();
                switch (betType) {
                    case 0:
                        betCounts[0]++;
                        break;
                    case 1:
                        betCounts[1]++;
                        break;
                    case 2:
                        betCounts[2]++;
                        break;
                    case 3:
                        betCounts[3]++;
                        break;
                    case 4:
                        betCounts[4]++;
                        break;
                }
            }
        }
        List<Integer> betCount = new ArrayList<>();
        for (int i : betCounts) {
            // Zero slots are dropped, so a position no longer names a type: two type-0 picks and
            // one type-2 pick give [2, 1].
            if (i != 0) betCount.add(i);
        }
        return betCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof MatchBetItem)) {
            return false;
        } else {
            // Equality goes through compareTo, so it depends only on key.
            return this.compareTo((MatchBetItem) o) == 0;
        }
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public int compareTo(@NonNull MatchBetItem object) {
        // When either key is null, the result is 0, so such an item compares equal to any other.
        return key != null && object.key != null ? this.key.compareTo(object.key) : 0;
    }

    /**
     * 计算该场的奖金列表
     */
    public CalcOdds getPrize() {
        // Picks are split into one list per bet type 0 to 4, and selections of any other type have
        // no effect on the prize.
        List<OddsItem> winLoseOdds = new ArrayList<>();
        List<OddsItem> handicapOdds = new ArrayList<>();
        List<OddsItem> scoreOdds = new ArrayList<>();
        List<OddsItem> goalOdds = new ArrayList<>();
        List<OddsItem> halfFullOdds = new ArrayList<>();

        if (!this.getSelectedOdds().isEmpty()) {
            for (OddsItem item : getSelectedOdds()) {
                int betType = item.mOption.getBetType();
                switch (betType) {
                    case 0:
                        winLoseOdds.add(item);
                        break;
                    case 1:
                        handicapOdds.add(item);
                        break;
                    case 2:
                        scoreOdds.add(item);
                        break;
                    case 3:
                        goalOdds.add(item);
                        break;
                    case 4:
                        halfFullOdds.add(item);
                        break;
                }
            }
        }
        // Throws NumberFormatException if oddRang is not a plain integer.
        int rang = Integer.parseInt(oddRang);

        // Example: rang -1 gives handicapHomeGoals = 5, which adds 5:3, 5:4 and 5:5 to the list.
        // Rang 0 gives 4:3, 4:4 and 4:5.
        int handicapHomeGoals = 4 - rang;
        // 需要逐一判断的比分组合
        int[][] scorelines = {{1, 0}, {2, 0}, {2, 1}, {3, 0}, {3, 1}, {3, 2}, {4, 0}, {4, 1}, {4, 2}, {5, 0}, {5, 1}, {5, 2}, {5, 3}, {0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {0, 1}
                , {0, 2}, {1, 2}, {0, 3}, {1, 3}, {2, 3}, {0, 4}, {1, 4}, {2, 4}, {0, 5}, {1, 5}, {2, 5}, {3, 5}, {handicapHomeGoals, 3}, {handicapHomeGoals, 4}, {handicapHomeGoals, 5}};
        CalcOdds calcOdds = new CalcOdds();//依次判断此组比分，奖金的大小是否大于已存的最大值 列表
        // Only the first scoreline with the highest total is kept, because later ties fail the
        // totalOdds > max test.
        double max = 0;

        for (int[] scores : scorelines) {
            List<Double> winningOdds = new ArrayList<>();
            // key has the form "home:away", for example "2:1", and is matched against score option
            // names.
            String key = String.format("%s:%s", scores[0], scores[1]);
            // totalOdds sums the odds of every selection that wins under this scoreline. winningOdds
            // keeps those odds one by one.
            double totalOdds = 0;
            //计算单注和
            //判断是否中奖
            if (!winLoseOdds.isEmpty()) {
                for (OddsItem option : winLoseOdds) {
                    Double v = Double.valueOf(option.odds);
                    // Exactly one of home win, draw or away win fits each scoreline. With FB_S at
                    // 1.5 and FB_P at 3.2 picked, every home-win score adds 1.5, every draw adds
                    // 3.2 and away wins add nothing.
                    if (scores[0] > scores[1] && option.mOption == BetOption.FB_S) {
                        totalOdds += v;
                        winningOdds.add(v);
                    } else if (scores[0] == scores[1] && option.mOption == BetOption.FB_P) {
                        totalOdds += v;
                        winningOdds.add(v);

                    } else if (scores[0] < scores[1] && option.mOption == BetOption.FB_F) {
                        totalOdds += v;
                        winningOdds.add(v);
                    }

                }
            }

            if (!handicapOdds.isEmpty()) {

                for (OddsItem option : handicapOdds) {
                    Double v = Double.valueOf(option.odds);
                    // The handicap rang is added to the home goals before comparing. With rang -1,
                    // a 1:0 result becomes 0 against 0, so FB_RP wins and FB_RS does not.
                    if (scores[0] + rang > scores[1] && option.mOption == BetOption.FB_RS) {
                        totalOdds += v;
                        winningOdds.add(v);

                    } else if (scores[0] + rang == scores[1] && option.mOption == BetOption.FB_RP) {
                        totalOdds += v;
                        winningOdds.add(v);

                    } else if (scores[0] + rang < scores[1] && option.mOption == BetOption.FB_RF) {
                        totalOdds += v;
                        winningOdds.add(v);
                    }
                }
            }

            if (!scoreOdds.isEmpty()) {
                for (OddsItem option : scoreOdds) {
                    Double v = Double.valueOf(option.odds);
                    if (scores[0] > scores[1]) {   //获胜
                        if (option.mOption.getName().equals(key)) {
                            totalOdds += v;
                            winningOdds.add(v);
                        } else if ("胜其他".equals(option.mOption.getName()) && (scores[0] > 5 || scores[1] > 2)) {
                            totalOdds += v;
                            winningOdds.add(v);
                        }
                    } else if (scores[0] == scores[1]) {    //平
                        if (option.mOption.getName().equals(key)) {
                            totalOdds += v;
                            winningOdds.add(v);
                        } else if ("平其他".equals(option.mOption.getName()) && scores[0] > 3) {
                            totalOdds += v;
                            winningOdds.add(v);
                        }
                    } else {     //负
                        if (option.mOption.getName().equals(key)) {
                            totalOdds += v;
                            winningOdds.add(v);
                        } else if ("负其他".equals(option.mOption.getName()) && (scores[0] > 2 || scores[1] > 5)) {
                            totalOdds += v;
                            winningOdds.add(v);
                        }
                    }
                }
            }

            if (!goalOdds.isEmpty()) {
                int goals = scores[0] + scores[1];      //总进球
                for (OddsItem option : goalOdds) {
                    Double v = Double.valueOf(option.odds);
                    // An option pays when its getOrder() equals the total goals, and order 7 also
                    // takes every total above 7, so 5:5 (10 goals) pays order 7.
                    if (option.mOption.getOrder() == goals) {
                        totalOdds += v;
                        winningOdds.add(v);
                    } else if (goals > 7 && option.mOption.getOrder() == 7) {
                        totalOdds += v;
                        winningOdds.add(v);
                    }
                }
            }

            if (!halfFullOdds.isEmpty()) {
                for (OddsItem option : halfFullOdds) {
                    Double v = Double.valueOf(option.odds);
                    if (scores[0] > scores[1]) { //胜
                        // Only the final score is known here, so several half-time/full-time
                        // options are counted at once. If the away side ended on zero goals, it is
                        // taken never to have led, which leaves only FB_SS and FB_PS.
                        if (scores[1] == 0) { //客队零进球
                            if (option.mOption == BetOption.FB_SS || option.mOption == BetOption.FB_PS) {
                                totalOdds += v;
                                winningOdds.add(v);
                            }
                        } else {
                            if (option.mOption == BetOption.FB_SS || option.mOption == BetOption.FB_PS || option.mOption == BetOption.FB_FS) {
                                totalOdds += v;
                                winningOdds.add(v);
                            }
                        }
                    } else if (scores[0] == scores[1]) {
                        // A 0:0 final is counted only for FB_PP, while a scoring draw also pays
                        // FB_SP and FB_FP.
                        if (scores[0] == 0) {
                            if (option.mOption == BetOption.FB_PP) {
                                totalOdds += v;
                                winningOdds.add(v);
                            }
                        } else {
                            if (option.mOption == BetOption.FB_SP || option.mOption == BetOption.FB_PP || option.mOption == BetOption.FB_FP) {
                                totalOdds += v;
                                winningOdds.add(v);
                            }
                        }
                    } else {
                        // A home side that ended on zero is taken never to have led, so FB_SF pays
                        // only when the home side scored.
                        if (scores[0] == 0) {
                            if (option.mOption == BetOption.FB_PF || option.mOption == BetOption.FB_FF) {
                                totalOdds += v;
                                winningOdds.add(v);
                            }
                        } else {
                            if (option.mOption == BetOption.FB_SF || option.mOption == BetOption.FB_PF || option.mOption == BetOption.FB_FF) {
                                totalOdds += v;
                                winningOdds.add(v);
                            }
                        }
                    }
                }
            }
            // Scorelines where no pick wins are skipped. In the FB_S 1.5 / FB_P 3.2 example,
            // minOdds becomes 1.5 from the first home-win score, and maxOdds becomes [3.2] from
            // 0:0.
            if (totalOdds > 0) {
                if (totalOdds > max) {
                    // maxOdds keeps the separate odds that win under the single best scoreline,
                    // not their sum.
                    calcOdds.maxOdds = winningOdds;
                    max = totalOdds;
                }
                if (calcOdds.minOdds == 0 || totalOdds < calcOdds.minOdds) {
                    calcOdds.minOdds = totalOdds;
                }
            }

        }
        // If no pick wins under any listed scoreline, the fields keep whatever new CalcOdds() set.
        return calcOdds;
    }


}
