/*
 * Loads a captcha image into a given ImageView, but only after the phone permission group has been
 * granted through AndPermission. requestCaptcha stores the activity and view in static fields and
 * then starts a permission request. The outcome of that request arrives in the two static
 * listeners below. When permission is granted, Glide fetches the image; when it is refused, a
 * settings dialog is shown. When a rationale is needed, a custom dialog lets the user resume or
 * cancel the request. All three paths key on the same request code, and any other code is ignored.
 */
package com.zenriren.provincefubao.module.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.util.AppInfo;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * 请求图形验证的帮助类，需要权限
 */

public class CaptchaHelper {

    /**
     * Shared by the static listeners. Each call to requestCaptcha overwrites it, so dialogs and
     * image loads always use the activity from the most recent call.
     */
    private static Activity activity;

    /**
     * Target of the image load; as with activity, only the latest caller's view receives the
     * captcha.
     */
    private static ImageView captchaView;

    /**
     * AndPermission calls this to explain the permission before asking again. The dialog cannot be
     * cancelled by back or outside taps, so the user must pick one of the two buttons.
     */
    private static RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            switch (requestCode) {
                // 电话权限
                case 882: {
                    com.yanzhenjie.alertdialog.AlertDialog.build(activity)
                            .setTitle("获取电话权限")
                            .setCancelable(false)
                            .setMessage("我们需要获取电话权限，为你获取图形验证码;请到设置页面手动设置")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Continues the pending permission request, which then
                                    // finishes in permissionListener.
                                    rationale.resume();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Abandons the pending request, so no captcha is loaded.
                                    rationale.cancel();
                                }
                            })
                            .show();
                    break;
                }
            }
        }
    };

    private static PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                // 电话权限
                case 882: {
                    // The device id is added to the query. A new signature built from the current
                    // time makes every load a distinct cache key, so Glide fetches a fresh captcha
                    // instead of reusing a cached one.
                    Glide.with(activity)
                            .load("https://api.example/app-service/app/get/coderedis?memberImei=" + AppInfo.getDeviceId())
                            .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis())))
                            .into(captchaView);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                // 电话权限
                case 882: {
                    // AndPermission's own settings dialog, opened with the same request code. The
                    // positive button keeps the library's default action, while the negative one
                    // only closes the dialog and leaves the captcha view unchanged.
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity, 882)
                            .setTitle("获取电话权限")
                            .setMessage("我们需要获取电话权限，为你获取图形验证码;请到设置页面手动设置")
                            .setPositiveButton("去设置")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                }
            }
        }
    };

    /**
     * Needs a non-null activity and view. The request code used here is the one every listener
     * case matches on, which is how the result finds its way back.
     */
    public static void requestCaptcha(Activity activity, ImageView captchaView) {
        CaptchaHelper.activity = activity;
        CaptchaHelper.captchaView = captchaView;
        com.yanzhenjie.permission.AndPermission.with(activity)
                .requestCode(882)
                .permission(Permission.PHONE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
    }
}
