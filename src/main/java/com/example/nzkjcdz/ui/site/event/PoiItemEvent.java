/*
 * Event pairing a list of input-tip results with the search key they belong to, both set in the
 * constructor and exposed through getters.
 */
package com.example.nzkjcdz.ui.site.event;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;

/**
 * 输入提示的地点
 */
public class PoiItemEvent {
    private ArrayList<Tip> poiList;
    private String key;

    public PoiItemEvent(ArrayList<Tip> poiList, String key) {
        this.poiList = poiList;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<Tip> getPoiList() {
        return poiList;
    }
}
