/*
 * Pairs a display name with a selection flag; toString prints both fields.
 */
package com.example.nzkjcdz.ui.site.bean;

/**
 * 说明:距离实体
 */
public class DistanceInfo {

    public boolean isSelect;
    public String name;

    @Override
    public String toString() {
        return "DistanceInfo{" +
                "isSelect=" + isSelect +
                ", name='" + name + '\'' +
                '}';
    }
}
