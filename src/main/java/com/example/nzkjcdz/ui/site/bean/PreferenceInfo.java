/*
 * Stores map filter preferences as one record: a nullable Long id, three boolean switches
 * (isParking, isFree, isTime) and two int choices, stateType and operate. The all-args constructor
 * sets every field; the no-arg one leaves the booleans false and the ints 0. The boolean getters
 * use the getIsX form built from the field names.
 */
package com.example.nzkjcdz.ui.site.bean;

/**
 * 地图筛选偏好(greenDAO实体)
 */
public class PreferenceInfo {
    /**
     * Boxed, so unlike the primitive fields it can be null.
     */
    private Long id;
    private boolean isParking;
    private boolean isFree;
    private boolean isTime;
    private int stateType;
    private int operate;

    public PreferenceInfo() {
    }

    public PreferenceInfo(Long id, boolean isParking, boolean isFree, boolean isTime, int stateType, int operate) {
        this.id = id;
        this.isParking = isParking;
        this.isFree = isFree;
        this.isTime = isTime;
        this.stateType = stateType;
        this.operate = operate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsParking() {
        return isParking;
    }

    public void setIsParking(boolean isParking) {
        this.isParking = isParking;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public boolean getIsTime() {
        return isTime;
    }

    public void setIsTime(boolean isTime) {
        this.isTime = isTime;
    }

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
