/*
 * Carries an order id and an optional page number.
 */
package com.ixnetro.lot.okhttp.protocol;

public class OrderIdReq {
    public long orderId;
    public Integer page;


    /**
     * page stays null here; being an Integer lets it be absent rather than 0.
     */
    public OrderIdReq(long orderId) {
        this.orderId = orderId;
        this.page = null;
    }

    public OrderIdReq(long orderId, Integer page) {
        this.orderId = orderId;
        this.page = page;
    }
}
