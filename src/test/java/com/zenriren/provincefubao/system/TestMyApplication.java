package com.zenriren.provincefubao.system;

import com.yanzhenjie.nohttp.NoHttp;

import de.greenrobot.event.EventBus;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The application for tests (robolectric.properties): each test is a fresh process, so screens left
 * open by an earlier test no longer hear the default EventBus, and once a test ends no answer to its
 * requests reaches another test (NoHttp drops answers for an application that is not its own).
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ReflectionHelpers.setStaticField(NoHttp.class, "context", null);
    }
}
