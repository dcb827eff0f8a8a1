/*
 * Counts bet combinations and works out a prize range for a set of match selections under a pass
 * mode. countCombinations and prizeRange both split the selections into bankers (isDan) and normal
 * picks. They take every subset of normal picks that, once all bankers are added, fills the pass
 * count. Each subset is then scored: counts come from a cartesian product of each selection's bet
 * counts fed to sumProducts, and prizes come from products of odds. combinations and
 * cartesianProduct are the shared generic helpers, and the enum keeps no fields, so calls don't
 * affect one another.
 */
package com.ixnetro.match.betcalc;

import com.ixnetro.base.exception.ApiException;
import com.ixnetro.match.bet.BetSelection;
import com.ixnetro.match.model.MatchBetItem;
import com.ixnetro.match.model.OddsItem;
import com.ixnetro.match.model.PassMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 注单组合计算器
 */
public enum BetCombinationCalculator {
    INSTANCE;

    /**
     * 计算总的注单数
     */
    public <T extends BetSelection> int countCombinations(List<T> items, PassMode mode) {
        int totalCount = 0;
        // Fewer selections than the pass count returns 0 without throwing.
        if (items.size() >= mode.getPassCount()) {

            // 将胆和普通的区分开，分别存放在不同的list中
            List<T> dans = new ArrayList<>();
            List<T> normals = new ArrayList<>();
            for (T item : items) {
                if (item.isDan()) {
                    dans.add(item);
                } else {
                    normals.add(item);
                }
            }

            // At least one normal pick must remain to be chosen, so a banker count equal to or
            // above the pass count is rejected.
            if (dans.size() >= mode.getPassCount()) {
                throw new ApiException(0, "胆的数量必须小于串关场数");
            }

            // Example: pass count 3 with 1 banker needs 2 normal picks; 4 normals then give
            // C(4,2)=6 subsets, each holding 3 selections once bankers are added.
            int needSize = mode.getPassCount() - dans.size();

            // 过关方式数组（已经拼上了胆）
            List<List<T>> combinations = combinations(normals, needSize);
            for (List<T> combination : combinations) {
                // selectByMask builds a new list for each subset, so appending the bankers here
                // leaves normals and the caller's list unchanged.
                combination.addAll(dans);
            }

            for (List<T> combination : combinations) {
                List<List<Integer>> combinationCopy = new ArrayList<>();
                for (T item : combination) {
                    combinationCopy.add(item.getBetCount());
                }

                // Each tuple takes one bet count per selection; e.g. counts [1,2] and [3] give
                // tuples [1,3] and [2,3].
                List<List<Integer>> resolveCopy = cartesianProduct(combinationCopy);
                // Arguments go max, min, then the list here, unlike sumProductsDouble.
                totalCount += sumProducts(mode.getMax(), mode.getMin(), resolveCopy);

            }

        }

        return totalCount;
    }

    /**
     * 如果种法为空，则返回 0
     * @param parcels 搜集到的对象数组
     * @param maxCount 最大容量
     * @param minCount 最小容量
     * @return 总注数
     */
    private int sumProducts(int maxCount, int minCount, List<List<Integer>> parcels) {
        int sum = 0;
        for (int index = 0; index < parcels.size(); index++) {

            List<Integer> combination = parcels.get(index);
            // For each size j from minCount to maxCount, every j-sized subset of the tuple adds
            // its product; e.g. tuple [2,3,1] with min=max=2 gives 6+2+3=11. If minCount exceeds
            // maxCount nothing is added, and a j larger than the tuple makes combinations throw.
            for (int j = minCount; j <= maxCount; j++) {
                List<List<Integer>> combinations = combinations(combination, j);
                for (List<Integer> ints : combinations) {
                    int product = 1;
                    for (int it : ints) {
                        product *= it;
                    }
                    sum += product;
                }
            }
        }
        return sum;
    }

    /**
     * 根据总个数，返回所有的m个元素的组合。
     * 从一个数列（列如[1,2,3,4]）中，选出m个元素的组合。
     */
    private <T> List<List<T>> combinations(List<T> a, int m) {
        List<List<T>> result = new ArrayList<>();
        int n = a.size();
        // Asking for more elements than exist throws ApiException; m equal to n yields only the
        // full selection.
        if (m > n) {
            throw new ApiException(0, "错误！数组a中只有" + n + "个元素。" + m + "大于2!!!");
        }
        // mask marks chosen positions with 1 and starts with the first m positions chosen.
        int[] mask = new int[n];
        for (int i = 0; i < n; i++) {
            mask[i] = (i < m) ? 1 : 0;
        }
        // With m == n the first mask is already the last one, so the loop is skipped and only the
        // final add runs.
        boolean hasNextMask = (m < n);
        int i = 0;
        while (hasNextMask) {
            result.add(selectByMask(mask, a));
            // Moves the leftmost 1 that has a 0 right after it one place to the right.
            for (i = 0; i < n - 1; i++) {
                // 一直找到第一个1 和 0相连的地方。
                if (mask[i] == 1 && mask[i + 1] == 0) {
                    mask[i] = 0;
                    mask[i + 1] = 1;
                    break;
                }
            }
            // 没有找到时从头开始
            if (i >= n - 1) {
                i = 0;
            }

            // 到达该位置之前，共有n1个1
            int n1 = 0;
            // All 1s left of the moved one are then packed to the far left, giving the next mask;
            // for n=4, m=2 the masks run 1100, 1010, 0110, 1001, 0101, 0011.
            for (int j = 0; j < i; j++) {
                if (mask[j] == 1) {
                    n1++;
                }
            }
            for (int j = 0; j < i; j++) {
                if (j < n1) {
                    mask[j] = 1;
                } else {
                    mask[j] = 0;
                }
            }
            // Generation stops once the last m positions all hold 1, which is the final
            // combination.
            hasNextMask = false;
            for (int j = n - m; j < n; j++) {
                if (mask[j] == 0) {
                    hasNextMask = true;
                    break;
                }
            }
        }
        // The loop exits before adding the final mask, so it is added here.
        result.add(selectByMask(mask, a));
        return result;
    }

    /**
     * 以mask数组中数值为1的元素为基准，在a中选出该位置的元素。
     * 然后把所有选中的元素加入到集合中。
     * @param mask  掩码数组。
     * @param a 被选择的数组。其个数必须和mask一致。
     * @return 返回选出来的元素的集。
     */
    private <T> List<T> selectByMask(int[] mask, List<T> a) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] == 1) {
                result.add(a.get(i));
            }
        }
        return result;
    }

    /**
     * 多个数组，每个数组中选择一个元素，所有的组合。列如：
     * <p>
     * [[1,2,3,4], [5], [7,8]]
     * <p>
     * 应该返回
     * <p>
     * [[1,5,7], [1,5,8], [2,5,7],[2,5,8],[3,5,7],[3,5,8],[4,5,7],[4,5,8]]
     * <p>
     * 总的个数为4*1*2=8个元素的组合。
     */
    private <T> List<List<T>> cartesianProduct(List<List<T>> lists) {
        // Starts at dimension 0 with an empty partial tuple; the result size is the product of the
        // inner list sizes, and any empty inner list gives an empty result.
        return cartesianProduct(lists, lists.size(), 0, new ArrayList<T>());
    }

    /*
     *
     * 多个数组，每个数组中选择一个元素，所有的组合。
     *
     */

    /**
     * @param a：二维数组。即递归中的数组。即每次进行递归的之前，需要把元素加入到该地方。
     * @param cols：一共有多少个维度。
     * @param index:指被选择的维度号。当选择完后，就把剩下的维度进行递归选择。
     * @param partial：正在递归中的结果。
     */
    private <T> List<List<T>> cartesianProduct(List<List<T>> a, int cols, int index, List<T> partial) {
        List<List<T>> result = new ArrayList<>();
        //临时存放结果集
        List<T> tuple;
        //当前列的size
        int size = a.get(index).size();
        for (int i = 0; i < size; i++) {
            //先进入该列。
            List<List<T>> lists = new ArrayList<>(a);
            // Each branch copies partial before adding, so tuples built in sibling iterations
            // never share a list.
            tuple = new ArrayList<>(partial);
            tuple.add(lists.get(index).get(i));
            // new 一个临时的数组，这样就不会引起带入其他不相关对象的问题。
            ArrayList<T> branch = new ArrayList<>(tuple);
            // 如果cols大于1，进行递归
            if (cols > 1) {
                result.addAll(cartesianProduct(lists, cols - 1, index + 1, branch));
            } else {
                // 此时再也没有剩余的数组可供选择了。
                result.add(branch);
            }
        }
        return result;
    }

    /**
     * 投注选项校验
     */
    public boolean isSinglePassAllowed(List<MatchBetItem> data) {
        // Returns false at the first selected odds item that is not allowed; an empty list, or no
        // blocking odds, returns true.
        for (MatchBetItem item : data) {
            for (OddsItem oddsItem : item.getSelectedOdds()) {
                // With lottery id 0, bet type 0 needs item.single and bet type 1 needs
                // item.singleR; other bet types pass.
                if (oddsItem.mOption.getLotteryId() == 0) {
                    // 校验单关是否可投
                    switch (oddsItem.mOption.getBetType()) {
                        case 0:
                            if (!item.single) {
                                return false;
                            }
                            break;
                        case 1:
                            if (!item.singleR) {
                                return false;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // With any other lottery id, bet types 0, 1 and 2 always return false; other
                    // types pass.
                    switch (oddsItem.mOption.getBetType()) {
                        case 0:
                        case 1:
                        case 2:
                            return false;
                        default:
                            break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 根据所选选项计算最大串关数（取最小值）
     */
    public int minMaxPassCount(List<MatchBetItem> betItems) {
        // Capped at 8: with no selections, or when every max pass count is 8 or more, 8 is
        // returned; otherwise the smallest getMaxPassCount over all selected odds wins.
        int minCount = 8;
        for (MatchBetItem item : betItems) {
            Set<OddsItem> oddsItems = item.getSelectedOdds();
            for (OddsItem oddsItem : oddsItems) {
                int maxCount = oddsItem.mOption.getMaxPassCount();
                if (maxCount < minCount) {
                    minCount = maxCount;
                }
            }
        }
        return minCount;
    }

    /**
     * 奖金范围
     *
     * @param items 注单项的列表
     * @return 最大奖金和最小奖金
     */
    public double[] prizeRange(List<MatchBetItem> items, PassMode mode) {
        double[] range = new double[2];
        double totalMaxPrize = 0;

        // Fewer items than the pass count returns {0, 0}.
        if (items.size() >= mode.getPassCount()) {

            // 将胆和普通的区分开，分别存放在不同的list中
            List<MatchBetItem> dans = new ArrayList<>();
            List<MatchBetItem> normals = new ArrayList<>();
            for (MatchBetItem item : items) {
                if (item.isDan()) {
                    dans.add(item);
                } else {
                    normals.add(item);
                }
            }

            if (dans.size() >= mode.getPassCount()) {
                throw new ApiException(0, "胆的数量必须小于串关场数");
            }

            int needSize = mode.getPassCount() - dans.size();

            double minPrize = 0;
            // 过关方式数组（已经拼上了胆）
            List<List<MatchBetItem>> combinations = combinations(normals, needSize);
            for (List<MatchBetItem> combination : combinations) {
                combination.addAll(dans);
            }

            for (List<MatchBetItem> combination : combinations) {
                List<List<Double>> combinationMaxCopy = new ArrayList<>();
                List<Double> combinationMinCopy = new ArrayList<>();
                for (MatchBetItem item : combination) {
                    double maxOdds = 0;
                    // Each item's maxOdds values are summed into one value and wrapped in a
                    // one-element list, so the cartesian product below yields exactly one tuple.
                    for (double odds : item.getPrize().maxOdds) maxOdds += odds;
                    combinationMaxCopy.add(Collections.singletonList(maxOdds));
                    combinationMinCopy.add(item.getPrize().minOdds);
                }
                // 最大奖金
                List<List<Double>> resolveCopy = cartesianProduct(combinationMaxCopy);

                totalMaxPrize += sumProductsDouble(resolveCopy, mode.getMax(), mode.getMin());

                // 最小奖金
                double tmp = minProduct(combinationMinCopy, mode.getMin());
                // range[1] keeps the lowest per-combination minimum, summed over ties; e.g. minima
                // 4.0, 3.0, 3.0 give range[1]=6.0 while minPrize stays 3.0. A minPrize of 0 means
                // no value yet.
                if (minPrize == 0 || tmp < minPrize) {
                    minPrize = tmp;
                    range[1] = minPrize;
                } else if (minPrize == tmp) {
                    range[1] += minPrize;
                }

            }

        }
        // range[0] is the sum, over all combinations, of the subset odds products.
        range[0] = totalMaxPrize;

        return range;
    }

    /**
     * 计算奖金数据列表的最大乘积总和
     */
    private double sumProductsDouble(List<List<Double>> parcels, int maxCount, int minCount) {
        double sum = 0;
        for (int index = 0; index < parcels.size(); index++) {

            List<Double> combination = parcels.get(index);
            // Same subset-product sum as sumProducts, done on doubles.
            for (int j = minCount; j <= maxCount; j++) {
                List<List<Double>> combinations = combinations(combination, j);
                for (List<Double> ints : combinations) {
                    double product = 1;
                    for (double it : ints) {
                        product *= it;
                    }
                    sum += product;
                }
            }
        }
        return sum;
    }

    /**
     * 奖金数据列表的最小乘积
     */
    private double minProduct(List<Double> parcels, int passCount) {
        // min starts at 0, which the check below treats as unset, so the first product always
        // replaces it.
        double min = 0;

        List<List<Double>> combinations = combinations(parcels, passCount);

        for (List<Double> ints : combinations) {
            double tmp = 1;
            for (double it : ints) {
                tmp *= it;
            }

            if (min == 0 || tmp < min) {
                min = tmp;
            }
        }
        return min;
    }
}
