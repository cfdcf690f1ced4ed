/*
 * One service category: its name and its sub-items, each sub-item being a name with an int url.
 */
package com.example.nzkjcdz.ui.service.bean;

import java.util.ArrayList;

/**
 * 服务:一类服务和它的子项
 */
public class ServiceListInfo {
    public String name;
    public ArrayList<ServiceSubInfo> list;

    public static class ServiceSubInfo {
        public String name;
        public int url;
    }
}
