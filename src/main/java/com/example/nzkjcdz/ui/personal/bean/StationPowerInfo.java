/*
 * Holds one page of per-station energy totals: a failure code, the total page count, and entries
 * with station name, time and summed energy as strings.
 */
package com.example.nzkjcdz.ui.personal.bean;

import java.util.ArrayList;

/**
 * 各电站电量
 */
public class StationPowerInfo {
    public int failReason;
    public int totalPage;
    public ArrayList<StationPowerList> stationPowerList;

    public static class StationPowerList {
        public String stationName;
        public String time;
        public String sumPower;
    }
}
