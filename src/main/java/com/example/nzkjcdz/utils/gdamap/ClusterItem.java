/*
 * A point the overlay can group, given by its map position and an identifier string.
 */
package com.example.nzkjcdz.utils.gdamap;

import com.amap.api.maps.model.LatLng;

/**
 * 可聚合的点
 */
public interface ClusterItem {
    LatLng getPosition();

    String getID();
}
