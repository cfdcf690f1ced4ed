/*
 * Holds a search result with a name, an id, an int type and x and y coordinates as doubles. It is
 * Serializable, so it can go through Java serialization such as a Bundle, and sorts by type.
 */
package com.example.nzkjcdz.ui.site.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 说明:搜索地址
 */


public class SearchInfo implements Comparable<SearchInfo>, Serializable {

    public String name;
    public String id;
    public int type;
    public double x;
    public double y;

    @Override
    public String toString() {
        return "SearchInfo{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull SearchInfo o) {
        // Subtraction orders by type ascending; e.g. type 1 against type 3 gives -2, so type 1
        // sorts first, and equal types compare as 0.
        return this.type - o.type;
    }
}
