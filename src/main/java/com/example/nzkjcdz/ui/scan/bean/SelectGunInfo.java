/*
 * Holds the guns under one pile: the station name, and one Spilelist entry per gun with its mode,
 * power, price, status and pile id, plus failReason.
 */
package com.example.nzkjcdz.ui.scan.bean;

import java.util.List;

/**
 * 桩下的枪列表
 */
public class SelectGunInfo {
    public int failReason;
    public String stationname;
    public List<Spilelist> spilelist;

    public static class Spilelist {
        public String gunno;
        public String pilename;
        public String currentMode;
        public String power;
        public String electPrice;
        public String gunStatus;
        public String pileid;
    }
}
