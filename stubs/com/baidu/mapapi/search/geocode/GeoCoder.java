/*
 * Plain stand-in for Baidu map's GeoCoder (com.baidu.mapapi.search.geocode); the real one is a web
 * service. Every look-up answers, on the main thread through the listener, from the place of the
 * location setting (System property baidu.location, see com.baidu.location.LocationSetting):
 * geocode gives its latitude and longitude, reverseGeoCode its area code. destroy() drops the
 * listener.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        BDLocation place = LocationSetting.read();
        final GeoCodeResult result = new GeoCodeResult(new LatLng(place.getLatitude(), place.getLongitude()));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(Integer.parseInt(LocationSetting.read().getAdCode()));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
