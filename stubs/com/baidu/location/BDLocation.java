/*
 * Stand-in for Baidu location's BDLocation (com.baidu.location): one location fix as LocationClient
 * reports it (see LocationSetting), or the point a caller sets.
 * Left out: address parts, accuracy, speed, time and every getter the app does not call.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeNetWorkLocation;
    private double latitude;
    private double longitude;
    String adCode;
    String city;
    String district;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
