/*
 * Holds a ticket's content lines and one sub-order's status, id, multiple, win fee, order id and
 * pass method.
 */
package com.ixnetro.match.model;

public class TicketDetailModel {

    public String[] content;
    public SubOrdersBean subOrders;

    public static class SubOrdersBean {
        public int status;

        public int id;
        public int multiple;
        public double winFee;

        public String orderId = "";

        public String passMethod = "";
    }
}
