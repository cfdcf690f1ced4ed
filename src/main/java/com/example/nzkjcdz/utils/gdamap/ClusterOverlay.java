/*
 * Groups map points into markers by screen distance. Each item is projected to pixels and joins
 * the first existing cluster whose anchor pixel lies within mClusterSize; otherwise it starts a
 * new cluster. assignClusters rebuilds everything from scratch, removing the old markers and
 * adding one per cluster. It runs on construction, when the items or the renderer change, and
 * after each camera move. Each marker carries its Cluster as its object, so a marker click can
 * pass the grouped items to the listener.
 */
package com.example.nzkjcdz.utils.gdamap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 点聚合:屏幕上相距不到clusterSize像素的点合成一个标记,相机变动后重新聚合
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    private AMap mAMap;
    private Context mContext;
    /**
     * setClusterItems replaces this list by reference, so the caller's list is iterated directly
     * on every regrouping.
     */
    private List<ClusterItem> mClusterItems = new ArrayList<>();
    private List<Cluster> mClusters = new ArrayList<>();
    /**
     * Markers added by the last grouping, kept so the next grouping or onDestroy can remove them
     * from the map.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    private int mClusterSize;
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;

    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mContext = context;
        mClusterSize = clusterSize;
        if (clusterItems != null) {
            mClusterItems = clusterItems;
        }
        // The overlay registers itself as the map's camera-change and marker-click listener, which
        // replaces any listener set on the map before.
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        assignClusters();
    }

    public void setClusterRenderer(ClusterRender render) {
        // Regroups at once, so the existing markers are rebuilt with the new backgrounds.
        mClusterRender = render;
        assignClusters();
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        mClusterClickListener = listener;
    }

    public void setClusterItems(List<ClusterItem> clusterItems) {
        mClusterItems = clusterItems;
        assignClusters();
    }



    public void onDestroy() {
        removeMarkers();
        mClusters.clear();
        // A new empty list replaces the items rather than clearing them, which leaves a caller's
        // list intact; later camera moves then regroup nothing and add no markers.
        mClusterItems = new ArrayList<>();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Regrouping happens only once the camera settles; the continuous onCameraChange does
        // nothing.
        assignClusters();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers added here carry their Cluster; if a marker's object is null or no listener is
        // set, the method returns false and the map handles the click in its default way.
        Cluster cluster = (Cluster) marker.getObject();
        if (cluster == null || mClusterClickListener == null) {
            return false;
        }
        mClusterClickListener.onClick(marker, cluster.items);
        return true;
    }

    private void removeMarkers() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    private void assignClusters() {
        removeMarkers();
        mClusters = new ArrayList<>();
        // The projection reflects the current camera, so pixel distances, and with them the
        // groupings, change with zoom and panning.
        Projection projection = mAMap.getProjection();
        for (ClusterItem item : mClusterItems) {
            Point point = projection.toScreenLocation(item.getPosition());
            Cluster near = null;
            for (Cluster cluster : mClusters) {
                // Distance is measured from the pixel of the cluster's first item, not from a
                // centre, and the first cluster in list order within range wins. With size 100,
                // items at x = 0, 60 and 120 form {0, 60} and {120}, because 120 is 120 pixels
                // from the anchor at 0.
                if (Math.hypot(point.x - cluster.point.x, point.y - cluster.point.y) < mClusterSize) {
                    near = cluster;
                    break;
                }
            }
            if (near == null) {
                near = new Cluster(item, point);
                mClusters.add(near);
            } else {
                near.items.add(item);
            }
        }
        for (Cluster cluster : mClusters) {
            TextView textView = new TextView(mContext);
            int num = cluster.items.size();
            // A single-item cluster shows no number, only the background.
            if (num > 1) {
                textView.setText(String.valueOf(num));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            // Without a renderer, or when it returns null for this count, the marker is plain
            // black text with no background.
            if (mClusterRender != null && mClusterRender.getDrawAble(num) != null) {
                textView.setBackground(mClusterRender.getDrawAble(num));
            }
            // The marker sits at the first item's position, and fromView renders the TextView into
            // the icon bitmap.
            Marker marker = mAMap.addMarker(new MarkerOptions().position(cluster.items.get(0).getPosition())
                    .icon(BitmapDescriptorFactory.fromView(textView)));
            marker.setObject(cluster);
            mMarkers.add(marker);
        }
    }

    /**
     * 一个聚合点:第一个点的位置和它聚合的点
     */
    public static class Cluster {
        /**
         * Screen pixel of the first item at grouping time; it serves only as the anchor for the
         * distance checks that follow.
         */
        private Point point;
        public List<ClusterItem> items = new ArrayList<>();

        Cluster(ClusterItem first, Point point) {
            this.point = point;
            items.add(first);
        }
    }
}
