/*
 * Lists local businesses for a chosen city or county. Start-up reads saved "code,name" location
 * strings from preferences and fires three requests: a category menu (from cache, then from the
 * network), a recommended-supplier strip, and a paged business list. Four category tabs share one
 * popup of subcategories, and picking one sets classaId/classbId, resets paging and reloads the
 * list. Pull-to-refresh clears all filters and reissues every request, while load-more asks for
 * the next page. pageNo is shared state: businessCallback advances it after each non-empty page
 * and uses pageNo == 1 to decide whether to clear the list or show the error view.
 */
package com.zenriren.provincefubao.module.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.module.life.adapter.BusinessAdapter;
import com.zenriren.provincefubao.module.life.bean.AllMenuBean;
import com.zenriren.provincefubao.module.life.bean.BusinessRecommendBean;
import com.zenriren.provincefubao.module.life.bean.LifeBusinessBean;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessListActivity extends BaseActivity implements OnClickListener {

    /**
     * Read from the "latitude" preference at start-up and again after a city change, and sent with
     * every business-list request.
     */
    private String latitude;
    private String longitude;
    private LoadService loadService;
    private LinearLayout typeOneLayout;
    private TextView typeFourText;
    private SmartRefreshLayout refreshLayout;
    private TextView locatedCityText;
    private LinearLayout selectLayout, headerLayout;
    private TextView typeTwoText;
    private ScrollView scrollView;
    private LinearLayout typeFourLayout;
    private ImageView backImage;
    private TextView typeOneText;
    private TextView typeThreeText;
    private RecyclerView popRecycler;
    private LinearLayout lifeLayout;
    private PopupWindow popupWindow;
    private RecyclerView recommendRecycler;
    private LinearLayout typeThreeLayout;
    private LinearLayout typeTwoLayout;
    private View popupView;
    private City pickedCity;
    /**
     * May stay null when no county was ever selected; loadBusinessList turns null into "" before
     * sending it.
     */
    private String countyCode;
    /**
     * Sent as municipalId in list requests, and replaced by a fixed code when the server answers
     * with the fallback response code.
     */
    private String cityCode;
    private AllMenuBean menuBean;
    private BusinessRecommendBean recommendBean;
    /**
     * Backing list handed to BusinessAdapter and changed in place, so every clear or addAll must
     * be followed by a notify call or the adapter's creation.
     */
    private ArrayList<LifeBusinessBean.Business> businesses = new ArrayList<>();
    private LifeBusinessBean businessBean;
    private RecyclerView lifeRecycler;
    private BusinessAdapter businessAdapter;
    /**
     * Both arrays come from preference strings shaped "code,name". An empty string splits to one
     * element, so the length > 1 checks skip it.
     */
    private String[] locationCityParts;
    private String[] selectCountyParts;
    /**
     * Code the current list was loaded for. onActivityResult compares the picker's result against
     * it to skip reloading an unchanged location.
     */
    private String lastCountyCode;
    private String countyName;
    private String cityName;
    /**
     * pageNo is the next page to request, starting at 1; only a non-empty successful page
     * increments it, so after two full pages it is 3.
     */
    private int pageSize = 10, pageNo = 1;

    /**
     * -1 means no subcategory picked in that tab. A pick in one tab resets the other three to -1,
     * so at most one is non-negative after a popup choice.
     */
    private int selectedTypeOne = -1, selectedTypeTwo = -1, selectedTypeThree = -1, selectedTypeFour = -1;
    /**
     * Single list reused by the popup adapter; each tab click clears it and refills it with that
     * tab's subgroup.
     */
    private ArrayList<AllMenuBean.TypeName> typeNames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_life;
    }

    @Override
    protected void initView() {
        // Views are bound before initData runs, because its code writes to locatedCityText.
        locatedCityText = findViewById(R.id.nearby_tv_located_city);
        backImage = findViewById(R.id.iv_back);
        typeOneText = findViewById(R.id.tv_type_one);
        typeTwoText = findViewById(R.id.tv_type_two);
        typeThreeText = findViewById(R.id.tv_type_three);
        typeFourText = findViewById(R.id.tv_type_four);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh moves the content with the header and disables over-scroll bounce.
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableOverScrollBounce(false);
        initRefresh();
        selectLayout = findViewById(R.id.ll_select);
        headerLayout = findViewById(R.id.ll_header);
        recommendRecycler = findViewById(R.id.rv_life_recommend);
        lifeRecycler = findViewById(R.id.rv_life);
        lifeLayout = findViewById(R.id.ll_life);
        typeOneLayout = findViewById(R.id.ll_type_one);
        typeTwoLayout = findViewById(R.id.ll_type_two);
        typeThreeLayout = findViewById(R.id.ll_type_three);
        typeFourLayout = findViewById(R.id.ll_type_four);
        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);
        typeThreeLayout.setOnClickListener(this);
        typeFourLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        findViewById(R.id.tv_type_more).setOnClickListener(this);
        findViewById(R.id.nearby_city_layout).setOnClickListener(this);
        findViewById(R.id.iv_sale_scancode).setOnClickListener(this);
        scrollView = findViewById(R.id.sv_life);
        // LoadSir wraps lifeLayout so loading, empty and error views replace the list area; it
        // starts on the loading view until businessCallback calls showSuccess or shows the error.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(lifeLayout, new Callback.OnReloadListener() {


                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadMenu(DATA_FROM_CACHE);
                        loadMenu(DATA_FROM_NET);
                        loadRecommend();
                        loadBusinessList();
                        if (businessAdapter != null) {
                            businessAdapter.resetExpanded();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // location_city falls back to default_city, then to "". For example "code,name" splits
        // into ["code","name"], giving the label "name" and the code "code".
        locationCityParts = MyApplication.prefs.getString("location_city", MyApplication.prefs.getString("default_city", "")).split(",");
        selectCountyParts = MyApplication.prefs.getString("select_county", "").split(",");
        // A previously selected county wins over the located city for both the label and
        // lastCountyCode.
        if (selectCountyParts.length > 1) {
            locatedCityText.setText(selectCountyParts[1]);
            lastCountyCode = selectCountyParts[0];
        } else if (locationCityParts.length > 1) {
            locatedCityText.setText(locationCityParts[1]);
            lastCountyCode = locationCityParts[0];
        }
        if (selectCountyParts.length > 1) {
            countyCode = selectCountyParts[0];
            countyName = selectCountyParts[1];
        }
        // cityCode comes only from the located city; countyCode and countyName are set only when a
        // county was selected.
        if (locationCityParts.length > 1) {
            cityCode = locationCityParts[0];
            cityName = locationCityParts[1];
        }
        longitude = MyApplication.prefs.getString("longitude", "");
        latitude = MyApplication.prefs.getString("latitude", "");
        // Copies the current values into the "life_*" keys. loadMenu reads "life_city", so this
        // write must come before the menu requests below.
        MyApplication.prefs.putString("life_city", cityCode);
        MyApplication.prefs.putString("life_longitude_city", longitude);
        MyApplication.prefs.putString("life_latitude_city", latitude);
        MyApplication.prefs.putString("life_country", countyCode);
        // The cache-only request can fill the tabs at once; the network request then overwrites
        // them through the same menuCallback.
        loadMenu(DATA_FROM_CACHE);
        loadMenu(DATA_FROM_NET);
        loadRecommend();
        loadBusinessList();
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refresh) {
                // Refresh returns to page 1 with no filters, so businessCallback clears the old
                // items before adding the new page.
                listOffset = 0;
                pageNo = 1;
                classbId = -1;
                classaId = -1;
                selectedTypeOne = -1;
                selectedTypeTwo = -1;
                selectedTypeFour = -1;
                selectedTypeThree = -1;
                loadMenu(DATA_FROM_CACHE);
                loadMenu(DATA_FROM_NET);
                loadRecommend();
                loadBusinessList();
                if (businessAdapter != null) businessAdapter.resetExpanded();
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Load-more sends the current pageNo and filters, so its items are appended after
                // the existing ones.
                loadBusinessList();
            }
        });
    }

    /**
     * Used both as the request "what" value and as the selector in loadMenu's switch.
     */
    private static final int DATA_FROM_CACHE = 5;
    private static final int DATA_FROM_NET = 6;

    /**
     * On a menu with more than three entries, the tab bar is shown and the first four entry names
     * fill the tabs. With one to three entries the bar is hidden, and on a null or empty menu
     * nothing changes. Labels are overwritten only while classaId is -1, so a user's pick survives
     * the menu reloads that each list success triggers.
     */
    private HttpCallback<AllMenuBean> menuCallback = new HttpCallback<AllMenuBean>() {
        @Override
        public void onSucceed(int what, Response<AllMenuBean> response) {
            menuBean = response.get();
            if (menuBean != null && menuBean.data != null && menuBean.data.size() > 0) {
                if (menuBean.data.size() > 3) {
                    selectLayout.setVisibility(View.VISIBLE);
                    if (classaId == -1) {
                        typeOneText.setText(menuBean.data.get(0).typeNamea);
                        typeTwoText.setText(menuBean.data.get(1).typeNamea);
                        typeThreeText.setText(menuBean.data.get(2).typeNamea);
                        typeFourText.setText(menuBean.data.get(3).typeNamea);
                    }
                } else {
                    selectLayout.setVisibility(View.GONE);
                }
            }
        }

        // Menu failures are ignored; the tabs keep whatever they last showed.
        @Override
        public void onFailed(int what, Response<AllMenuBean> response) {
        }
    };
    /**
     * The recommendation header is made visible only for a non-empty result. An empty or failed
     * result leaves its visibility as it was.
     */
    private HttpCallback<BusinessRecommendBean> recommendCallback = new HttpCallback<BusinessRecommendBean>() {
        @Override
        public void onSucceed(int what, Response<BusinessRecommendBean> response) {
            recommendBean = response.get();
            if (recommendBean != null && recommendBean.data != null && recommendBean.data.size() > 0) {
                headerLayout.setVisibility(View.VISIBLE);
                showRecommendList();
            }
        }

        @Override
        public void onFailed(int what, Response<BusinessRecommendBean> response) {
        }
    };
    /**
     * Handles both first-page and later-page results; pageNo at arrival time tells them apart.
     */
    private HttpCallback<LifeBusinessBean> businessCallback = new HttpCallback<LifeBusinessBean>() {
        @Override
        public void onSucceed(int what, Response<LifeBusinessBean> response) {
            // Ends both spinners, whichever gesture started the request.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            businessBean = response.get();
            if (businessBean != null) {
                if (businessBean.data != null && businessBean.data.size() > 0) {
                    // Fall back to the default city
                    if ("1000011".equals(businessBean.code)) {
                        if (pageNo == 1) {
                            ToastUtil.showShortToast(BusinessListActivity.this, businessBean.message);
                        }
                        cityCode = "610100";
                        lastCountyCode = "610100";
                        locatedCityText.setText("西安");
                        MyApplication.prefs.putString("life_city", cityCode);
                    }
                    // The menu is reloaded after every non-empty page because municipalId may have
                    // just changed.
                    loadMenu(DATA_FROM_CACHE);
                    loadMenu(DATA_FROM_NET);
                    loadService.showSuccess();
                    // Page 1 replaces the old contents, and later pages append. For example, with
                    // pageNo 1 and 10 old items, those are cleared, 10 new ones are added and
                    // pageNo becomes 2.
                    if (pageNo == 1 && businesses.size() > 0) {
                        businesses.clear();
                    }
                    pageNo++;
                    businesses.addAll(businessBean.data);
                    if (businessAdapter == null) {
                        // Vertical scrolling is turned off so the list scrolls with the enclosing
                        // ScrollView instead of by itself.
                        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(
                                BusinessListActivity.this, MyLinearLayoutManager.VERTICAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        // The adapter is created on the first non-empty page and keeps a reference
                        // to the businesses list, so later pages only need notifyDataSetChanged.
                        businessAdapter = new BusinessAdapter(BusinessListActivity.this, businesses);
                        lifeRecycler.setLayoutManager(layoutManager);
                        lifeRecycler.setAdapter(businessAdapter);
                    } else {
                        businessAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty first page clears the list and shows success, not the empty view.
                    // An empty later page changes nothing and leaves pageNo as it is, so the next
                    // load-more asks for the same page again.
                    if (pageNo == 1) {
                        if (businessAdapter != null) {
                            businesses.clear();
                            businessAdapter.notifyDataSetChanged();
                        }
                        loadService.showSuccess();
                    }
                }
            } else {
                // A null body is handled the same way as an empty page.
                if (pageNo == 1) {
                    if (businessAdapter != null) {
                        businesses.clear();
                        businessAdapter.notifyDataSetChanged();
                    }
                    loadService.showSuccess();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifeBusinessBean> response) {
            // After a failed later page the list stays as it was; only a failed first page
            // switches to the error view.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            }
        }
    };

    /**
     * municipalId comes from the "life_city" preference, defaulting to a fixed code, not from the
     * cityCode field. Callers must write that preference first for a city change to reach the
     * menu.
     */
    private void loadMenu(int from) {
        GsonRequest<AllMenuBean> gsonRequest = new GsonRequest<>("https://api.example/shop-app/app/v1/md/get/shop/classBAndclassB", RequestMethod.POST, AllMenuBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("municipalId", MyApplication.prefs.getString("life_city", "610100"));
        gsonRequest.setConnectTimeout(15000);
        switch (from) {
            case DATA_FROM_CACHE:
                // Reads only the cache. The network variant below goes to the network and falls
                // back to the cache when the request fails.
                gsonRequest.setCacheMode(CacheMode.ONLY_READ_CACHE);
                request(DATA_FROM_CACHE, gsonRequest, map, menuCallback, true, false);
                break;
            case DATA_FROM_NET:
                gsonRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
                request(DATA_FROM_NET, gsonRequest, map, menuCallback, true, false);
                break;
        }
    }

    private void loadRecommend() {
        GsonRequest<BusinessRecommendBean> gsonRequest = new GsonRequest<>("https://api.example/shop-app/app/v1/lifesupplier/recommended/list", RequestMethod.POST, BusinessRecommendBean.class);
        // No parameters are sent; request id 2 only tags the call.
        request(2, gsonRequest, recommendCallback, true, false);
    }

    /**
     * A new adapter over recommendBean.data is built on each successful recommendation response
     * and set on a horizontal layout manager.
     */
    private void showRecommendList() {
        CommonAdapter<BusinessRecommendBean.RecommendBean> recommendAdapter = new CommonAdapter<BusinessRecommendBean.RecommendBean>(this, R.layout.item_life_recommned, recommendBean.data) {
            @Override
            protected void convert(ViewHolder holder, BusinessRecommendBean.RecommendBean recommend, final int position) {
                bindRecommend(holder, recommend, position);
            }

            protected void bindRecommend(ViewHolder holder, final BusinessRecommendBean.RecommendBean recommend, final int position) {
                // With an empty image URL no Glide request is made and the image view is left as
                // it was.
                if (!TextUtils.isEmpty(recommend.backgroundimage)) {
                    Glide.with(BusinessListActivity.this).load(recommend.backgroundimage).centerCrop().placeholder(R.mipmap.life_no_pic).override(312, 180).into((ImageView) holder.getView(R.id.iv_recommend_life));
                }
                ((TextView) holder.getView(R.id.tv_meal_life)).setText(recommend.supplierName);
                ((TextView) holder.getView(R.id.tv_price_life)).setText(recommend.supplierAddress);
                // Tapping a card opens the detail screen for that supplier and passes its image
                // URL.
                holder.getConvertView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BusinessListActivity.this, BusinessDetailCopyActivity.class);
                        // The supplier id and the image URL both come from the bound item.
                        intent.putExtra("supplierId", recommend.supplierId);
                        intent.putExtra("shareimgurl", recommend.backgroundimage);
                        startActivity(intent);
                    }
                });
            }
        };
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this, MyLinearLayoutManager.HORIZONTAL, false);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendRecycler.setAdapter(recommendAdapter);
    }

    /**
     * -1 means no category filter and is sent as the string "-1". Refresh, a city change and popup
     * picks all rewrite these values.
     */
    private int classaId = -1, classbId = -1;
    private int listOffset = 0;

    /**
     * Only builds and sends the request from current fields; pageNo advances later in
     * businessCallback, not here.
     */
    @SuppressWarnings("unchecked")
    private void loadBusinessList() {
        GsonRequest<LifeBusinessBean> gsonRequest = new GsonRequest<>("https://api.example/shop-app/app/v1/md/get/shop/findAllShop", RequestMethod.POST, LifeBusinessBean.class);
        HashMap map = new HashMap();
        map.put("municipalId", cityCode);
        map.put("PageSize", pageSize + "");
        map.put("PageNo", pageNo + "");
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("classaId", classaId + "");
        map.put("classbId", classbId + "");
        // A null county is stored back as "" so the request map never holds null for countyId.
        countyCode = countyCode == null ? "" : countyCode;
        map.put("countyId", countyCode);
        request(0, gsonRequest, map, businessCallback, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode:
                MyApplication.prefs.putString("entry_search_from", "entery_from_nearby");
                Intent intent = new Intent(BusinessListActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_type_one:
                // With more than two items, the page scrolls so the tab bar sits at the top before
                // the popup drops below it.
                if (businesses.size() > 2) {
                    scrollView.scrollTo(0, selectLayout.getTop());
                }
                // Tabs one to four map to menu entries 0 to 3. The popup opens only if that
                // entry's group has at least one subcategory.
                typeNames.clear();
                if (menuBean != null && menuBean.data != null && menuBean.data.size() > 0) {
                    typeNames.addAll(menuBean.data.get(0).group);
                    if (typeNames.size() > 0) {
                        showTypePopup(v, selectedTypeOne, 0);
                    }
                }
                break;
            case R.id.ll_type_two:
                if (businesses.size() > 2) {
                    scrollView.scrollTo(0, selectLayout.getTop());
                }
                typeNames.clear();
                if (menuBean != null && menuBean.data != null && menuBean.data.size() > 0) {
                    typeNames.addAll(menuBean.data.get(1).group);
                    if (typeNames.size() > 0) {
                        showTypePopup(v, selectedTypeTwo, 1);
                    }
                }
                break;
            case R.id.ll_type_three:
                if (businesses.size() > 2) {
                    scrollView.scrollTo(0, selectLayout.getTop());
                }
                typeNames.clear();
                if (menuBean != null && menuBean.data != null && menuBean.data.size() > 0) {
                    typeNames.addAll(menuBean.data.get(2).group);
                    if (typeNames.size() > 0) {
                        showTypePopup(v, selectedTypeThree, 2);
                    }
                }
                break;
            case R.id.ll_type_four:
                if (businesses.size() > 2) {
                    scrollView.scrollTo(0, selectLayout.getTop());
                }
                typeNames.clear();
                if (menuBean != null && menuBean.data != null && menuBean.data.size() > 0) {
                    typeNames.addAll(menuBean.data.get(3).group);
                    if (typeNames.size() > 0) {
                        showTypePopup(v, selectedTypeFour, 3);
                    }
                }
                break;
            case R.id.nearby_city_layout:
                // Opens the city picker with the current city code and name; its result returns
                // through onActivityResult with request code 233.
                Intent intent2 = new Intent(BusinessListActivity.this, CityPickerActivity.class);
                City city = new City();
                city.setCode(cityCode);
                city.setName(cityName);
                intent2.putExtra("request_select_city", city);
                startActivityForResult(intent2, 233);
                break;
            case R.id.tv_type_more:
                Intent intent1 = new Intent(this, AllLifeServiceActivity.class);
                startActivity(intent1);
                break;
            // The tap area at the bottom of the popup layout, wired in showTypePopup, closes the
            // popup.
            case R.id.v_pop_bottom:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233: city picker request
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                pickedCity = data.getParcelableExtra("picked_city");
                // The label prefers the county name and falls back to the city name when the
                // county is empty.
                if (!TextUtils.isEmpty(pickedCity.getCountryName())) {
                    locatedCityText.setText(pickedCity.getCountryName());
                } else {
                    locatedCityText.setText(pickedCity.getName());
                }
                cityName = pickedCity.getName();
                countyName = pickedCity.getCountryName();
                // With a county code present, reload only if it differs from lastCountyCode;
                // otherwise compare the city code. For example, a lastCountyCode of "A" and a
                // picked county "A" change the names and preferences but trigger no reload.
                if (!TextUtils.isEmpty(pickedCity.getCountryCode())) {
                    if (!pickedCity.getCountryCode().equals(lastCountyCode)) {
                        longitude = MyApplication.prefs.getString("longitude", "");
                        latitude = MyApplication.prefs.getString("latitude", "");
                        cityCode = pickedCity.getCode();
                        countyCode = pickedCity.getCountryCode();
                        lastCountyCode = pickedCity.getCountryCode();
                        reloadForCity();
                    }
                } else {
                    if (!TextUtils.isEmpty(pickedCity.getCode())) {
                        if (!pickedCity.getCode().equals(lastCountyCode)) {
                            longitude = MyApplication.prefs.getString("longitude", "");
                            latitude = MyApplication.prefs.getString("latitude", "");
                            cityCode = pickedCity.getCode();
                            // On this path countyCode takes the picker's empty county value, and
                            // loadBusinessList sends "" if it is null.
                            countyCode = pickedCity.getCountryCode();
                            lastCountyCode = pickedCity.getCode();
                            reloadForCity();
                        }
                    }
                }
                // The preferences are written whether or not a reload happened.
                MyApplication.prefs.putString("life_city", cityCode);
                MyApplication.prefs.putString("life_longitude_city", longitude);
                MyApplication.prefs.putString("life_latitude_city", latitude);
                MyApplication.prefs.putString("life_country", countyCode);
            }
        }
    }

    /**
     * Restarts at page 1 with no category filter and hides the tab bar. The menu is not requested
     * here; businessCallback requests it after a non-empty page.
     */
    private void reloadForCity() {
        listOffset = 0;
        pageNo = 1;
        classbId = -1;
        classaId = -1;
        loadRecommend();
        selectLayout.setVisibility(View.GONE);
        loadBusinessList();
        if (businessAdapter != null) {
            businessAdapter.resetExpanded();
        }
    }

    /**
     * The popup window and its RecyclerView are created on first use and reused. Each call builds
     * a fresh adapter over typeNames, capturing this tab's current selection and index.
     */
    private void showTypePopup(View v, final int selectedIndex, final int typeIndex) {

        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.item_life_recom, null);
            popupWindow = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set along with outside-touchable, so tapping outside the
            // popup can close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }
        // The recycler is looked up once from the single inflated popup view, and its bottom area
        // is routed to this activity's onClick.
        if (popRecycler == null) {
            popRecycler = popupView.findViewById(R.id.rv_life_recommend);
            popupView.findViewById(R.id.v_pop_bottom).setOnClickListener(this);
        }
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        CommonAdapter<AllMenuBean.TypeName> typeAdapter = new CommonAdapter<AllMenuBean.TypeName>(this, R.layout.item_pop_simple, typeNames) {
            @Override
            protected void convert(ViewHolder holder, AllMenuBean.TypeName typeName, final int position) {
                bindTypeName(holder, typeName, position);
            }

            protected void bindTypeName(ViewHolder holder, AllMenuBean.TypeName typeName, int position) {
                // The row matching the captured selection is drawn in the highlight color and all
                // others in the normal color.
                if (selectedIndex == position) {
                    ((TextView) holder.getView(R.id.tv_left_name)).setTextColor(getResources().getColor(R.color._ef4747));
                } else {
                    ((TextView) holder.getView(R.id.tv_left_name)).setTextColor(getResources().getColor(R.color._323232));
                }
                ((TextView) holder.getView(R.id.tv_left_name)).setText(typeName.typeName);
                holder.getView(R.id.ll_pop_select).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a new row in tab typeIndex sets that tab's label and index,
                        // resets the other three, takes classaId from that menu entry and classbId
                        // from the picked subgroup item, then reloads from page 1. For example,
                        // row 3 in the second tab uses data[1].classaId and
                        // data[1].group[3].classbId. Re-picking the same row only closes the
                        // popup.
                        notifyDataSetChanged();
                        switch (typeIndex) {
                            case 0:
                                if (selectedTypeOne != position) {
                                    selectedTypeOne = position;
                                    typeOneText.setText(menuBean.data.get(0).group.get(position).typeName + "");
                                    typeTwoText.setText(menuBean.data.get(1).typeNamea);
                                    typeThreeText.setText(menuBean.data.get(2).typeNamea);
                                    typeFourText.setText(menuBean.data.get(3).typeNamea);
                                    selectedTypeTwo = -1;
                                    selectedTypeThree = -1;
                                    selectedTypeFour = -1;
                                    classaId = menuBean.data.get(0).classaId;
                                    classbId = menuBean.data.get(0).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinessList();
                                }
                                break;
                            case 1:
                                if (selectedTypeTwo != position) {
                                    selectedTypeTwo = position;
                                    typeTwoText.setText(menuBean.data.get(1).group.get(position).typeName + "");
                                    typeOneText.setText(menuBean.data.get(0).typeNamea);
                                    typeThreeText.setText(menuBean.data.get(2).typeNamea);
                                    typeFourText.setText(menuBean.data.get(3).typeNamea);
                                    selectedTypeOne = -1;
                                    selectedTypeThree = -1;
                                    selectedTypeFour = -1;
                                    classaId = menuBean.data.get(1).classaId;
                                    classbId = menuBean.data.get(1).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinessList();
                                }
                                break;
                            case 2:
                                if (selectedTypeThree != position) {
                                    selectedTypeThree = position;
                                    typeThreeText.setText(menuBean.data.get(2).group.get(position).typeName + "");
                                    typeOneText.setText(menuBean.data.get(0).typeNamea);
                                    typeTwoText.setText(menuBean.data.get(1).typeNamea);
                                    typeFourText.setText(menuBean.data.get(3).typeNamea);
                                    selectedTypeOne = -1;
                                    selectedTypeTwo = -1;
                                    selectedTypeFour = -1;
                                    classaId = menuBean.data.get(2).classaId;
                                    classbId = menuBean.data.get(2).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinessList();
                                }
                                break;
                            case 3:
                                if (selectedTypeFour != position) {
                                    selectedTypeFour = position;
                                    typeFourText.setText(menuBean.data.get(3).group.get(position).typeName + "");
                                    typeOneText.setText(menuBean.data.get(0).typeNamea);
                                    typeTwoText.setText(menuBean.data.get(1).typeNamea);
                                    typeThreeText.setText(menuBean.data.get(2).typeNamea);
                                    selectedTypeOne = -1;
                                    selectedTypeTwo = -1;
                                    selectedTypeThree = -1;
                                    classaId = menuBean.data.get(3).classaId;
                                    classbId = menuBean.data.get(3).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinessList();
                                }
                                break;
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        };
        popRecycler.setLayoutManager(layoutManager);
        popRecycler.setAdapter(typeAdapter);
        // The popup drops down directly below the tapped tab.
        popupWindow.showAsDropDown(v, 0, 0);
    }

}
