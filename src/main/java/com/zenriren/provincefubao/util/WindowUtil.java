package com.zenriren.provincefubao.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Dims the screen behind a popup by the window's alpha, and brings it back.
 */
public class WindowUtil {

    public static void dimBackground(Context context, float alpha) {
        setAlpha(context, alpha);
    }

    public static void clearDimBackground(Context context, float alpha) {
        setAlpha(context, alpha);
    }

    private static void setAlpha(Context context, float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
