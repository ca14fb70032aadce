package com.zenriren.provincefubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenriren.provincefubao.module.home.HomeFragment;
import com.zenriren.provincefubao.module.home.classification.MoreClassificationFragment;
import com.zenriren.provincefubao.module.life.LifeFragment;
import com.zenriren.provincefubao.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The start: StartUpActivity -> MainActivity, its home tab with the stand-in's data, and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity startApp() throws Exception {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(start)) != null, 5000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return AppRun.open(next[0]);
    }

    private Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void startReachesHomeWithTheShopsData() throws Exception {
        MainActivity main = startApp();
        assertTrue(AppRun.waitUntil(() -> AppRun.visibleTexts(main.getWindow().getDecorView()).contains("老孙家羊肉泡馍"), 8000));
        assertNotNull(server.lastRequest("v2/get/advance"));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void openTabsShowTheirFragmentsAndGatedTabsAskSignedOutUsersToLogIn() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.tab_cla).performClick();
        AppRun.settle(300);
        assertTrue(shown(main) instanceof MoreClassificationFragment);
        main.findViewById(R.id.tab_lifeservice).performClick();
        AppRun.settle(300);
        assertTrue(shown(main) instanceof LifeFragment);
        for (int tab : new int[]{R.id.tab_specialsale, R.id.tab_yaoqing, R.id.tab_mine}) {
            main.findViewById(tab).performClick();
            AppRun.settle(300);
            Intent login = AppRun.nextStarted(main);
            assertNotNull(login);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(shown(main) instanceof HomeFragment);
        }
    }

    @Test
    public void signedInUserOpensMyTab() throws Exception {
        AppRun.signIn();
        MainActivity main = startApp();
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(500);
        assertTrue(shown(main) instanceof com.zenriren.provincefubao.module.my.MyFragment);
    }
}
