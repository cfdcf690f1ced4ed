/*
 * Groups order items under a month string; toString prints only the item list and leaves out the
 * month.
 */
package com.example.nzkjcdz.ui.record.bean;

import java.util.ArrayList;

public class BigChargeHistoryInfo {
    public String month;
    public ArrayList<OrderInfo.OrderItemInfo> billsListst;

    @Override
    public String toString() {
        return "BigChargeHistoryInfo{" +
                "billsListst=" + billsListst +
                '}';
    }
}
