/*
 * Shows merchants near the user in a paged list filtered by merchant type, and lets the user
 * switch city, search, or open a map screen. initData reads a saved "id,name" city and asks for
 * the location permission; on grant, startLocation takes one location fix, and its callback
 * derives the city and county ids from the area code and then calls requestNearbyData. That
 * request posts the page, coordinates, city, county and type ids; its response rebuilds the type
 * list, replaces or appends merchant rows and advances pageNo. City picks, type clicks,
 * pull-to-refresh and load-more each set pageNo and needReset, then reuse the same request. The
 * map button either opens the map screen with the located coordinates or first geocodes the chosen
 * city or district, and the geocode callback opens that screen.
 */
package com.zenriren.provincefubao.module.nearby;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.city.CityPickerActivity;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.city.util.CityNameUtils;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.nearby.adapter.NearbyBusinessAdapter;
import com.zenriren.provincefubao.module.nearby.adapter.NearbyTypeAdapter;
import com.zenriren.provincefubao.module.nearby.bean.NearbyBusinessBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.LogUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the refresh and load-more listener for its own SmartRefreshLayout. The paging state
 * (pageNo, classaId, municipalId, countyId) is shared by every path that reloads the list.
 */
public class NearbyActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {

    private LinearLayout cityLayout;
    private TextView locatedCityText; // 定位的城市
    private LinearLayout nearbyLayout;
    private ListView typeListView;
    /**
     * Created in initView and released in onDestroy. Its listener opens the map screen whenever a
     * forward geocode succeeds.
     */
    private GeoCoder geoCoder;
    private NearbyTypeAdapter typeAdapter;
    /**
     * Created once in initData, then cleared and refilled in place by each successful response.
     * The type adapter and the map intents are both handed this same list object, and it is cast
     * to ArrayList for the intent extra.
     */
    private List<NearbyBusinessBean.NearbyType> typeList;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView goodRecyclerView;
    private NearbyBusinessAdapter businessAdapter;
    /**
     * Holds every merchant page loaded so far. Page 1 replaces its contents and later pages are
     * appended, so a list position matches the row clicked in setupBusinessList.
     */
    private List<NearbyBusinessBean.NearbyBusiness> businessList;
    /**
     * Wraps refreshLayout so that a loading, empty or error page can cover the list. It is built
     * in initData, after requestLocationPermission has already been called.
     */
    private LoadService loadService; // 加载service

    /**
     * 本地保存的城市信息
     */
    private String[] cityParts;

    /**
     * 附近请求码
     */
    private final int nearbyRequestCode = 234;
    /**
     * 用户获取定位权限的请求码
     */
    private final int permissionRequestCode = 235;
    /**
     * 获取定位信息
     */
    private LocationClient locationClient = null;
    /**
     * 分页
     */
    private int pageNo = 1;
    /**
     * 经度
     */
    private String longitude = "";
    /**
     * 纬度
     */
    private String latitude = "";
    /**
     * 市 id
     */
    private String municipalId = "610100"; // 定位的最近的城市id,默认是西安的id
    /**
     * 商家类型
     */
    private String classaId = "-1";
    /**
     * 区ID
     */
    private String countyId = "610112"; // 定位的区的id

    /**
     * 城市名称
     */
    private String cityName = "西安";
    /**
     * 选择的区名称
     */
    private String addressName = "未央区";

    /**
     * 定位的城市
     */
    private String locationCity = "";
    /**
     * 定位的城市id
     */
    private String locationCityCode = "";
    /**
     * 定位的区名称
     */
    private String locationDistrict = "";
    /**
     * 定位的区code
     */
    private String locationCountyCode = "";
    /**
     * 是否需要重置
     */
    private boolean needReset = false;
    /**
     * 选中类型的id
     */
    private String selectedClassId = "-1";

    /**
     * 是否定位成功
     */
    private boolean locationSuccess = true;

    /**
     * 定位监听是否已注册
     */
    private boolean locationListenerRegistered = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_nearby;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_nearby_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the city row hands the current city id and name to the picker. The chosen city
        // comes back through onActivityResult under request code 233.
        cityLayout = findViewById(R.id.nearby_city_layout);
        locatedCityText = findViewById(R.id.nearby_tv_located_city);
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止定位
                locationClient.stop();
                // Stopping location first means a late fix cannot overwrite municipalId and
                // countyId while the user is picking a city.
                Intent i = new Intent(NearbyActivity.this, CityPickerActivity.class);
                City currentCity = new City(); // 新建一个城市,传给CityPickerActivity
                currentCity.setCode(municipalId);
                currentCity.setName(cityName);
                i.putExtra("request_select_city", currentCity);
                startActivityForResult(i, 233); // 接收CityPickerActivity返回过来的数据

            }
        });
        nearbyLayout = findViewById(R.id.layout_nearby);
        typeListView = findViewById(R.id.nearby_lv_type);
        initGeoCoder();
        // The map screen gets the located coordinates directly only when the fix succeeded and
        // both the located city and county match the selected ones; that path sends show level 3.
        // Every other case geocodes the selected district, or the city name when no district is
        // set. initGeoCoder's listener then opens the screen with level 1 or 2.
        findViewById(R.id.iv_nearby_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否定位成功
                if (!locationSuccess) { // 如果没有定位成功,就按选择的城市查询经纬度
                    GeoCodeOption geoCodeOption = new GeoCodeOption();
                    // 设置查询哪一个城市中的哪一个具体位置
                    geoCodeOption.city(cityName).address(TextUtils.isEmpty(addressName) ? cityName : addressName);
                    // 最简单的请求
                    geoCoder.geocode(geoCodeOption);
                } else {
                    // Reached only after a successful fix, so locationCityCode and
                    // locationCountyCode hold values from the area code.
                    if (locationCityCode.equals(municipalId)) {
                        // 匹配区域
                        if (locationCountyCode.equals(countyId)) {
                            Intent intent = new Intent(NearbyActivity.this, NearbyBusinessCircleActivity.class);
                            intent.putExtra("entry_with_latitude", latitude); // 纬度
                            intent.putExtra("entry_with_longitude", longitude);// 经度
                            intent.putExtra("entry_with_countyId", countyId); // 区id
                            intent.putExtra("entry_with_municipalId", municipalId); // 市id
                            // 商家地图显示级别
                            intent.putExtra("entry_with_business_map_show_level", 3);
                            intent.putExtra("entry_with_classaId", selectedClassId);
                            intent.putParcelableArrayListExtra("entry_with_type_data", (ArrayList<? extends Parcelable>) typeList); // 商家类型
                            intent.putExtra("entry_with_is_location_success", locationSuccess);
                            startActivity(intent);
                        } else {
                            GeoCodeOption geoCodeOption = new GeoCodeOption();
                            // 设置查询哪一个城市中的哪一个具体位置
                            geoCodeOption.city(cityName).address(TextUtils.isEmpty(addressName) ? cityName : addressName);
                            // 最简单的请求
                            geoCoder.geocode(geoCodeOption);
                        }
                    } else {
                        GeoCodeOption geoCodeOption = new GeoCodeOption();
                        // 设置查询哪一个城市中的哪一个具体位置
                        geoCodeOption.city(cityName).address(TextUtils.isEmpty(addressName) ? cityName : addressName);
                        // 最简单的请求
                        geoCoder.geocode(geoCodeOption);
                    }
                }
            }
        });

        findViewById(R.id.iv_nearby_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 存进本地,说明搜索是从附近首页点击过来的
                MyApplication.prefs.putString("entry_search_from", "entery_from_nearby");
                Intent intent = new Intent(NearbyActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout = findViewById(R.id.nearby_refreshLayout);
        goodRecyclerView = findViewById(R.id.nearby_rv_good);

        // Load-more fires automatically at the list end and also when the content does not fill
        // the screen. The activity itself handles both refresh and load-more callbacks.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The flag keeps a reload from registering a second listener on the same client, which
        // would make one fix trigger requestNearbyData twice. The options below are still
        // reapplied and the client restarted each time.
        if (!locationListenerRegistered) {
        locationListenerRegistered = true;
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            /**
             * 定位回调
             */
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS, offline and network fix types count as success. Any other type sets
                // locationSuccess to false and still falls through to requestNearbyData with the
                // previous ids and coordinates.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    locationSuccess = true;
                    latitude = location.getLatitude() + ""; // 纬度
                    longitude = location.getLongitude() + ""; //　经度
                    String adCode = location.getAdCode(); // 用于查询附近的商家数据的地区id

                    locationCity = location.getCity(); // 当前位置的城市
                    locationDistrict = location.getDistrict(); // 当前的地区

                    String displayName = CityNameUtils.formatName(locationCity, locationDistrict);

                    // An area code ending in "00" is treated as a city-level code and used as-is,
                    // with no county. Otherwise the last two digits are replaced to get the city
                    // id. For example, "610112" gives municipalId "610100" and countyId "610112".
                    if (adCode.endsWith("00")) {
                        municipalId = adCode;
                        locationCityCode = adCode;
                        countyId = ""; // 定位的区id
                    } else { // 定位的不是城市,是精确到区
                        // 把区code的后两位换成00,得到城市id
                        municipalId = adCode.substring(0, 4) + "00"; // 编辑定位的城市id
                        locationCityCode = adCode.substring(0, 4) + "00"; // 和municipalId是一样的
                        countyId = adCode; // 定位的区id
                        locationCountyCode = adCode;
                    }

                    // 显示当前定位的城市/地区名称

                    if (!TextUtils.isEmpty(locationDistrict)) {
                        locatedCityText.setText(locationDistrict);
                    } else {
                        locatedCityText.setText(displayName);
                    }
                    // A new fix restarts paging, so the request below fetches page 1 for the new
                    // area.
                    pageNo = 1;
                } else {
                    locationSuccess = false;
                    ToastUtil.showLongToast(NearbyActivity.this, "定位失败,请打开定位权限");
                }
                requestNearbyData();
            }
        });
        }
        // With a scan span of 0 this is a single fix. setIsNeedAddress(true) is what fills in the
        // area code, city and district read in the callback above.
        LocationClientOption option = new LocationClientOption();
        /**
         *
         * 可选，设置定位模式
         *
         * LocationMode.Hight_Accuracy：高精度
         *
         * LocationMode. Battery_Saving：低功耗
         *
         * LocationMode. Device_Sensors：仅使用设备
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        /**
         *
         * 可选，是否需要地址信息
         *
         * 如果开发者需要获得当前点的地址信息，此处必须为true
         *
         */
        option.setIsNeedAddress(true);

        /**
         *
         * 可选，设置发起定位请求的间隔，int类型，单位ms
         *
         * 如果设置为0，则代表单次定位，即仅定位一次
         *
         */
        option.setScanSpan(0);

        /**
         *
         * 可选，设置是否使用gps
         *
         */
        option.setOpenGps(true);

        /**
         *
         * 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
         *
         */
        option.setLocationNotify(false);

        /**
         *
         * 可选，设置是否在stop的时候杀死定位SDK的service进程
         *
         */
        option.setIgnoreKillProcess(false);

        /**
         *
         * 可选，设置是否收集Crash信息
         *
         */
        option.SetIgnoreCacheException(false);

        /**
         *
         * 可选，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
         *
         */
        option.setWifiCacheTimeOut(5 * 60 * 1000);

        /**
         *
         * 可选，设置是否需要过滤GPS仿真结果
         *
         */
        option.setEnableSimulateGps(false);
        // The options must be set before start(); the fix then arrives in the listener registered
        // above.
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void initData() {
        typeList = new ArrayList<>();
        businessList = new ArrayList<>();

        // 创建LocationClient对象
        locationClient = new LocationClient(getApplicationContext());
        // The saved value is expected as "id,name". The "location_city" key wins, and
        // "default_city" is the fallback; index 0 becomes municipalId and index 1 is displayed.
        String selectedCityAndId = MyApplication.prefs.getString("location_city", MyApplication.prefs.getString("default_city", ""));
        cityParts = selectedCityAndId.split(",");
        // 改变定位城市名称
        locatedCityText.setText(cityParts[1]);
        municipalId = cityParts[0];

        // Starts the chain permission, then location fix, then first data request. No merchants
        // are requested until the location callback runs.
        requestLocationPermission();

        // Loading is the default state. The reload action starts over from the permission request,
        // so a retry also retakes the location fix instead of only repeating the HTTP call.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                needReset = false;
                loadService.showCallback(LoadingCallback.class);
                requestLocationPermission();
            }
        });
    }


    /**
     * 地址权限监听,请求地址权限
     */
    private void requestLocationPermission() {
        AndPermission.with(this).requestCode(permissionRequestCode).permission(com.yanzhenjie.permission.Permission.LOCATION).rationale(permissionRationaleListener).callback(permissionCallbackListener).start();
    }

    /**
     * Shown when the permission was refused before. "去设置" resumes the permission request and "取消"
     * cancels it, and the dialog cannot be dismissed any other way.
     */
    private RationaleListener permissionRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            com.yanzhenjie.alertdialog.AlertDialog.build(NearbyActivity.this).setTitle("获取定位权限").setCancelable(false).setMessage("我们需要获取定位权限，为你显示附近的商家,请到设置页面手动设置。").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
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
                }
            }).show();
        }
    };
    /**
     * Only callbacks for permissionRequestCode are handled. A grant starts location; a denial
     * marks location as failed and offers the system settings dialog without requesting any data.
     */
    private PermissionListener permissionCallbackListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == permissionRequestCode) {
                // 定位
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == permissionRequestCode) {
                locationSuccess = false;
                AndPermission.defaultSettingDialog(NearbyActivity.this, permissionRequestCode).setTitle("获取定位权限").setMessage("我们需要获取定位权限，为你显示附近的商家;请到设置页面手动设置").setPositiveButton("去设置").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    };


    /**
     * 请求附近商家的数据
     */
    private void requestNearbyData() {
        // Each call sends a page of 10 with the current paging and filter fields. needReset is
        // passed through to the base request helper: it is true after a city or type change and
        // false for refresh, load-more and reload.
        GsonRequest<NearbyBusinessBean> nearbyRequest = new GsonRequest<>("https://api.example/mall-app/app/v1/md/nearby/supplier", RequestMethod.POST, NearbyBusinessBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", 10 + "");
        params.put("PageNo", pageNo + "");
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("municipalId", municipalId);
        params.put("classaId", classaId);
        params.put("countyId", countyId);
        request(nearbyRequestCode, nearbyRequest, params, new HttpCallback<NearbyBusinessBean>() {
            @Override
            public void onSucceed(int what, Response<NearbyBusinessBean> response) {
                NearbyBusinessBean nearbyBean = response.get();
                if (nearbyBean != null) {
                    // Both refresh and load-more are finished on every non-null response, because
                    // the same request serves both gestures.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    loadService.showSuccess();
                    // 判断返回的响应码是否等于000000或者1000011
                    if ("000000".equals(nearbyBean.code) || "1000011".equals(nearbyBean.code)) {
                        if ("1000011".equals(nearbyBean.code)) {
                            if (pageNo == 1) {
                                ToastUtil.showLongToast(NearbyActivity.this, nearbyBean.message);
                            }
                            municipalId = "610100"; // 默认的municipalId
                            cityName = "西安"; // 默认的城市名称
                            locatedCityText.setText("西安");
                        }
                        // 商家类型
                        // 全部商家
                        NearbyBusinessBean.NearbyType nearbyType = new NearbyBusinessBean.NearbyType();
                        nearbyType.classaId = "-1";
                        nearbyType.typeName = "全部商家";

                        // 精品商家
                        NearbyBusinessBean.NearbyType proNearbyType = new NearbyBusinessBean.NearbyType();
                        proNearbyType.classaId = "0";
                        proNearbyType.typeName = "精品商家";

                        // The type list is rebuilt from scratch each time. Index 0 is always "-1"
                        // (all) and index 1 is always "0" (boutique), followed by the server's
                        // types; onActivityResult relies on index 0.
                        if (typeList != null && typeList.size() > 0) {
                            typeList.clear();
                        }
                        typeList.add(0, nearbyType);
                        typeList.add(1, proNearbyType);
                        if (nearbyBean.data.fondClassA != null) {
                            typeList.addAll(nearbyBean.data.fondClassA);
                        }
                        // 列表显示类型
                        setupTypeList();
                        // 商家数据
                        if (nearbyBean.data.Supplier != null && nearbyBean.data.Supplier.size() > 0) {
                            if (pageNo == 1 && businessList != null && businessList.size() > 0) {
                                businessList.clear();
                            }
                            businessList.addAll(nearbyBean.data.Supplier);
                            setupBusinessList();
                            pageNo++;
                        } else {
                            // An empty first page shows the empty state; an empty later page keeps
                            // the rows already loaded.
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else { // 响应码不等于000000或者1000011
                        // For any other code the error message is shown unless it is blank or the
                        // server's "no data" text.
                        if (!TextUtils.isEmpty(nearbyBean.errorMessage) && !nearbyBean.errorMessage.equals("没有数据")) {
                            ToastUtil.showLongToast(NearbyActivity.this, nearbyBean.errorMessage);
                        }
                    }
                } else {
                    // A response that cannot be parsed into a bean empties the list and shows the
                    // empty state.
                    if (businessList != null && businessList.size() > 0) {
                        businessList.clear();
                    }
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                // A failed first page replaces the list with the error state, whose reload
                // restarts from the permission request. A failed later page only stops the
                // load-more spinner.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, needReset);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 matches the request code used when the city row opens the picker.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
            pageNo = 1; // 每次重新选择城市,pageNo都置为1
            municipalId = "";
            countyId = "";
            City city = data.getParcelableExtra("picked_city");

            // The picked city may carry no county code. In that case the request is made city-wide
            // and the label falls back to the city name.
            countyId = city.getCountryCode(); // 选择的城市的区Code
            municipalId = city.getCode();
            cityName = city.getName();

            addressName = city.getCountryName(); // 选择的城市的区
            if (!TextUtils.isEmpty(city.getCountryCode())) {
                locatedCityText.setText(city.getCountryName());
            } else {
                locatedCityText.setText(city.getName());
            }

            // Selection goes back to the first type (all merchants) so that the highlighted row
            // matches the classaId sent below. selectedClassId, which only feeds the map screen,
            // is not changed here.
            if (typeAdapter != null) {
                typeAdapter.setSelectedPosition(0); // 默认选中第一个
            }
            pageNo = 1;
            // Relies on the rebuild above, which keeps index 0 as the "-1" entry. Before any
            // successful response the list is empty and "-1" is used directly.
            classaId = typeList.isEmpty() ? "-1" : typeList.get(0).classaId; // 第一项全部商家,classaId = "-1"
            // needReset is true here, as it is for type clicks, because the filters changed rather
            // than the user pulling to refresh.
            needReset = true;
            requestNearbyData();
        }

    }


    /**
     * 设置商家类型列表
     */
    private void setupTypeList() {
        // The adapter and click listener are created once, on the first successful response. Later
        // calls only notify, because typeList is refilled in place.
        if (typeAdapter == null) {
            typeAdapter = new NearbyTypeAdapter(NearbyActivity.this, typeList);
            typeListView.setAdapter(typeAdapter);
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    typeAdapter.setSelectedPosition(position);
                    // selectedClassId feeds the map screen's type selection, while classaId, set
                    // in selectTypeAndReload, feeds the list request.
                    selectedClassId = typeList.get(position).classaId;
                    selectTypeAndReload(new Handler(), goodRecyclerView, typeAdapter, position);
                }
            });
        } else {
            typeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 栏目请求数据
     *
     * @param handler
     * @param recyclerView
     * @param adapter
     * @param position
     */

    protected void selectTypeAndReload(final Handler handler, final RecyclerView recyclerView, final NearbyTypeAdapter adapter, final int position) {
        // The work is posted, and posted again for as long as the merchant RecyclerView is
        // computing layout. This keeps the adapter refresh and the reload out of a layout pass;
        // each retry is a fresh post on the same Handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged(); // 接收数据更新UI界面
                    // A type change always restarts at page 1 with the type's classaId, and the
                    // next response's page-1 branch replaces the old rows.
                    pageNo = 1;
                    classaId = typeList.get(position).classaId;
                    needReset = true;
                    requestNearbyData();
                } else {
                    selectTypeAndReload(handler, recyclerView, adapter, position);
                }
            }
        });
    }


    /**
     * The first call creates the layout manager and adapter with nested scrolling off. Later calls
     * re-hand businessList to the adapter and notify it.
     */
    private void setupBusinessList() { // 设置商家列表的数据
        if (businessAdapter == null) {
            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
            goodRecyclerView.setNestedScrollingEnabled(false);
            // 线性布局
            goodRecyclerView.setLayoutManager(layoutManager);
            businessAdapter = new NearbyBusinessAdapter(NearbyActivity.this);
            businessAdapter.setBusinessList(businessList);
            goodRecyclerView.setAdapter(businessAdapter);
            businessAdapter.setOnItemClickListener(new NearbyBusinessAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The clicked position indexes businessList directly, and its supplier id and
                    // background image go to the detail screen.
                    Intent i = new Intent(NearbyActivity.this, BusinessDetailCopyActivity.class);
                    NearbyBusinessBean.NearbyBusiness nearbyBusiness = businessList.get(position);
                    i.putExtra("supplierId", nearbyBusiness.supplierId);
                    i.putExtra("shareimgurl", nearbyBusiness.backgroundimage);
                    startActivity(i);
                }
            });
        } else {
            businessAdapter.setBusinessList(businessList);
            businessAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // A refresh restarts at page 1. needReset stays false because the filters have not
        // changed.
        pageNo = 1; // 默认pageNo等于1
        needReset = false;
        requestNearbyData();
    }

    @Override
    public void onLoadmore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // pageNo is not touched here; it already points at the next page, because the last
        // non-empty response advanced it.
        needReset = false;
        requestNearbyData();
    }

    /**
     * 初始化GeoCoder
     */
    private void initGeoCoder() {
        // 初始化地址信息搜索实例
        geoCoder = GeoCoder.newInstance();

        // 设置地址信息搜索结果的监听器
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A geocode that fails or finds nothing is only logged, and the map screen is not
                // opened.
                if (null != result && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    Intent intent = new Intent(NearbyActivity.this, NearbyBusinessCircleActivity.class);
                    intent.putExtra("entry_with_latitude", String.valueOf(result.getLocation().latitude)); // 纬度
                    intent.putExtra("entry_with_longitude", String.valueOf(result.getLocation().longitude));// 经度
                    // The located city and coordinates are added only after a successful fix, so
                    // the map screen gets them only when they came from a real location.
                    if (locationSuccess) {
                        intent.putExtra("locationCityCode", locationCityCode); // 定位城市
                        intent.putExtra("locationLatitude", String.valueOf(latitude)); // 定位的经纬度
                        intent.putExtra("locationLongitude", String.valueOf(longitude));
                    }
                    intent.putExtra("entry_with_countyId", countyId); // 区ID
                    intent.putExtra("entry_with_municipalId", municipalId); // 市ID
                    if (locationSuccess) {
                        // The show level is 2 when the fix is in the selected city but a different
                        // county, and 1 when the city differs or location failed. When both city
                        // and county match, no level is added here.
                        if (locationCityCode.equals(municipalId)) {
                            // 匹配区域
                            if (!locationCountyCode.equals(countyId)) {
                                intent.putExtra("entry_with_business_map_show_level", 2);
                            }
                        } else {
                            intent.putExtra("entry_with_business_map_show_level", 1);
                        }
                    } else { // 定位失败
                        intent.putExtra("entry_with_business_map_show_level", 1);
                    }
                    intent.putExtra("entry_with_classaId", selectedClassId);
                    intent.putParcelableArrayListExtra("entry_with_type_data", (ArrayList<? extends Parcelable>) typeList);
                    intent.putExtra("entry_with_is_location_success", locationSuccess);
                    startActivity(intent);
                } else {
                    LogUtil.log("NearbuActivity", "获取地理编码----没有找到检索结果");
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and releases the geocoder, both of which are created in this
        // activity.
        locationClient.stop();
        geoCoder.destroy();
    }
}
