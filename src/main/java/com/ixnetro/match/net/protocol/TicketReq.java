package com.ixnetro.match.net.protocol;

/**
 * Body of FootballApi.fetchTicketDetails: the order whose issued tickets are listed.
 */
public class TicketReq {
    public String orderId;

    public TicketReq(String orderId) {
        this.orderId = orderId;
    }
}
