/*
 * An immutable home-page function entry with a display name, a numeric id and an icon value, all
 * set once by the constructor and read through getters.
 */
package com.example.nzkjcdz.ui.home.bean;

/**
 * 首页功能:名称、编号、图标
 */
public class FunctionInfo {
    private String name;
    private int id;
    private int icon;

    public FunctionInfo(String name, int id, int icon, boolean display) {
        this.name = name;
        this.id = id;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }
}
