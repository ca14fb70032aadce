/*
 * Stand-in for Baidu map's SpatialRelationUtil (com.baidu.mapapi.utils): whether a point lies
 * within a circle, by great-circle distance. Left out: polygons and nearest points.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public final class SpatialRelationUtil {

    private SpatialRelationUtil() {
    }

    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        return DistanceUtil.getDistance(center, point) <= radius;
    }
}
