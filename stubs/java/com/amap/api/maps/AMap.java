// Stand-in for AMap's map SDK (com.amap.api.maps): the map a MapView shows. Nothing is drawn; the
// my-location layer activates its LocationSource and keeps the last fix it is handed.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private int myLocationType;
    private float myLocationRotateAngle;
    private Location myLocation;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Showing the layer asks the source for fixes; hiding it stops them. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
    }

    void destroy() {
        setMyLocationEnabled(false);
    }
}
