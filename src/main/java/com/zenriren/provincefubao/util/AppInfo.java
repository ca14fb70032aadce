package com.zenriren.provincefubao.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zenriren.provincefubao.system.MyApplication;

public class AppInfo {

    /**
     * The device id sent as memberImei and used in push tags: the system's ANDROID_ID.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String queryVersionName() {
        try {
            return MyApplication.appContext.getPackageManager()
                    .getPackageInfo(MyApplication.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
