package com.zenriren.provincefubao.system;

import de.greenrobot.event.EventBus;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application for tests (robolectric.properties): each test is a fresh process, so screens left
 * open by an earlier test no longer hear the default EventBus.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
    }
}
