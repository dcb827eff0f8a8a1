/*
 * Read-only row of a profit and loss breakdown. Title, amount and explain are exposed through
 * getters only, and amount is held as text.
 */
package com.ixnetro.lot.model;

/**
 * 盈亏明细中的一项
 */
public class ProfitLossItem {
    private String title;
    private String amount;
    /** 说明，可为空 */
    private String explain;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getExplain() {
        return explain;
    }
}
