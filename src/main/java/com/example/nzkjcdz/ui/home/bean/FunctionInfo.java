package com.example.nzkjcdz.ui.home.bean;

/**
 * 首页功能:名称、编号、图标
 */
public class FunctionInfo {
    private String name;
    private int id;
    private int url;

    public FunctionInfo(String name, int id, int url, boolean display) {
        this.name = name;
        this.id = id;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getUrl() {
        return url;
    }
}
