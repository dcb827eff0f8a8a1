package com.ixnetro.match.net.protocol;

/**
 * Body of FootballApi.fetchOrderDetail: the order to show.
 */
public class OrderReq {
    public String orderId;

    public OrderReq(String orderId) {
        this.orderId = orderId;
    }
}
