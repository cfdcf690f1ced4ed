/*
 * Holds the member's charge status string and the bills currently charging, each bill giving its
 * busid, pile number and gun number.
 */
package com.example.nzkjcdz.ui.scan.bean;

import java.util.ArrayList;

/**
 * 会员充电状态:Free、Charging、Offline,及正在充电的账单
 */
public class WhetherIsChargeInfo {
    public int failReason;
    public String chargeStatus;
    public ArrayList<BillRunBindInfoS> billlist;

    public static class BillRunBindInfoS {
        public String busid;
        public String pileno;
        public String gunno;
    }
}
