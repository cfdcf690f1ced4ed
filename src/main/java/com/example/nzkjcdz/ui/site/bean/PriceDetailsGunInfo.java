/*
 * Holds price details for a single gun: pile and gun identifiers, status, reservation, service and
 * charge costs, plus lists of charging stages and parking rate entries.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.ArrayList;

public class PriceDetailsGunInfo {

    public int failReason;
    public String pileid;
    public String reservationcost;
    /**
     * Boxed Double, so the value can be null, and unboxing a null into a double throws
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

    /**
     * Both nested classes are inner rather than static, so their instances need an enclosing
     * PriceDetailsGunInfo.
     */
    public class ChargingStage {
        public String time;
        public String powerprice;
        public String stageEnum;
    }

    public class ParkingRateInfo {
        public String time;
        public String parkinfo;
    }

}
