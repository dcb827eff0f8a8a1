/*
 * Reads single bits out of integers sent by the server. Each check masks one constant and reports
 * whether that bit is set, so one value can carry several flags at once. For example, 10 is 8 + 2
 * and passes both isVip and isAdmin. parseTypes lists every set bit within a range in ascending
 * order, and filterByType returns the same list.
 */
package com.ixnetro.lot.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室权限位：身份(authority)与操作权限(permission/operations)都以二进制位组合下发
 */
public class BetNumberAdapter {
    private static final int ADMIN = 2;
    private static final int SERVICE = 4;
    private static final int VIP = 8;
    private static final int PREMIUM = 16;
    /**
     * The share flags reuse the values 1 and 2, and 2 equals ADMIN, so which meaning applies
     * depends on which integer the caller passes in.
     */
    private static final int SHARE_ROOM = 1;
    private static final int SHARE_FRIEND = 2;

    public static boolean isAdmin(int authority) {
        return (authority & ADMIN) != 0;
    }

    public static boolean isService(int authority) {
        return (authority & SERVICE) != 0;
    }

    public static boolean isVip(int authority) {
        return (authority & VIP) != 0;
    }

    public static boolean isPremium(int authority) {
        return (authority & PREMIUM) != 0;
    }

    public static boolean canShareRoom(int authority) {
        return (authority & SHARE_ROOM) != 0;
    }

    public static boolean canShareToFriend(int authority) {
        return (authority & SHARE_FRIEND) != 0;
    }

    /**
     * 拆出前 bits 位中置位的值，如 (13, 8) 得到 [1, 4, 8]
     */
    public static List<Integer> parseTypes(int value, int bits) {
        List<Integer> types = new ArrayList<>();
        // Bits are checked from the lowest upward, so results ascend. For example, (6, 2) tests 1
        // and 2 and returns [2], because bit 4 lies outside the range.
        for (int i = 0; i < bits; i++) {
            int flag = 1 << i;
            if ((value & flag) != 0) {
                types.add(flag);
            }
        }
        return types;
    }

    public static List<Integer> filterByType(int value, int bits) {
        return parseTypes(value, bits);
    }
}
