/*
 * Result of starting a charge: the failReason code, a busId string and a message string.
 */
package com.example.nzkjcdz.ui.scan.bean;

/**
 * 开启充电的结果
 */
public class StartChargingInfo {
    public int failReason;
    public String busId;
    public String msg;
}
