package com.zenriren.provincefubao;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The start: runs the app under Robolectric from StartUpActivity against the shop-server stand-in,
 * follows each Intent the app itself starts, prints each screen's class and visible texts and saves
 * a PNG of it under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            AppRun.grantPermissions();
            Activity screen = Robolectric.buildActivity(StartUpActivity.class).setup().get();
            for (int i = 0; i < 5 && screen != null; i++) {
                Activity current = screen;
                AppRun.settle(4000);
                System.out.println("== screen " + (i + 1) + ": " + current.getClass().getName());
                System.out.println(AppRun.visibleTexts(current.getWindow().getDecorView()));
                System.out.println("   png: " + AppRun.screenshot(current, (i + 1) + "-" + current.getClass().getSimpleName()));
                Intent next = AppRun.nextStarted(current);
                screen = next == null || next.getComponent() == null ? null : AppRun.open(next);
            }
        } finally {
            server.stop();
        }
    }
}
