/*
 * Stand-in for Baidu map's GeoCodeOption (com.baidu.mapapi.search.geocode): the city and address
 * to look up. The stand-in geocoder answers from the location setting, so they are not kept.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
