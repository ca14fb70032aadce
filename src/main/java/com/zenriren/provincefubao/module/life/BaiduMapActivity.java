/*
 * Shows one business on a Baidu map with a marker, fills in its name, phone and address from the
 * launching intent, and hands off to a phone call or an outside navigation app. Tapping the phone
 * runs an AndPermission request, and permissionListener calls callPhone once it is granted.
 * Tapping go scans three package names, adds each installed one to mapApps, then shows a popup
 * whose RecyclerView rows launch that app with a walking route URI. Dismissing the popup clears
 * mapApps so the next scan starts empty. The MapView lifecycle is forwarded from onResume, onPause
 * and onDestroy.
 */
package com.zenriren.provincefubao.module.life;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.util.AppInfo;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图
 */

public class BaiduMapActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Row model for the navigation popup: packageName picks which URI branch a row click builds,
     * and label is the text shown on the row.
     */
    class MapApp{
        public String packageName;
        public String label;
    }

    /**
     * Passed to AndPermission in requestCallPermission and matched in both permissionListener
     * callbacks.
     */
    private final int callPermissionCode = 40;//电话权限
    /**
     * Request code handed to the settings dialog that onFailed opens.
     */
    private final int settingsPermissionCode = 41;//设置页请求码
    private MapView mapView = null;//地图控件
    private BaiduMap baiduMap;//百度地图对象
    private String businessName = "";//商家名字
    private String businessTel = "";//商家电话
    private TextView businessNameView;//商家名字控件
    private TextView businessTelView;//商家电话控件
    private TextView businessAddressView;//商家地址控件
    private PopupWindow popupWindow;//pop弹窗控件
    /**
     * Filled in onClick, read by the adapter as the same list object, and cleared when the popup
     * is dismissed.
     */
    private List<MapApp> mapApps;//地图模式列表
    /**
     * Array order sets the order of the popup rows.
     */
    private String[] mapPackages;//地图模式的包名集合
    private RecyclerView mapAppList;//地图模式视图
    private com.zhy.adapter.recyclerview.CommonAdapter<MapApp> mapAppAdapter;
    /**
     * Never left at zero or below after initData, because any such value is swapped for a fixed
     * fallback there; the marker and every navigation URI use it.
     */
    private double longitude;//经度
    private double latitude;//纬度
    private String businessAddress = "";//商家地址
    /**
     * Only request code 40 (the call permission) is handled. onSucceed places the call, and
     * onFailed logs the failure.
     */
    private com.yanzhenjie.permission.PermissionListener permissionListener = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case callPermissionCode:
                    // onClick only starts the request when businessTel is non-empty, so the call
                    // always has a number.
                    callPhone(businessTel);
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case callPermissionCode:
                    Logger.e("获取失败");
                    break;
            }
            // 用户否勾选了不再提醒并且拒绝), 只要被拒绝,都会回调到这里.
            AndPermission.defaultSettingDialog(BaiduMapActivity.this,settingsPermissionCode)
                    .setTitle("获打电话权限")
                    .setMessage("我们需要获取电话权限;  否则,  你将无法拨打电话!   请到设置页面手动设置")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

    /**
     * Shown before the request is retried. rationale.resume() continues the request, and
     * rationale.cancel() abandons it.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, com.yanzhenjie.permission.Rationale rationale) {
            // setCancelable(false) forces the user to press one of the two buttons, so the
            // rationale is always either resumed or cancelled.
            com.yanzhenjie.alertdialog.AlertDialog.build(BaiduMapActivity.this)
                    .setTitle("获取电话权限")
                    .setCancelable(false)
                    .setMessage("我们需要获取电话权限;  否则,  你将无法拨打电话!   请到设置页面手动设置")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume(); // 用户确认继续执行后调用.
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel(); // 用户否定继续执行后调用.
                        }
                    })
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        // Must run before initData, which writes into the text views and moves the map that
        // initViews looks up.
        initViews();
        initData();
    }

    private void initViews(){
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();//获取地图对象
        mapView.showZoomControls(false);//隐藏缩放按钮
        baiduMap.setMyLocationEnabled(true);//开启定位功能
        findViewById(R.id.iv_map_return).setOnClickListener(this);//返回按钮
        findViewById(R.id.iv_map_go).setOnClickListener(this);//导航行动
        businessNameView = (TextView) findViewById(R.id.tv_map_business_name);//商家名字
        businessTelView = (TextView) findViewById(R.id.tv_map_business_tel);//商家电话
        // Routes the phone text to onClick, where the call permission is requested.
        businessTelView.setOnClickListener(this);
        businessAddressView = (TextView) findViewById(R.id.tv_map_business_address);//商家地址
    }

    private void initData(){
        // Stays null when there is no intent, and is then passed to moveToLocation as it is.
        BDLocation bdLocation = null;
        Intent intent = getIntent();
        if(intent!= null){
            businessName = intent.getStringExtra("entry_with_business_name");
            businessTel = intent.getStringExtra("entry_with_business_TEL");
            businessAddress = intent.getStringExtra("entry_with_business_address");
            // getDoubleExtra returns 0.0 when the extra is absent, which the next two lines treat
            // as missing.
            longitude = intent.getDoubleExtra("entry_with_business_longitude",0.0);
            latitude = intent.getDoubleExtra("entry_with_business_latitude",0.0);
            // Any value not above zero, whether missing (0.0) or negative, is replaced. For
            // example, a longitude of -5.0 becomes 108.954662, while 120.1 is kept.
            longitude = longitude > 0 ? longitude : 108.954662;
            latitude = latitude > 0 ? latitude : 34.324701;
            // The BDLocation only carries the latitude and longitude into moveToLocation.
            bdLocation = new BDLocation();
            bdLocation.setLongitude(longitude);
            bdLocation.setLatitude(latitude);
        }
        //定位到某个位置
        moveToLocation(bdLocation);
        //商家名字
        businessNameView.setText(businessName);
        //商家电话
        businessTelView.setText("电话: " + businessTel);
        businessAddressView.setText(businessAddress);
        // These strings must match the ones onClick and the row click compare against, or an
        // installed app gets an empty label or a row that does nothing.
        mapPackages = new String[]{"com.baidu.BaiduMap","com.autonavi.minimap","com.tencent.map"};
        mapApps = new ArrayList<MapApp>();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_map_return:
                finish();
                break;
            case R.id.tv_map_business_tel:
                // A null or empty number skips the permission request entirely.
                if(!TextUtils.isEmpty(businessTel)) requestCallPermission();
                break;
            case R.id.iv_map_go:
                MapApp mapApp;
                // Each installed package adds one new MapApp in array order. If only the second
                // and third are installed, the list holds two rows, the Gaode row first and then
                // the Tencent row.
                for(int i=0; i<mapPackages.length;i++){
                    String pkg = mapPackages[i];
                    if(AppInfo.isAppInstalled(this,pkg)){
                        mapApp = new MapApp();
                        if("com.baidu.BaiduMap".equals(pkg)) {
                            mapApp.label = "用百度地图导航";
                            mapApp.packageName = "com.baidu.BaiduMap";
                        }
                        else if("com.autonavi.minimap".equals(pkg)) {
                            mapApp.label = "用高德地图导航";
                            mapApp.packageName = "com.autonavi.minimap";
                        }
                        else if("com.tencent.map".equals(pkg)){
                            mapApp.label = "用腾讯地图导航";
                            mapApp.packageName = "com.tencent.map";
                        }
                        // Appended to the list the adapter reads, so the popup lists only apps
                        // found installed.
                        mapApps.add(mapApp);
                    }
                }
                // With nothing installed, a toast is shown and no popup opens.
                if(mapApps.size() > 0) {
                    showMapAppPopup();
                }else {
                    //地图模式提示框
                    Toast.makeText(this, "您未安装地图APP", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 显示地图模式popup
     */
    private void showMapAppPopup(){
        // The popup, its list and its listeners are built once and reused. Later calls refresh
        // the list, then reposition and show it.
        if (popupWindow == null) {
            //获取pop View
            View view = LayoutInflater.from(this).inflate(R.layout.pop_app_map, null);
            //实例化PopupWindow
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            //获取焦点
            popupWindow.setFocusable(true);
            //点击外部关闭。
            popupWindow.setOutsideTouchable(true);
            // An empty drawable gives the popup a background alongside the outside-touch setting
            // above.
            BitmapDrawable drawable = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(drawable);


            // Dismissing here also fires the dismiss listener below, which empties mapApps.
            view.findViewById(R.id.iv_pop_app_map_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            mapAppList = (RecyclerView) view.findViewById(R.id.pop_map_rv);
            mapAppList.setLayoutManager(new LinearLayoutManager(this));
            // The first call creates the adapter over mapApps and attaches it to this list.
            setupMapAppList();
            //弹窗关闭时清空地图列表
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    // Without this clear, the next go tap would append the installed apps again
                    // and show duplicate rows.
                    if (mapApps != null && mapApps.size() > 0) mapApps.clear();
                }

            });
        } else {
            // The popup already exists, so only the adapter is told that mapApps was refilled.
            setupMapAppList();
        }
        //设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAtLocation((View) findViewById(R.id.layout_map_bottom), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示地图模式列表
     */
    private void setupMapAppList(){
        // The adapter wraps mapApps itself, so rows added later appear after notifyDataSetChanged.
        if(mapAppAdapter == null){
            mapAppAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<MapApp>(this,R.layout.pop_app_map_item,mapApps) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, MapApp mapApp, int position) {
                    bindItem(holder,mapApp,position);
                }

                protected void bindItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MapApp mapApp, int position) {
                    // The listener is reset on every bind, so a recycled row view always acts for
                    // the MapApp it currently shows.
                    holder.getView(R.id.item_pop_app_map_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Baidu Maps receives latitude and longitude exactly as read in
                            // initData, together with businessName and walking mode.
                            if("com.baidu.BaiduMap".equals(mapApp.packageName)){
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + businessName + "&mode=walking"));
                                startActivity(intent);
                            }else if("com.autonavi.minimap".equals(mapApp.packageName)){
                                Intent intent = new Intent();
                                intent.setPackage("com.autonavi.minimap");
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Gaode and Tencent get coordinates passed through the Baidu SDK
                                // CoordinateConverter, declared as BD09LL, before they go into the
                                // URI.
                                LatLng bdLatlng = new LatLng(latitude,longitude);//百度坐标转高德坐标
                                CoordinateConverter converter  = new CoordinateConverter();
                                converter.from(CoordinateConverter.CoordType.BD09LL);
                                converter.coord(bdLatlng);
                                LatLng desLatLng = converter.convert();
                                intent.setData(Uri.parse("amapuri://route?sourceApplication=示例应用&dlat=" + desLatLng.latitude+"&dlon="+desLatLng.longitude +"&dname="+businessName+"&dev=0&t=2"));
                                startActivity(intent);
                            }else if("com.tencent.map".equals(mapApp.packageName)){
                                Intent intent = new Intent();
                                LatLng bdLatlng = new LatLng(latitude,longitude);//百度坐标转腾讯坐标
                                CoordinateConverter converter  = new CoordinateConverter();
                                converter.from(CoordinateConverter.CoordType.BD09LL);
                                converter.coord(bdLatlng);
                                LatLng desLatLng = converter.convert();
                                intent.setData(Uri.parse("qqmap://map/routeplan?type=walk&to="+businessName+"&tocoord="+desLatLng.latitude+","+desLatLng.longitude+"&policy=1&referer=myapp"));
                                startActivity(intent);
                            }
                        }
                    });
                    //标签
                    holder.setText(R.id.item_pop_app_map_name,mapApp.label);
                    // Hides the divider under the last row. With three rows, position 2 hides it
                    // while positions 0 and 1 show it; the else branch restores it on recycled
                    // views.
                    if(position == mapApps.size() - 1)  holder.getView(R.id.item_pop_app_map_line).setVisibility(View.GONE);
                    else  holder.getView(R.id.item_pop_app_map_line).setVisibility(View.VISIBLE);
                }
            };
            // Set only once; later refreshes go through notifyDataSetChanged.
            mapAppList.setAdapter(mapAppAdapter);
        }else {
            mapAppAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 定位到某个具体的点
     * @param location  百度定位成功回调信息
     */
    private void moveToLocation(BDLocation location){
        // Centres the map on the location at zoom level 16.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()),16f);
        baiduMap.setMapStatus(mapStatusUpdate);//移动到某一位置
        // The marker goes on the same point the camera was moved to.
        addMarker(location.getLatitude(),location.getLongitude());
    }

    /**
     * 在地图上添加覆盖物
     * @param latitude    纬度
     * @param longitude   经度
     */
    private void addMarker(double latitude,double longitude){
        //覆盖物
        // 经纬度
        LatLng latLng = new LatLng(latitude,longitude);
        //  图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_marke);
        //构建标记
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap);
        // 添加到地图
        baiduMap.addOverlay(markerOptions);
    }

    /**
     * 请求获取电话的权限
     */
    private void requestCallPermission(){
        // Runs the rationaleListener dialog when a retry needs an explanation, then reports the
        // result to permissionListener under callPermissionCode.
        AndPermission.with(this)
                .requestCode(callPermissionCode)
                .permission(com.yanzhenjie.permission.Permission.PHONE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
    }

    /**
     * 拨打电话
     * @param phone  电话号码
     */
    private void callPhone(String phone){
        Uri data = Uri.parse("tel:" + phone);
        // The "android.intent.action.CALL" action places the call directly instead of opening the
        // dialer, which is why it only runs after the phone permission is granted.
        startActivity(new Intent("android.intent.action.CALL", data));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Overlays are cleared before the map view is destroyed.
        baiduMap.clear();//清楚已经覆盖的物件
        mapView.onDestroy();//销毁地图控件
    }
}
