/*
 * Settings screen that shows the app version and the combined size of five storage folders, and
 * lets the user clear those folders, open two web pages, check for an update or sign out. Every
 * tap goes through onClick. Clearing passes through a confirm dialog into clearCache. The update
 * row first requests storage permission, and only on grant calls UserApi.checkUpdate with the
 * version read in onResume. Sign-out detaches push, clears prefs, posts an event and finishes. The
 * five File fields are built in initData and shared by the size total and by clearCache.
 */
package com.zenriren.provincefubao.module.my.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.MetaDataUtil;
import com.zenriren.provincefubao.util.StoragePaths;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as its own click listener, so every view wired in initView ends up in the one switch in
 * onClick.
 */
public class SettingMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One of the five cache folders built from StoragePaths in initData. getCacheSizeText sums
     * them and clearCache empties them, so a new folder has to be added in all three places.
     */
    private File firstCacheFile;
    private File secondCacheFile;
    private Button exitButton;
    private File thirdCacheFile;
    private TextView versionText;
    /**
     * Refreshed on every resume and passed to UserApi.checkUpdate once storage permission is
     * granted, so an update check uses the version read on the latest resume.
     */
    private String versionName;
    private File fourthCacheFile;
    private File fifthCacheFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_setting_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Version and login state are read on each resume rather than once, so the exit button
        // follows the current login state. versionText and exitButton must already be set by
        // initView, or these calls throw NullPointerException.
        versionName = AppInfo.queryVersionName();
        versionText.setText(versionName);
        if (MyApplication.prefs.isLogin()) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_setting_main_back).setOnClickListener(this);
        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);
        findViewById(R.id.layout_my_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.layout_my_setting_about).setOnClickListener(this);
        findViewById(R.id.layout_my_setting_service).setOnClickListener(this);
        findViewById(R.id.layout_my_setting_update).setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_my_setting_version);
    }

    /**
     * Tags this screen's storage request; both listeners ignore callbacks that carry any other
     * code.
     */
    private final int storagePermissionRequestCode = 1;

    /**
     * The outcome arrives in permissionListener. If a rationale is to be shown first,
     * rationaleListener gets it before the system prompt.
     */
    private void requestStoragePermission() {
        AndPermission.with(SettingMainActivity.this)
                .requestCode(storagePermissionRequestCode)//requestcode，权限请求码
                .permission(Permission.STORAGE)//权限分组
                .callback(permissionListener)//结果监听
                .rationale(rationaleListener)//权限没有授权的时候提前展示给用户看的监听
                .start();
    }

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale request) {
            //提前弹框询问用户
            if (storagePermissionRequestCode == requestCode) {
                // The dialog cannot be dismissed by back or outside taps, so the paused request
                // waits until the user picks. The positive button resumes it so the system prompt
                // appears, and the negative button cancels it.
                com.yanzhenjie.alertdialog.AlertDialog.build(SettingMainActivity.this)
                        .setTitle("获取存储空间权限")
                        .setCancelable(false)
                        .setMessage("我们需要获取存储空间权限，为你进" +
                                "行版本升级;请到设置页面手动设置")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                request.resume();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                request.cancel();
                            }
                        }).show();
            }
        }
    };
    /**
     * Runs after the permission request ends; only callbacks for storagePermissionRequestCode are
     * acted on.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (storagePermissionRequestCode == requestCode) {
                // The update check runs only on a granted storage request and uses the versionName
                // field set in onResume.
                UserApi.checkUpdate(SettingMainActivity.this, versionName, true);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (storagePermissionRequestCode == requestCode) {
                // On denial, the library's default dialog is shown under the same request code to
                // send the user to the app's settings page. Cancel only dismisses it, so no update
                // check runs.
                AndPermission.defaultSettingDialog(SettingMainActivity.this, storagePermissionRequestCode)
                        .setTitle("获取存储空间权限")
                        .setMessage("我们需要获取存储空间权限， 为你进" +
                                "行版本升级;请到设置页面手动设置")
                        .setPositiveButton("去设置")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    };

    @Override
    protected void initData() {
        // Must run before getCacheSizeText and before any clear-cache tap, since both read these
        // File fields. The size label is filled once here and is not recomputed on resume.
        firstCacheFile = new File(StoragePaths.imgPath);
        secondCacheFile = new File(StoragePaths.tempPath);
        thirdCacheFile = new File(StoragePaths.updateApkPath);
        fourthCacheFile = new File(StoragePaths.crashPath);
        fifthCacheFile = new File(StoragePaths.logPath);
        ((TextView) findViewById(R.id.tv_my_setting_clear_cache)).setText(getCacheSizeText());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_setting_main_back:
                finish();
                break;
            case R.id.layout_my_setting_clear_cache://清除缓存
                // Nothing is deleted until the user confirms, and the negative button gets a null
                // listener. After clearCache the label is set straight to 0.0KB, the same text
                // formatSize gives for zero, without measuring the folders again.
                DialogUtils.createDialog(this, getString(R.string.my_setting_clear_cache_tv), "确定清除缓存吗？", this.getString(R.string.text_confirm), "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                        ((TextView) findViewById(R.id.tv_my_setting_clear_cache)).setText("0.0KB");
                    }
                }, null).show();
                break;
            case R.id.layout_my_setting_about:
                // Both web rows open H5Activity with the page address in the "url" extra and the
                // title in the "name" extra.
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("url", "https://app.example/app/v1/aboutMe.html");
                intent.putExtra("name", getString(R.string.my_setting_about_tv));
                startActivity(intent);
                break;
            case R.id.layout_my_setting_service:
                Intent intent1 = new Intent(this, H5Activity.class);
                intent1.putExtra("url", "https://app.example/app/v1/winter.html");
                intent1.putExtra("name", getString(R.string.my_setting_service_tv));
                startActivity(intent1);
                break;
            case R.id.layout_my_setting_update:
                // No update check starts here; it waits for the permission result in
                // permissionListener.
                requestStoragePermission();
                break;
            case R.id.btn_exit:
                DialogUtils.createExitDialog(SettingMainActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The push tag is built from the stored "member_id" and the device id
                        // joined by "-". It is read before the prefs are cleared.
                        // Removing the push tags and stopping push work happens before finish(),
                        // so pushes for this device are detached when the user leaves the account.
                        PushManager.delTags(MyApplication.appContext, MetaDataUtil.splitComma(MyApplication.prefs.getString("member_id", "") + "-" + AppInfo.getDeviceId()));
                        MyApplication.prefs.clear();
                        PushManager.stopWork(MyApplication.appContext);
                        // MainActivity listens for this to leave the signed-in tab for home.
                        de.greenrobot.event.EventBus.getDefault().post("exit_logon_jumphome");
                        SettingMainActivity.this.finish();
                    }
                }).show();
                break;
        }
    }
    /**
     * Adds the byte counts of the five folders into a float, then formatSize picks the unit. A
     * folder that does not exist adds 0, since listFiles returns null for it.
     */
    private String getCacheSizeText() {
        float cacheSize = 0;
        cacheSize += getFolderSize(firstCacheFile);
        cacheSize += getFolderSize(secondCacheFile);
        cacheSize += getFolderSize(thirdCacheFile);
        cacheSize += getFolderSize(fourthCacheFile);
        cacheSize += getFolderSize(fifthCacheFile);
        return formatSize(cacheSize);
    }


    /**
     * Only folders that exist are passed to deletePath; a missing one is skipped.
     */
    private void clearCache() {
        if (firstCacheFile.exists()) {
            deletePath(firstCacheFile.getAbsolutePath());
        }
        if (secondCacheFile.exists()) {
            deletePath(secondCacheFile.getAbsolutePath());
        }
        if (thirdCacheFile.exists()) {
            deletePath(thirdCacheFile.getAbsolutePath());
        }
        if (fourthCacheFile.exists()) {
            deletePath(fourthCacheFile.getAbsolutePath());
        }
        if (fifthCacheFile.exists()) {
            deletePath(fifthCacheFile.getAbsolutePath());
        }

    }

    /**
     * 取得文件夹大小
     */
    public long getFolderSize(File f) {
        // Declared outside the try, so an exception partway through returns whatever was summed so
        // far.
        long size = 0;
        try {
            // A null listing, as for a missing path or a plain file passed in as f, leaves the
            // size at 0. Subdirectories are recursed into and each plain file adds its length.
            File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFolderSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public String formatSize(double size) {
        // Divides by 1024 while the quotient stays at least 1, up to TB, then rounds half up to
        // two decimals (setScale mode 4). Example: 1536 becomes 1.5 and prints as 1.50KB; 5242880
        // becomes 5120 KB, then 5 MB, and prints as 5.00MB.
        String suffix = null;
        if (size == 0) {
            // Zero prints as the double's own text plus KB, giving 0.0KB rather than a byte count.
            return size + "KB";
        }
        if (size / 1024 >= 1) {
            suffix = "KB";
            size /= 1024;
            if (size / 1024 >= 1) {
                suffix = "MB";
                size /= 1024;
                if (size / 1024 >= 1) {
                    suffix = "GB";
                    size /= 1024;
                    if (size / 1024 >= 1) {
                        suffix = "TB";
                        size /= 1024;
                        return new BigDecimal(size).setScale(2, 4).toPlainString() + suffix;
                    }
                    return new BigDecimal(Double.toString(size)).setScale(2, 4).toPlainString() + suffix;
                }
                return new BigDecimal(Double.toString(size)).setScale(2, 4).toPlainString() + suffix;
            }
            return new BigDecimal(Double.toString(size)).setScale(2, 4).toPlainString() + suffix;
        } else {
            // Below 1024 no rounding is applied, so 512 bytes prints as 512.0B.
            suffix = "B";
            return size + suffix;
        }
    }

    /**
     * 删除指定文件
     */
    private void deletePath(String filePath) {
        // Null or empty paths are ignored. In a directory that has entries, each entry is deleted
        // through a recursive call, and the directory itself is deleted only if it was already
        // empty when visited. Plain files are deleted directly. Results of File.delete are not
        // checked, and exceptions are printed and swallowed.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {//如果是文件夹先删除文件
                    File filelist[] = file.listFiles();
                    if (filelist.length > 0) {
                        for (int i = 0; i < filelist.length; i++) {
                            deletePath(filelist[i].getAbsolutePath());
                        }
                    } else {
                        file.delete();
                    }
                } else if (!file.isDirectory()) {//不为文件夹，则直接删除
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
