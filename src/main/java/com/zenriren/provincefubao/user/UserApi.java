/*
 * Wraps the app's account and update calls to the mall server, each one posted through the calling
 * BaseActivity's request method with a form map and a request code. The image-code flow first asks
 * for phone permission, then loads the picture into a stored ImageView from a permission listener;
 * the two static fields carry the activity and view from requestImageCode to those listeners. The
 * update flow runs a chain of steps: checkUpdate parses the reply, showUpdateDialog asks the user,
 * downloadApk fetches the file with a progress dialog, isSignedAsCurrentApp checks it, and
 * installApk launches the installer.
 */
package com.zenriren.provincefubao.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.StoragePaths;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

    /**
     * Set by requestImageCode and read later by both permission listeners, so a second call before
     * the first result arrives makes the listeners act on the newer activity.
     */
    private static BaseActivity currentActivity;
    /**
     * Target of the image-code load in callPermissionListener, replaced on every requestImageCode
     * call.
     */
    private static ImageView imageCodeView;

    //请求验证码
    public static void requestImageCode(BaseActivity activity, ImageView imageView) {
        // These must be stored before start(), because the permission callbacks can fire at once
        // when the permission is already granted and they read only these fields.
        currentActivity = activity;
        imageCodeView = imageView;
        AndPermission.with(activity)
                .requestCode(882)// 请求码。
                .permission(Permission.PHONE) // 要申请的权限。
                .callback(callPermissionListener) // 监听权限申请结果。
                .rationale(callPermissionCallback)  //再次申请前的说明回调
                .start();
    }

    /**
     * 发送短信验证码
     *
     * @param activity
     * @param imgCode
     * @param userphone
     * @param requestCode
     * @param callback
     * @param isNotRegister
     */
    public static void sendSmsCode(BaseActivity activity, String imgCode,
                                   String userphone, int requestCode,
                                   HttpCallback callback, String isNotRegister) {
        StringRequest request = new StringRequest("https://api.mall.example/mall-app/app/v1/md/userReg/sendMessage", RequestMethod.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("imgCode", imgCode);
        map.put("userphone", userphone);
        // The same device id is used in the image-code URL, which ties the SMS request to the
        // image code the device was shown.
        map.put("memberImei", AppInfo.getDeviceId());//添加设备唯一标识参数
        map.put("isNotRegister", isNotRegister);
        activity.request(requestCode, request, map, callback, true, true);
    }

    /**
     * 发送短信验证码前的检查：手机号和 5 位图形验证码；不通过时提示第一个错误
     */
    public static boolean checkMobileAndImageCode(BaseActivity activity, String mobile, String imgCode,
                                                  int emptyMobileText, int wrongMobileText) {
        // Zero means no error; Android resource ids are never 0, so any chosen string id marks a
        // failure.
        int error = 0;
        // Checks run in order and the first failure wins, e.g. a valid mobile with imgCode "1234"
        // (length 4) reaches the last branch and toasts user_register_img_pincode_error, returning
        // false.
        if (TextUtils.isEmpty(mobile)) {
            error = emptyMobileText;
        } else if (!Validator.isMobileNumber(mobile)) {
            error = wrongMobileText;
        } else if (TextUtils.isEmpty(imgCode)) {
            error = R.string.user_register_img_pincode;
        } else if (imgCode.length() != 5) {
            error = R.string.user_register_img_pincode_error;
        }
        if (error != 0) {
            ToastUtil.showLongToast(activity, activity.getString(error));
        }
        return error == 0;
    }

    /**
     * 验证用户信息
     *
     * @param activity
     * @param memberId
     * @param memberToken
     */
    public static void verifyUser(BaseActivity activity, String memberId, String memberToken, int requestCode, HttpCallback<String> callback) {
        StringRequest request = new StringRequest("https://api.mall.example/mall-app/app/v1/md/verify/user", RequestMethod.POST);
        // With zero retries the verification is sent at most once per call.
        request.setRetryCount(0); // 不重试

        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        map.put("memberToken", memberToken);
        activity.request(requestCode, request, map, callback, true, false);
    }

    /**
     * 版本更新
     *
     * @param activity
     * @param editionOrder
     */
    public static void checkUpdate(final BaseActivity activity, String editionOrder, final boolean showError) {
        StringRequest request = new StringRequest("https://api.mall.example/mall-app/app/v1/md/get/edition/findEdition", RequestMethod.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("editionOrder", editionOrder);
        map.put("type", "1");
        map.put("remark", "1");
        // Request code 880 is fixed here, and the callback is built inline, so callers get no
        // result of their own.
        activity.request(880, request, map, new HttpCallback<String>() {
            @Override
            public void onSucceed(int requestCode, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Only the code "000000" leads to the update dialog; any other code shows the
                    // server's errorMessage, and only when showError is true.
                    if ("000000".equals(code)) {
                        final JSONObject jsonObject = object.getJSONObject("data");
                        // Every field is read with getString, so a missing key throws
                        // JSONException, which the catch below only prints, and no dialog appears.
                        String editionOrder = jsonObject.getString("editionOrder");
                        String editionContent = jsonObject.getString("editionContent");
                        String editionRemark = jsonObject.getString("editionRemark");
                        String downloadLink = jsonObject.getString("downloadLink");
                        String editionTime = jsonObject.getString("editionTime");
                        String forceUpdate = jsonObject.getString("forceUpdate");
                        String negativeText = "";
                        // "1" and any value other than "0" leave the negative text empty; only "0"
                        // gives the "暂不升级" label.
                        if (forceUpdate.equals("1")) {
                            negativeText = "";
                        } else if (forceUpdate.equals("0")) {
                            negativeText = "暂不升级";
                        }
                        //显示更新对话框
                        showUpdateDialog(activity, editionContent, negativeText, downloadLink);
                    } else {
                        if (showError) {
                            ToastUtil.showLongToast(activity, object.getString("errorMessage"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int requestCode, Response<String> response) {
            }
        }, true, false);
    }

    private static void showUpdateDialog(final BaseActivity activity, String content, String negativeText, final String downloadUrl) {
        // Turns each "&" into a full stop plus newline, e.g. "修复问题&优化" becomes "修复问题。\n优化".
        if (content.contains("&")) {
            content = content.replace("&", "。\n");
        }
        Dialog dialog = DialogUtils.createDialog(
                activity,
                content,
                "更新版本",
                negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only path into the download starts from the dialog's "更新版本" button.
                        downloadApk(activity, downloadUrl);
                    }
                });
        dialog.show();
    }

    // 下载APK
    private static void downloadApk(final BaseActivity activity, String downloadUrl) {
        // mkdir creates only the last directory of downloadDir, so its parent folder must already
        // exist.
        File folder = new File(StoragePaths.downloadDir);
        if (!folder.exists()) {
            folder.mkdir();
        }
        //显示dialog
        final Dialog downLoadDialog = new Dialog(activity, R.style.down_loading_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_down_load, null);
        final TextView tvProgress = (TextView) view.findViewById(R.id.tv_down_load_progress);
        ImageView ivDownLoad = (ImageView) view.findViewById(R.id.iv_down_load);
        ivDownLoad.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.down_load_dialog_img));
        downLoadDialog.setContentView(view);
        downLoadDialog.show();
        // The progress dialog cannot be dismissed by the user; only onDownloadError or onFinish
        // close it.
        downLoadDialog.setCancelable(false);

        // Code 881 is what every listener method below checks before acting, and the file name
        // "payapp.apk" must match the path rebuilt in onFinish.
        activity.request(881, new DownloadRequest(downloadUrl, RequestMethod.POST, StoragePaths.downloadDir, "payapp.apk", true, true), new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                if (881 == what) {
                    //下载失败
                    String errorDesc;
                    // Exception types are tested in this order, and any type not listed falls
                    // through to the generic download_error_un message.
                    if (exception instanceof ServerError) {
                        errorDesc = activity.getString(R.string.download_error_server);
                    } else if (exception instanceof StorageReadWriteError) {
                        errorDesc = activity.getString(R.string.download_error_storage);
                    } else if (exception instanceof StorageSpaceNotEnoughError) {
                        errorDesc = activity.getString(R.string.download_error_space);
                    } else if (exception instanceof TimeoutError) {
                        errorDesc = activity.getString(R.string.download_error_timeout);
                    } else if (exception instanceof UnKnownHostError) {
                        errorDesc = activity.getString(R.string.download_error_un_know_host);
                    } else if (exception instanceof URLError) {
                        errorDesc = activity.getString(R.string.download_error_url);
                    } else {
                        errorDesc = activity.getString(R.string.download_error_un);
                    }
                    downLoadDialog.dismiss();
                    ToastUtil.showLongToast(activity, errorDesc);
                }
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                if (881 == what) {
                    //下载开始
                    tvProgress.setText("0%");
                }
            }

            @Override
            @RequiresApi(api = 24)
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (881 == what) {
                    //下载进度
                    tvProgress.setText(progress + "%");
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
                if (881 == what) {
                    //下载完成
                    downLoadDialog.dismiss();
                    ToastUtil.showLongToast(activity, "下载完成");
                    //安装apk
                    File file = new File(StoragePaths.downloadDir + "/payapp.apk");
                    // A file that fails the check is deleted and the user sees the generic
                    // download error, so only a matching APK reaches the installer.
                    if (isSignedAsCurrentApp(activity, file)) {
                        installApk(activity, file);
                    } else {
                        file.delete();
                        ToastUtil.showLongToast(activity, activity.getString(R.string.download_error_un));
                    }
                }
            }

            @Override
            public void onCancel(int what) {
            }
        });
    }

    private static boolean isSignedAsCurrentApp(BaseActivity activity, File apk) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed or carries no signatures is rejected before the
            // installed package is looked up.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // The package name must match and the signature arrays must be equal element by
            // element in the same order.
            return activity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the running package cannot be found, which counts as a failed check.
            return false;
        }
    }

    /**
     * 安装 Apk
     *
     * @param activity
     * @param file
     */
    protected static void installApk(BaseActivity activity, File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The VIEW action with the package-archive MIME type on a file URI asks the system
        // installer to open the downloaded file.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * 查询支付密码
     *
     * @param activity
     * @param memberId
     */
    public static void checkPaymentPassword(BaseActivity activity, String memberId, int requestCode, HttpCallback<String> callback) {
        StringRequest request = new StringRequest("https://api.mall.example/mall-app/app/v1/md/find/selectPaymentpwd", RequestMethod.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        activity.request(requestCode, request, map, callback, true, true);
    }

    private static RationaleListener callPermissionCallback = new RationaleListener() {

        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            // 882 is the request code given in requestImageCode; rationale requests with other
            // codes are ignored.
            if (882 == requestCode) {
                //再次确认
                com.yanzhenjie.alertdialog.AlertDialog.build(currentActivity)
                        .setTitle("获取电话权限")
                        .setCancelable(false)
                        .setMessage("我们需要获取电话权限，为你获取图形验证码;请到设置页面手动设置")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // resume() continues the pending permission request, and cancel()
                                // in the other button ends it so the failure listener runs.
                                request.resume();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                request.cancel();
                            }
                        })
                        .show();
            }
        }
    };

    private static PermissionListener callPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (882 == requestCode) {
                //授权成功
                Glide.with(currentActivity)
                        .load("https://api.mall.example/mall-app/app/get/coderedis?memberImei=" + AppInfo.getDeviceId())
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))//加上一个签名，刷新缓存，使它去请求
                        .into(imageCodeView);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (882 == requestCode) {
                //授权失败
                //再次提醒
                AndPermission.defaultSettingDialog(currentActivity, 882)
                        .setTitle("获取电话权限")
                        .setMessage("我们需要获取电话权限，为你获取图形验证码;请到设置页面手动设置")
                        .setPositiveButton("去设置")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    };
}
