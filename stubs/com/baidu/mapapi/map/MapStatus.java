/*
 * Stand-in for Baidu map's MapStatus (com.baidu.mapapi.map): the map's centre and zoom. Left out:
 * rotation, overlook, bounds and the Builder.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
