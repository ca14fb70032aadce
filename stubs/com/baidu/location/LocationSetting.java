/*
 * Stand-in only (no class of the Baidu SDK): the place the location and geocoder stand-ins report.
 * System property baidu.location = "latitude,longitude,city,district,adCode", for example
 * "34.2232,108.9480,西安市,雁塔区,610113" (the default, used when the property is unset). The value
 * "none" makes LocationClient report a failed fix (locType 62) at the default place.
 */
package com.baidu.location;

public final class LocationSetting {

    private static final String DEFAULT_PLACE = "34.2232,108.9480,西安市,雁塔区,610113";

    private LocationSetting() {
    }

    public static BDLocation read() {
        String setting = System.getProperty("baidu.location", DEFAULT_PLACE);
        BDLocation location = new BDLocation();
        if ("none".equals(setting)) {
            setting = DEFAULT_PLACE;
            location.locType = 62;
        }
        String[] parts = setting.split(",");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.city = parts[2].trim();
        location.district = parts[3].trim();
        location.adCode = parts[4].trim();
        return location;
    }
}
