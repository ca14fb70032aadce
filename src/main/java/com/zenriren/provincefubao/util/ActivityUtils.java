package com.zenriren.provincefubao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Starts cls; with finish set, the calling activity closes afterwards.
     */
    public static void startActivity(Context context, Class<?> cls, boolean finish) {
        context.startActivity(new Intent(context, cls));
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
