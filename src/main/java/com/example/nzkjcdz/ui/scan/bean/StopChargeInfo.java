/*
 * Holds only the failReason code returned for a stop-charging request.
 */
package com.example.nzkjcdz.ui.scan.bean;

/**
 * 请求停止充电的结果
 */
public class StopChargeInfo {
    public int failReason;
}
