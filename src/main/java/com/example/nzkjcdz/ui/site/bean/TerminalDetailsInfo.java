/*
 * Holds the details of one charging terminal: station, pile and gun identifiers, gun status, live
 * readings such as soc, remaining time, power and voltage, and prices for electricity, service,
 * subscription and parking. It also carries account balances, power counts, rated limits, a
 * discount window and list, and several flags about seller, member and gun ownership. Most values
 * are strings and must be parsed by callers. toString covers only part of the fields.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.List;

/**
 * 说明:充电终端详情实体
 */
public class TerminalDetailsInfo {

    public String stationid;
    public String pileid;
    public String pileno;
    public String gunno;
    public String gunStatus;
    public String soc;
    public String remainTime;
    public String power;
    public String currentMode;
    public String voltage;
    public List<String> discount;
    public String electprice;
    public String serviceprice;
    public String subscriptionPrice;
    public String carStopPrice;
    /**
     * Boxed Boolean, unlike the other flags, so it can be null, and testing a null in an if
     * statement throws NullPointerException.
     */
    public Boolean parkingFlag;
    public String startingRestriction;
    public String parkingPriceTimeOutMsg;
    public String accBalance;
    public String availableBalance;
    public String chargeTime;
    public String normalPower;
    public String abnormalPower;
    public int failReason;
    public String remindingTheAmount;
    public String ratedPower;
    public String ratedCurrent;
    public String ratedMaxVoltage;
    public String ratedMinVoltage;
    public String gunid;
    public String current;
    public String startParkingPriceTimeOutMsg;
    public boolean count;
    public boolean flag;
    public String discounttimestart;        //开始时间
    public String discounttimeend;          //结束时间
    public String discountcount;
    public boolean izSellerCharge;
    public String memberId;         //会员编号
    public boolean izMemberCharge;
    public String gunmemberno;      //用户id
    public boolean isNz;
    public String gunicon;

    /**
     * Prints the fields declared from stationid through abnormalPower in declaration order;
     * failReason and every field declared after abnormalPower are left out, and discount appears
     * in the List's own string form.
     */
    @Override
    public String toString() {
        return "TerminalDetailsInfo{" +
                "stationid='" + stationid + '\'' +
                ", pileid='" + pileid + '\'' +
                ", pileno='" + pileno + '\'' +
                ", gunno='" + gunno + '\'' +
                ", gunStatus='" + gunStatus + '\'' +
                ", soc='" + soc + '\'' +
                ", remainTime='" + remainTime + '\'' +
                ", power='" + power + '\'' +
                ", currentMode='" + currentMode + '\'' +
                ", voltage='" + voltage + '\'' +
                ", discount=" + discount +
                ", electprice='" + electprice + '\'' +
                ", serviceprice='" + serviceprice + '\'' +
                ", subscriptionPrice='" + subscriptionPrice + '\'' +
                ", carStopPrice='" + carStopPrice + '\'' +
                ", parkingFlag=" + parkingFlag +
                ", startingRestriction='" + startingRestriction + '\'' +
                ", parkingPriceTimeOutMsg='" + parkingPriceTimeOutMsg + '\'' +
                ", accBalance='" + accBalance + '\'' +
                ", availableBalance='" + availableBalance + '\'' +
                ", chargeTime='" + chargeTime + '\'' +
                ", normalPower='" + normalPower + '\'' +
                ", abnormalPower='" + abnormalPower + '\'' +
                '}';
    }
}
