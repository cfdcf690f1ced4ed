/*
 * Holds only the failReason code of the check whether charging has stopped.
 */
package com.example.nzkjcdz.ui.scan.bean;

/**
 * 是否已停止充电
 */
public class IsStopChargeInfo {
    public int failReason;
}
