/*
 * Counts how many bets a selection makes for a play way. Each column's selection is a map from
 * number index to a flag, and only entries set to true count. The method name and layout choose
 * one of three rules. Dragon tiger gives one bet per selected item. Positional layouts add up the
 * picks. All other layouts multiply per-column combinations, taking the combination math and the
 * column minimum from BetUtils.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.lot.model.PlayWayModel;

import java.util.List;
import java.util.Map;

/**
 * 注数计算
 */
public class BetCounter {

    /**
     * 龙虎：每个选中项一注。
     * 一列：从选中的 n 个号码中取 minSel 个的组合数(minSel 不大于 1 时每个号码一注)。
     * 多列：每列 minSel 为 0 的玩法(定位胆)各列注数相加，否则各列组合数相乘(直选)。
     */
    public static int countBets(PlayWayModel model, List<Map<Integer, Boolean>> selections) {
        // A missing model or an empty list of columns means no bet.
        if (model == null || selections == null || selections.isEmpty()) return 0;
        if ("dragonTiger".equals(model.lotteryMethodName)) {
            int count = 0;
            for (Map<Integer, Boolean> map : selections) {
                count += selectedCount(map);
            }
            return count;
        }
        // A layout counts as positional only when it has two or more columns and at least one has
        // minSel 0 or less; a single-column layout never does.
        boolean positional = false;
        if (model.layout != null && model.layout.size() > 1) {
            for (int i = 0; i < model.layout.size(); i++) {
                if (model.layout.get(i).minSel <= 0) positional = true;
            }
        }
        // The sum starts at 0 and the product at 1.
        int result = positional ? 0 : 1;
        for (int i = 0; i < selections.size(); i++) {
            int n = selectedCount(selections.get(i));
            // minSel is raised to at least 1; columns beyond the layout, or a missing layout, use
            // 1.
            int k = model.layout != null && i < model.layout.size()
                    ? Math.max(1, BetUtils.layoutMinSel(model.layout.get(i))) : 1;
            // For a one-column layout, a larger minSel on subPlayWayModel replaces k. Example: 5
            // numbers picked with k = 2 give C(5, 2) = 10 bets.
            if (model.layout != null && model.layout.size() == 1 && model.subPlayWayModel != null
                    && model.subPlayWayModel.minSel > k) {
                k = model.subPlayWayModel.minSel;
            }
            int bets = BetUtils.combination(n, k);
            if (positional) {
                // In positional play each picked number is one bet, so picks of 2 and 3 give 5.
                result += n;
            } else {
                // In direct play, 2 picks in one column and 3 in another with k = 1 give 1 × 2 × 3
                // = 6; a column with fewer picks than k makes the whole product 0.
                result *= bets;
            }
        }
        return result;
    }

    /**
     * Counts true values; null values are not counted.
     */
    private static int selectedCount(Map<Integer, Boolean> map) {
        int count = 0;
        for (Boolean b : map.values()) {
            if (b != null && b) count++;
        }
        return count;
    }
}
