/*
 * Stand-in for Baidu map's Marker (com.baidu.mapapi.map): a marker on a BaiduMap, made from its
 * MarkerOptions. Nothing is drawn, so setToTop changes nothing. Left out: the other setters.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setToTop() {
    }
}
