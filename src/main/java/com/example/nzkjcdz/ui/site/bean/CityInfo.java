/*
 * Holds a list of Areas entries in maplist together with an int failReason.
 */
package com.example.nzkjcdz.ui.site.bean;

import java.util.ArrayList;

/**
 * 说明: 城市
 */
public class CityInfo {

    public ArrayList<Areas> maplist;
    public int failReason;
}
