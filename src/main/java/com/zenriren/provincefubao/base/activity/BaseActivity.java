/*
 * Base for screens that sets the subclass layout, tints the status bar, and owns a request queue
 * and a download queue for its lifetime. onCreate registers the activity with ActivityStack,
 * builds both queues, then calls initView and initData, so subclasses may send requests from
 * either. Each request is tagged with the shared object sign, carries login headers from stored
 * prefs, and is answered through a ResponseHandler. onDestroy cancels and stops both queues.
 * checkSDPermission starts a storage permission request whose outcome the two listeners record in
 * hasSDCardPermission.
 */
package com.zenriren.provincefubao.base.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.ResponseHandler;
import com.zenriren.provincefubao.util.ActivityStack;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.Map;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code that ties the storage permission request to the branches in permissionListener.
     */
    protected static final int REQ_SD_PERMISSION = 1;

    /**
     * Written only by permissionListener and read back by checkSDPermission.
     */
    private boolean hasSDCardPermission = false;

    private RequestQueue mQueue;

    private DownloadQueue mDownloadQueue;

    private Gson gson;

    /**
     * Runs when the platform asks for a rationale. The request stays paused until one of the two
     * buttons resumes or cancels it, and setCancelable(false) leaves no other way to close the
     * dialog.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AlertDialog.build(BaseActivity.this)
                    .setTitle("获取存储空间权限")
                    .setCancelable(false)
                    .setMessage("我们需要获取存储空间权限，让你可以使用选择图片功能;")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();// 允许用户现在提交请求
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();// 取消本次允许
                        }
                    }).show();
        }
    };

    /**
     * Results for any request code arrive here, but only REQ_SD_PERMISSION changes the flag or
     * shows a dialog.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (REQ_SD_PERMISSION == requestCode) {
                hasSDCardPermission = true;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (REQ_SD_PERMISSION == requestCode) {
                hasSDCardPermission = false;
                // 提示用户到设置中授权。
                AndPermission.defaultSettingDialog(BaseActivity.this, REQ_SD_PERMISSION)
                        .setTitle("获取存储空间权限")
                        .setMessage("我们需要获取存储空间权限，让你可以使用选择图片功能;")
                        .setPositiveButton("去设置")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BaseActivity.this.hasSDCardPermission = false;
                            }
                        })
                        .show();
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);

        Logger.setTag(this.getClass().getName());

        // The light status bar flag darkens the status bar icons so they stay visible on the white
        // bar. Both settings are applied only from API 23 (M) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(android.R.color.white));

            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        // The layout is set before the queues and the init hooks run, so its views exist when
        // initView runs.
        setContentView(getLayoutId());

        // Up to five requests and three downloads run at once. Both queues must exist before
        // initView and initData, which may call request.
        mQueue = NoHttp.newRequestQueue(5);
        mDownloadQueue = NoHttp.newDownloadQueue(3);

        initView();
        initData();
    }

    /**
     * 检查sd卡权限，是否已经有了读取sd卡的权限
     *
     * @return true:已经有了权限，false:还没有权限
     */
    public boolean checkSDPermission() {
        // 先判断有没有权限 ，没有就在这里进行权限的申请
        AndPermission.with(this)
                .requestCode(REQ_SD_PERMISSION)
                .permission(Permission.STORAGE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        // Returns whatever the listeners have recorded so far. The request started above reports
        // its result to permissionListener, not through this return value.
        return hasSDCardPermission;
    }


    /**
     * Adds the stored token and member id as headers, using empty strings when they are absent,
     * and queues the request without touching its body.
     */
    public <T> void request(int what, Request<T> request, HttpCallback<T> callback, boolean canCancel, boolean isLoading) {
        request.setCancelSign(object);
        request.addHeader("Authorization", MyApplication.prefs.getString("member_token", ""));
        request.addHeader("memberId", MyApplication.prefs.getString("member_id", ""));
        request.addHeader("memberImei", "android");
        mQueue.add(what, request, new ResponseHandler<T>(this, request, callback, canCancel, isLoading));
    }

    public <T> void request(int what, Request<T> request, Map<? super String, ? super String> hashMap, HttpCallback<T> callback, boolean canCancel, boolean isLoading) {
        request.setCancelSign(object);
        request.addHeader("Authorization", MyApplication.prefs.getString("member_token", ""));
        request.addHeader("memberId", MyApplication.prefs.getString("member_id", ""));
        request.addHeader("memberImei", "android");
        // A null or empty map leaves the request unsigned and without a JSON body. Otherwise the
        // caller's own map gains t and sign. t is put first so it is part of the signed string,
        // while sign is computed before it is inserted and so is not. For example, {id=5} becomes
        // {id=5, t=now, sign=md5 of the string CryptoUtil.buildSignString builds from id and t}.
        if(null!=hashMap&&hashMap.size()>0){
            hashMap.put("t",System.currentTimeMillis()+"");
            hashMap.put("sign", CryptoUtil.md5Sign(CryptoUtil.buildSignString(hashMap)));
            // Gson is created on the first signed request and reused afterwards.
            if(null==this.gson){
                this.gson=new Gson();
            }
            String param=this.gson.toJson(hashMap);
            Logger.e(param);
            request.setDefineRequestBodyForJson(param);
        }
        mQueue.add(what, request, new ResponseHandler<T>(this, request, callback, canCancel, isLoading));
    }

    /**
     * Downloads share the same cancel sign but get no login headers and no ResponseHandler.
     */
    public <T> void request(int what, DownloadRequest request, DownloadListener listener) {
        request.setCancelSign(object);
        mDownloadQueue.add(what, request, listener);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        // cancelAll already clears the request queue. The sign-based cancels and stop calls then
        // release both queues before super tears the activity down.
        cancelAll();
        mQueue.cancelBySign(object);
        mQueue.stop();
        mDownloadQueue.cancelBySign(object);
        mDownloadQueue.stop();
        super.onDestroy();
    }

    protected void cancelAll() {
        mQueue.cancelAll();
    }

    protected void cancelBySign(Object sign) {
        mQueue.cancelBySign(sign);
    }

    /**
     * Cancel sign shared by every request and download this activity sends, so onDestroy can
     * cancel them together.
     */
    private Object object = new Object();

    /**
     * method description:获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * method description:初始化视图view
     */
    protected abstract void initView();

    /**
     * method description:初始化数据
     */
    protected abstract void initData();

}
