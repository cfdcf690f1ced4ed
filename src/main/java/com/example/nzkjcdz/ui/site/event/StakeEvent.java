/*
 * Carries one site detail object, stored as given with no null check.
 */
package com.example.nzkjcdz.ui.site.event;

import com.example.nzkjcdz.ui.site.bean.SiteDetailInfo;

public class StakeEvent {
    private SiteDetailInfo info;

    public StakeEvent(SiteDetailInfo data) {
        this.info = data;
    }

    public SiteDetailInfo getInfo() {
        return info;
    }

    public void setInfo(SiteDetailInfo info) {
        this.info = info;
    }
}
