package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Steps the my-tab tests share: the signed-in main screen, taps that open screens, waiting for texts. */
final class MyRun {
    private MyRun() {
    }

    /** Signs another stand-in member in through LoginActivity's form (routes/start.json). */
    static void signInAs(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_login_mobile)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_login_pwd)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.btn_user_login).performClick();
        assertTrue("sign-in failed", AppRun.waitUntil(() -> MyApplication.prefs.isLogin(), 10000));
    }

    /** The main screen with the given bottom tab chosen (the member is signed in). */
    static MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        AppRun.settle(300);
        return main;
    }

    /** Taps the view and opens the screen the app starts from it. */
    static <T extends Activity> T tapOpen(Activity from, int viewId) throws Exception {
        return tapOpen(from, from.findViewById(viewId));
    }

    static <T extends Activity> T tapOpen(Activity from, View view) throws Exception {
        view.performClick();
        Intent next = AppRun.nextStarted(from);
        assertNotNull("nothing started", next);
        return AppRun.open(next);
    }

    /** Waits until the screen shows the text. */
    static void shows(Activity activity, String text) {
        assertTrue("not shown: " + text, AppRun.waitUntil(
                () -> AppRun.visibleTexts(activity.getWindow().getDecorView()).contains(text), 10000));
    }

    /** Waits for a toast with the text. */
    static void toast(String text) {
        assertTrue("no toast: " + text + " (latest " + ShadowToast.getTextOfLatestToast() + ")",
                AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Picks province, city and district by name in the SelectLocationActivity the screen just
     * started, and hands its result back to that screen.
     */
    static void pickLocation(Activity from, String... names) throws Exception {
        Intent started = AppRun.nextStarted(from);
        Activity picker = AppRun.open(started);
        int[] lists = {R.id.lv_my_persion_info_select_location, R.id.lv_my_persion_info_select_location_city,
                R.id.lv_my_persion_info_select_location_district};
        for (int i = 0; i < 3; i++) {
            ListView list = picker.findViewById(lists[i]);
            int position = -1;
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                if (names[i].equals(((City) list.getAdapter().getItem(p)).getName())) {
                    position = p;
                }
            }
            assertTrue("no " + names[i], position >= 0);
            list.performItemClick(null, position, position);
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Answers the runtime permission request the activity made last, the way the system does. */
    static void answerPermission(Activity activity, int grantResult) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grantResult});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, answer);
    }

    /** The first view of that class under the root (depth first), or null. */
    static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
