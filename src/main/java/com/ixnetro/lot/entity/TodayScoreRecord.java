package com.ixnetro.lot.entity;

import java.io.Serializable;

/**
 * 今日计分记录
 *
 *  "betFee": "0.00",
 *  "profitFee": "3.50",
 *  "type": "计划",
 *  "winFee": "0.00"
 */
public class TodayScoreRecord implements Serializable {
    /**
     * Amounts are decimal strings such as "3.50", not numbers.
     */
    public String betFee;    // 消费
    public String profitFee; // 盈利
    public String type;      // 计分玩法
    public String winFee;    // 中奖
}
