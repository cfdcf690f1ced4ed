/*
 * Response with a fail code and the list of topic types. isChecked on each type is the selection
 * state read by TypeAdapter.
 */
package com.example.nzkjcdz.ui.community.bean;

import java.util.ArrayList;

/**
 * 话题类型
 */
public class TypeInfo {
    public int failReason;
    public ArrayList<ThemeTypeList> themeTypeList;

    public static class ThemeTypeList {
        public int id;
        public String name;
        public boolean isChecked;
    }
}
