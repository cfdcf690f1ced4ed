// Stand-in for AMap's map SDK (com.amap.api.maps): a marker on the map, with an object of its owner's.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> onMap;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object object;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.onMap = onMap;
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        onMap.remove(this);
    }
}
