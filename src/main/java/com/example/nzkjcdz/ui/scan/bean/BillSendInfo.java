/*
 * Carries one charging bill: station, pile and gun identifiers, times, power and balances, each
 * kept as a string, plus failReason.
 */
package com.example.nzkjcdz.ui.scan.bean;

/**
 * 充电账单
 */
public class BillSendInfo {
    public int failReason;
    public String stationid;
    public String stationname;
    public String pileno;
    public String gunno;
    public String timeS;
    public String power;
    public String time;
    public String actualBalance;
    public String balance;
}
