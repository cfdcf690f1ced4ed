/*
 * Holds only the failReason code of the check whether charging has started.
 */
package com.example.nzkjcdz.ui.scan.bean;

/**
 * 是否已进入充电
 */
public class IsChargeInfo {
    public int failReason;
}
