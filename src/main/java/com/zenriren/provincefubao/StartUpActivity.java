package com.zenriren.provincefubao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.MetaDataUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.utouu.bestkeep.android.lib.welcome.BKWelcomeImageView;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class StartUpActivity extends BaseActivity {

    private int screenWidth;
    private final int requestCode = 18;

     /**获取存储空间相关权限
     */
    private RationaleListener storageRationale = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            com.yanzhenjie.alertdialog.AlertDialog.build(StartUpActivity.this)
                    .setTitle("获取存储空间等相关权限").setCancelable(false).setMessage("我们需要获取存储空间等相关权限， 为你存储个人信息;  否则,  你将无法正常使用示例钱包!   请到设置页面手动设置")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    rationale.cancel();
                    StartUpActivity.this.finish();
                }
            }).show();
        }
    };

    private PermissionListener storagePermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case 100:
                    Logger.e("获取权限成功");

                    //执行自动登陆
                    if(MyApplication.prefs.isLogin()){
                        autoLogin();
                    }else{
                        navigateToMain(true);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 100:
                    Logger.e("获取失败");
                    break;
            }

            // 提示用户到设置中授权
            AndPermission.defaultSettingDialog(StartUpActivity.this, 300).setTitle("获取存储空间等相关权限").setMessage("我们需要获取存储空间等相关权限， 为你存储个人信息;  否则,  你将无法正常使用示例钱包!   请到设置页面手动设置").setPositiveButton("去设置")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StartUpActivity.this.finish();
                        }
                    }).show();

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.start_up_activity;
    }

    @Override
    protected void initView() {
        BKWelcomeImageView mImageView = (BKWelcomeImageView) findViewById(R.id.welcome_image);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        } else {
            screenWidth = 1080;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("useType", "0");
        map.put("AndroidImgPx", screenWidth);
        com.google.gson.Gson serializer = new com.google.gson.Gson();
        String jsonStr = serializer.toJson(map);
        if (mImageView != null) {
            mImageView.loadWelcomeImage("https://pay.example/shop-app/app/v2/get/WelcomePageImg", jsonStr);
        }
        MyApplication.prefs.putString("is_oneopenapp", "APP");
        EventBus.getDefault().register(this);
        AndPermission.with(this)
                // 权限请求码
                .requestCode(100)
                // 要申请的权限
                .permission(Permission.STORAGE, Permission.PHONE, Permission.LOCATION, Permission.CAMERA)
                // 设置一个回调监听。
                .callback(storagePermissionListener)
                // 设置被拒绝后再次申请时的弹窗。
                .rationale(storageRationale)
                // 开始申请权限。
                .start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void initData() {

    }


    /**
     * 自动登陆，成功后跳转到主页面；登录失效时清空数据并跳转到登陆页面，其他失败也跳转到主页面
     */
    private void autoLogin() {
        String userID = MyApplication.prefs.getString("member_id", "");
        String userToken = MyApplication.prefs.getString("member_token", "");
        if(TextUtils.isEmpty(userID) || TextUtils.isEmpty(userToken)){
            return;
        }
        UserApi.verifyUser(this, userID, userToken, requestCode, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (requestCode == what) {
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("1000054".equals(code) || "1000000".equals(code)) {
                            MyApplication.prefs.clear();//清空数据
                            Intent intent = new Intent(StartUpActivity.this, LoginActivity.class);
                            MyApplication.prefs.putBoolean("is_from_start_up_activity", true);
                            startActivity(intent);
                            finish();
                        } else if ("000000".equals(code)) {
                            navigateToMain(true);

                            /***
                             * 启动百度push
                             */

                            PushManager.startWork(getApplicationContext(),
                                    0,
                                    MetaDataUtil.readMetaData(StartUpActivity.this, "api_key"));
                            // Push: 设置自定义标签
                            List<String> customTags = MetaDataUtil.splitComma(MyApplication
                                    .prefs
                                    .getString("member_id", "") + "-" + AppInfo.getDeviceId());
                            PushManager.setTags(StartUpActivity.this, customTags);
                        } else {
                            String error ="";
                            if(jsonObject.has("errorMessage")){
                                 error = jsonObject.getString("errorMessage");
                            }
                            if(!TextUtils.isEmpty(error)){
                                ToastUtil.showLongToast(StartUpActivity.this,error);
                            }
                            navigateToMain(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        navigateToMain(false);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                navigateToMain(false);
            }
        });
    }

    private void navigateToMain(boolean withDelay){
        if(withDelay){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
                    StartUpActivity.this.startActivity(intent);
                }
            }, 1500);
        }else{
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Subscribe
    public void showCityName(String msg) {
        if ("REFRESH_CLOSE_STARTUP".equals(msg)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
