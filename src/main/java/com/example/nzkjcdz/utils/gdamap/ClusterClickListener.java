/*
 * Callback for a click on a cluster marker; it receives the marker and the items grouped under it.
 */
package com.example.nzkjcdz.utils.gdamap;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 点击聚合点,带它聚合的点
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
