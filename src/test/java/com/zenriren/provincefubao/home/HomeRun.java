package com.zenriren.provincefubao.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.StartUpActivity;

import org.robolectric.Robolectric;

/** Steps the home, classification, message and search tests share. */
public final class HomeRun {
    private HomeRun() {
    }

    /** StartUpActivity -> MainActivity, the way the app starts. */
    public static MainActivity startMain() throws Exception {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(start)) != null, 5000));
        return AppRun.open(next[0]);
    }

    /** The fragment of that class MainActivity holds. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        Object[] found = new Object[1];
        AppRun.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 3000);
        assertNotNull("no " + cls.getSimpleName(), found[0]);
        return (T) found[0];
    }

    /** The view of a tab (of the tab layout with that id under root) that a user taps. */
    public static View tab(View root, int tabLayout, int position) {
        return ((ViewGroup) ((ViewGroup) root.findViewById(tabLayout)).getChildAt(0)).getChildAt(position);
    }

    /** Taps the home tab's quick category with that text, once the icons' answer has come and it is scrolled to. */
    public static void tapHomeIcon(MainActivity main, String text) {
        RecyclerView icons = main.findViewById(R.id.rv_home_classification);
        assertTrue("not shown: " + text, AppRun.waitUntil(() -> {
            if (icons.getAdapter() != null && icons.getAdapter().getItemCount() > 0) {
                icons.scrollToPosition(icons.getAdapter().getItemCount() - 1);
            }
            return AppRun.visibleTexts(icons).contains(text);
        }, 8000));
        AppRun.clickText(icons, text);
    }

    /** Waits until the screen shows the text. */
    public static void shows(Activity activity, String text) {
        assertTrue("not shown: " + text, AppRun.waitUntil(
                () -> AppRun.visibleTexts(activity.getWindow().getDecorView()).contains(text), 8000));
    }

    /** Waits for the next screen the activity starts and checks its class. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(from)) != null, 5000);
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next[0]);
        org.junit.Assert.assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
