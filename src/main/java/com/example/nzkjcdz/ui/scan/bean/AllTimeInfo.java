/*
 * Holds the temperature and power readings since charging began, one time-stamped string entry per
 * point, plus an int failReason code.
 */
package com.example.nzkjcdz.ui.scan.bean;

import java.util.ArrayList;

/**
 * 充电以来的温度与功率曲线
 */
public class AllTimeInfo {
    public int failReason;
    public ArrayList<TimeTemperPower> timeTemperPower;

    public static class TimeTemperPower {
        public String time;
        public String temper;
        public String power;
    }
}
