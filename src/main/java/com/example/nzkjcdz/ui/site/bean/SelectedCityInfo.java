/*
 * Stores a chosen city as one record: a nullable Long id, an isHome flag, the name, and two
 * coordinate strings x and y. Its name, x, y and isHome fields match those of Areas by name and
 * type. The no-arg constructor leaves the strings null and isHome false; the other constructor
 * sets all five fields.
 */
package com.example.nzkjcdz.ui.site.bean;

/**
 * 选中的城市(greenDAO实体),x为纬度,y为经度
 */
public class SelectedCityInfo {
    private Long id;
    private boolean isHome;
    private String name;
    private String x;
    private String y;

    public SelectedCityInfo() {
    }

    public SelectedCityInfo(Long id, boolean isHome, String name, String x, String y) {
        this.id = id;
        this.isHome = isHome;
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsHome() {
        return isHome;
    }

    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
