package com.zenriren.provincefubao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

/**
 * Dialogs are returned unshown; callers call show(). An empty title, message or button text
 * leaves that part out.
 */
public class DialogUtils {

    /**
     * The one listener gets the clicks of both buttons; callers tell them apart by which
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). A listener that does not look at
     * which is for the positive button alone: such callers pass null as the negative listener.
     */
    public static Dialog createDialog(Activity activity, String title, String message, String positiveText,
                                      String negativeText, DialogInterface.OnClickListener listener) {
        return createDialog(activity, title, message, positiveText, negativeText, listener, listener);
    }

    public static Dialog createDialog(Activity activity, String title, String message, String positiveText,
                                      String negativeText, DialogInterface.OnClickListener positiveListener,
                                      DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    /**
     * No title; only the positive button has the listener, the negative one just closes.
     */
    public static Dialog createDialog(Activity activity, String message, String positiveText, String negativeText,
                                      DialogInterface.OnClickListener positiveListener) {
        return createDialog(activity, "", message, positiveText, negativeText, positiveListener, null);
    }

    /**
     * A dialog showing the given view and nothing else.
     */
    public static Dialog createDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Asks before signing out; the listener gets the confirm button.
     */
    public static Dialog createExitDialog(Activity activity, DialogInterface.OnClickListener listener) {
        return createDialog(activity, "提示", "确定要退出登录吗？", "确定", "取消", listener, null);
    }
}
