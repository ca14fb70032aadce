/*
 * Stand-in for Baidu map's MapStatusUpdate (com.baidu.mapapi.map): the status a map is set to.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
