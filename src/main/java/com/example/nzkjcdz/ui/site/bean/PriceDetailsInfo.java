/*
 * Holds price details for a station as a list of Pilelist entries, each with pile and gun
 * identifiers, status, costs and nested charging-stage and parking-rate lists. It has the same
 * fields as PriceDetailsGunInfo, but here all the nested classes are static.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.ArrayList;

public class PriceDetailsInfo {

    public String stationid;
    public int failReason;
    public ArrayList<Pilelist> pilelist;

    public static class Pilelist {

        public String pileid;
        public String reservationcost;
        /**
         * serviceCost and charCost are boxed Doubles that may be null; unboxing a null throws
         * NullPointerException.
         */
        public Double serviceCost;
        public String pileno;
        public String gunno;
        public Double charCost;
        public String gunStatus;
        public String ascription;
        public boolean flag;
        public ArrayList<ChargingStage> chargingStage;
        public ArrayList<ParkingRateInfo> parkingRateInfo;

        public static class ParkingRateInfo{
            public String time;
            public String parkinfo;
        }

        public static class ChargingStage {
            public String time;
            public String powerprice;
            public String stageEnum;
        }

    }
}
