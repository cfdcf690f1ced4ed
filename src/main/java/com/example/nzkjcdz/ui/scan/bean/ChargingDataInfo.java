/*
 * Holds live charging data for one pile and gun: cost, modes, elapsed and remaining time, state of
 * charge, voltages and two list fields, all kept as strings, plus failReason.
 */
package com.example.nzkjcdz.ui.scan.bean;

/**
 * 充电实时数据
 */
public class ChargingDataInfo {
    public int failReason;
    public String pileNo;
    public String gunNo;
    public String cost;
    public String stationadss;
    public String currentMode;
    public String chargeModeType;
    public String chargingTime;
    public String powerinfo;
    public String remainingtime;
    public String soc;
    public String voltage;
    public String ivoltage;
    public String datelist;
    public String templist;
}
