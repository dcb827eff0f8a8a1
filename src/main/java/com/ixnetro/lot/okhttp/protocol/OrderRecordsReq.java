/*
 * Carries a status, a page and an optional lottery id for an order record query.
 */
package com.ixnetro.lot.okhttp.protocol;

public class OrderRecordsReq {
    public int status;
    public int page;
    /**
     * Integer, so null can mean no lottery filter, while status and page are always present.
     */
    public Integer lotteryId;


    public OrderRecordsReq(int status, int page, Integer lotteryId) {
        this.status = status;
        this.page = page;
        this.lotteryId = lotteryId;
    }
}
