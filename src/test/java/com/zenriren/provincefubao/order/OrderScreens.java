package com.zenriren.provincefubao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps the order tests share: the My tab's order rows, finding texts and rows, following Intents. */
public final class OrderScreens {
    private OrderScreens() {
    }

    /** Signs the member in, opens the My tab and taps one of its order rows; returns the screen it starts. */
    public static <T extends Activity> T fromMyTab(int rowId) throws Exception {
        AppRun.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(300);
        main.findViewById(rowId).performClick();
        return follow(main);
    }

    /** Opens the screen the activity started last. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = AppRun.nextStarted(from);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        return AppRun.open(next);
    }

    /** The Intent the activity started, checked to name that screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent next = AppRun.nextStarted(from);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The shown TextView with exactly that text, waiting for it to appear. */
    public static TextView text(Activity activity, String text) {
        TextView[] found = new TextView[1];
        if (!AppRun.waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null, 8000)) {
            throw new AssertionError("not shown: " + text + " in " + AppRun.visibleTexts(activity.getWindow().getDecorView()));
        }
        return found[0];
    }

    /** Whether a shown TextView has that text. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The row (list item) holding the shown text: the closest parent that holds the view with that id. */
    public static View row(Activity activity, String text, int childId) {
        View v = text(activity, text);
        while (v.findViewById(childId) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps a view as a user does: the view itself or the nearest parent that takes taps. */
    public static void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.settle(100);
    }

    /** The dialog shown last (the app's dialogs are support AlertDialogs), waiting for it. */
    public static AlertDialog dialog() {
        AlertDialog[] shown = new AlertDialog[1];
        assertTrue("no dialog", AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && (shown[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing(), 8000));
        return shown[0];
    }

    /** The texts a dialog shows. */
    public static List<String> texts(Dialog dialog) {
        return AppRun.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Presses a dialog button (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppRun.settle(100);
    }

    /** The popup window shown last, waiting for it. */
    public static PopupWindow popup() {
        PopupWindow[] shown = new PopupWindow[1];
        assertTrue("no popup", AppRun.waitUntil(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && shown[0].isShowing(), 8000));
        return shown[0];
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
