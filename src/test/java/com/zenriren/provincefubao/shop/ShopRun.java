package com.zenriren.provincefubao.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.shop.order.InvoiceActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the cart, sale, fubao and VIP tests share. */
public final class ShopRun {
    private ShopRun() {
    }

    /** Signs a stand-in member in through LoginActivity's form (routes/start.json). */
    public static void signInAs(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_login_mobile)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_login_pwd)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.btn_user_login).performClick();
        assertTrue(AppRun.waitUntil(() -> MyApplication.prefs.isLogin(), 5000));
    }

    /** The main screen on its home tab, once the home shows the stand-in's goods. */
    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shows(main, "陕北红枣 500g");
        return main;
    }

    /** Clicks the view and opens the screen the app starts from it. */
    public static <T extends Activity> T tapOpen(Activity from, View view) throws Exception {
        view.performClick();
        Intent next = AppRun.nextStarted(from);
        assertNotNull("nothing started", next);
        return AppRun.open(next);
    }

    /** Fills the invoice screen opened from the order confirm screen and hands its answer back. */
    public static void chooseInvoice(Activity confirm) throws Exception {
        InvoiceActivity invoice = tapOpen(confirm, confirm.findViewById(R.id.tv_order_confirm_invoice));
        ((EditText) invoice.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) invoice.findViewById(R.id.et_mailbox)).setText("fubao@example.com");
        invoice.findViewById(R.id.bt_ok).performClick();
        shadowOf(confirm).receiveResult(new Intent(confirm, InvoiceActivity.class), Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
    }

    /** Waits until the screen shows the text. */
    public static void shows(Activity activity, String text) {
        assertTrue("not shown: " + text + " in " + AppRun.visibleTexts(activity.getWindow().getDecorView()),
                AppRun.waitUntil(() -> AppRun.visibleTexts(activity.getWindow().getDecorView()).contains(text), 5000));
    }

    /** Waits for a toast with the text. */
    public static void toast(String text) {
        assertTrue("no toast: " + text + " (latest " + ShadowToast.getTextOfLatestToast() + ")",
                AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** Waits for a dialog showing the text (as its title or message). */
    public static Dialog dialog(String text) {
        assertTrue("no dialog: " + text, AppRun.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppRun.visibleTexts(d.getWindow().getDecorView()).contains(text);
        }, 5000));
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** The view with that id in the list row (or other group) that shows the text. */
    public static View inRow(View root, String text, int id) {
        View view = AppRun.withText(root, text);
        assertNotNull("not shown: " + text, view);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }
}
