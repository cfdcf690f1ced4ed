// Stand-in for AMap's map SDK (com.amap.api.maps): camera changes: a new centre, or the view fitted
// to bounds (zoom from 3 to 20).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Builds camera updates whose result is worked out only when AMap.moveCamera applies them, so they
 * read the map's zoom and pixel size at that moment.
 */
public class CameraUpdateFactory {
    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                return new CameraPosition(latLng, map.getCameraPosition().zoom);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                double west = Projection.worldX(bounds.southwest.longitude), east = Projection.worldX(bounds.northeast.longitude);
                double north = Projection.worldY(bounds.northeast.latitude), south = Projection.worldY(bounds.southwest.latitude);
                double zoomX = Math.log((map.width() - 2.0 * padding) / 256 / Math.max(east - west, 1e-12)) / Math.log(2);
                double zoomY = Math.log((map.height() - 2.0 * padding) / 256 / Math.max(south - north, 1e-12)) / Math.log(2);
                float zoom = (float) Math.max(3, Math.min(20, Math.min(zoomX, zoomY)));
                LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(centre, zoom);
            }
        };
    }
}
