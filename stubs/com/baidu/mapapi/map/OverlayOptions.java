/*
 * Stand-in for Baidu map's OverlayOptions (com.baidu.mapapi.map): what a map overlay is made from.
 * Only markers are kept.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker newMarker();
}
