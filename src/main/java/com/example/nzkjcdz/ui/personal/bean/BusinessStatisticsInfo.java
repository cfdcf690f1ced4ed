/*
 * Holds the operator statistics reply: a failure code and one entry per seller. Each entry has the
 * account, name, order count, charged amount, revenue, registered members, and the counts of
 * stations, piles, AC piles and DC piles, all as strings.
 */
package com.example.nzkjcdz.ui.personal.bean;

import java.util.ArrayList;

/**
 * 运营商统计
 */
public class BusinessStatisticsInfo {
    public int failReason;
    public ArrayList<SellerinfosList> sellerinfosList;

    public static class SellerinfosList {
        public String sellerAccount;
        public String sellerName;
        public String orderSum;
        public String chargeDegree;
        public String businessAmount;
        public String registeredMember;
        public String chargingStation;
        public String chargingPile;
        public String acPile;
        public String dcPile;
    }
}
