/*
 * A selectable statistics period: whether it is ticked, its display name and its numeric id.
 */
package com.example.nzkjcdz.ui.personal.bean;

/**
 * 统计周期
 */
public class SellerInfo {
    public boolean isChecked;
    public String name;
    public int id;

    public SellerInfo(boolean isChecked, String name, int id) {
        this.isChecked = isChecked;
        this.name = name;
        this.id = id;
    }
}
