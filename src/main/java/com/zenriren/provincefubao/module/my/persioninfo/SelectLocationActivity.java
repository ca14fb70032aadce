/*
 * Lets the user pick a province, then a city, then a district from three asset files that hold one
 * JSON object per line, and returns all three in the launching intent. Three ListViews share one
 * CityListAdapter. Only one list is visible at a time, and the level string "1", "2" or "3"
 * records which one. Picking a province or a city filters the next file by a code prefix. goBack,
 * reached from the back icon or the back key, steps up one level before it finally closes the
 * screen. Picking a district sets RESULT_OK and finishes.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.module.my.persioninfo.adapter.CityListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationActivity extends BaseActivity {

    //省份列表
    private ListView provinceList;
    private ListView cityList;
    private ListView districtList;

    /**
     * Each list holds the items loaded for its level; clicks index into it by position, and goBack
     * reshows provinces or cities from here without reading the assets again.
     */
    private List<City> provinces;
    private List<City> cities;
    private List<City> districts;

    /**
     * The single adapter is moved between the three ListViews; each switch calls setAdapter and
     * setData and then notifies the change.
     */
    private CityListAdapter adapter;
    /**
     * "1" means provinces are shown, "2" cities and "3" districts; goBack uses it to decide which
     * list to restore.
     */
    private String level = "1";

    /**
     * Holds the extras "province", "city" and "district" as they are picked. Going back and
     * picking again overwrites the same key, so only the latest choice per level is returned.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_persion_info_select_location_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        provinceList = (ListView) findViewById(R.id.lv_my_persion_info_select_location);
        cityList = (ListView) findViewById(R.id.lv_my_persion_info_select_location_city);
        districtList = (ListView) findViewById(R.id.lv_my_persion_info_select_location_district);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceList.setVisibility(View.GONE);
                cityList.setVisibility(View.VISIBLE);
                City province = provinces.get(position);
                level = "2";
                intent.putExtra("province", province);
                // Cities are those whose code shares the first two characters with the province
                // code.
                cities = loadCities(province.getCode());
                cityList.setAdapter(adapter);
                adapter.setData(cities);
                adapter.notifyDataSetChanged();
            }
        });

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityList.setVisibility(View.GONE);
                districtList.setVisibility(View.VISIBLE);
                City city = cities.get(position);
                level = "3";
                intent.putExtra("city", city);
                // Districts are those whose code shares the first four characters with the city
                // code.
                districts = loadDistricts(city.getCode());
                districtList.setAdapter(adapter);
                adapter.setData(districts);
                adapter.notifyDataSetChanged();
            }
        });

        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province and city were already put in the intent on earlier clicks, so all
                // three go back together.
                City selectedDistrict = districts.get(position);
                intent.putExtra("district", selectedDistrict);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Steps up one level, for example from districts (3) to cities (2), by reshowing the stored
     * list. Only at level 1 does it close the screen.
     */
    private void goBack() {
        if (level.equals("1")) {
            finish();
        } else if (level.equals("2")) {
            level = "1";
            provinceList.setVisibility(View.VISIBLE);
            cityList.setVisibility(View.GONE);
            adapter.setData(provinces);
            provinceList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (level.equals("3")) {
            level = "2";
            cityList.setVisibility(View.VISIBLE);
            districtList.setVisibility(View.GONE);
            adapter.setData(cities);
            cityList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back-key event, with repeat count 0, goes to goBack and is consumed.
        // Repeats and all other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_select_location;
    }

    @Override
    protected void initData() {
        intent = getIntent();
        provinces = loadProvinces();
        adapter = new CityListAdapter(this);
        adapter.setData(provinces);
        provinceList.setAdapter(adapter);
    }

    /**
     * Reads province.txt line by line, each line being a JSON object with "code" and "name". An
     * IOException or JSONException stops reading and returns whatever was parsed so far, possibly
     * an empty list.
     */
    public List<City> loadProvinces() {
        List<City> provinces = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getResources().getAssets()
                            .open("province.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject jsonObject = new JSONObject(line);
                City province = new City();

                province.setCode(jsonObject.getString("code"));
                province.setName(jsonObject.getString("name"));
                provinces.add(province);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provinces;
    }

    public List<City> loadCities(String code) {
        List<City> citys = new ArrayList<>();

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getResources().getAssets()
                            .open("city.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject jsonObject = new JSONObject(line);
                // Keeps lines whose code starts with the same two characters as the given code;
                // for example a city "120100" matches the province "120000" through "12".
                if (jsonObject.getString("code").substring(0, 2)
                        .equals(code.substring(0, 2))) {
                    City city = new City();
                    city.setCode(jsonObject.getString("code"));
                    city.setName(jsonObject.getString("name"));
                    citys.add(city);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return citys;
    }

    public List<City> loadDistricts(String code) {
        List<City> districts = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getResources().getAssets()
                            .open("district.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject jsonObject = new JSONObject(line);
                // Matches on the first four characters; for example a district "120105" matches
                // the city "120100" through "1201".
                if (jsonObject.getString("code").substring(0, 4)
                        .equals(code.substring(0, 4))) {
                    City district = new City();
                    district.setCode(jsonObject.getString("code"));
                    district.setName(jsonObject.getString("name"));
                    districts.add(district);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return districts;
    }

}
