/*
 * Supplies a marker background for a cluster from its item count; returning null leaves the marker
 * without one.
 */
package com.example.nzkjcdz.utils.gdamap;

import android.graphics.drawable.Drawable;

/**
 * 聚合点的背景,按聚合的个数
 */
public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}
