// Stand-in for AMap's map SDK (com.amap.api.maps): turns points into view pixels and back, in the web
// Mercator projection with 256-pixel tiles, around the camera's centre at its zoom.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double scale() {
        return 256 * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * scale() + width / 2.0;
        double y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * scale() + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / scale();
        double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / scale();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
