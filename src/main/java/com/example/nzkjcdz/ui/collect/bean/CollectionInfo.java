/*
 * Gson parses the collection query response into this class. It holds a failReason status and a
 * list of collected entries, and each entry carries station, pile and gun objects, a category
 * string and a collect type.
 */
package com.example.nzkjcdz.ui.collect.bean;

import java.util.List;

public class CollectionInfo {

    /**
     * CollectionFragment treats 0 as success and 40102 as a signal to clear the user status and
     * show a dialog. It shows a failure toast for any other value.
     */
    public int failReason;

    /**
     * This list can be null in a successful response, so the fragment checks it before copying.
     */
    public List<ChargeCollect> collectList;

    public class ChargeCollect{
        public SiteInfo station;
        public PileReturn pile;
        public GunsReturn gun;
        public String category;
        public String collectType;
        public class SiteInfo{
            public String id;
            public String name;
            public String stationAddress;
            public String icon;
            public String stationPhoneNo;
            public String servicePrice;
            public String parkingPrice;
            public String openTime;
            public String closeTime;
            public String fastTotalCount;
            public String count;
            public String fastFreeCount;
            public String freeCount;
            public String slowTotalCount;
            public String slowFreeCount;
            public String x;
            public String y;
            public String eletrPrice;
            public String appointPrice;
            /**
             * distance is the only numeric field of the station, and every other one is a String.
             */
            public int distance;

        }
        public class PileReturn{
            public Long id;
            public String name;
            public String pointNum;
            public Long stationId;
        }
        /**
         * GunsReturn declares no fields, so Gson fills nothing from a gun object beyond creating
         * an empty instance.
         */
        public class GunsReturn{

        }
    }
}
