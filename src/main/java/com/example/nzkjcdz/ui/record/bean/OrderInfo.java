/*
 * Holds an order query result: a list of order items plus datein, nextdate and an int failReason.
 */
package com.example.nzkjcdz.ui.record.bean;

import java.util.ArrayList;

/**
 *订单查询
 */
public class OrderInfo {

    public ArrayList<OrderItemInfo> orderlist;
    public String datein;
    public String nextdate;
    public int failReason;

    /**
     * OrderItemInfo is an inner, non-static class, so each instance belongs to an enclosing
     * OrderInfo; BigChargeHistoryInfo also stores lists of it.
     */
    public class OrderItemInfo {
        public String ordername;
        public String cast;
        public String castType;
        public String casttime;
        public String busId;
    }


}
