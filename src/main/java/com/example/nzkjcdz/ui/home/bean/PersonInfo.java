/*
 * Holds the member profile as parsed from the server: sign-in state, level, name, balance, points
 * and phone, plus the member's vehicles and member type.
 */
package com.example.nzkjcdz.ui.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员个人信息
 */
public class PersonInfo {
    public String icon;
    public boolean signIn;
    public int signCount;
    public String level;
    public String name;
    public String collectNum;
    public String accountBalance;//余额(分)
    public int integral;
    public String consumeIntegral;
    public String telephone;
    public int memberCount;
    public boolean izLeaguer;//车队成员不能充值
    public ArrayList<VehicleDtos> vehicleDtos;
    public int memberType;//0为个人会员

    /**
     * One vehicle of the member. Unlike the enclosing class it is Serializable, so a single
     * vehicle can be put into an Intent or Bundle on its own.
     */
    public static class VehicleDtos implements Serializable {
        public String id;
        public String carTypeId;
        public String plateno;
        public String brandId;
        public String brandName;
        public String carTypeName;
        public String mileageStr;
        public String productionTime;
    }
}
