package com.zenriren.provincefubao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.HomeFragment;
import com.zenriren.provincefubao.module.my.MyFragment;
import com.zenriren.provincefubao.module.my.setting.SettingMainActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/** Clear cache, log out, info pages, app update: the settings reached from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Signs in, opens the my tab and taps its settings icon. */
    private SettingMainActivity openSettings(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(300);
        shown(main).getView().findViewById(R.id.iv_my_setting).performClick();
        return AppRun.open(AppRun.nextStarted(main));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog shown last; its listener runs from the main looper. */
    private static void press(int which) {
        latestDialog().getButton(which).performClick();
        AppRun.settle(100);
    }

    private static void write(String folder, int bytes) throws Exception {
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "cache.bin"))) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void clearsTheCacheOnlyWhenConfirmed() throws Exception {
        write(StoragePaths.imgPath, 1024);
        write(StoragePaths.logPath, 512);
        AppRun.signIn();
        SettingMainActivity settings = openSettings(AppRun.open(new Intent(app, MainActivity.class)));
        TextView size = settings.findViewById(R.id.tv_my_setting_clear_cache);
        assertEquals("1.50KB", size.getText().toString());

        settings.findViewById(R.id.layout_my_setting_clear_cache).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.50KB", size.getText().toString());
        assertTrue(new File(StoragePaths.imgPath, "cache.bin").exists());

        settings.findViewById(R.id.layout_my_setting_clear_cache).performClick();
        assertTrue(AppRun.visibleTexts(latestDialog().getWindow().getDecorView()).contains("确定清除缓存吗？"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0.0KB", size.getText().toString());
        assertFalse(new File(StoragePaths.imgPath, "cache.bin").exists());
        assertFalse(new File(StoragePaths.logPath, "cache.bin").exists());
    }

    @Test
    public void logsOutAndMainShowsHome() throws Exception {
        AppRun.signIn();
        MainActivity main = AppRun.open(new Intent(app, MainActivity.class));
        SettingMainActivity settings = openSettings(main);
        assertTrue(shown(main) instanceof MyFragment);
        settings.findViewById(R.id.btn_exit).performClick();
        Dialog exit = latestDialog();
        assertTrue(AppRun.visibleTexts(exit.getWindow().getDecorView()).contains("确定要退出登录吗？"));
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(settings.isFinishing());
        assertFalse(MyApplication.prefs.isLogin());
        AppRun.settle(300);
        assertTrue(shown(main) instanceof HomeFragment);

        // Signed out, the settings page offers no exit button.
        SettingMainActivity again = AppRun.open(new Intent(app, SettingMainActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.btn_exit).getVisibility());
    }

    @Test
    public void opensTheAboutPage() throws Exception {
        AppRun.signIn();
        SettingMainActivity settings = openSettings(AppRun.open(new Intent(app, MainActivity.class)));
        settings.findViewById(R.id.layout_my_setting_about).performClick();
        H5Activity page = AppRun.open(AppRun.nextStarted(settings));
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://app.example/app/v1/aboutMe.html",
                shadowOf((WebView) page.findViewById(R.id.wv_meal_detail)).getLastLoadedUrl());
    }

    /** The running app and the archive the device reads from the downloaded file share this. */
    private PackageInfo ownPackage() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    @Test
    public void olderVersionIsOfferedTheUpdateAtStartAndInstallsIt() throws Exception {
        Signature signature = new Signature("30820100");
        ownPackage().versionName = "0.9";
        ownPackage().signatures = new Signature[]{signature};
        File apk = new File(StoragePaths.downloadDir, "payapp.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        MainActivity main = AppRun.open(new Intent(app, MainActivity.class));
        assertTrue(AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog update = latestDialog();
        assertTrue(AppRun.visibleTexts(update.getWindow().getDecorView()).contains("修复已知问题。\n优化体验"));
        assertEquals("暂不升级", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("0.9", server.lastRequest("v1/md/get/edition/findEdition").params.get("editionOrder"));
        press(DialogInterface.BUTTON_POSITIVE);

        Intent[] install = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (install[0] = AppRun.nextStarted(main)) != null, 5000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
        assertTrue(apk.length() > 0);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastRequest("download/payapp.apk"));
    }

    @Test
    public void manualCheckSaysWhenUpToDateAndAForeignApkIsNotInstalled() throws Exception {
        SettingMainActivity settings = AppRun.open(new Intent(app, SettingMainActivity.class));
        settings.findViewById(R.id.layout_my_setting_update).performClick();
        assertTrue(AppRun.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1.0", server.lastRequest("v1/md/get/edition/findEdition").params.get("editionOrder"));

        // An older version downloads the update, but the device finds no matching package in it.
        ownPackage().versionName = "0.9";
        settings = AppRun.open(new Intent(app, SettingMainActivity.class));
        settings.findViewById(R.id.layout_my_setting_update).performClick();
        assertTrue(AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppRun.waitUntil(() -> "下载失败，未知错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(AppRun.nextStarted(settings));
        assertFalse(new File(StoragePaths.downloadDir, "payapp.apk").exists());
    }
}
