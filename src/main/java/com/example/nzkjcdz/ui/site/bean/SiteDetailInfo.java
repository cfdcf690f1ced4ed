/*
 * Holds a station's details as flat fields: id, name, x and y as strings, score, address and
 * phone, opening times split into morning and afternoon, fast and slow free and total counts, a
 * discount window, price strings and image strings. Numbers such as prices and counts are kept as
 * strings, so callers must parse them and handle null; only count and parkingFlag are booleans.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.ArrayList;

/**
 * 说明:点击标记物 请求充电站信息
 */

public class SiteDetailInfo {

    public String id;
    public int failReason;
    public String name;
    public String x;
    public String y;
    public String score;
    public String stationAddress;
    public String stationPhone;
    public String amOpenTime;
    public String pmOpenTime;
    public String amCloseTime;
    public String pmCloseTime;
    public String fastFreeCount;
    public String fastTotalCount;
    public String slowFreeCount;
    public String slowTotalCount;
    public String status;
    public String discounttimestart;
    public String discounttimeend;
    public String discountcount;
    public String isCollected;
    public String subsidy;                //补助
    public String successfulChargingTimes;                //成功次数

    public String serviceUnit;      //服务费单位

    public String eletrPrice;       //电单价
    public String servicePrice;      //服务费单价
    public String appointPrice;       //预约下限单价
    public String isSelfServiceStation;
    public String parkingPrice;
    public String outstripPrice;
    public String lowestParkingPrice;
    public String startingRestriction;

    public ArrayList<String> stationImages;

    public boolean count;

    public boolean parkingFlag;

    /**
     * A list of strings whose field name starts with a capital letter, unlike the other fields.
     */
    public ArrayList<String> PreferentialDescription;        //优惠信息描述
}
