/*
 * Stand-in for Baidu map's GeoCodeResult (com.baidu.mapapi.search.geocode): the point an address
 * lies at. Left out: the address and precision.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private final LatLng location;

    GeoCodeResult(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
