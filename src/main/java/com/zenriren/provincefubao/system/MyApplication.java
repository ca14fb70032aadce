package com.zenriren.provincefubao.system;

import android.app.Application;
import android.content.Context;

import com.yanzhenjie.nohttp.NoHttp;

public class MyApplication extends Application {

    public static Context appContext;

    public static AppPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        prefs = new AppPreferences(this);
        NoHttp.initialize(this);
    }
}
