/*
 * Plain stand-in for Baidu push's PushManager (com.baidu.android.pushservice); the real one talks
 * to the push service. Every call does nothing, and no callback follows.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public final class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }

    public static void setTags(Context context, List<String> tags) {
    }

    public static void delTags(Context context, List<String> tags) {
    }
}
