/*
 * Stand-in for Baidu map's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode): the area code of
 * a point. Left out: the address, its parts and the nearby points of interest.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final int adcode;

    ReverseGeoCodeResult(int adcode) {
        this.adcode = adcode;
    }

    public int getAdcode() {
        return adcode;
    }
}
