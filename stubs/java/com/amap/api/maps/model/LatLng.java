// Stand-in for AMap's map SDK (com.amap.api.maps; its renderer is native code that can't run here):
// a point in degrees.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Without the check, the degrees are kept as given (this stand-in never wraps them). */
    public LatLng(double latitude, double longitude, boolean isCheck) {
        this(latitude, longitude);
    }
}
