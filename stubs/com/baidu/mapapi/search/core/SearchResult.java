/*
 * Stand-in for Baidu map's SearchResult (com.baidu.mapapi.search.core): a search answer's error.
 * The stand-in geocoder always answers, so only NO_ERROR is kept.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
