package com.zenriren.provincefubao.city.util;

import android.text.TextUtils;

import com.zenriren.provincefubao.system.MyApplication;

/**
 * Names of a located place, from the city and district the locator reports.
 */
public class CityNameUtils {

    /**
     * The name a location is shown and stored under: the city, or the district when the locator
     * gave no city.
     */
    public static String formatName(String cityName, String districtName) {
        return TextUtils.isEmpty(cityName) ? districtName : cityName;
    }

    /**
     * Keeps the located names in prefs under "location_city_name" and "location_district_name".
     */
    public static void saveLocation(String cityName, String districtName) {
        MyApplication.prefs.putString("location_city_name", formatName(cityName, districtName));
        MyApplication.prefs.putString("location_district_name", districtName);
    }
}
