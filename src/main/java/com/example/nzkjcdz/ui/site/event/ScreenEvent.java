/*
 * Wraps one list of site entries for delivery.
 */
package com.example.nzkjcdz.ui.site.event;

import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;

import java.util.List;

public class ScreenEvent {
    private List<AllSiteInfo.SiteInfo> infoList;

    public ScreenEvent(List<AllSiteInfo.SiteInfo> infoList) {
        // The list reference is kept as given, so later changes to it show through.
        this.infoList = infoList;
    }

    public List<AllSiteInfo.SiteInfo> getInfoList() {
        return infoList;
    }
}
