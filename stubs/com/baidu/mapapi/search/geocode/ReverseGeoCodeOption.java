/*
 * Stand-in for Baidu map's ReverseGeoCodeOption (com.baidu.mapapi.search.geocode): the point to
 * look up. The stand-in geocoder answers from the location setting, so it is not kept.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    public ReverseGeoCodeOption location(LatLng location) {
        return this;
    }
}
