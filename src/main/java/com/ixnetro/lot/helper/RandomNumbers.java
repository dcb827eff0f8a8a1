/*
 * Draws distinct random integers by rejection: each method keeps drawing, discards repeats, and
 * returns values in draw order once count are collected.
 */
package com.ixnetro.lot.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomNumbers {

    /**
     * 生成指定范围内不重复的随机整数
     *
     * @param min   随机数范围最小值
     * @param max   随机数范围最大值
     * @param count 生成随机数的数量
     * @return 包含不重复随机整数的List
     */
    public static List<Integer> nextDistinct(int min, int max, int count) {
        List<Integer> numbers = new ArrayList<>();
        Random random = new Random();
        int i = 0;
        while (i < count) {
            // The bound max - min + 1 makes both ends inclusive: min 1 and max 10 give nextInt(10)
            // in 0..9, shifted to 1..10. count must stay at most that size for the loop to end.
            int number = random.nextInt(max - min + 1) + min;
            if (!numbers.contains(number)) {
                numbers.add(number);
                i++;
            }
        }
        return numbers;
    }

    /**
     * 生成指定范围内不重复的随机整数，并排除指定集合中的整数
     *
     * @param max      随机数上限（不含）
     * @param count    生成随机数的数量
     * @param excludes 需要排除的集合
     * @return 包含不重复随机整数的List，不包含在excludes中的整数
     */
    public static List<Integer> nextExcluding(int max, int count, List<Integer> excludes) {
        List<Integer> numbers = new ArrayList<>();
        Random random = new Random();
        int i = 0;
        while (i < count) {
            // Values fall in 0..max-1, so count must not exceed how many of those are absent from
            // excludes.
            int number = random.nextInt(max);
            if (!numbers.contains(number) && !excludes.contains(number)) {
                numbers.add(number);
                i++;
            }
        }
        return numbers;
    }
}
