// Stand-in for AMap's navigation SDK (com.amap.api.navi; a device service that can't be had here): the
// route from the first start to the first end is the straight line between them; starting shows it on
// the navigation views.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;
    private final List<AMapNaviView> views = new ArrayList<>();
    private AMapNaviPath path;
    private boolean navigating;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    void addView(AMapNaviView view) {
        views.add(view);
    }

    void removeView(AMapNaviView view) {
        views.remove(view);
    }

    /**
     * Unlike AMap, whose route calculation runs asynchronously and is reported to a navigation
     * listener, this stub sets the path at once as the straight line from the first start to the
     * first end, ignoring way points and strategy.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        NaviLatLng start = from.get(0), end = to.get(0);
        float metres = AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude()));
        path = new AMapNaviPath(start, end, Math.round(metres));
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    public boolean startNavi(int naviType) {
        if (path == null) {
            return false;
        }
        navigating = true;
        for (AMapNaviView view : views) {
            view.show(path);
        }
        return true;
    }

    public void stopNavi() {
        navigating = false;
    }

    public void destroy() {
        stopNavi();
        path = null;
        instance = null;
    }
}
