package com.example.nzkjcdz.ui.site.event;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;

/**
 * 输入提示的地点
 */
public class PoiItemEvent {
    private ArrayList<Tip> poiList;

    public PoiItemEvent(ArrayList<Tip> poiList) {
        this.poiList = poiList;
    }

    public ArrayList<Tip> getPoiList() {
        return poiList;
    }
}
