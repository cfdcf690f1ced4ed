/*
 * A city from the server list: name, coordinate strings, and the isHome flag that the picker sets
 * when the city is chosen.
 */
package com.example.nzkjcdz.ui.site.bean;

/**
 * 说明:城市,x为经度,y为纬度;isHome为首页所选
 */
public class Areas {
    public String name;
    public String x;
    public String y;
    public boolean isHome;
}
