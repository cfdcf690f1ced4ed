// Stand-in for AMap's map SDK (com.amap.api.maps): how the my-location layer looks; only remembered.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;
    private int myLocationType;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
