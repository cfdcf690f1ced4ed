/*
 * Event that carries the Areas chosen in the city picker, read back through getInfo.
 */
package com.example.nzkjcdz.ui.site.event;

import com.example.nzkjcdz.ui.site.bean.Areas;

/**
 * 选中的城市
 */
public class CityEvent {
    private Areas info;

    public CityEvent(Areas info) {
        this.info = info;
    }

    public Areas getInfo() {
        return info;
    }
}
