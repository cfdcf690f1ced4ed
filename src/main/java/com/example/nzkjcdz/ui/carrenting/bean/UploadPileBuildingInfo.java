/*
 * Request for booking pile building. It carries the login token, name, telephone, car number,
 * parking address, pile type, parking space and the parking environment pictures.
 */
package com.example.nzkjcdz.ui.carrenting.bean;

import com.example.nzkjcdz.base.BaseInfo;

import java.util.ArrayList;

/**
 * 预约建桩的请求
 */
public class UploadPileBuildingInfo extends BaseInfo {
    public String token;
    public String name;
    public String telephone;
    public String powerCarNumber;
    public String parkingAddress;
    public String pileType;
    public String parkingSpace;
    /**
     * One string per picture.
     */
    public ArrayList<String> parkingEnvironmentPicture;
}
