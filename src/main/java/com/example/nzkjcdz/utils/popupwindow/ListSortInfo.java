/*
 * Holds one sort option's display name and whether it is currently ticked.
 */
package com.example.nzkjcdz.utils.popupwindow;

/**
 * 排序选项
 */
public class ListSortInfo {
    public String name;
    public boolean isChecked;

    public ListSortInfo(String name, boolean isChecked) {
        this.name = name;
        this.isChecked = isChecked;
    }
}
