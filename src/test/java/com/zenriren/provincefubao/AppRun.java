package com.zenriren.provincefubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;

import com.yanzhenjie.permission.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: running the main looper, following Intents, reading screens. */
public final class AppRun {
    private AppRun() {
    }

    /** Grants what a user grants when the app asks. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        for (String[] group : new String[][]{Permission.STORAGE, Permission.LOCATION, Permission.PHONE, Permission.CAMERA}) {
            shadowOf(app).grantPermissions(group);
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds
     * (answers come from worker threads; the app posts delayed steps).
     */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets pending answers arrive for a while. */
    public static void settle(long millis) {
        waitUntil(() -> false, millis);
    }

    /** The stand-in's member (routes/start.json): account and password as a user types them. */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "abc12345";

    /**
     * Signs the stand-in's member in through LoginActivity's own form, as a user does; returns the
     * login screen, finished and destroyed.
     */
    public static LoginActivity signIn() {
        return signIn(ACCOUNT);
    }

    /** The same for another member of the stand-in (routes/start.json), with the same password. */
    public static LoginActivity signIn(String account) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_user_login_mobile)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_login_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_user_login).performClick();
        if (!waitUntil(() -> MyApplication.prefs.isLogin(), 5000)) {
            throw new AssertionError("sign-in failed");
        }
        // finished: the system destroys it, so it no longer hears EventBus posts
        controller.pause().stop().destroy();
        return login;
    }

    /** Starts the screen an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next Intent the activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types a pay password on the keyboard (R.id.pay_key_board) of the pay-password popup shown last. */
    public static void typePayPassword(String digits) {
        View keyBoard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pay_key_board);
        for (char digit : digits.toCharArray()) {
            withText(keyBoard, String.valueOf(digit)).performClick();
        }
    }

    /** Clicks the view under root showing that text, or its nearest ancestor that listens for clicks. */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view under root showing exactly that text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a user sees on the screen. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the window to a PNG under target/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
