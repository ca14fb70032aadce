/*
 * Lets the user pick a city or county and returns it to the caller as the "picked_city" extra with
 * RESULT_OK. onCreate reads the previously chosen city, then either starts a Baidu location
 * request or asks for coarse-location permission and starts it from onRequestPermissionsResult
 * after a grant. The location callback drives the top row of CityListAdapter and caches
 * coordinates and codes in MyApplication.prefs. initView binds the widgets, and initData loads the
 * city list, fetches hot cities and wires live search. Every pick path (locate row, hot grid,
 * alphabetic list, search results, county popup) ends in returnPickedCity, which stops location
 * and finishes.
 */
package com.zenriren.provincefubao.city;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.city.adapter.CityListAdapter;
import com.zenriren.provincefubao.city.adapter.HotCityAdapter;
import com.zenriren.provincefubao.city.adapter.SearchResultAdapter;
import com.zenriren.provincefubao.city.util.CityNameUtils;
import com.zenriren.provincefubao.city.util.CityRepository;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.city.model.HotCityBean;
import com.zenriren.provincefubao.city.view.SideLetterBar;
import com.zenriren.provincefubao.city.view.WrapHeightGridView;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择
 */
public class CityPickerActivity extends BaseActivity implements View.OnClickListener {

    // 列表
    private ListView cityListView, searchResultListView;

    // 右侧快速查找字母
    private SideLetterBar sideLetterBar;

    // 搜索组件
    private EditText searchEditText;
    private ImageView searchClearButton;
    private ImageView backButton;
    private ViewGroup emptyView;
    private LinearLayout locatingLayout;//当前定位信息
    private TextView locatingTextView;//当前定位
    private TextView countyTextView;//当前县
    private LinearLayout selectCountyLayout;//选择县
    private TextView curCountyTextView;//当前县
    // Adapter
    private CityListAdapter cityAdapter;
    private SearchResultAdapter searchAdapter;

    // 城市数据
    private List<City> allCities;
    /**
     * Counties of currentCity, reloaded each time the popup opens; the grid's click handler
     * indexes into this list, so it must stay the list the grid adapter shows.
     */
    private List<City> countyCities;
    private CityRepository cityRepository;
    private LocationClient locationClient;
    /**
     * Must be non-null: initView and showCountyPopup dereference it without a check.
     */
    private City currentCity;   //上个页面选择的地址
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private final int requestCode = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //上个页面传递过来的信息
        Intent intent = getIntent();
        // Read before super.onCreate so the field is already set when base-class setup runs;
        // initView uses its name for the header.
        currentCity = intent.getParcelableExtra("request_select_city");
        super.onCreate(savedInstanceState);
        // Location starts here only if the permission is already held; otherwise it starts after a
        // grant, and a refusal leaves the locate row in its initial 111 state.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDAbstractLocationListener() {


            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only these three result types count as a usable fix; any other type marks the
                // locate row as failed, and a tap on it then retries.
                if (location.getLocType() == 61 || location.getLocType() == 66 || location.getLocType() == 161) {

                    String locatedCode = location.getAdCode();
                    String cityName = location.getCity();
                    String countyName = location.getDistrict();
                    String formatName = CityNameUtils.formatName(cityName, countyName);
                    // Coordinates are stored as decimal strings, e.g. 39.9 becomes "39.9".
                    MyApplication.prefs.putString("longitude", location.getLongitude() + "");
                    MyApplication.prefs.putString("latitude", location.getLatitude() + "");
                    //保存当前县级
                    if (!locatedCode.endsWith("00")) {
                        MyApplication.prefs.putString("select_county", locatedCode + "," + countyName);
                        // 县级代码的末两位换成 00 得到市级代码
                        locatedCode = locatedCode.substring(0, 4) + "00";
                    }
                    // Saved as "code,name", the same comma-joined form used for select_county.
                    MyApplication.prefs.putString("location_city", locatedCode + "," + formatName);
                    City locatedCity = new City();
                    locatedCity.setCode(locatedCode);
                    locatedCity.setName(formatName);
                    // The local variable shadows the field, so the outer instance is named
                    // explicitly to store the city-level code.
                    CityPickerActivity.this.locatedCode = locatedCode;
                    // 888: 定位成功
                    cityAdapter.setLocateState(888, locatedCity);
                } else {
                    // 666: 定位失败
                    cityAdapter.setLocateState(666, null);
                }
            }
        });
        // Address output must be on for getAdCode, getCity and getDistrict to carry values; a scan
        // span of 0 asks for a single fix rather than periodic updates.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * City-level code from the last successful fix; stays empty until one arrives.
     */
    private String locatedCode = "";

    @Override
    protected void initData() {
        cityRepository = CityRepository.getInstance(this);
        // 加载所有城市
        allCities = cityRepository.loadCities();

        // 设置所有城市列表
        cityAdapter = new CityListAdapter(this, allCities);
        // The adapter constructor has just inserted the locate and hot placeholder rows at indices
        // 0 and 1 of allCities, and the search below runs over that same list.
        cityAdapter.setOnCitySelectListener(new CityListAdapter.OnCitySelectListener() {
            @Override
            public void onCityPicked(City city) {
                returnPickedCity(city);
            }

            @Override
            public void onRetryLocate() {
                // 111: 定位中
                cityAdapter.setLocateState(111, null);
                // Restarting the client asks for another fix; the row shows progress until the
                // callback sets 888 or 666.
                locationClient.start();
            }
        });
        // The reply reaches the hot row later through setHotCities and a refresh; on failure
        // nothing is set, so the hot grid stays empty.
        requestHotCities();
        cityListView.setAdapter(cityAdapter);

        // 设置搜索结果列表
        searchAdapter = new SearchResultAdapter(this, null);
        searchResultListView.setAdapter(searchAdapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                // An empty box restores the normal view: the location header is shown, while the
                // results, empty view and clear button are hidden.
                if (TextUtils.isEmpty(keyword)) {
                    locatingLayout.setVisibility(View.VISIBLE);
                    searchClearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    locatingLayout.setVisibility(View.GONE);
                    searchClearButton.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.VISIBLE);
                    // With no matches only the empty view is shown and searchAdapter is left
                    // unchanged; otherwise its rows are replaced with the matches.
                    List<City> result = cityRepository.search(keyword, allCities);
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        searchAdapter.setCities(result);
                    }
                }
            }
        });
    }

    private void requestHotCities() {
        String url = "https://app.example/service-app/app/v1/nearby/national/city";
        request(501, new GsonRequest(url, RequestMethod.POST, HotCityBean.class), new HttpCallback<HotCityBean>() {
            @Override
            public void onSucceed(int what, Response<HotCityBean> response) {
                HotCityBean hotCityBean = response.get();
                cityAdapter.setHotCities(hotCityBean.data);
                // The hot row builds its grid adapter in getView, so a refresh is needed before
                // the new list appears.
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<HotCityBean> response) {
            }
        }, true, true);
    }

    @Override
    protected void initView() {
        locatingLayout = (LinearLayout) findViewById(R.id.city_cur_locating_layout);
        locatingTextView = (TextView) findViewById(R.id.city_cur_locating_tv);
        countyTextView = (TextView) findViewById(R.id.city_cur_county_tv);
        // Header reads 当前:<name>, e.g. 当前:杭州市.
        locatingTextView.setText(String.format("%s:%s", "当前", currentCity.getName()));
        selectCountyLayout = (LinearLayout) findViewById(R.id.city_layout_select_county);
        curCountyTextView = (TextView) findViewById(R.id.city_cur_county_tv);
        selectCountyLayout.setOnClickListener(this);
        cityListView = (ListView) findViewById(R.id.listview_all_city);
        TextView tvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);

        sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // getPositionForLetter returns -1 for a letter that starts no city.
                int position = cityAdapter.getPositionForLetter(letter);
                cityListView.setSelection(position);
            }
        });

        searchEditText = (EditText) findViewById(R.id.city_et_search);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        searchResultListView = (ListView) findViewById(R.id.listview_search_result);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map by position to the search adapter's current result list.
                City city = searchAdapter.getCity(position);
                returnPickedCity(city);
            }
        });
        searchClearButton = (ImageView) findViewById(R.id.city_search_clear);
        backButton = (ImageView) findViewById(R.id.city_back);

        searchClearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_main_list;
    }

    /**
     * Shared end of every pick path; locationClient is null when the permission was never granted,
     * hence the check before stopping it.
     */
    private void returnPickedCity(City city) {
        Intent intent = new Intent();
        intent.putExtra("picked_city", city);
        setResult(RESULT_OK, intent);
        if (locationClient != null) {
            locationClient.stop();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.city_back:
                // Finishing without setResult returns the default RESULT_CANCELED to the caller.
                finish();
                break;
            case R.id.city_search_clear:
                // Clearing the text also fires afterTextChanged, which shows the location header
                // again.
                searchEditText.setText("");
                searchClearButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                break;
            case R.id.city_layout_select_county:
                showCountyPopup();
                break;
        }
    }

    //选择县级
    private void showCountyPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_city_select_county, null);
        final WrapHeightGridView gridView = (WrapHeightGridView) contentView.findViewById(R.id.gridview_select_county);
        // Focusable plus outside-touchable with a background drawable lets a tap outside the popup
        // or Back dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        // Counties are reread from the asset on every open, filtered by currentCity's code.
        countyCities = loadCounties(currentCity.getCode());
        final HotCityAdapter hotCityAdapter = new HotCityAdapter(this);
        hotCityAdapter.setCities(countyCities);
        gridView.setAdapter(hotCityAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                City selectCounty = countyCities.get(position);
                // The result keeps the city's own name and code and carries the chosen county in
                // the countryCode and countryName fields.
                City city = new City();
                city.setName(currentCity.getName());
                city.setCode(currentCity.getCode());
                city.setCountryCode(selectCounty.getCode());
                city.setCountryName(selectCounty.getName());
                curCountyTextView.setText(selectCounty.getName());
                returnPickedCity(city);
            }
        });
        // Shown below the location header, shifted 50 px to the right.
        popupWindow.showAsDropDown(locatingLayout, 50, 0);
    }

    //加载县级
    private List<City> loadCounties(String code) {
        // Each asset line is one JSON object with code and name; a county matches when its first
        // four characters equal the city code's, e.g. city 330100 gives prefix 3301, which matches
        // 330102 and 330106 but not 330200.
        List<City> countyCities = new ArrayList<>();
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("district.txt"));
            BufferedReader br = new BufferedReader(inputReader);
            String line;
            while ((line = br.readLine()) != null) {
                JSONObject json = new JSONObject(line);
                String countyCode = json.getString("code");
                if (countyCode.substring(0, 4).equals(code.substring(0, 4))) {
                    City countyCity = new City();
                    countyCity.setCode(json.getString("code"));
                    countyCity.setName(json.getString("name"));
                    countyCities.add(countyCity);
                }
            }
            inputReader.close();
            br.close();
        } catch (IOException e) {
            // On a read or parse error the counties matched so far are still returned, possibly
            // none.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countyCities;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.requestCode == requestCode) {
            // Only the first result is checked since just one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }
}
