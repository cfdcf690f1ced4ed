/*
 * Holds the charging piles of one station as a list of Spilelist entries, each describing a gun.
 * An entry has identifiers, status and current mode, live readings such as power, soc, charge and
 * remaining time, current and voltage, and rated power, current and voltage limits. It also has
 * lock fields and a location given as longitude and latitude strings. All readings are strings
 * except ifLock, so any numeric use needs parsing.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.ArrayList;

/**
 * 说明:充电站桩信息
 */
public class SiteElectricInfo {


    public String stationid;
    public int failReason;
    public ArrayList<Spilelist> spilelist;

    /**
     * Inner rather than static, so each entry needs an enclosing SiteElectricInfo instance.
     */
    public class Spilelist {


        public String pileid;
        public String gunno;
        public String gunStatus;
        public String currentMode;

        public String power;
        public String electPrice;
        public String soc;
        public String chargeTime;
        public String remainTime;
        public String pilename;
        public String ratedPower;
        public String gunid;
        public String ratedMaxVoltage;
        public String ratedMinVoltage;
        public String ratedCurrent;
        public boolean ifLock;
        public String lockStatus;
        public String longitude;
        public String latitude;
        public String controlDistance;
        public String lockMemberNo;
        public String current;
        public String voltage;


        /**
         * Prints every field of the entry except current and voltage; ifLock is printed unquoted
         * because it is a boolean.
         */
        @Override
        public String toString() {
            return "Spilelist{" +
                    "pileid='" + pileid + '\'' +
                    ", gunno='" + gunno + '\'' +
                    ", gunStatus='" + gunStatus + '\'' +
                    ", currentMode='" + currentMode + '\'' +
                    ", power='" + power + '\'' +
                    ", electPrice='" + electPrice + '\'' +
                    ", soc='" + soc + '\'' +
                    ", chargeTime='" + chargeTime + '\'' +
                    ", remainTime='" + remainTime + '\'' +
                    ", pilename='" + pilename + '\'' +
                    ", ratedPower='" + ratedPower + '\'' +
                    ", gunid='" + gunid + '\'' +
                    ", ratedMaxVoltage='" + ratedMaxVoltage + '\'' +
                    ", ratedMinVoltage='" + ratedMinVoltage + '\'' +
                    ", ratedCurrent='" + ratedCurrent + '\'' +
                    ", ifLock=" + ifLock +
                    ", lockStatus='" + lockStatus + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", controlDistance='" + controlDistance + '\'' +
                    ", lockMemberNo='" + lockMemberNo + '\'' +
                    '}';
        }
    }
}
