// Stand-in for AMap's navigation SDK (com.amap.api.navi): a calculated route, its ends and length.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng start;
    private final NaviLatLng end;
    private final int allLength;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end, int allLength) {
        this.start = start;
        this.end = end;
        this.allLength = allLength;
    }

    public NaviLatLng getStartPoint() {
        return start;
    }

    public NaviLatLng getEndPoint() {
        return end;
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }
}
