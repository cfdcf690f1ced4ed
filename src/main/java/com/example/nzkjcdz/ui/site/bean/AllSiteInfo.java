/*
 * Models the response of the global station search: a failReason, which is a String here, and a
 * list of stations. Each SiteInfo holds coordinates as strings, free and total counts of fast and
 * slow points, prices, opening hours and flags. It also serves as a ClusterItem whose position
 * comes from mLatLng and whose ID is the station id.
 */
package com.example.nzkjcdz.ui.site.bean;

import com.amap.api.maps.model.LatLng;
import com.example.nzkjcdz.utils.gdamap.ClusterItem;

import java.util.ArrayList;

/**
 * 说明:全部站点(queryGlobalSearch)
 */
public class AllSiteInfo {

    public String failReason;
    public ArrayList<SiteInfo> stations;

    /**
     * 站点,x为纬度,y为经度,价格单位为分
     */
    public static class SiteInfo implements ClusterItem {
        public String id;
        public String name;
        public String x;
        public String y;
        /**
         * Parsed as a double, unlike the other numeric-looking fields, which are kept as strings.
         */
        public double distance;
        public String stationAddress;
        public String score;
        public String fastFreeCount;
        public String slowFreeCount;
        public String fastTotalCount;
        public String slowTotalCount;
        public String servicePrice;
        public String eletrPrice;
        public boolean parkingFlag;
        public String parkingPrice;
        public String startingRestriction;
        public String amOpenTime;
        public String amCloseTime;
        public String pmOpenTime;
        public String pmCloseTime;
        public boolean isauto;
        public String icon;
        public String subsidy;
        public boolean izHaveVendingMachine;
        /**
         * transient, so Gson skips it; it stays null after parsing unless assigned, and
         * getPosition returns whatever is stored.
         */
        public transient LatLng mLatLng;

        @Override
        public LatLng getPosition() {
            return mLatLng;
        }

        @Override
        public String getID() {
            return id;
        }

        @Override
        public String toString() {
            return "SiteInfo{id='" + id + "', name='" + name + "', distance=" + distance + "}";
        }
    }
}
