/*
 * Stand-in for NoHttp's Logger: writes to android.util.Log under one tag while debug is on.
 * Leaves out the other levels and the formatting of JSON.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static String tag = "NoHttp";
    private static boolean debug = false;

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void d(Object message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(Object message) {
        if (debug) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
