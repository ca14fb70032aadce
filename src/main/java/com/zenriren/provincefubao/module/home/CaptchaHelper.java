package com.zenriren.provincefubao.module.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.zenriren.provincefubao.util.AppInfo;
import com.yanzhenjie.permission.d;
import com.yanzhenjie.permission.e;
import com.yanzhenjie.permission.h;
import com.yanzhenjie.permission.i;

import java.util.List;

/**
 * 请求图形验证的帮助类，需要权限
 */

public class CaptchaHelper {

    private static Activity activity;

    private static ImageView captchaView;

    private static i rationaleListener = new i() {
        @Override
        public void a(int requestCode, h rationale) {
            switch (requestCode) {
                // 电话权限
                case 882: {
                    com.yanzhenjie.alertdialog.a.a(activity)
                            .a("获取电话权限")
                            .a(false)
                            .b("我们需要获取电话权限，为你获取图形验证码;请到设置页面手动设置")
                            .a("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    rationale.c();
                                }
                            })
                            .b("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    rationale.a();
                                }
                            })
                            .b();
                    break;
                }
            }
        }
    };

    private static e permissionListener = new e() {
        @Override
        public void a(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                // 电话权限
                case 882: {
                    g_2.a(activity)
                            .a("https://api.example/app-service/app/get/coderedis?memberImei=" + AppInfo.getDeviceId2())
                            .a(new com.bumptech.glide.h.c(String.valueOf(System.currentTimeMillis())))
                            .a(captchaView);
                    break;
                }
            }
        }

        @Override
        public void b(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                // 电话权限
                case 882: {
                    com.yanzhenjie.permission.a_2.a(activity, 882)
                            .a("获取电话权限")
                            .b("我们需要获取电话权限，为你获取图形验证码;请到设置页面手动设置")
                            .c("去设置")
                            .a("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).a();
                    break;
                }
            }
        }
    };

    public static void requestCaptcha(Activity activity, ImageView captchaView) {
        CaptchaHelper.activity = activity;
        CaptchaHelper.captchaView = captchaView;
        com.yanzhenjie.permission.a_2.a(activity)
                .a(882)
                .a(d.f)
                .a(permissionListener)
                .a(rationaleListener)
                .b();
    }
}
