/*
 * Hosts the app's bottom tab bar and swaps six fragments in one container. On start it uploads
 * saved bug journals and asks for storage and location permissions; once they are granted it takes
 * a location fix and checks for an update. Fragments are created the first time their tab is
 * chosen and are hidden rather than removed. When the system recreates the activity,
 * onAttachFragment picks them up again. The invite, special sale and mine tabs need a login: a
 * logged-out user sees home while LoginActivity opens for result, and onActivityResult then
 * reselects the tab or stays on home. The location fix is written to preferences and announced on
 * EventBus, and each resume posts REFRESH_CLOSE_STARTUP so the start-up screen closes.
 */
package com.zenriren.provincefubao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.city.util.CityNameUtils;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.module.home.HomeFragment;
import com.zenriren.provincefubao.module.home.InviteFragment;
import com.zenriren.provincefubao.module.home.classification.MoreClassificationFragment;
import com.zenriren.provincefubao.module.life.LifeFragment;
import com.zenriren.provincefubao.module.my.MyFragment;
import com.zenriren.provincefubao.shop.ShopCartFragment;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.ActivityStack;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.FileUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.http.HttpCallback;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Every tab change goes through check on this group, which calls onCheckedChanged
     * synchronously, including the calls made from inside onCheckedChanged itself.
     */
    private RadioGroup tabGroup;

    /**
     * Each fragment field stays null until its tab is first shown or the system re-attaches a
     * saved instance, so every use checks for null first.
     */
    private HomeFragment homeFragment;
    private MoreClassificationFragment classificationFragment;
    private LifeFragment lifeServiceFragment;
    private ShopCartFragment specialSaleFragment;
    private InviteFragment invitationFragment;
    private MyFragment mineFragment;
    private FragmentManager fragmentManager;
    private ImageView inviteIcon;

    /**
     * A single Bundle is reused. Its six keys are rewritten from the city fields each time the
     * classification tab is selected.
     */
    private Bundle fragmentArguments;
    /**
     * The six location fields are filled only through setCityInfo and read only when the
     * classification tab is selected, so they may still be null at that point.
     */
    private String cityName;
    private String cityCode;
    private String countyName;
    private String countyCode;
    private String longitude;
    private String latitude;

    //location
    private LocationClient locationClient;
    /**
     * The same code filters both permission callbacks and is passed to the settings dialog, so a
     * callback with any other code is ignored.
     */
    private final int permissionRequestCode = 20;
    /**
     * A non-empty value makes the next successful fix post refresh_location_result_show once. The
     * listener clears it after posting, and relocate sets it again.
     */
    private String locationFrom = "isMainLocation";
    /**
     * Both callbacks act only on request code 20. Location and the update check start only from
     * onSucceed here, never directly from initData.
     */
    private com.yanzhenjie.permission.PermissionListener permissionListener = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (permissionRequestCode == requestCode) {
                // 权限申请成功。
                startLocationClient();

                // Despite its name, autoLogin only calls UserApi.checkUpdate with the current
                // version name and a false flag.
                autoLogin();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (permissionRequestCode == requestCode) {
                // On denial, the library's settings dialog opens. Cancel only dismisses it, so
                // location and the update check do not start.
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(MainActivity.this, permissionRequestCode)
                        .setTitle("获取存储空间等相关权限")
                        .setMessage("我们需要获取存储空间等相关权限，" +
                                " 为你存储个人信息;请到设置页面手动设置")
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

    /**
     * The rationale dialog cannot be dismissed by touching outside it. Go to settings resumes the
     * pending permission request through the Rationale, and cancel stops it.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(final int requestCode, final Rationale executor) {
            if (permissionRequestCode == requestCode) {
                com.yanzhenjie.alertdialog.AlertDialog.build(MainActivity.this).setTitle("获取存储空间等相关权限").setCancelable(false).setMessage("我们需要获取存储空间等相关权限，" +
                        " 为你存储个人信息; " +
                        " 否则,  你将无法正常使用省付宝!   请到设置页面手动设置").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        executor.resume();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        executor.cancel();
                    }
                }).show();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();

        inviteIcon = (ImageView) findViewById(R.id.iv_yaoqing);

        tabGroup = (RadioGroup) findViewById(R.id.rg_group);
        tabGroup.setOnCheckedChangeListener(this);
        // check fires onCheckedChanged immediately, so the home fragment is added here, before
        // fragmentArguments exists. The home branch never touches the Bundle, which is why this
        // order works; moving Bundle use into that branch would need the Bundle created first.
        tabGroup.check(R.id.tab_home);

        fragmentArguments = new Bundle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, not only the first. The start-up screen finishes when it
        // receives this string, and it is ignored here by jumpMyFragment.
        EventBus.getDefault().post("REFRESH_CLOSE_STARTUP");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // One transaction per call: every existing fragment is hidden, then one fragment is added
        // or shown (home for a logged-out user on a login tab), and the transaction is committed
        // at the end.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        // The invite image sits apart from the radio buttons, so its selected and normal images
        // are swapped by hand on every change.
        if (checkedId == R.id.tab_yaoqing) {
            inviteIcon.setImageResource(R.mipmap.invitation_icon_down);
        } else {
            inviteIcon.setImageResource(R.mipmap.invitation_icon);
        }

        switch (checkedId) {
            case R.id.tab_home:
                com.yanzhenjie.statusview.StatusUtils.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.white));

                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.id_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;

            case R.id.tab_cla:
                // The Bundle is refilled from the latest setCityInfo values on each selection;
                // before any setCityInfo call, all six values are null.
                fragmentArguments.putString("mCityName", cityName);
                fragmentArguments.putString("mCityCode", cityCode);
                fragmentArguments.putString("mCountyName", countyName);
                fragmentArguments.putString("mCountyCode", countyCode);
                fragmentArguments.putString("mlongitude", longitude);
                fragmentArguments.putString("mlatitude", latitude);

                com.yanzhenjie.statusview.StatusUtils.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.white));

                if (classificationFragment == null) {
                    classificationFragment = new MoreClassificationFragment();
                    transaction.add(R.id.id_content, classificationFragment);
                } else {
                    transaction.show(classificationFragment);
                }
                classificationFragment.setArguments(fragmentArguments);
                break;

            case R.id.tab_lifeservice:
                com.yanzhenjie.statusview.StatusUtils.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.white));

                if (lifeServiceFragment == null) {
                    lifeServiceFragment = new LifeFragment();
                    transaction.add(R.id.id_content, lifeServiceFragment);
                } else {
                    transaction.show(lifeServiceFragment);
                }
                // Each tab here except home and classification clears the is_oneopenapp flag set
                // by the start-up screen.
                MyApplication.prefs.putString("is_oneopenapp", "");
                break;

            case R.id.tab_yaoqing:
                EventBus.getDefault().post("REFRESH_CLOSE_STARTUP");

                com.yanzhenjie.statusview.StatusUtils.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.white));

                // Logged out: LoginActivity opens for code 104 and home is shown in this
                // transaction. The tab_home check below re-enters onCheckedChanged, which runs and
                // commits its own transaction hiding everything and showing home again, before
                // this outer one commits.
                if (!MyApplication.prefs.isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 104);

                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.id_content, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }
                    tabGroup.check(R.id.tab_home);
                } else {
                    if (invitationFragment == null) {
                        invitationFragment = new InviteFragment();
                        transaction.add(R.id.id_content, invitationFragment);
                    } else {
                        transaction.show(invitationFragment);
                    }
                }
                MyApplication.prefs.putString("is_oneopenapp", "");
                break;

            case R.id.tab_specialsale:
                EventBus.getDefault().post("REFRESH_CLOSE_STARTUP");

                com.yanzhenjie.statusview.StatusUtils.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.white));

                if (!MyApplication.prefs.isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // The same logged-out pattern as the invite tab, with request code 103.
                    startActivityForResult(intent, 103);

                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.id_content, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }
                    tabGroup.check(R.id.tab_home);
                } else {
                    if (specialSaleFragment == null) {
                        specialSaleFragment = new ShopCartFragment();
                        transaction.add(R.id.id_content, specialSaleFragment);
                    } else {
                        transaction.show(specialSaleFragment);
                    }
                }
                MyApplication.prefs.putString("is_oneopenapp", "");
                break;

            case R.id.tab_mine:
                // Only the mine tab uses the _ef4747 color for the status bar; every other tab
                // sets white.
                com.yanzhenjie.statusview.StatusUtils.setStatusBarColor(MainActivity.this, getResources().getColor(R.color._ef4747));

                if (!MyApplication.prefs.isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // The same logged-out pattern as the invite tab, with request code 102.
                    startActivityForResult(intent, 102);

                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.id_content, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }
                    tabGroup.check(R.id.tab_home);
                } else {
                    if (mineFragment == null) {
                        mineFragment = new MyFragment();
                        transaction.add(R.id.id_content, mineFragment);
                    } else {
                        transaction.show(mineFragment);
                    }
                }
                MyApplication.prefs.putString("is_oneopenapp", "");
                break;

            default:
                break;
        }

        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored. Login state is read again from preferences, and each code returns
        // to its tab: 102 mine, 103 special sale, 104 invite. If the user is still logged out, or
        // on any other code, the app goes to home or stays where it is.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 102) {
            if (MyApplication.prefs.isLogin()) {
                tabGroup.check(R.id.tab_mine);
            } else {
                tabGroup.check(R.id.tab_home);
            }
        }

        if (requestCode == 103) {
            if (MyApplication.prefs.isLogin()) {
                tabGroup.check(R.id.tab_specialsale);
            } else {
                tabGroup.check(R.id.tab_home);
            }
        }

        if (requestCode == 104) {
            if (MyApplication.prefs.isLogin()) {
                tabGroup.check(R.id.tab_yaoqing);
            } else {
                tabGroup.check(R.id.tab_home);
            }
        }
    }

    /**
     * Fragments that were never created are null and are skipped, so this is safe to call before
     * any tab has been shown.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (classificationFragment != null) {
            transaction.hide(classificationFragment);
        }
        if (lifeServiceFragment != null) {
            transaction.hide(lifeServiceFragment);
        }
        if (specialSaleFragment != null) {
            transaction.hide(specialSaleFragment);
        }
        if (invitationFragment != null) {
            transaction.hide(invitationFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        }

        if (classificationFragment == null && fragment instanceof MoreClassificationFragment) {
            classificationFragment = (MoreClassificationFragment) fragment;
        }

        if (lifeServiceFragment == null && fragment instanceof LifeFragment) {
            lifeServiceFragment = (LifeFragment) fragment;
        }

        if (specialSaleFragment == null && fragment instanceof ShopCartFragment) {
            specialSaleFragment = (ShopCartFragment) fragment;
        }

        if (invitationFragment == null && fragment instanceof InviteFragment) {
            invitationFragment = (InviteFragment) fragment;
        }

        if (mineFragment == null && fragment instanceof MyFragment) {
            mineFragment = (MyFragment) fragment;
        }
    }

    @Override
    protected void initData() {
        //uploadLog
        ArrayList<String> bugJournalList = FileUtils.listBugJournals(MyApplication.appContext.getFilesDir());
        // A null or empty list skips the upload request entirely.
        if (bugJournalList != null && bugJournalList.size() > 0) {
            uploadBugJournals(bugJournalList);
        }

        EventBus.getDefault().register(this);

        // Storage and location are requested together under one code. Grant or denial goes to
        // permissionListener, and rationale prompts go to rationaleListener.
        com.yanzhenjie.permission.AndPermission.with(this).requestCode(permissionRequestCode).permission(Permission.STORAGE, Permission.LOCATION).callback(permissionListener).rationale(rationaleListener).start();
    }

    public void relocate() {
        // Setting locationFrom again makes the fix started here post the refresh event once more.
        locationFrom = "isMainLocation";
        startLocationClient();
    }

    private void startLocationClient() {
        // Each call builds a new client and keeps it in the field, so onDestroy stops the one
        // created last.
        locationClient = new LocationClient(getApplicationContext());

        BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS, offline and network fixes count as success. Any other type shows a
                // toast and leaves the stored location preferences untouched.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // Cleared first, adcode stays empty unless the fix's code equals a code read
                    // from district.txt. The loop does not stop at a match, so duplicate entries
                    // just write the same value again.
                    MyApplication.prefs.putString("adcode", "");

                    String adCode = location.getAdCode();
                    List<City> cityList = loadCityList();

                    for (int i = 0; i < cityList.size(); i++) {
                        final String countryCode = cityList.get(i).getCountryCode();
                        if (adCode.equals(countryCode)) {
                            MyApplication.prefs.putString("adcode", adCode);
                        }
                    }

                    String city = location.getCity();
                    String county = location.getDistrict();
                    String countyName = CityNameUtils.formatName(city, county);
                    MyApplication.prefs.putString("longitude", location.getLongitude() + "");
                    MyApplication.prefs.putString("latitude", location.getLatitude() + "");

                    // A district code is reduced to its city code by zeroing the last two digits
                    if (!adCode.endsWith("00")) {
                        // Example: code 110105 does not end in 00, so select_county becomes 110105
                        // plus a comma and the district, and adCode becomes 1101 followed by 00,
                        // that is 110100. Code 110100 passes through unchanged. The substring
                        // needs a code at least four characters long.
                        MyApplication.prefs.putString("select_county", adCode + "," + county);
                        adCode = adCode.substring(0, 4) + "00";
                    }

                    // location_city always holds a code that ends in 00, then a comma, then the
                    // formatted name.
                    MyApplication.prefs.putString("location_city", adCode + "," + countyName);

                    // Because locationFrom is cleared right after posting, the event goes out once
                    // per relocate call or for the first fix after start.
                    if (!TextUtils.isEmpty(locationFrom)) {
                        EventBus.getDefault().post("refresh_location_result_show");
                        locationFrom = "";
                    }

                } else {
                    ToastUtil.showLongToast(MainActivity.this, "定位失败");
                }
            }

        };

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //定位模式:高精度模式
        option.setIsNeedAddress(true); //获取location包含地址信息
        option.setScanSpan(0); //只定位一次
        option.setOpenGps(true); //打开Gps进行定位
        option.setLocationNotify(false); //位置发生变化时是否提醒
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 is 300000 ms, so the Wi-Fi cache timeout is five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);//是否需要过滤GPS仿真结果

        locationClient.setLocOption(option);
        locationClient.registerLocationListener(myListener);
        locationClient.start();
    }

    /**
     * Reads assets/district.txt one line at a time; each line is a JSON object with code and name.
     * An IO or JSON error stops the reading and returns the cities parsed so far, which may be
     * none.
     */
    private List<City> loadCityList() {
        String json;
        List<City> cityList = new ArrayList<>();
        try {
            InputStream is = getResources().getAssets().open("district.txt");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            while ((json = br.readLine()) != null) {
                JSONObject jsonObject = new JSONObject(json);
                City city = new City();
                city.setCountryCode(jsonObject.getString("code"));
                city.setName(jsonObject.getString("name"));
                cityList.add(city);
            }

            isr.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    private void autoLogin() {
        UserApi.checkUpdate(this, AppInfo.queryVersionName(), false);
    }

    /**
     * Lets other code switch to the life service tab through the same check-driven path as a tap.
     */
    public void selectLifeServiceTab() {
        tabGroup.check(R.id.tab_lifeservice);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final String action = intent.getAction();

        // An intent with no action returns to home unless home is already selected. The action
        // jump_lifeservice selects the life tab, and any other action is ignored.
        if (TextUtils.isEmpty(action)) {
            if (tabGroup.getCheckedRadioButtonId() != R.id.tab_home) {
                tabGroup.check(R.id.tab_home);
            }
        } else {
            if (action.equals("jump_lifeservice")) {
                tabGroup.check(R.id.tab_lifeservice);
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always exceed the 2000 ms window and show the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // On any tab other than home, back goes to home instead of counting toward exit.
            if (tabGroup.getCheckedRadioButtonId() != R.id.tab_home) {
                tabGroup.check(R.id.tab_home);
            } else {
                // Exit only on a second back press within two seconds
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtil.showShortToast(this, "再按一次返回键退出省付宝");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // The VIP flags are cleared first. Then this activity and every activity
                    // tracked by ActivityStack finish, the main thread is blocked for 500 ms, and
                    // System.exit ends the process.
                    MyApplication.prefs.putBoolean("is_vip_success", false);
                    MyApplication.prefs.putBoolean("is_vip", false);

                    finish();
                    ActivityStack.finishAll();

                    SystemClock.sleep(500);
                    System.exit(0);
                }
            }

            // Back is always consumed here, whether it switched tabs, showed the toast or exited.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The client exists only once location has started, which needs the permissions to be
        // granted.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Subscribe
    public void jumpMyFragment(String event) {
        // Because exit_logon_jumphome differs from the other string, this condition holds only for
        // exit_logon_jumphome. Every other string, including this activity's own
        // REFRESH_CLOSE_STARTUP, does nothing here.
        if (!"refresh_saving_pay_success_jump_mine".equals(event) && "exit_logon_jumphome".equals(event)) {
            if (MyApplication.prefs.isLogin()) {
                tabGroup.check(R.id.tab_mine);
            } else {
                tabGroup.check(R.id.tab_home);
            }
        }
    }

    private void uploadBugJournals(ArrayList<String> bugJournalList) {
        // Sends one multipart POST with every journal as a file part and the app version alongside
        // it.
        StringRequest request = new StringRequest("https://b.payhost.example/shop-app/app/v1/app/Android/BugJournal", RequestMethod.POST);

        for (String path : bugJournalList) {
            request.add("file", new File(path));
        }

        request.add("SayAppEdition", "" + AppInfo.queryVersionName());

        request(0, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String body = response.get();

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    final String code = jsonObject.getString("code");
                    // The journals are deleted only when the JSON code is 000000. Any other code,
                    // a non-JSON body or a missing code, which throws JSONException, leaves the
                    // files for the next initData.
                    if ("000000".equals(code)) {
                        FileUtils.deleteBugJournals(MyApplication.appContext.getFilesDir());
                        Logger.e("log上传成功");
                    } else {
                        Logger.e("log上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, false);

    }

    /**
     * Only stores the values; an already visible classification fragment gets them the next time
     * its tab is selected.
     */
    public void setCityInfo(String cityName, String cityCode, String countyName, String countyCode, String longitude, String latitude) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.countyName = countyName;
        this.countyCode = countyCode;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
