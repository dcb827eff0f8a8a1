/*
 * Helpers for the bet number picker. Each column of numbers is a PlayWayNumberAdapter whose
 * selected map links a number's index to a flag. These methods read that map into labels and odds,
 * rewrite it for quick picks, and check a column's maxSel limit in the PlayWayModel layout. Quick
 * picks check indexes against a list of CommonEntity whose dataInt holds number indexes. The class
 * also supplies the combination count and column minimum that BetCounter uses, and maps play way
 * names to a number style.
 */
package com.ixnetro.lot.helper;

import com.ixnetro.lot.adapter.PlayWayNumberAdapter;
import com.ixnetro.lot.entity.CommonEntity;
import com.ixnetro.lot.model.PlayWayLayoutModel;
import com.ixnetro.lot.model.PlayWayModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选号工具：已选号码、禁选限制、快捷选号和号码样式
 */
public class BetUtils {

    /**
     * 每一列已选号码，号码之间用","分隔
     */
    public static List<String> getSelectedLabels(List<PlayWayNumberAdapter> adapters) {
        List<String> labels = new ArrayList<>();
        for (PlayWayNumberAdapter adapter : adapters) {
            StringBuilder sb = new StringBuilder();
            Map<Integer, Boolean> map = adapter.getSelectedMap();
            // Walks the numbers by index, so labels come out in display order; map keys beyond the
            // numbers are ignored, and a column with nothing picked gives an empty string.
            // Example: numbers 01, 02, 03 with indexes 0 and 2 picked give 01,03.
            for (int i = 0; i < adapter.getNumbers().size(); i++) {
                Boolean selected = map.get(i);
                if (selected != null && selected) {
                    if (sb.length() > 0) sb.append(",");
                    sb.append(adapter.getNumbers().get(i));
                }
            }
            labels.add(sb.toString());
        }
        return labels;
    }

    /**
     * 该列是否有选号数量限制(maxSel 小于号码个数)
     */
    public static boolean isBetForbidden(PlayWayModel model, int index, List<PlayWayNumberAdapter> adapters) {
        if (model == null || model.layout == null || index >= model.layout.size() || index >= adapters.size()) {
            return false;
        }
        int maxSel = model.layout.get(index).maxSel;
        // There is no limit when maxSel is 0 or less, or when it is at least the number count.
        // Example: maxSel 5 on ten numbers returns true, while maxSel 10 on ten returns false.
        // Indexes out of range also return false.
        return maxSel > 0 && maxSel < adapters.get(index).getNumbers().size();
    }

    public static int getForbiddenCount(PlayWayModel model, int index) {
        if (model == null || model.layout == null || index >= model.layout.size()) return 0;
        // Returns maxSel as stored, or 0 when the model or the column is missing.
        return model.layout.get(index).maxSel;
    }

    public static void removeEntity(List<CommonEntity> entities, int num) {
        Iterator<CommonEntity> iterator = entities.iterator();
        // Removes through the iterator so the list can shrink during the loop; every entry with
        // that dataInt goes, duplicates included.
        while (iterator.hasNext()) {
            if (iterator.next().dataInt == num) {
                iterator.remove();
            }
        }
    }

    public static int countMatches(CommonEntity entity, List<CommonEntity> entities) {
        int count = 0;
        for (CommonEntity e : entities) {
            // Matches on dataInt only; other fields are ignored.
            if (e.dataInt == entity.dataInt) count++;
        }
        return count;
    }

    /**
     * 不显示赔率时，取已选号码中最高的赔率；没有可用赔率时返回 returnWater
     */
    public static double calculateOdds(List<Map<Integer, Boolean>> selections, List<PlayWayNumberAdapter> adapters, double returnWater) {
        // -1 marks that no odds have been found yet, so any parsed prize above it wins.
        double odds = -1;
        for (int i = 0; i < selections.size() && i < adapters.size(); i++) {
            List<String> prizes = adapters.get(i).getPrizes();
            for (Map.Entry<Integer, Boolean> entry : selections.get(i).entrySet()) {
                // Only selected indexes that have a prize string count, and strings that do not
                // parse as a number are skipped.
                if (entry.getValue() && prizes != null && entry.getKey() < prizes.size()) {
                    try {
                        double prize = Double.parseDouble(prizes.get(entry.getKey()));
                        if (prize > odds) odds = prize;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // Example: picked prizes 1.98 and 9.5 give 9.5; no picks, or only prizes of 0 or less,
        // fall back to returnWater.
        return odds > 0 ? odds : returnWater;
    }

    /**
     * The five quick-pick methods differ only in the mode they pass to select.
     */
    public static void selectAll(List<PlayWayNumberAdapter> adapters, List<CommonEntity> selected, int position, boolean isForbidden) {
        select(adapters, selected, position, isForbidden, 0);
    }

    public static void selectBig(List<PlayWayNumberAdapter> adapters, List<CommonEntity> selected, int position, boolean isForbidden) {
        select(adapters, selected, position, isForbidden, 1);
    }

    public static void selectSmall(List<PlayWayNumberAdapter> adapters, List<CommonEntity> selected, int position, boolean isForbidden) {
        select(adapters, selected, position, isForbidden, 2);
    }

    public static void selectSingle(List<PlayWayNumberAdapter> adapters, List<CommonEntity> selected, int position, boolean isForbidden) {
        select(adapters, selected, position, isForbidden, 3);
    }

    public static void selectDouble(List<PlayWayNumberAdapter> adapters, List<CommonEntity> selected, int position, boolean isForbidden) {
        select(adapters, selected, position, isForbidden, 4);
    }

    public static void clearPosition(List<PlayWayNumberAdapter> adapters, int position) {
        Map<Integer, Boolean> map = adapters.get(position).getSelectedMap();
        for (int i = 0; i < adapters.get(position).getNumbers().size(); i++) {
            // Writes false for every index instead of emptying the map, so each number keeps an
            // entry.
            map.put(i, false);
        }
    }

    /**
     * mode 0 全, 1 大, 2 小, 3 单, 4 双。大小按号码区间的中点划分，
     * 有数量限制的列不选第一列已选的号码
     */
    private static void select(List<PlayWayNumberAdapter> adapters, List<CommonEntity> selected, int position, boolean isForbidden, int mode) {
        PlayWayNumberAdapter adapter = adapters.get(position);
        List<String> numbers = adapter.getNumbers();
        Map<Integer, Boolean> map = adapter.getSelectedMap();
        // The first pass finds the range of the numbers that parse; non-numeric labels are left
        // out of it.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (String n : numbers) {
            Integer v = parse(n);
            if (v != null) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        for (int i = 0; i < numbers.size(); i++) {
            Integer v = parse(numbers.get(i));
            boolean pick;
            switch (mode) {
                case 1:
                    // Big means above the midpoint of min and max, compared doubled so the math
                    // stays in integers. Example: numbers 0 to 9 give min + max = 9, so 5 to 9 are
                    // big and 0 to 4 small; for 1 to 10 the sum is 11 and 6 to 10 are big.
                    pick = v != null && v * 2 > min + max;
                    break;
                case 2:
                    pick = v != null && v * 2 <= min + max;
                    break;
                case 3:
                    // Non-numeric labels are never picked in modes 1 to 4, while mode 0 picks
                    // every index.
                    pick = v != null && v % 2 == 1;
                    break;
                case 4:
                    pick = v != null && v % 2 == 0;
                    break;
                default:
                    pick = true;
                    break;
            }
            if (pick && isForbidden) {
                CommonEntity entity = new CommonEntity();
                entity.dataInt = i;
                // In a limited column an index is dropped if any entity in selected has a dataInt
                // equal to it.
                pick = countMatches(entity, selected) == 0;
            }
            // Every index is written, so a quick pick replaces the column's earlier picks instead
            // of adding to them.
            map.put(i, pick);
        }
    }

    private static Integer parse(String number) {
        try {
            // Surrounding spaces are trimmed first; any failure, including a null label, gives
            // null.
            return Integer.parseInt(number.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 号码不是数字的玩法(大小单双、龙虎、生肖等)用方块样式
     */
    public static boolean isSimpleGrid(String lotteryClassName, String lotteryMethodName) {
        // Decided by the method name alone; the class name is not consulted.
        return isSpecialPlayWay(lotteryClassName, lotteryMethodName);
    }

    public static boolean isSpecialPlayWay(String lotteryClassName, String lotteryMethodName) {
        if (lotteryMethodName == null) return false;
        // A case-insensitive substring match, so a name such as sumBigSmall matches; a null name
        // is never special.
        String name = lotteryMethodName.toLowerCase();
        return name.contains("bigsmall") || name.contains("oddeven") || name.contains("dragontiger")
                || name.contains("zodiac") || name.contains("color") || name.contains("sum");
    }

    /**
     * 号码的样式：1 PK10类(按号码取色块)，2 六合彩(按波色取球)，3 快三(骰子方块)，0 普通圆形
     */
    public static int getGridType(String lotteryClassName, String lotteryMethodName) {
        return getPlayWayType(lotteryClassName, lotteryMethodName);
    }

    public static int getPlayWayType(String lotteryClassName, String lotteryMethodName) {
        // Tests run in order and the first match wins; matching is case-sensitive.
        if (lotteryClassName == null) return 0;
        if (lotteryClassName.contains("PK10") || lotteryClassName.contains("Racing")) return 1;
        if (lotteryClassName.contains("SixMark") || lotteryClassName.contains("六合")) return 2;
        if (lotteryClassName.contains("FastThree") || lotteryClassName.contains("快三")) return 3;
        return 0;
    }

    static int combination(int n, int k) {
        // k = 0 gives 1, and k below 0 or above n gives 0.
        if (k < 0 || k > n) return 0;
        long result = 1;
        for (int i = 1; i <= k; i++) {
            // After step i the result equals C(n-k+i, i), so each division is exact. Example: for
            // C(5, 2), step 1 gives 4 and step 2 gives 4 × 5 / 2 = 10. The long is cast to int at
            // the end.
            result = result * (n - k + i) / i;
        }
        return (int) result;
    }

    static int layoutMinSel(PlayWayLayoutModel layout) {
        // A missing layout counts as minSel 1.
        return layout == null ? 1 : layout.minSel;
    }
}
