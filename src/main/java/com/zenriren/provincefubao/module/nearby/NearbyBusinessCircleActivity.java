/*
 * Shows a map of businesses around a start point taken from the launching Intent, drawn in one of
 * three marker layers: city-level business circles, county-level circles labelled with how many
 * supplier points lie near each, or individual suppliers. Every settled pan or zoom asks the
 * geocoder for the adcode of the new centre. That callback rewrites countyId and municipalId and
 * compares zoomLevel with lastZoom and the centre with originLatLng to pick mapLevel and a loader.
 * Each loader's HTTP callback then redraws the markers. Keyword search pages results into a list
 * and pins the chosen supplier, and the bottom panel offers calling, a detail page and route
 * hand-off to an installed map app. initData uses views and baiduMap assigned in initView, so it
 * must run after it.
 */
package com.zenriren.provincefubao.module.nearby;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.LogUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.nearby.bean.BusinessLatlngBean;
import com.zenriren.provincefubao.module.nearby.bean.CityBusinessCircleInfoBean;
import com.zenriren.provincefubao.module.nearby.bean.CountyBusinessCircleInfoBean;
import com.zenriren.provincefubao.module.nearby.bean.NearbyBusinessBean;
import com.zenriren.provincefubao.module.nearby.bean.NearbyBusinessList;
import com.zenriren.provincefubao.module.nearby.bean.SearchResultBusiness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All clickable views registered in initView share this activity as listener, and onClick tells
 * them apart by view id.
 */
public class NearbyBusinessCircleActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = NearbyBusinessCircleActivity.class.getName();
    /**
     * Request codes passed as the first argument of request(), one per endpoint, so each call is
     * identifiable; REQ_CALL_PHONE and REQ_SETTING_PERMISSION instead tag the phone-permission
     * request and its settings dialog.
     */
    private final int REQ_MAP_SUM = 10;
    private final int REQ_SUPPLIER_NEARBY = 11;
    private final int REQ_COUNTY_NEARBY = 12;
    private final int REQ_CITY_NEARBY = 13;
    private final int REQ_SEARCH = 14;
    private final int REQ_CALL_PHONE = 40;
    private final int REQ_SETTING_PERMISSION = 41;

    private MapView mapView = null;
    private BaiduMap baiduMap;
    /**
     * Created in initData and destroyed in onDestroy; both the map-status listener and the marker
     * listener call it, and its reverse-geocode callback is where every level change and reload is
     * decided.
     */
    private GeoCoder geoCoder;
    /**
     * Last settled map centre or last clicked marker position; a type change reloads around it,
     * and falls back to the Intent start point while it is still null.
     */
    private LatLng currentCenter;
    /**
     * Start point from the Intent, kept as strings and parsed with Double.valueOf wherever the map
     * is recentred on it, so both must hold numeric text.
     */
    private String latitude, longitude; //经纬度
    /**
     * Area filters sent with the loader requests; both are overwritten on each successful reverse
     * geocode, so they follow the map centre rather than the start point.
     */
    private String countyId, municipalId;   //地区
    /**
     * Sent as num by all three marker loaders; the keyword search sends its own page size of 5.
     */
    private int pageSize = 20;
    /**
     * Decides what a marker click does and which loader a reload calls; the reverse-geocode
     * callback resets it from the zoom band.
     */
    private int mapLevel = 3;  //1--市， 2--区 3--商圈(具体商家)  #初始进入为3
    /**
     * When false, locateCurrent geocodes a fixed city instead of using a device location, and only
     * in that case does onGetGeoCodeResult move the map.
     */
    private boolean locationSuccess = true;
    private String locationCityCode;
    /**
     * Device location from the caller; locateCurrent uses these (with locationCityCode as
     * municipalId) and falls back to the start point only when both strings are empty.
     */
    private String locationLatitude, locationLongitude;

    /*****************
     * 城市标识
     *********************/
    private float zoomLevel = 15.0f;
    /**
     * While true, the next draw method centres the map on the first item it draws and then sets it
     * false; locateCurrent sets it again so the map jumps to the freshly loaded suppliers.
     * zoomLevel, declared above, is the zoom the map last settled at and is compared with lastZoom
     * to tell a zoom from a pan.
     */
    private boolean firstLoad = true;

    /*****************
     * 商家标识
     *******************/
    private List<NearbyBusinessList.NearbyBusinessBean> supplierList;
    /**
     * Supplier marker currently painted with the pressed background; selectSupplierMarker repaints
     * it as normal when another marker is clicked. Markers carry only a title, so clicks are
     * matched to supplierList entries by supplier name.
     */
    private Marker selectedMarker;
    /**
     * Y positions of the last down and move events on the scroll handle, compared on ACTION_UP to
     * detect a vertical swipe.
     */
    private float touchDownY, touchMoveY; //手指滑动事件(上下)

    /**
     * Details of the supplier shown in the bottom panel, filled by selectSupplierMarker or
     * showSupplierOnMap and read by the swipe, call and navigation handlers.
     */
    private String supplierName;
    private double supplierLatitude;  //锚点标识位置的纬度
    private double supplierLongitude;  //锚点标识位置的经度
    private int supplierId; //商家Id
    private String phone;

    /*****************
     * 业务类型
     ********************/
    private String classaId = "-1"; //业务类型Id
    /**
     * Business types passed in by the caller; an entry whose select is not "0" is drawn in the
     * highlight colour, and the chosen entry's classaId is the filter sent to the supplier and sum
     * requests.
     */
    private List<NearbyBusinessBean.NearbyType> typeList;  //业务类型列表

    /************************
     * 顶部
     ****************************/
    private ImageView returnButton;
    private EditText searchEdit;
    private TextView typeText;
    private ImageView searchButton;

    /****************************
     * 地图左下角
     *******************************/
    private ImageView locateButton;
    private ImageView showResultButton;

    /*****************************
     * 商家layout
     *******************************/
    private LinearLayout bottomLayout;
    /**
     * Bottom-panel texts filled from the selected supplier; tapping telText starts the permission
     * and call flow.
     */
    private TextView businessNameText, telText, addressText;
    private ImageView navigateButton;
    /**
     * Drag handle on the supplier panel; an upward swipe on it opens the supplier's detail page.
     */
    private LinearLayout scrollButton;

    /******************************
     * 搜索结果
     ********************************/
    private RecyclerView searchResultList;
    private SmartRefreshLayout searchRefresh;
    private LinearLayout searchResultLayout;
    private TextView closeResultText;
    /**
     * Holds every loaded page of the current search; searchAdapter is bound to this same list
     * object, so it is only cleared and appended, never reassigned.
     */
    private List<SearchResultBusiness.NearbyBusinessBean> searchResults; //搜索结果列表
    private CommonAdapter<SearchResultBusiness.NearbyBusinessBean> searchAdapter;
    /**
     * Next search page to request; the search button resets it to 1, and it only advances after a
     * page returns at least one result, so an empty page is asked for again on the next load-more.
     */
    private int pageNo = 1;

    /***************************
     * 首页结果
     ***********************************/
    private float lastZoom = 15.0f;
    /**
     * Centre at which the previous reverse-geocode result was handled (with lastZoom, declared
     * above, holding that zoom); the distance from here to the new centre decides whether a pan
     * reloads.
     */
    private LatLng originLatLng;
    /**
     * Package names checked in this order on the navigate button; each installed one becomes a
     * MapApp row in selectedApps.
     */
    private String[] mapPackages;

    /****************************
     * 弹窗地图选择
     *************************************/
    private PopupWindow appMapPopup;
    private RecyclerView appMapRecycler;
    /**
     * Backs appMapAdapter; filled on each navigate click and cleared when the popup is dismissed,
     * so rows do not pile up across clicks.
     */
    private List<MapApp> selectedApps;
    private CommonAdapter<MapApp> appMapAdapter;

    /**
     * Binds views and listeners. geoCoder is only created in initData, so the map-status and
     * marker listeners registered here depend on initData having run before the first map event.
     */
    @Override
    protected void initView() {

        returnButton= (ImageView) findViewById(R.id.nearby_map_iv_return);
        returnButton.setOnClickListener(this);

        searchEdit= (EditText) findViewById(R.id.nearby_map_et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clearing the search box hides the result list, its reopen button and the supplier
            // panel, so none stays tied to the old query; edits that leave text change nothing
            // here.
            @Override
            public void afterTextChanged(Editable editable) {
               if(TextUtils.isEmpty(editable.toString())){
                   if(showResultButton.getVisibility()==View.VISIBLE){
                       showResultButton.setVisibility(View.GONE);
                   }

                   if(searchResultLayout.getVisibility()==View.VISIBLE){
                       searchResultLayout.setVisibility(View.GONE);
                   }

                   if(bottomLayout.getVisibility()==View.VISIBLE){
                       bottomLayout.setVisibility(View.GONE);
                   }
               }
            }
        });

        searchButton= (ImageView) findViewById(R.id.nearby_map_iv_search);
        searchButton.setOnClickListener(this);

        typeText= (TextView) findViewById(R.id.nearby_map_tv_type);
        typeText.setOnClickListener(this);

        showResultButton= (ImageView) findViewById(R.id.nearby_map_show_result_iv);
        showResultButton.setOnClickListener(this);

        searchResultLayout=(LinearLayout)findViewById(R.id.nearby_map_search_result_layout);
        searchRefresh= (SmartRefreshLayout) findViewById(R.id.nearby_map_search_result_sr);
        searchResultList= (RecyclerView) findViewById(R.id.nearby_map_search_result_rv);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        // Only load-more is enabled; each load-more calls searchSupplier with the current pageNo,
        // which the previous non-empty page has already advanced.
        searchRefresh.setEnableRefresh(false);
        searchRefresh.setEnableLoadmore(true);
        searchRefresh.setEnableScrollContentWhenLoaded(true);
        searchRefresh.setEnableOverScrollBounce(true);
        searchRefresh.setEnableAutoLoadmore(false);
        searchRefresh.setEnableLoadmoreWhenContentNotFull(true);
        searchRefresh.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                searchSupplier();
            }
        });

        closeResultText= (TextView) findViewById(R.id.nearby_map_searchresult_close_tv);
        closeResultText.setOnClickListener(this);

        bottomLayout= (LinearLayout) findViewById(R.id.layout_nearby_map_bottom);

        businessNameText= (TextView) findViewById(R.id.nearby_map_tv_business_name);
        telText= (TextView) findViewById(R.id.nearby_map_tv_business_tel);
        telText.setOnClickListener(this);

        addressText= (TextView) findViewById(R.id.nearby_map_tv_business_address);
        navigateButton= (ImageView) findViewById(R.id.nearby_map_iv_map_go);
        navigateButton.setOnClickListener(this);

        scrollButton= (LinearLayout) findViewById(R.id.nearby_map_scroll_btn);
        scrollButton.setOnTouchListener(new View.OnTouchListener() {
            // Records the Y of the down and move events and decides on ACTION_UP; only vertical
            // distance counts.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Needs more than 25 px of travel: a downward swipe is ignored, an upward
                        // one opens the detail page for the current supplierId, e.g. down at 300
                        // and last move at 260 gives -40 and opens it, while -20 does nothing.
                        if ((touchMoveY - touchDownY) > 0 && (Math.abs(touchMoveY - touchDownY) > 25)) {
                            //手指向下滑动, 不处理
                        } else if ((touchMoveY - touchDownY < 0) && ((Math.abs(touchMoveY - touchDownY) > 25))) {
                            Intent intent = new Intent(NearbyBusinessCircleActivity.this, BusinessDetailCopyActivity.class);
                            intent.putExtra("supplierId", supplierId);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the gesture, so the handle keeps receiving the move and
                // up events after the down.
                return true;
            }
        });

        locateButton= (ImageView) findViewById(R.id.nearby_map_business_curposition_iv);
        locateButton.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.nearby_bmapView);
        baiduMap = mapView.getMap();

        mapView.showZoomControls(false);   //去掉百度地图的放大缩小按钮

        //地图状态改变的监听
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // Runs once a pan or zoom settles: stores the new centre and zoom and hands the centre
            // to the reverse geocoder, whose callback decides whether to switch level or reload.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                currentCenter = mapStatus.target;
                zoomLevel = mapStatus.zoom;
                // Restores the locate button from the pressed icon that locateCurrent sets.
                locateButton.setImageResource(R.mipmap.nearby_map_cur_position_normal);

                //根据经纬度获取商圈和对应的商家
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentCenter));

                //防止选中一个商家标识后去拖动地图，自动隐藏商家信息布局
                if(bottomLayout.getVisibility()==View.VISIBLE){
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });

        //标记点的点击事件(不同级别实现不同功能)
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                currentCenter = marker.getPosition();
                marker.setToTop();

                // At levels 1 and 2 a click zooms in on the marker and requests a reverse geocode;
                // because zoomLevel now differs from lastZoom, the callback steps down a band.
                // E.g. at level 1 with lastZoom 12, zoom 14 falls in (12,14] and gives level 2; at
                // level 2 with lastZoom 14, zoom 15 is above 14 and gives level 3. At level 3 the
                // click selects the supplier.
                if (1 == mapLevel) {  //市级标识位置商圈标识
                    zoomLevel = 14.0f;
                    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(currentCenter, zoomLevel);
                    baiduMap.setMapStatus(mapUpdate);
                    //根据经纬度获取商圈和对应的商家
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentCenter));
                } else if (2 == mapLevel) { //区级标识位置商圈标识
                    zoomLevel = 15.0f;
                    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(currentCenter, zoomLevel);
                    baiduMap.setMapStatus(mapUpdate);

                    //根据经纬度获取商圈和对应的商家
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentCenter));
                } else if (3 == mapLevel) {  //具体商家标识
                    selectSupplierMarker(marker);
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_business_circle;
    }

    /**
     * Reads the start point, area ids, type filter, starting level and location data from the
     * Intent, centres the map, creates geoCoder with its listener and runs the loader for the
     * starting level. latitude and longitude must be numeric strings, since Double.valueOf throws
     * on null or non-numeric text.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        latitude = intent.getStringExtra("entry_with_latitude");
        longitude = intent.getStringExtra("entry_with_longitude");
        countyId = intent.getStringExtra("entry_with_countyId");
        municipalId = intent.getStringExtra("entry_with_municipalId");
        classaId = intent.getStringExtra("entry_with_classaId");
        typeList = intent.getParcelableArrayListExtra("entry_with_type_data");
        mapLevel = intent.getIntExtra("entry_with_business_map_show_level",3);

        locationSuccess= intent.getBooleanExtra("entry_with_is_location_success",true);
        locationCityCode= intent.getStringExtra("locationCityCode");
        locationLatitude= intent.getStringExtra("locationLatitude");
        locationLongitude= intent.getStringExtra("locationLongitude");

        // Highlights the entry whose classaId matches the incoming filter and shows its name; each
        // entry's classaId must be non-null because equals is called on it, and entries that do
        // not match keep the select value they arrived with.
        if (typeList != null && typeList.size() > 0) {
            for (int i = 0; i < typeList.size(); i++) {
                NearbyBusinessBean.NearbyType type = typeList.get(i);
                if (type.classaId.equals(classaId)) {
                    type.select = "1";
                    typeText.setText(type.typeName);
                }
            }
        }

        // Opening view at zoom 14.5 on the start point; the level-specific zoom is applied
        // afterwards when a draw method recentres on its first item.
        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 14.5f);
        baiduMap.setMapStatus(mapUpdate);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            //地址转经纬度的结果监听
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Only used by the no-location branch of locateCurrent: when locationSuccess is
                // false it centres at zoom 12 on the geocoded city and loads that city's business
                // circles; otherwise a result changes nothing.
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtil.log(TAG, "获取地理编码----没有找到检索结果");
                } else {    //根据市名，跳到该市中心
                    if (!locationSuccess) {
                        zoomLevel = 12.0f;
                        currentCenter = geoCodeResult.getLocation();
                        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(currentCenter, zoomLevel);
                        baiduMap.setMapStatus(mapUpdate);

                        loadCityBusinessArea(currentCenter);
                    }
                }
            }

            //经纬度转地址的结果监听
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                // A missing result or any error code is only logged, leaving the level, the area
                // ids and the pan baseline unchanged.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtil.log(TAG, "获取反向地理编码---没有找到检索结果");
                } else {
                    int countyId_int = reverseGeoCodeResult.getAdcode();
                    countyId = String.valueOf(countyId_int);
                    // The adcode becomes countyId and municipalId is its first four digits plus
                    // "00", e.g. adcode 123456 gives "123400". Codes shorter than five digits skip
                    // all reloading and leave lastZoom and originLatLng untouched.
                    if (countyId.length() >= 5) {// 5, 6, 7 ......
                        municipalId = countyId.substring(0, 4) + "00";

                        //缩放级别不变时, 移动超过一定距离后重新查询接口
                        if (lastZoom == zoomLevel) {
                            // Same zoom means a pan: reload only once the centre has moved at
                            // least 2000 m at level 2, 5000 m at level 1 or 1000 m at level 3,
                            // e.g. a 1500 m pan reloads suppliers but not county circles.
                            // originLatLng is replaced on every handled result, so the distance is
                            // measured from the previous settled centre, not from the last reload.
                            double moveDistance = DistanceUtil.getDistance(originLatLng, currentCenter);
                            if (2 == mapLevel) {
                                if (moveDistance > 2000 || moveDistance == 2000) {
                                    loadCountyBusinessArea(currentCenter);
                                }
                            } else if (1 == mapLevel) {
                                if (moveDistance > 5000 || moveDistance == 5000) {
                                    loadCityBusinessArea(currentCenter);
                                }
                            } else if(3==mapLevel){
                                if (moveDistance > 1000 || moveDistance == 1000) {
                                    loadSupplierMarkers(currentCenter);
                                }
                            }
                        } else {    //Level缩放
                            // A zoom change picks the level by band: (12,14] gives county circles,
                            // (3,12] gives city circles and above 14 gives suppliers; e.g. 13.2
                            // gives level 2 and 14.5 gives level 3. A zoom of 3 or lower matches
                            // no band, so the level stays and nothing loads.
                            if (zoomLevel == 14.0f || (12.0f < zoomLevel && zoomLevel < 14.0f)) {   //进入(区->商圈)级
                                mapLevel = 2;
                                loadCountyBusinessArea(currentCenter);
                            } else if (zoomLevel == 12.0f || (3.0f < zoomLevel && zoomLevel < 12.0f)) {  //进入 ( 市->区)级
                                mapLevel = 1;
                                loadCityBusinessArea(currentCenter);
                            } else if (zoomLevel > 14.0f) {  //进入(商家)级
                                mapLevel = 3;
                                loadSupplierMarkers(currentCenter);
                            }
                        }
                        // Recorded after every handled result so the next callback compares
                        // against this one.
                        lastZoom = zoomLevel;
                        originLatLng = currentCenter;
                    }
                }
            }
        });


        // Each starting level sets zoomLevel and lastZoom to the same value, so a reverse-geocode
        // result at that zoom is treated as a pan. Level 3 passes null so the supplier request
        // sends the Intent's latitude and longitude strings unchanged.
        if(1==mapLevel){
            zoomLevel = 12.0f;
            lastZoom = 12.0f;
            loadCityBusinessArea(new LatLng(Double.valueOf(latitude),Double.valueOf(longitude)));
        }else if(2==mapLevel){
            zoomLevel = 13.0f;
            lastZoom = 13.0f;
            loadCountyBusinessArea(new LatLng(Double.valueOf(latitude),Double.valueOf(longitude)));
        }else if(3==mapLevel){
            zoomLevel = 15.0f;
            lastZoom = 15.0f;
            loadSupplierMarkers(null);
        }


        searchResults=new ArrayList<>();

        //地图软件包名
        mapPackages=new String[]{"com.baidu.BaiduMap","com.autonavi.minimap","com.tencent.map"};
        selectedApps=new ArrayList<>();

        // Seeds the pan-distance baseline with the start point; the first reverse-geocode result
        // measures movement from here.
        originLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

    }

    /****************************
     * 根据当期地理位置, 查询该市所有的商圈
     ********************************/
    private void loadCityBusinessArea(final LatLng pointCurLocation) {
        // Posts the municipal id, the focus point and pageSize for city-level circles. Code
        // "000000" with data draws them; code "1000001" clears the map and recentres on the
        // requested point at the current zoom; any other code, empty data, a null body or a
        // failure leaves the map as it was.
        GsonRequest<CityBusinessCircleInfoBean> request = new GsonRequest<>("https://api.shop.example/store-app/app/v1/md/map/cityNearby/businessArea", RequestMethod.POST, CityBusinessCircleInfoBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("provinceId","");
        map.put("municipalId", municipalId);
        map.put("num", "" + pageSize);
        map.put("focuslatitude", "" + pointCurLocation.latitude);
        map.put("focuslongitude", "" + pointCurLocation.longitude);

        request(REQ_CITY_NEARBY, request, map, new HttpCallback<CityBusinessCircleInfoBean>() {
            @Override
            public void onSucceed(int what, Response<CityBusinessCircleInfoBean> response) {
                CityBusinessCircleInfoBean businessCircleInfo = response.get();
                if (businessCircleInfo != null) {
                    if ("000000".equals(businessCircleInfo.code)) {
                        if (businessCircleInfo.data != null && businessCircleInfo.data.size() > 0) {
                            drawCityMarkers(businessCircleInfo.data);
                        }
                    }else if("1000001".equals(businessCircleInfo.code)){
                        baiduMap.clear();
                        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(pointCurLocation, zoomLevel);
                        baiduMap.setMapStatus(mapUpdate);
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<CityBusinessCircleInfoBean> response) {

            }
        },false,true);
    }

    /******************************
     * 绘制市级商圈Marker
     ********************************/
    private void drawCityMarkers(List<CityBusinessCircleInfoBean.BusinessCircleBean> cityList) {
        // Builds one MarkerOptions per circle and adds them all in one call after the loop; the
        // clear inside the loop removes the previous layer before anything new is added, so only
        // this list's markers remain.
        List<OverlayOptions> options_city = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            baiduMap.clear();
            CityBusinessCircleInfoBean.BusinessCircleBean cbdInfo = cityList.get(i);

            double latitude = cbdInfo.latitude;
            double longitude = cbdInfo.longitude;
            LatLng point = new LatLng(latitude, longitude);

            // Only on the first draw does the map jump to the first circle at zoom 12; later
            // redraws keep the user's viewport.
            if (i == 0 && firstLoad) {
                zoomLevel = 12.0f;
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(point, zoomLevel);
                baiduMap.setMapStatus(mapUpdate);

                firstLoad = false;
            }

            // Each icon is a freshly inflated view turned into a bitmap by
            // BitmapDescriptorFactory.fromView, on the orange circle background.
            View market_bitmap_layout = LayoutInflater.from(this).inflate(R.layout.nearby_map_market_bitmap_layout, null);
            LinearLayout marketLayout = (LinearLayout) market_bitmap_layout.findViewById(R.id.nearby_map_market_layout);
            marketLayout.setBackgroundResource(R.mipmap.nearby_map_business_circle_bg_org);
            TextView marketText = (TextView) market_bitmap_layout.findViewById(R.id.nearby_map_market_tv);
            String cbd_name=cbdInfo.name;
            //省略字符
            if(cbdInfo.name.length()>4){
                // Names longer than four characters show only their first four plus "...", e.g. a
                // six-character name shows four characters and the ellipsis; the second line
                // carries num and the circle suffix, and the full name stays in the marker title.
                cbd_name=cbdInfo.name.substring(0,4)+"...";
            }
            marketText.setText(cbd_name+"\n"+cbdInfo.num+"商圈");
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(market_bitmap_layout);

            MarkerOptions option = new MarkerOptions().position(point).icon(bd).title(cbdInfo.name).flat(false);
            options_city.add(option);
        }
        baiduMap.addOverlays(options_city);
    }

    /*****************************
     * 根据当期地理位置, 查询该区所有的商圈
     *****************************/
    private void loadCountyBusinessArea(final LatLng pointCurLocation) {
        // Same request pattern as the city loader with countyId added. Successful data is not
        // drawn here but passed to loadBusinessSums, which fetches supplier points and then draws;
        // the "1000001" code clears and recentres as in the city loader.
        GsonRequest<CountyBusinessCircleInfoBean> request = new GsonRequest<>("https://api.shop.example/store-app/app/v1/md/map/nearby/businessArea", RequestMethod.POST, CountyBusinessCircleInfoBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("countyId", countyId);
        map.put("municipalId", municipalId);
        map.put("num", "" + pageSize);
        map.put("focuslatitude", "" + pointCurLocation.latitude);
        map.put("focuslongitude", "" + pointCurLocation.longitude);

        request(REQ_COUNTY_NEARBY, request, map, new HttpCallback<CountyBusinessCircleInfoBean>() {
            @Override
            public void onSucceed(int what, Response<CountyBusinessCircleInfoBean> response) {
                CountyBusinessCircleInfoBean businessCircleInfo = response.get();
                if (businessCircleInfo != null) {
                    if ("000000".equals(businessCircleInfo.code)) {
                        if (businessCircleInfo.data != null && businessCircleInfo.data.size() > 0) {
                            loadBusinessSums(businessCircleInfo.data);

                        }
                    }else if("1000001".equals(businessCircleInfo.code)){
                        baiduMap.clear();
                        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(pointCurLocation, zoomLevel);
                        baiduMap.setMapStatus(mapUpdate);
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<CountyBusinessCircleInfoBean> response) {
            }
        },false,true);
    }

    /*****************************
     * 根据当期地理位置, 查询该区所有的商家
     ******************************/
    private void loadSupplierMarkers(LatLng pointCurLocation) {
        // With a null point the focus is the Intent's start strings, otherwise the given point;
        // countyId is sent empty and results are filtered by classaId. Results replace
        // supplierList before drawing, which selectSupplierMarker relies on, while an empty,
        // failed or non-success reply leaves the previous markers and list in place.
        GsonRequest<NearbyBusinessList> request = new GsonRequest<>("https://api.shop.example/store-app/app/v1/md/map/nearby/businessArea/supplier", RequestMethod.POST, NearbyBusinessList.class);
        HashMap<String, String> map = new HashMap<>();
        if(pointCurLocation!=null){
            map.put("focuslatitude", pointCurLocation.latitude + "");
            map.put("focuslongitude", pointCurLocation.longitude + "");
        }else{
            map.put("focuslatitude", latitude);
            map.put("focuslongitude", longitude);
        }

        map.put("num", "" + pageSize);
        map.put("countyId", "");
        map.put("municipalId", municipalId);
        map.put("classaId", classaId);

        request(REQ_SUPPLIER_NEARBY, request, map, new HttpCallback<NearbyBusinessList>() {
            @Override
            public void onSucceed(int what, Response<NearbyBusinessList> response) {
                NearbyBusinessList nearbyBusList = response.get();
                if (nearbyBusList != null) {
                    if ("000000".equals(nearbyBusList.code)) {
                        if (nearbyBusList.data != null && nearbyBusList.data.size() > 0) {
                            supplierList = nearbyBusList.data;
                            drawSupplierMarkers(nearbyBusList.data,zoomLevel);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<NearbyBusinessList> response) {

            }
        },false,true);
    }

    //绘制商家Marker标记
    private void drawSupplierMarkers(List<NearbyBusinessList.NearbyBusinessBean> supplierList,float zoomSize) {
        // Clears the map once and adds every supplier marker in one call. Coordinates arrive as
        // strings and are parsed with Double.valueOf, so a non-numeric value throws. On first load
        // the map centres on the first supplier at zoomSize. Icons keep the layout's default
        // background until selectSupplierMarker swaps in the normal or pressed one.
        baiduMap.clear();
        List<OverlayOptions> options_supplier = new ArrayList<>();
        for (int i = 0; i < supplierList.size(); i++) {
            NearbyBusinessList.NearbyBusinessBean nbBus = supplierList.get(i);
            LatLng point = new LatLng(Double.valueOf(nbBus.latitude), Double.valueOf(nbBus.longitude));

            if (i == 0 && firstLoad) {
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(point, zoomSize);
                baiduMap.setMapStatus(mapUpdate);

                firstLoad = false;
            }

            View market_bitmap_layout = LayoutInflater.from(this).inflate(R.layout.nearby_map_market_bitmap_layout, null);

            TextView marketText = (TextView) market_bitmap_layout.findViewById(R.id.nearby_map_market_tv);
            marketText.setText(nbBus.supplierName);

            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(market_bitmap_layout);
            MarkerOptions option = new MarkerOptions().position(point).icon(bd).title(nbBus.supplierName).flat(false);
            options_supplier.add(option);
        }
        baiduMap.addOverlays(options_supplier);
    }

    /********************************
     * 加载商家数量
     **********************************/
    private void loadBusinessSums(final List<CountyBusinessCircleInfoBean.BusinessCircleBean> cbdList) {
        // Fetches supplier points for the current type and area, then for each circle counts the
        // points within 3000 m of its centre, e.g. a point 2.5 km away counts and one 3.2 km away
        // does not. A point near two circles counts for both. With a non-success code or no points
        // every circle gets an empty list and is drawn without a count; a null body or failure
        // draws nothing.
        GsonRequest<BusinessLatlngBean> request = new GsonRequest<>("https://api.shop.example/store-app/app/v1/md/get/map/sum", RequestMethod.POST, BusinessLatlngBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("classaId", classaId);
        map.put("municipalId", municipalId);
        map.put("countyId", countyId);
        request(REQ_MAP_SUM, request, map, new HttpCallback<BusinessLatlngBean>() {
            @Override
            public void onSucceed(int what, Response<BusinessLatlngBean> response) {
                BusinessLatlngBean businessLatlng = response.get();
                if (businessLatlng != null) {
                    if ("000000".equals(businessLatlng.code) && businessLatlng.data != null && businessLatlng.data.size() > 0) {
                            // Keyed by the circle bean instances; drawCountyMarkers looks them up
                            // with the same instances from cbdList.
                            HashMap<CountyBusinessCircleInfoBean.BusinessCircleBean, List<BusinessLatlngBean.BusinessLatlng>> sumsMap = new HashMap<>();
                            for (int i = 0; i < cbdList.size(); i++) {
                                CountyBusinessCircleInfoBean.BusinessCircleBean circleBean = cbdList.get(i);
                                LatLng CenterPoint = new LatLng(circleBean.latitude, circleBean.longitude);

                                List<BusinessLatlngBean.BusinessLatlng> markerSums = new ArrayList<>();
                                for (int j = 0; j < businessLatlng.data.size(); j++) {
                                    BusinessLatlngBean.BusinessLatlng businessLatlngBean = businessLatlng.data.get(j);
                                    LatLng pointSupply = new LatLng(businessLatlngBean.latitude, businessLatlngBean.longitude);
                                    // Each comparison is circles × points, so the work grows with
                                    // both list sizes.
                                    boolean isWithin = SpatialRelationUtil.isCircleContainsPoint(CenterPoint, 3000, pointSupply);  //单点覆盖物覆盖的点
                                    if (isWithin) {
                                        markerSums.add(businessLatlngBean);
                                    }
                                }
                                sumsMap.put(circleBean, markerSums);
                            }

                            /*********************
                             * 绘制区级商圈
                             **********************/
                            drawCountyMarkers(sumsMap, cbdList);
                    } else {    //未获取到商圈经纬度对应的商家
                        /*********************
                         * 绘制区级商圈
                         **********************/
                        if(cbdList!=null&&cbdList.size()>0){
                            // Both branches put a list for every circle, which is why
                            // drawCountyMarkers can call size() on the lookup result without a
                            // null check.
                            HashMap<CountyBusinessCircleInfoBean.BusinessCircleBean, List<BusinessLatlngBean.BusinessLatlng>> sumsMap = new HashMap<>();
                            for(int i=0; i<cbdList.size(); i++){
                                sumsMap.put(cbdList.get(i),new ArrayList<BusinessLatlngBean.BusinessLatlng>());
                            }
                            drawCountyMarkers(sumsMap, cbdList);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<BusinessLatlngBean> response) {

            }
        },false,true);
    }

    //绘制区级商圈Marker
    private void drawCountyMarkers(HashMap<CountyBusinessCircleInfoBean.BusinessCircleBean, List<BusinessLatlngBean.BusinessLatlng>> sumsMap, List<CountyBusinessCircleInfoBean.BusinessCircleBean> cbdList) {
        // Blue-background counterpart of drawCityMarkers: clears, builds one option per circle and
        // adds them together after the loop, recentring on the first circle at the current zoom
        // only on first load. Names are cut to four characters plus "..." as in the city layer.
        List<OverlayOptions> options_county = new ArrayList<>();
        for (int i = 0; i < cbdList.size(); i++) {
            baiduMap.clear();

            CountyBusinessCircleInfoBean.BusinessCircleBean cbdInfo = cbdList.get(i);
            List<BusinessLatlngBean.BusinessLatlng> markerSums = sumsMap.get(cbdInfo);
            double latitude = cbdInfo.latitude;
            double longitude = cbdInfo.longitude;
            LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

            if (i == 0 && firstLoad) {
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(point, zoomLevel);
                baiduMap.setMapStatus(mapUpdate);

                firstLoad = false;
            }

            View market_bitmap_layout = LayoutInflater.from(this).inflate(R.layout.nearby_map_market_bitmap_layout, null);
            LinearLayout marketLayout = (LinearLayout) market_bitmap_layout.findViewById(R.id.nearby_map_market_layout);
            marketLayout.setBackgroundResource(R.mipmap.nearby_map_business_circle_bg_blue);
            TextView marketText = (TextView) market_bitmap_layout.findViewById(R.id.nearby_map_market_tv);

            // The count line only appears when at least one point fell in range, e.g. 7 points
            // give the name plus a line with 7 and the business suffix, while 0 gives the name
            // alone.
            String businessSum = "";
            if (markerSums.size() > 0) {
                businessSum = markerSums.size() + "商家";
            }
            String cbd_name=cbdInfo.cbdName;
            //省略字符
            if(cbdInfo.cbdName.length()>4){
                cbd_name=cbdInfo.cbdName.substring(0,4)+"...";
            }
            marketText.setText(cbd_name + ((TextUtils.isEmpty(businessSum)) ? "" : ("\n" + businessSum)));
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(market_bitmap_layout);

            MarkerOptions option = new MarkerOptions().position(point).icon(bd).title(cbdInfo.cbdName).flat(false);
            options_county.add(option);
        }              // for循环外

        baiduMap.addOverlays(options_county);   // for循环外
    }

    /****************************
     * 选中一个商家Marker
     * **************************/
    private void selectSupplierMarker(Marker marker){
        // Repaints the previously selected marker as normal unless it has the same title as the
        // clicked one, paints the clicked marker pressed and fills the bottom panel from the first
        // supplierList entry with the same name. Two suppliers sharing a name therefore resolve to
        // the first in the list. If no entry matches, the panel keeps its old content and its
        // current visibility.
        String supplierName_clicked = marker.getTitle();

        /**********************
         * 遍历上一个选中的商家Marker,恢复背景 (普通)
         **********************/
        if (selectedMarker != null) {
            String supplierName_selected = selectedMarker.getTitle();

            //If Marker Equals, Not Refresh
            if (!supplierName_clicked.equals(supplierName_selected)) {
                // A new icon is inflated because a marker's icon is a fixed bitmap; changing the
                // background means rendering a fresh view.
                View market_bitmap_layout = LayoutInflater.from(NearbyBusinessCircleActivity.this).inflate(R.layout.nearby_map_market_bitmap_layout, null);
                LinearLayout marketLayout = (LinearLayout) market_bitmap_layout.findViewById(R.id.nearby_map_market_layout);
                TextView marketText = (TextView) market_bitmap_layout.findViewById(R.id.nearby_map_market_tv);

                marketLayout.setBackgroundResource(R.mipmap.nearby_map_supplier_bg_normal);
                marketText.setText(supplierName_selected);
                BitmapDescriptor bd_selected = BitmapDescriptorFactory.fromView(market_bitmap_layout);
                selectedMarker.setIcon(bd_selected);

            }
        }

        /*************************
         * 更新商家详情
         *************************/
        NearbyBusinessList.NearbyBusinessBean business = null;
        // Linear search by name; supplierList is whatever the last successful supplier load
        // returned.
        if(supplierList!=null&&supplierList.size()>0){
            for(int i=0; i<supplierList.size(); i++){
                NearbyBusinessList.NearbyBusinessBean business_temp=supplierList.get(i);
                if(supplierName_clicked.equals(business_temp.supplierName)){
                    business=business_temp;
                    break;
                }
            }
        }

        View market_bitmap_layout = LayoutInflater.from(NearbyBusinessCircleActivity.this).inflate(R.layout.nearby_map_market_bitmap_layout, null);
        LinearLayout marketLayout = (LinearLayout) market_bitmap_layout.findViewById(R.id.nearby_map_market_layout);
        TextView marketText = (TextView) market_bitmap_layout.findViewById(R.id.nearby_map_market_tv);

        marketLayout.setBackgroundResource(R.mipmap.nearby_map_supplier_bg_pressed);
        marketText.setText(supplierName_clicked);
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(market_bitmap_layout);
        // The clicked marker is repainted even when it was already selected, so clicking it again
        // keeps it pressed.
        marker.setIcon(bd);

        //更新商家详情
        if(business!=null){
            bottomLayout.setVisibility(View.VISIBLE);

            supplierId=business.supplierId;
            supplierName=business.supplierName;
            supplierLatitude=Double.valueOf(business.latitude);
            supplierLongitude=Double.valueOf(business.longitude);

            businessNameText.setText(business.supplierName);
            telText.setText("电话: "+business.phone);
            phone = business.phone;
            addressText.setText(business.supplierAddress);
        }


        //选中当前商家
        this.selectedMarker = marker;
    }


    private PopupWindow typePopup;
    private RecyclerView typeRecycler;
    private CommonAdapter<NearbyBusinessBean.NearbyType> typeAdapter;

    /***********************
     * 业务类型
     ***************************/
    private void showTypePopup() {

        // Builds the type popup once and reuses it; a background drawable together with
        // outside-touchable lets a touch outside dismiss it. It appears at the search bar's right
        // edge, 48 px below its bottom.
        if (typePopup == null) {
            View pop_content = LayoutInflater.from(this).inflate(R.layout.pop_nearby_map_business_type, null);
            typePopup = new PopupWindow(pop_content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            typePopup.setFocusable(true);
            typePopup.setOutsideTouchable(true);

            typePopup.setBackgroundDrawable(new BitmapDrawable());

            typeRecycler = (RecyclerView) pop_content.findViewById(R.id.rv_nearby_map_business_type);
            typeRecycler.setLayoutManager(new LinearLayoutManager(this));

            setupTypeAdapter();
        }

        LinearLayout parent=(LinearLayout)findViewById(R.id.nearbu_map_layout_search);
        typePopup.showAtLocation(parent, Gravity.NO_GRAVITY, parent.getRight(), parent.getBottom() + 48);
    }

    /**
     * Creates the adapter on first use over typeList itself, so later changes to the select flags
     * only need notifyDataSetChanged.
     */
    private void setupTypeAdapter() {
        if(typeAdapter==null){
            typeAdapter=new CommonAdapter<NearbyBusinessBean.NearbyType>(this,R.layout.item_pop_business_type,typeList) {
                @Override
                protected void convert(ViewHolder helper, NearbyBusinessBean.NearbyType item, int position) {
                    bindItem(helper, item, position);
                }

                protected void bindItem(ViewHolder helper, NearbyBusinessBean.NearbyType item, int position) {
                    NearbyBusinessBean.NearbyType type = item;
                    if(type!=null){
                        TextView nameText=(TextView)helper.getView(R.id.item_nearby_map_business_type_tv);
                        nameText.setText(type.typeName);
                        // Only select "0" is drawn in the normal colour; any other value,
                        // including null, is drawn highlighted.
                        if("0".equals(type.select))
                            nameText.setTextColor(getResources().getColor(R.color._757575));
                        else
                            nameText.setTextColor(getResources().getColor(R.color._ef4848));
                    }
                }
            };

            //条目点击监听
            typeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Makes the clicked type the filter, sets select to "1" on every entry with
                    // that classaId and "0" on the rest, then reloads the current level and closes
                    // the popup.
                    NearbyBusinessBean.NearbyType type=typeList.get(position);
                    classaId=type.classaId;
                    typeText.setText(type.typeName);
                    //更新选中Item的状态
                    for(int i=0; i<typeList.size(); i++){
                        NearbyBusinessBean.NearbyType type_temp=typeList.get(i);
                        //选中状态
                        if(type_temp.classaId.equals(type.classaId)){
                            type_temp.select= "1";
                        //普通状态
                        }else{
                            type_temp.select= "0";
                        }
                    }
                    typeAdapter.notifyDataSetChanged();

                    // Before the first settled map change currentCenter is still null, so the
                    // reload is centred on the start point instead.
                    if (currentCenter == null)
                        currentCenter = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                    if (1 == mapLevel) { //加载市 商圈
                        loadCityBusinessArea(currentCenter);
                    } else if (2 == mapLevel) { //加载 区 商圈
                        loadCountyBusinessArea(currentCenter);
                    } else if (3 == mapLevel) { //加载商家
                        loadSupplierMarkers(currentCenter);
                    }

                    if (typePopup != null && typePopup.isShowing()) {
                        typePopup.dismiss();
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            typeRecycler.setAdapter(typeAdapter);
        }else{
            typeAdapter.notifyDataSetChanged();
        }
    }

    /*****************************
     * 搜索结果
     *******************************/
    private TextView selectedItemView;
    private int selectedIndex = 0;    //标识当前选中的Item位置
    /**
     * Requests page pageNo of five matches for the trimmed keyword near the start point; an empty
     * keyword only shows a toast. A non-empty page replaces the list on page 1 and appends
     * otherwise, moves the highlight back to the first row and advances pageNo. An empty page
     * changes nothing, and an error message is toasted only for page 1 so a failing load-more
     * stays quiet.
     */
    private void searchSupplier(){
        final String searchContent=searchEdit.getText().toString().trim();
        if(TextUtils.isEmpty(searchContent)){
            ToastUtil.showLongToast(NearbyBusinessCircleActivity.this,"请输入要搜索的商家名称");
        }else{

            GsonRequest<SearchResultBusiness> request=new GsonRequest<>("https://api.shop.example/store-app/app/v1/md/search/supplier",RequestMethod.POST,SearchResultBusiness.class);
            HashMap<String,String> map=new HashMap<>();
            map.put("searchKeyWord",searchContent);
            map.put("pageNo",pageNo+"");
            map.put("pageSize","5");
            map.put("latitude",latitude);
            map.put("longitude",longitude);

            request(REQ_SEARCH, request, map, new HttpCallback<SearchResultBusiness>() {
                @Override
                public void onSucceed(int what, Response<SearchResultBusiness> response) {
                    // Ends the load-more spinner whether or not the page had data; the failure
                    // path below does the same.
                    if(searchRefresh.isShown()){
                        searchRefresh.finishLoadmore();
                    }

                    SearchResultBusiness searchResultBusiness=response.get();
                    if(null!=searchResultBusiness){
                        if("000000".equals(searchResultBusiness.code)){
                            // A success reply must carry a non-null data object, since data.list
                            // is read from it directly.
                            if(searchResultBusiness.data.list!=null&&searchResultBusiness.data.list.size()>0){
                                if(pageNo==1){
                                    if(searchResults!=null&&searchResults.size()>0){
                                        searchResults.clear();
                                    }
                                }
                                searchResults.addAll(searchResultBusiness.data.list);
                                // selectedIndex back to 0 makes row 0 the highlighted row, and
                                // binding that row pins its supplier on the map.
                                selectedItemView =null;
                                selectedIndex=0;
                                pageNo++;
                                showSearchResults();
                            }
                        }else{
                            if(pageNo==1){
                                ToastUtil.showLongToast(NearbyBusinessCircleActivity.this,searchResultBusiness.errorMessage);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<SearchResultBusiness> response) {
                    if(searchRefresh.isShown()){
                        searchRefresh.finishLoadmore();
                    }
                }
            },false,true);
        }
    }

    //搜索结果显示
    private void showSearchResults(){

        // Shows the list, hides the soft keyboard and binds the adapter to searchResults on first
        // use, only notifying it afterwards. Binding has a side effect: the row at selectedIndex
        // calls showSupplierOnMap every time it is bound.
        if(searchResultLayout.getVisibility()==View.GONE){
            searchResultLayout.setVisibility(View.VISIBLE);
        }

        //获取InputMethodManager实例
        InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive()){
            //关闭键盘, 参数说明: first params--view当前焦点所在的View; second params-隐藏方式
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


        if(searchAdapter==null){
            searchAdapter=new CommonAdapter<SearchResultBusiness.NearbyBusinessBean>(this, R.layout.item_nearby_map_search_result,searchResults) {
                @Override
                protected void convert(ViewHolder holder, SearchResultBusiness.NearbyBusinessBean nearbyBusinessBean, int position) {
                    bindItem(holder, nearbyBusinessBean, position);
                }

                protected void bindItem(ViewHolder holder, SearchResultBusiness.NearbyBusinessBean item, final int position) {
                    SearchResultBusiness.NearbyBusinessBean business= item;

                    TextView businessName=(TextView)holder.getView(R.id.item_search_result_business_name_tv);
                    businessName.setText(business.supplierName);
                    // selectedItemView is taken from the row bound at selectedIndex so that a
                    // later click can clear that row's highlight directly.
                    if(position==selectedIndex){
                        businessName.setSelected(true);
                        selectedItemView =businessName;
                        selectedIndex=position;
                        //显示选中的商家
                        showSupplierOnMap(business);
                    }else{
                        businessName.setSelected(false);
                    }

                    // The distance line is set only when dis is non-empty.
                    if(!TextUtils.isEmpty(business.dis)){
                        holder.setText(R.id.item_search_result_business_dis_tv,"距您≤"+business.dis);
                    }

                    // With more than four results the last row hides its divider and every other
                    // row shows it.
                    if(searchResults.size()>4){
                        if(position==searchResults.size()-1){
                            holder.getView(R.id.item_search_result_business_line).setVisibility(View.GONE);
                        }else{
                            holder.getView(R.id.item_search_result_business_line).setVisibility(View.VISIBLE);
                        }
                    }
                }
            };

            searchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Moves the highlight to the clicked row, collapses the list behind the reopen
                    // button, copies the name into the search box with the cursor at the end and
                    // pins the supplier. The copied name leaves the box non-empty, so
                    // afterTextChanged hides nothing.
                    TextView businessName=(TextView)holder.itemView.findViewById(R.id.item_search_result_business_name_tv);

                    if(selectedItemView!=null){
                        ((TextView)selectedItemView).setSelected(false);
                    }

                    selectedIndex=position;
                    businessName.setSelected(true);
                    selectedItemView =businessName;

                    // The reopen button only appears while the search box still has text.
                    if(searchResultLayout.getVisibility()==View.VISIBLE){
                            searchResultLayout.setVisibility(View.GONE);
                        if(!TextUtils.isEmpty(searchEdit.getText())){
                            showResultButton.setVisibility(View.VISIBLE);
                        }
                    }

                    SearchResultBusiness.NearbyBusinessBean business=searchResults.get(position);
                    searchEdit.setText(business.supplierName);
                    searchEdit.setSelection(searchEdit.getText().length());

                    showSupplierOnMap(business);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            searchResultList.setAdapter(searchAdapter);
        }else{
            searchAdapter.notifyDataSetChanged();
        }
    }

    //结果显示在地图上
    private void showSupplierOnMap(SearchResultBusiness.NearbyBusinessBean business){
        // Replaces every overlay with one pressed-style marker for this supplier, zooms to 15 on
        // it and fills the bottom panel, whose fields the call, swipe and navigation actions then
        // use. Latitude and longitude are parsed with Double.valueOf and must be numeric.
        baiduMap.clear();
        LatLng point = new LatLng(Double.valueOf(business.latitude), Double.valueOf(business.longitude));

        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(point, 15.0f);
        baiduMap.setMapStatus(mapUpdate);

        View market_bitmap_layout = LayoutInflater.from(this).inflate(R.layout.nearby_map_market_bitmap_layout, null);
        LinearLayout marketLayout = (LinearLayout) market_bitmap_layout.findViewById(R.id.nearby_map_market_layout);
        marketLayout.setBackgroundResource(R.mipmap.nearby_map_supplier_bg_pressed);
        TextView marketText = (TextView) market_bitmap_layout.findViewById(R.id.nearby_map_market_tv);

        marketText.setText(business.supplierName);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(market_bitmap_layout);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmapDescriptor).title(business.supplierName).flat(false);
        baiduMap.addOverlay(option);

        //更新商家详情
        if(business!=null){
            bottomLayout.setVisibility(View.VISIBLE);

            supplierId=business.supplierId;
            supplierName=business.supplierName;
            supplierLatitude=Double.valueOf(business.latitude);
            supplierLongitude=Double.valueOf(business.longitude);

            businessNameText.setText(business.supplierName);
            telText.setText("电话: "+business.phone);
            phone=business.phone;
            addressText.setText(business.supplierAddress);
        }
    }

    /**
     * One switch over the view id covers the return, search, type, result-list, call, navigate and
     * locate buttons.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.nearby_map_iv_return:
                exitPage();
                break;
            case R.id.nearby_map_iv_search: //搜索商家
                // Every new search restarts at page 1; load-more calls searchSupplier directly so
                // it keeps the advanced pageNo.
                pageNo=1;
                searchSupplier();
                break;
            case R.id.nearby_map_tv_type:
                // The type popup opens only when types were passed in; an open result list and the
                // supplier panel are hidden first.
                if (typeList != null && typeList.size() > 0) {
                    if(searchResultLayout.getVisibility()==View.VISIBLE){
                       hideSearchResults();
                    }

                    showTypePopup();
                }
                break;
            case R.id.nearby_map_show_result_iv:    //查看搜索结果
                // Reopening the list also pins the highlighted result, at selectedIndex, on the
                // map again.
                if(searchResultLayout.getVisibility()==View.GONE){
                    searchResultLayout.setVisibility(View.VISIBLE);
                    showResultButton.setVisibility(View.GONE);
                    showSearchResults();

                    showSupplierOnMap(searchResults.get(selectedIndex));
                }
                break;
            case R.id.nearby_map_searchresult_close_tv:     //关闭搜索结果
                searchResultLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    showResultButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.nearby_map_tv_business_tel:   //拨打电话
                requestCallPermission();
                break;
            case R.id.nearby_map_iv_map_go:     //去商家
                // Builds selectedApps from the installed packages in mapPackages order, one row
                // per installed app; with none installed only a toast is shown. The popup's
                // dismiss listener empties the list, so each click starts from an empty list.
                for (int i=0;i<mapPackages.length;i++){
                    String pn=mapPackages[i];
                    boolean isInstalled= AppInfo.isAppInstalled(this,pn);
                    if(isInstalled){
                        MapApp mapApp=new MapApp();
                        if("com.baidu.BaiduMap".equals(pn)){
                            mapApp.label="用百度地图导航";
                            mapApp.packageName="com.baidu.BaiduMap";
                        }else if("com.autonavi.minimap".equals(pn)){
                            mapApp.label="用高德地图导航";
                            mapApp.packageName="com.autonavi.minimap";
                        }else if("com.tencent.map".equals(pn)){
                            mapApp.label="用腾讯地图导航";
                            mapApp.packageName="com.tencent.map";
                        }

                        selectedApps.add(mapApp);
                    }
                }
                if(selectedApps.size()>0){
                    showAppMapPopup();
                }else{
                    Toast.makeText(this,"您未安装地图APP",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nearby_map_business_curposition_iv:
                // Recentres on the start point at 14.5 before locateCurrent reloads suppliers.
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 14.5f);
                baiduMap.setMapStatus(mapUpdate);

                locateCurrent();
                break;
        }
    }

    /**
     * Built once as a full-screen popup and anchored at the bottom of the supplier panel; the
     * close icon or an outside touch dismisses it, and dismissal clears selectedApps for the next
     * navigate click.
     */
    private void showAppMapPopup(){
        if(appMapPopup==null){
            View pop_content = LayoutInflater.from(this).inflate(R.layout.pop_app_map, null);
            appMapPopup = new PopupWindow(pop_content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            appMapPopup.setFocusable(true);
            appMapPopup.setOutsideTouchable(true);

            appMapPopup.setBackgroundDrawable(new BitmapDrawable());

            pop_content.findViewById(R.id.iv_pop_app_map_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appMapPopup.dismiss();
                }
            });

            appMapRecycler = (RecyclerView) pop_content.findViewById(R.id.pop_map_rv);
            appMapRecycler.setLayoutManager(new LinearLayoutManager(this));
            setupAppMapAdapter();

            appMapPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(selectedApps!=null&&selectedApps.size()>0){
                        selectedApps.clear();
                    }

                }
            });
        }

        appMapPopup.showAtLocation((View) findViewById(R.id.layout_nearby_map_bottom),Gravity.BOTTOM,0,0);
    }

    /**
     * Adapter over selectedApps, created on first use and afterwards only notified, because the
     * list it holds is refilled in place.
     */
    private void setupAppMapAdapter() {
        if(appMapAdapter==null){
            appMapAdapter=new CommonAdapter<MapApp>(this,R.layout.pop_app_map_item,selectedApps) {
                @Override
                protected void convert(ViewHolder helper, MapApp item, int position) {
                    bindAppItem(helper, item, position);
                }

                protected void bindAppItem(ViewHolder helper, final MapApp item, final int position) {

                    // Tapping a row builds a route URI for that app from the supplier fields held
                    // at tap time, not at bind time.
                    helper.getView(R.id.item_pop_app_map_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The first package gets the stored coordinates unchanged in its URI,
                            // with the supplier name as destination and walking mode.
                            if("com.baidu.BaiduMap".equals(item.packageName)){
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"+supplierLatitude+","+supplierLongitude+"|name:"+supplierName+"&mode=walking"));
                                startActivity(intent);
                            }else if("com.autonavi.minimap".equals(item.packageName)){

                                // The other two packages get the coordinates passed through
                                // CoordinateConverter with BD09LL as the source type before they
                                // go into each app's route URI.
                                Intent intent = new Intent();
                                intent.setPackage("com.autonavi.minimap");
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);

                                //经纬度转换
                                CoordinateConverter converter  = new CoordinateConverter();
                                // CoordType.BD09LL 待转换坐标类型
                                converter.from(CoordinateConverter.CoordType.BD09LL);
                                // sourceLatLng待转换坐标
                                converter.coord(new LatLng(supplierLatitude,supplierLongitude));
                                LatLng desLatLng = converter.convert();

                                intent.setData(Uri.parse("amapuri://route?sourceApplication=示例商城&dlat="+desLatLng.latitude+"&dlon="+desLatLng.longitude+"&dname="+supplierName+"&dev=0&t=2"));
                                startActivity(intent);
                            }else if("com.tencent.map".equals(item.packageName)){
                                Intent intent = new Intent();

                                //经纬度转换
                                CoordinateConverter converter  = new CoordinateConverter();
                                // CoordType.BD09LL 待转换坐标类型
                                converter.from(CoordinateConverter.CoordType.BD09LL);
                                // sourceLatLng待转换坐标
                                converter.coord(new LatLng(supplierLatitude,supplierLongitude));
                                LatLng desLatLng = converter.convert();

                                intent.setData(Uri.parse("qqmap://map/routeplan?type=walk&to="+supplierName+"&tocoord="+desLatLng.latitude+","+desLatLng.longitude+"&policy=1&referer=myapp"));
                                startActivity(intent);
                            }
                        }
                    });

                    helper.setText(R.id.item_pop_app_map_name,item.label);
                    // Hides the divider under the last app row only.
                    if(position==selectedApps.size()-1){
                        helper.getView(R.id.item_pop_app_map_line).setVisibility(View.GONE);
                    }else{
                        helper.getView(R.id.item_pop_app_map_line).setVisibility(View.VISIBLE);
                    }
                }
            };

            appMapRecycler.setAdapter(appMapAdapter);
        }else{
            appMapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides both the list and the supplier panel; if a query remains, the reopen button is shown
     * so the results can come back.
     */
    private void hideSearchResults(){

        searchResultLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(searchEdit.getText().toString())){
            showResultButton.setVisibility(View.VISIBLE);
        }
    }

    /*****************************
     * 定位当前位置
     ********************************/
    private void locateCurrent(){
        // With locationSuccess it sets zoom 15 and firstLoad so the supplier draw recentres on the
        // first result, then loads suppliers around the device location with its city code as
        // municipalId, or around the start point when both location strings are empty. Without a
        // location it sets a fixed municipal id and geocodes a fixed city name, whose result
        // onGetGeoCodeResult handles.
        locateButton.setImageResource(R.mipmap.nearby_map_cur_position_press);

        if(bottomLayout.getVisibility()==View.VISIBLE){
            bottomLayout.setVisibility(View.GONE);
        }

        if(searchResultLayout.getVisibility()==View.VISIBLE){
            searchResultLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(searchEdit.getText())){
                showResultButton.setVisibility(View.VISIBLE);
            }
        }

        if(locationSuccess){
            zoomLevel = 15.0f;
            firstLoad = true;
            if(TextUtils.isEmpty(locationLatitude)&&TextUtils.isEmpty(locationLongitude)){ //未成功获取经纬度
                LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                loadSupplierMarkers(null);
            }else{  //成功获取经纬度
                municipalId=locationCityCode;
                loadSupplierMarkers(new LatLng(Double.valueOf(locationLatitude),Double.valueOf(locationLongitude)));
            }

        }else{
            municipalId="610100";
            geoCoder.geocode(new GeoCodeOption().city("西安").address("西安"));
        }
    }


    /******************
     * 致电商家
     **********************/
    private void requestCallPermission(){
        // Asks for the phone permission under REQ_CALL_PHONE; callPhone runs from
        // permissionListener only once it is granted, and rationaleListener handles the
        // explain-first case.
        com.yanzhenjie.permission.AndPermission.with(NearbyBusinessCircleActivity.this)
                .requestCode(REQ_CALL_PHONE)
                .permission(Permission.PHONE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
    }

    //拨打电话
    private void callPhone(){

        // ACTION_CALL dials at once, which is why the permission request comes first; an empty or
        // null phone does nothing.
        if(!TextUtils.isEmpty(phone)){
            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
            startActivity(intent);
        }
    }

    /**********************
     * 退出当前页面
     ***********************/
    private void exitPage(){
        // Clears the overlays before finishing; both the return button and the back key end here.
        if(baiduMap!=null){
            baiduMap.clear();
        }
        finish();
    }

    /**
     * Frees the geocoder and forwards destroy to the MapView before the base class finishes
     * tearing down.
     */
    @Override
    protected void onDestroy() {
        //核心: 销毁geoCoder, 释放地理编码检索实例
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
    

    /**************************
     * 返回按键 / 物理按键
     *******************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by exitPage and returns false; every other key goes to the superclass.
        boolean result=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }else{
            result= super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //权限回调监听
    private PermissionListener permissionListener = new PermissionListener() {

        // Only REQ_CALL_PHONE leads to a call; grants under other codes are ignored.
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case REQ_CALL_PHONE: {
                    callPhone();
                    break;
                }
            }
        }

        // Logs a denied call request, then for any denied code opens the library's settings dialog
        // under REQ_SETTING_PERMISSION; its negative button only dismisses it.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            switch (requestCode){
                case REQ_CALL_PHONE:{
                    Logger.e("获取失败");
                    break;
                }
            }

            // 打开权限设置页面。
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NearbyBusinessCircleActivity.this, REQ_SETTING_PERMISSION)
                    .setTitle("获打电话权限")
                    .setMessage("我们需要获取电话权限; " +
                            " 否则, " +
                            " 你将无法拨打电话!   " +
                            "请到设置页面手动设置")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 用户否决选择的权限。
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

    /**
     * Shown when an explanation is wanted before asking again; the dialog cannot be cancelled by
     * touch, the positive button resumes the pending request and the negative one cancels it.
     */
    private RationaleListener rationaleListener  = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationaleRequest) {

            com.yanzhenjie.alertdialog.AlertDialog.build(NearbyBusinessCircleActivity.this)
                    .setTitle("获取电话权限")
                    .setCancelable(false)
                    .setMessage("我们需要获取电话权限; " +
                            " 否则, " +
                            " 你将无法拨打电话!   " +
                            "请到设置页面手动设置")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationaleRequest.resume();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationaleRequest.cancel();
                        }
                    }).show();
        }
    };

    /**
     * One navigation choice: the label shown in the popup row and the package that picks which URI
     * branch runs when the row is tapped.
     */
    class MapApp{
        public String label;
        public String packageName;
    }
}
