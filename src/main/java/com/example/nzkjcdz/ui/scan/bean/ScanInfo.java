/*
 * Carries a scanned pile number and gun number; being Serializable, it can be put in an Intent or
 * Bundle as an extra.
 */
package com.example.nzkjcdz.ui.scan.bean;

import java.io.Serializable;

/**
 * 扫码结果:桩号与枪号
 */
public class ScanInfo implements Serializable {
    public String pileNo;
    public String gunNo;
}
