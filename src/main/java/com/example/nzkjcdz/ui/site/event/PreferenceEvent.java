/*
 * Plain mutable carrier for three boolean flags and two ints. It is either filled all at once by
 * the full constructor or created empty and filled later through setters. Nothing is validated or
 * copied.
 */
package com.example.nzkjcdz.ui.site.event;

public class PreferenceEvent {
    private boolean isParking;
    private boolean isFree;
    private boolean isTime;

    /**
     * Both ints are stored exactly as passed, with no range check.
     */
    private int stateType;
    private int operate;

    public PreferenceEvent(boolean isParking, boolean isFree, boolean isTime, int stateType, int operate) {
        this.isParking = isParking;
        this.isFree = isFree;
        this.isTime = isTime;
        this.stateType = stateType;
        this.operate = operate;
    }

    /**
     * The empty constructor leaves every flag false and both ints zero until the setters run.
     */
    public PreferenceEvent() {
    }

    public boolean isParking() {
        return isParking;
    }

    public void setParking(boolean parking) {
        isParking = parking;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isTime() {
        return isTime;
    }

    public void setTime(boolean time) {
        isTime = time;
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
