/*
 * Turns recharge and withdrawal record status codes into fixed Chinese labels. The two methods
 * share codes 0 to 3, but each code has its own wording per record type.
 */
package com.ixnetro.lot.helper;

/**
 * 充值、提款记录的状态文字：0 处理中，1 成功，2 失败，3 已取消。
 */
public class RecordStatusUtils {

    public static String getRechargeStatus(int status) {
        switch (status) {
            case 0:
                // For recharges, status 0 reads as awaiting review.
                return "待审核";
            case 1:
                return "充值成功";
            case 2:
                return "充值失败";
            case 3:
                return "已取消";
            default:
                // Any code outside 0 to 3 gives the "unknown" label.
                return "未知";
        }
    }

    public static String getWithdrawStatus(int status) {
        switch (status) {
            case 0:
                return "处理中";
            case 1:
                return "提款成功";
            case 2:
                return "提款失败";
            case 3:
                return "已取消";
            default:
                return "未知";
        }
    }
}
