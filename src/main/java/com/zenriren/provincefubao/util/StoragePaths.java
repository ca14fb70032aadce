package com.zenriren.provincefubao.util;

import android.os.Environment;

/**
 * The app's folders on external storage.
 */
public class StoragePaths {

    public static final String downloadDir = getExternalStoragePath() + "/provincefubao";

    public static final String imgPath = downloadDir + "/img";

    public static final String tempPath = downloadDir + "/temp";

    public static final String updateApkPath = downloadDir + "/apk";

    public static final String crashPath = downloadDir + "/crash";

    public static final String logPath = downloadDir + "/log";

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
