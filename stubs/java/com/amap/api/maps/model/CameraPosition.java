// Stand-in for AMap's map SDK (com.amap.api.maps): where the camera looks (centre, zoom).
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
