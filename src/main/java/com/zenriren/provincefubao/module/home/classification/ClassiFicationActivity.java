/*
 * Shows a row of tabs built from ClassiBBean entries over a ViewPager, and the iv_classi_shopcart
 * button opens NearbyBusinessCircleActivity for the selected tab. initView reads the title, region
 * codes, region names and coordinates from the launching Intent. initData fills the tabs: from the
 * server through loadData when the Intent has no action, otherwise from a serialized list carried
 * in the Intent. It then starts a Baidu location request and creates a GeoCoder. onClick compares
 * the location listener's results (locationSuccess, locCityCode, locCountyCode) with the Intent's
 * region codes. On a match it launches directly with the current coordinates; otherwise it
 * geocodes the chosen region, and the GeoCoder listener does the launch.
 */
package com.zenriren.provincefubao.module.home.classification;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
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
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.city.util.CityNameUtils;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.bean.WClassiBBean;
import com.zenriren.provincefubao.module.home.bean.WMoreClassABean;
import com.zenriren.provincefubao.module.nearby.NearbyBusinessCircleActivity;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.module.nearby.bean.NearbyBusinessBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.LogUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassiFicationActivity extends BaseActivity implements View.OnClickListener {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ClassificationPagerAdapter pagerAdapter;

    private String action;
    /**
     * Both loading paths replace this list rather than append to it. onClick converts it into
     * nearbyTypes in the same order, so tab indexes match nearbyTypes indexes.
     */
    private ArrayList<WClassiBBean.ClassiBBean> classiBBeans = new ArrayList<>();
    private Intent intent;
    /**
     * Sent as menusId by loadData and passed to the pager adapter; it is 0 when the home_classa_id
     * extra is missing.
     */
    private int homeClassaId;
    private int position = 0;   //viewpager 位置
    private LoadService loadService;
    private LinearLayout classbLayout;

    private String currentLongitude = "";
    private String currentLatitude = "";
    /**
     * initView overwrites these region defaults with getStringExtra, which returns null for an
     * absent extra, so the defaults only last until then.
     */
    private String cityCode = "610100";
    private String countyCode = "610112";
    private String intentLongitude;
    private String intentLatitude;
    private String cityName = "西安";
    private String countyName = "未央区";

    /**
     * Filled by the location listener and empty until a location result arrives. An early click
     * therefore never matches cityCode and takes the geocode path.
     */
    private String locCity = "";
    private String locCityCode = "";
    private String locDistrict = "";
    private String locCountyCode = "";
    private GeoCoder geoCoder;
    /**
     * Starts true, so a click before any location callback skips the failed-location branch and
     * goes on to the region-code comparison.
     */
    private boolean locationSuccess = true;
    /**
     * Rebuilt on each press of iv_classi_shopcart. The GeoCoder listener reads it later, so it
     * must keep its contents between the geocode request and its result.
     */
    private List<NearbyBusinessBean.NearbyType> nearbyTypes = new ArrayList<>();

    private LocationClient locationClient = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_classa;
    }

    @Override
    protected void initView() {
        classbLayout = (LinearLayout) findViewById(R.id.ll_classib);

        findViewById(R.id.iv_classi_finish).setOnClickListener(this);
        findViewById(R.id.iv_classi_shopcart).setOnClickListener(this);
        findViewById(R.id.iv_classi_scan).setOnClickListener(this);

        tabLayout = (XTabLayout) findViewById(R.id.tab_calssai);
        viewPager = (ViewPager) findViewById(R.id.vp_calssai);

        // Kept in a field because initData reads position and settlement_list from it after
        // initView returns.
        intent = getIntent();
        // A null or empty action selects server loading; any other action means the tab data
        // arrives in settlement_list.
        action = intent.getAction();
        homeClassaId = intent.getIntExtra("home_classa_id",0);
        String titieName = intent.getStringExtra("home_classa_title");
        TextView tvTitle = (TextView) findViewById(R.id.tv_classi_titie);
        tvTitle.setText(titieName);


        cityCode = intent.getStringExtra("city_code");
        countyCode = intent.getStringExtra("county_code");
        intentLongitude = intent.getStringExtra("longitude");
        intentLatitude = intent.getStringExtra("latitude");
        cityName = intent.getStringExtra("city_name");
        countyName = intent.getStringExtra("county_name");

        if(TextUtils.isEmpty(action)){

            // LoadSir, and so loadService, is built only in the server-loading case. loadData and
            // the reload listener both use it, so loadData must only run when the action is empty,
            // as initData ensures.
            loadService = new LoadSir.Builder()
                    .addCallback(new LoadingCallback())
                    .addCallback(new EmptyCallback())
                    .addCallback(new ErrorCallback())
                    .setDefaultCallback(LoadingCallback.class)
                    .build()
                    .register(classbLayout, new Callback.OnReloadListener() {
                        @Override
                        public void onReload(View v) {
                            // Shows the loading view again before re-requesting, replacing the
                            // error view left by a failed request.
                            loadService.showCallback(LoadingCallback.class);
                            loadData();
                        }
                    });
        }

        findViewById(R.id.et_classb_search).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // onPageScrolled reports the index of the leftmost visible page, so position follows the
        // current page during a swipe and after it settles. onClick and the GeoCoder listener use
        // it to index nearbyTypes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        ClassiFicationActivity.this.position = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if(TextUtils.isEmpty(action)){
            loadData();
        }else{
            // Index of the tab to open first, default 0; the loops below highlight and select the
            // tab at this index.
            position = intent.getIntExtra("position",0);
            // getSerializableExtra returns a Serializable, so this cast is unchecked and the list
            // must actually hold Morelist entries.
            ArrayList<WMoreClassABean.MoreClass.Morelist> listArrayList = (ArrayList<WMoreClassABean.MoreClass.Morelist>) intent.getSerializableExtra("settlement_list");
            if(listArrayList != null && listArrayList.size() > 0){

                // A fresh list replaces the field, so the adapter and onClick see only the
                // converted entries.
                classiBBeans = new ArrayList<>();

                for (int i = 0; i < listArrayList.size(); i++) {
                    WMoreClassABean.MoreClass.Morelist morelist = listArrayList.get(i);
                    // ClassiBBean is an inner class, so a new WClassiBBean serves as the enclosing
                    // instance for each converted entry.
                    WClassiBBean classiBBean = new WClassiBBean();
                    WClassiBBean.ClassiBBean aClass = classiBBean.new ClassiBBean();
                    aClass.setClassbImg(morelist.classbImg);
                    aClass.setTypeName(morelist.typeName);
                    aClass.setClassbId(morelist.classbId);
                    // Morelist keeps classaId as text: "12" becomes 12, but null or "" makes
                    // parseInt throw NumberFormatException.
                    aClass.setClassaId(Integer.parseInt(morelist.classaId));

                    // Entries built from the Intent get isMenusid false; entries loaded by
                    // loadData get true.
                    aClass.isMenusid = false;

                    classiBBeans.add(aClass);
                }

                // With one tab the display count is 1. With more than four tabs the count becomes
                // 6 and the mode is set to 0. Two to four tabs keep the layout's defaults.
                if(classiBBeans.size() == 1){
                    tabLayout.setxTabDisplayNum(1);
                }

                if (classiBBeans.size() > 4){
                    tabLayout.setxTabDisplayNum(6);
                    tabLayout.setTabMode(0);  // 可滚动模式
                }

                // The adapter gets the Intent's region codes and coordinates, not the located
                // ones, along with this activity and homeClassaId.
                pagerAdapter = new ClassificationPagerAdapter(getSupportFragmentManager(),classiBBeans,cityCode,countyCode,intentLongitude,intentLatitude,this,homeClassaId);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

                // Each tab gets the adapter's custom view. Only the tab at position starts with
                // its tv_classb_tab text marked selected.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    XTabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(pagerAdapter.getTabView(i));

                    if(i == position){
                        View view = tab.getCustomView();
                        TextView tvClassb = (TextView) view.findViewById(R.id.tv_classb_tab);
                        tvClassb.setSelected(true);
                    }
                }

                // select() runs before the listener below is attached, so this first selection
                // does not go through it; the loop above set that tab's highlight instead.
                XTabLayout.Tab tab = tabLayout.getTabAt(position);
                tab.select();

                // Moves the pager to the tapped tab and toggles the selected state of the tab
                // text, so the highlight follows the selected tab.
                tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(XTabLayout.Tab tab) {
                        View view = tab.getCustomView();
                        TextView  tvClassb = (TextView) view.findViewById(R.id.tv_classb_tab);
                        tvClassb.setSelected(true);

                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(XTabLayout.Tab tab) {
                        View view = tab.getCustomView();
                        TextView  tvClassb = (TextView) view.findViewById(R.id.tv_classb_tab);
                        tvClassb.setSelected(false);
                    }

                    @Override
                    public void onTabReselected(XTabLayout.Tab tab) {

                    }

                });
            }
        }

        //实例化定位监听
        initLocation();
        //实例化地理编码监听
        initGeoCoder();
    }

    /**
     * Posts menusId=homeClassaId with request code 0 and builds the tabs from the returned list.
     * This path always starts on tab 0 and never reads the Intent's position.
     */
    private void loadData() {

        GsonRequest<WClassiBBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v2/get/findMenuIdByClassB", RequestMethod.POST, WClassiBBean.class);
        HashMap<String,String> map = new HashMap<>();
        map.put("menusId",homeClassaId+"");
        request(0, request, map, new HttpCallback<WClassiBBean>() {
            @Override
            public void onSucceed(int what, Response<WClassiBBean> response) {

                WClassiBBean bean = response.get();
                // The content view is shown before the body is checked; a null bean or an empty
                // data list then switches to the empty view.
                loadService.showSuccess();

                if(bean != null){

                    classiBBeans = bean.getData();
                    if(classiBBeans != null && classiBBeans.size() > 0){
                        if (classiBBeans.size() == 1)
                            tabLayout.setxTabDisplayNum(1);

                        if (classiBBeans.size() > 4){
                            tabLayout.setxTabDisplayNum(6);
                            tabLayout.setTabMode(0);  // 可滚动模式
                        }

                        for (int i = 0; i < classiBBeans.size(); i++) {
                            classiBBeans.get(i).isMenusid = true;
                        }

                        // Each successful load creates a new adapter, so a reload after an error
                        // replaces any earlier pages.
                        pagerAdapter = new ClassificationPagerAdapter(getSupportFragmentManager(),classiBBeans
                                ,cityCode,countyCode,intentLongitude,intentLatitude,ClassiFicationActivity.this,homeClassaId);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);

                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            XTabLayout.Tab tab = tabLayout.getTabAt(i);
                            tab.setCustomView(pagerAdapter.getTabView(i));

                            // Only tab 0 is highlighted, matching the pager's first page; no
                            // select() call is made on this path.
                            if(i == 0){
                                View view = tab.getCustomView();
                                TextView  tvClassb = (TextView) view.findViewById(R.id.tv_classb_tab);
                                tvClassb.setSelected(true);
                            }
                        }

                        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(XTabLayout.Tab tab) {
                                View view = tab.getCustomView();
                                TextView  tvClassb = (TextView) view.findViewById(R.id.tv_classb_tab);
                                tvClassb.setSelected(true);

                                viewPager.setCurrentItem(tab.getPosition());
                            }

                            @Override
                            public void onTabUnselected(XTabLayout.Tab tab) {
                                View view = tab.getCustomView();
                                TextView  tvClassb = (TextView) view.findViewById(R.id.tv_classb_tab);
                                tvClassb.setSelected(false);
                            }

                            @Override
                            public void onTabReselected(XTabLayout.Tab tab) {

                            }

                        });
                    }else{
                        loadService.showCallback(EmptyCallback.class);
                    }
                }else{
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<WClassiBBean> response) {
                // Any failure shows the error view, whose reload listener set up in initView calls
                // loadData again.
                loadService.showCallback(ErrorCallback.class);
            }
        },true,false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_classi_finish:
                finish();
                break;
            case R.id.iv_classi_shopcart:   // 附近商圈
                //将当前页面的所有数据集合传过去
                nearbyTypes.clear();

                // Each NearbyType takes the tab's typeName, and its classaId field is set from the
                // tab's classbId turned into a string.
                if (classiBBeans != null && classiBBeans.size() > 0) {
                    for (int i = 0; i < classiBBeans.size(); i++) {
                        WClassiBBean.ClassiBBean bBean = classiBBeans.get(i);
                        NearbyBusinessBean.NearbyType nearbyType = new NearbyBusinessBean.NearbyType();
                        nearbyType.typeName = bBean.getTypeName();
                        nearbyType.classaId = "" + bBean.getClassbId();
                        nearbyTypes.add(nearbyType);
                    }
                }

                // When there are no tabs, this button does nothing.
                if (nearbyTypes != null && nearbyTypes.size() > 0) {
                    // Three cases geocode the chosen region name instead of using the current
                    // coordinates: location failed, the located city code differs from cityCode,
                    // or the city matches but the county does not. Each returns before nearbyTypes
                    // is cleared, because the GeoCoder listener reads it when the result arrives.
                    if (!locationSuccess ) {
                        GeoCodeOption geoCodeOption = new GeoCodeOption();
                        // The address is countyName, or cityName when countyName is empty.
                        geoCodeOption.city(cityName).address(TextUtils.isEmpty(countyName) ? cityName : countyName);
                        geoCoder.geocode(geoCodeOption);
                        return;
                    }
                    // Example: a location with adCode 610112 gives locCityCode 610100 and
                    // locCountyCode 610112. With cityCode 610100 and countyCode 610113, the county
                    // branch below runs and geocodes.
                    if (!locCityCode.equals(cityCode)) {
                        GeoCodeOption geoCodeOption = new GeoCodeOption();
                        geoCodeOption.city(cityName).address(TextUtils.isEmpty(countyName) ? cityName : countyName);
                        geoCoder.geocode(geoCodeOption);
                        return;
                    } else {
                        if (!locCountyCode.equals(countyCode)) {
                            GeoCodeOption geoCodeOption = new GeoCodeOption();
                            geoCodeOption.city(cityName).address(TextUtils.isEmpty(countyName) ? cityName : countyName);
                            geoCoder.geocode(geoCodeOption);
                            return;
                        } else {

                            // The located city and county both match, so the current coordinates
                            // go straight through with map level 3.
                            Intent intent = new Intent(this, NearbyBusinessCircleActivity.class);
                            intent.putExtra("entry_with_latitude", currentLatitude);
                            intent.putExtra("entry_with_longitude", currentLongitude);
                            intent.putExtra("entry_with_countyId", countyCode);
                            intent.putExtra("entry_with_municipalId", cityCode);
                            intent.putExtra("entry_with_business_map_show_level", 3);
                            // position picks the selected tab's entry, since nearbyTypes has one
                            // entry per tab in tab order.
                            intent.putExtra("entry_with_classaId", ""+nearbyTypes.get(position).classaId);
                            intent.putParcelableArrayListExtra("entry_with_type_data", (ArrayList<? extends Parcelable>) nearbyTypes);
                            intent.putExtra("entry_with_is_location_success", locationSuccess);
                            startActivity(intent);
                            nearbyTypes.clear();
                        }
                    }
                }

                break;
            case R.id.iv_classi_scan:
                break;

            case R.id.et_classb_search:

                MyApplication.prefs.putString("entry_search_from","entery_from_nearby");
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);

                break;

        }
    }

    /**
     * 实例化地理编码监听
     */
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        // Whenever onClick chose to geocode, this listener is what starts
        // NearbyBusinessCircleActivity. A null or failed result is only logged, so the button
        // press then has no visible effect.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtil.log("NearbuActivity", "获取地理编码----没有找到检索结果");
                } else {
                    Intent intent = new Intent(ClassiFicationActivity.this, NearbyBusinessCircleActivity.class);
                    LatLng locationLatlng = result.getLocation();
                    // The geocoded point of the chosen region becomes the entry coordinates in
                    // place of the current location.
                    double latitude = locationLatlng.latitude;
                    double longitude = locationLatlng.longitude;

                    intent.putExtra("entry_with_latitude", String.valueOf(latitude));
                    intent.putExtra("entry_with_longitude", String.valueOf(longitude));

                    // When location succeeded, the real coordinates and located city code travel
                    // as separate extras alongside the geocoded point.
                    if (locationSuccess) {
                        intent.putExtra("locationCityCode", locCityCode);
                        intent.putExtra("locationLatitude", String.valueOf(currentLatitude));
                        intent.putExtra("locationLongitude", String.valueOf(currentLongitude));
                    }

                    intent.putExtra("entry_with_countyId", countyCode);
                    intent.putExtra("entry_with_municipalId", cityCode);

                    // A successful location in the same city but another county gives level 2;
                    // another city or a failed location gives 1. Same city and same county sets no
                    // level; onClick handles that case itself with level 3.
                    if (locationSuccess) {

                        if (locCityCode.equals(cityCode)) {
                            if (!locCountyCode.equals(countyCode)) {
                                intent.putExtra("entry_with_business_map_show_level", 2);
                            }
                        } else {
                            intent.putExtra("entry_with_business_map_show_level", 1);
                        }

                    } else {
                        intent.putExtra("entry_with_business_map_show_level", 1);
                    }

                    // Relies on nearbyTypes still holding the list onClick built, and clears it
                    // once the screen has been started.
                    intent.putExtra("entry_with_classaId",""+nearbyTypes.get(position).classaId);
                    intent.putParcelableArrayListExtra("entry_with_type_data", (ArrayList<? extends Parcelable>) nearbyTypes);
                    intent.putExtra("entry_with_is_location_success", locationSuccess);
                    startActivity(intent);
                    nearbyTypes.clear();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }

        });
    }

    /**
     * 实例化定位监听
     */
    private void initLocation() {

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only GPS, offline and network results count as success. Any other type sets
                // locationSuccess false and leaves the loc fields at their previous values.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation//61
                        || bdLocation.getLocType() == BDLocation.TypeOffLineLocation//66
                        || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation//161
                        ) {
                        locationSuccess = true;

                    currentLatitude = bdLocation.getLatitude() + "";
                    currentLongitude = bdLocation.getLongitude() + "";

                    // A code not ending in 00 is treated as a county: 610112 gives locCityCode
                    // 610100 and locCountyCode 610112. A code ending in 00 is stored as the city
                    // and leaves locCountyCode unchanged (empty on the first result), so onClick's
                    // county check then geocodes.
                    String locationCityCode = bdLocation.getAdCode();
                    locCity = bdLocation.getCity();
                    locDistrict = bdLocation.getDistrict();
                    CityNameUtils.saveLocation(locCity, locDistrict);
                    if (!locationCityCode.endsWith("00")) {
                        // 市级编码：区县编码前四位 + "00"
                        locCityCode = locationCityCode.substring(0, 4) + "00";
                        locCountyCode = locationCityCode;
                    } else {
                        locCityCode = locationCityCode;
                    }

                } else {
                    locationSuccess =false;
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        // A scan span of 0 requests a single location rather than periodic updates, so the
        // listener normally runs once after start().
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 ms is five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        // Results arrive later through onReceiveLocation, so a click right after the screen opens
        // still sees the initial field values.
        locationClient.start();
    }
}
