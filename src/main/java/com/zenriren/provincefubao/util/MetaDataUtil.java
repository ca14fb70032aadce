package com.zenriren.provincefubao.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MetaDataUtil {

    /**
     * Text kept between calls; MyPushMessageReceiver appends its log lines to it.
     */
    public static String emptyValue = "";

    /**
     * A meta-data value of the application's manifest entry, or null when it is missing.
     */
    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * "a,b" gives [a, b].
     */
    public static List<String> splitComma(String text) {
        return new ArrayList<>(Arrays.asList(text.split(",")));
    }
}
