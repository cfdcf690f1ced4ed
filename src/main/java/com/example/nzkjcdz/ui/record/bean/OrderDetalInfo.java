/*
 * Holds the detail of one order as public fields, all of them strings except the int failReason.
 * toString lists every field except billBusTypeEnum, so that value never shows up in logged
 * output.
 */
package com.example.nzkjcdz.ui.record.bean;

public class OrderDetalInfo {

    public String id;
    public String orderid;
    public String stationname;
    public String address;
    public String pileno;
    public String gunno;
    public String actualBalance;
    public String balance;
    public String busBalance;
    public String power;
    public String timeS;
    public String timeE;
    public String time;
    public String powerBalance;
    public String serviceBalance;
    public String pakeingBalance;
    public String discount;
    /**
     * As a primitive int this reads 0 when never assigned, whereas the string fields read null.
     */
    public int failReason;
    public String billBusTypeEnum;

    @Override
    public String toString() {
        return "OrderDetalInfo{" +
                "id='" + id + '\'' +
                ", orderid='" + orderid + '\'' +
                ", stationname='" + stationname + '\'' +
                ", address='" + address + '\'' +
                ", pileno='" + pileno + '\'' +
                ", gunno='" + gunno + '\'' +
                ", actualBalance='" + actualBalance + '\'' +
                ", balance='" + balance + '\'' +
                ", busBalance='" + busBalance + '\'' +
                ", power='" + power + '\'' +
                ", timeS='" + timeS + '\'' +
                ", timeE='" + timeE + '\'' +
                ", time='" + time + '\'' +
                ", powerBalance='" + powerBalance + '\'' +
                ", serviceBalance='" + serviceBalance + '\'' +
                ", pakeingBalance='" + pakeingBalance + '\'' +
                ", discount='" + discount + '\'' +
                ", failReason=" + failReason +
                '}';
    }
}
