/*
 * Shows a local-business page with a horizontal recommended strip, a four-tab category filter bar
 * and a paged business list, all filled from server responses requested through
 * MainActivity.request. initData reads the located or manually picked city from preferences,
 * writes the "life_*" keys, and starts the menu, recommendation and first business-page requests.
 * Each request's callback writes into shared fields and views. pageNo, classAId/classBId and the
 * four tab indices decide what loadBusinesses asks for next. Pull-to-refresh, a city change in the
 * picker and a choice in the filter popup each reset part of that state and reload.
 */
package com.zenriren.provincefubao.module.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.city.CityPickerActivity;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class LifeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Backing list for the filter popup's adapter; it is cleared and refilled with the tapped
     * tab's sub-categories before every popup is shown.
     */
    private ArrayList<AllMenuBean.TypeName> popTypes = new ArrayList<>();

    private int pageSize = 10;// 请求数量
    /**
     * Next page to request. It starts at 1 and lifeCallback advances it only after a non-empty
     * page arrives, so a failed or empty load-more asks for the same page again.
     */
    private int pageNo = 1; // 页码

    /**
     * Position chosen in each tab's popup, with -1 meaning nothing is chosen. Picking an item in
     * one tab sets the other three back to -1, so at most one of them is ever non-negative.
     */
    private int typeOneIndex = -1;
    private int typeTwoIndex = -1;
    private int typeThreeIndex = -1;
    private int typeFourIndex = -1;

    private SmartRefreshLayout refreshLayout;
    private BusinessAdapter lifeAdapter;
    /**
     * Owned by this fragment and handed to BusinessAdapter by reference, so clearing or appending
     * here followed by notifyDataSetChanged is how the list view is updated.
     */
    private ArrayList<LifeBusinessBean.Business> businessList = new ArrayList<>();

    private TextView locatedCityText, typeOneText, typeTwoText, typeThreeText, typeFourText;
    private RecyclerView recommendRecycler, lifeRecycler, popRecycler;
    private LinearLayout filterLayout, headerLayout, lifeLayout, typeOneLayout, typeTwoLayout, typeThreeLayout, typeFourLayout;
    private ScrollView scrollView;
    private LoadService loadService;
    private BusinessRecommendBean recommendBean;
    private LifeBusinessBean lifeBusinessBean;

    private String municipalCode;// 默认城市
    private String countyCode;// 默认区县
    private String cityCode;// 城市
    private String cityName;// 城市
    private String countyName;// 区县
    private String longitude;
    private String latitude;
    /**
     * Category filter sent as "classaId"/"classbId"; -1 means no filter, and lifeCallback also
     * reads classAId == -1 as the cue to reload the menus.
     */
    private int classAId = -1;
    private int classBId = -1;
    private int offset = 0;

    private AllMenuBean menuBean;

    private View rootView, popupView;
    private String[] locationCityParts;
    private String[] selectCountyParts;
    private City pickedCity;
    private PopupWindow popupWindow;

    /**
     * Makes the recommendation header visible and binds it only when the response has at least one
     * item; an empty or failed response leaves the header as the layout defines it.
     */
    private HttpCallback<BusinessRecommendBean> recommendCallback = new HttpCallback<BusinessRecommendBean>() {
        @Override
        public void onSucceed(int what, Response<BusinessRecommendBean> response) {
            recommendBean = response.get();
            if (recommendBean != null && recommendBean.data != null) {
                if (recommendBean.data.size() > 0) {
                    headerLayout.setVisibility(View.VISIBLE);
                    showRecommend();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BusinessRecommendBean> response) {
        }
    };

    /**
     * Paging logic. For example, page 1 returns 10 items: any old rows are cleared, pageNo becomes
     * 2 and the 10 items are appended. A load-more that then returns 0 items leaves the list and
     * pageNo unchanged.
     */
    private HttpCallback<LifeBusinessBean> lifeCallback = new HttpCallback<LifeBusinessBean>() {
        @Override
        public void onSucceed(int what, Response<LifeBusinessBean> response) {
            // Ends the refresh and load-more indicators whatever the outcome, so a spinner never
            // stays running after a response.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            lifeBusinessBean = response.get();
            // A null body on the first page clears the list and shows the content view (not the
            // empty callback), so an empty list is what the user sees.
            if (lifeBusinessBean == null) {
                if (pageNo == 1) {
                    if (lifeAdapter != null) {
                        businessList.clear();
                        lifeAdapter.notifyDataSetChanged();
                    }
                    loadService.showSuccess();
                }
            } else if (lifeBusinessBean.data != null) {
                if (lifeBusinessBean.data.size() > 0) {
                    // This response code switches the page to fixed default codes and city text.
                    // They are written to "life_city" so that later loadMenu calls use them. The
                    // toast appears only on the first page so that load-more does not repeat it.
                    if ("1000011".equals(lifeBusinessBean.code)) {
                        if (pageNo == 1) {
                            ToastUtil.showShortToast(getActivity(), lifeBusinessBean.message);
                        }
                        municipalCode = "610100";
                        cityCode = "610100";
                        locatedCityText.setText("西安");
                        MyApplication.prefs.putString("life_city", municipalCode);
                    }
                    // 加载分类
                    if (classAId == -1) {
                        // With no category filter active, the menus are fetched again so the tab
                        // labels follow the city just loaded; while a filter is active, the menus
                        // are kept.
                        loadMenu(0);
                        loadMenu(1);
                    }
                    loadService.showSuccess();
                    // Old rows are cleared only once new first-page data has arrived, so they stay
                    // visible during the request instead of flashing empty.
                    if (pageNo == 1 && businessList.size() > 0) {
                        businessList.clear();
                    }
                    pageNo++;
                    businessList.addAll(lifeBusinessBean.data);
                    if (lifeAdapter == null) {
                        // 初始化视图
                        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        lifeAdapter = new BusinessAdapter(getActivity(), businessList);
                        lifeRecycler.setLayoutManager(manager);
                        lifeRecycler.setAdapter(lifeAdapter);
                    } else {
                        lifeAdapter.notifyDataSetChanged();
                    }
                } else if (pageNo == 1) {
                    if (lifeAdapter != null) {
                        businessList.clear();
                        lifeAdapter.notifyDataSetChanged();
                    }
                    loadService.showSuccess();
                }
            } else if (pageNo == 1) {
                if (lifeAdapter != null) {
                    businessList.clear();
                    lifeAdapter.notifyDataSetChanged();
                }
                loadService.showSuccess();
            }
        }

        @Override
        public void onFailed(int what, Response<LifeBusinessBean> response) {
            // Only a failed first page replaces the content with the error view; a failed
            // load-more just stops the indicator and keeps the rows already shown.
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
     * Shared by the cache-only and network menu requests, so it can run twice, with the later
     * response overwriting menuBean. With four or more top-level categories, the first four name
     * the tabs and the bar is shown. With one to three, the bar is hidden.
     */
    private HttpCallback<AllMenuBean> menuCallback = new HttpCallback<AllMenuBean>() {
        @Override
        public void onSucceed(int what, Response<AllMenuBean> response) {
            menuBean = response.get();
            if (menuBean != null && menuBean.data != null) {
                if (menuBean.data.size() > 0) {
                    if (menuBean.data.size() > 3) {
                        filterLayout.setVisibility(View.VISIBLE);
                        typeOneText.setText(menuBean.data.get(0).typeNamea);
                        typeTwoText.setText(menuBean.data.get(1).typeNamea);
                        typeThreeText.setText(menuBean.data.get(2).typeNamea);
                        typeFourText.setText(menuBean.data.get(3).typeNamea);
                    } else {
                        filterLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<AllMenuBean> response) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused on later calls, so the view lookups and
        // state set on it carry over.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_life, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: initData starts requests whose callbacks write into the views
        // and loadService that initView sets up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        locatedCityText = (TextView) rootView.findViewById(R.id.nearby_tv_located_city);
        typeOneText = (TextView) rootView.findViewById(R.id.tv_type_one);
        typeTwoText = (TextView) rootView.findViewById(R.id.tv_type_two);
        typeThreeText = (TextView) rootView.findViewById(R.id.tv_type_three);
        typeFourText = (TextView) rootView.findViewById(R.id.tv_type_four);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // The content moves with the pull-down header, and over-scroll bounce is turned off.
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableOverScrollBounce(false);

        initRefresh();

        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_select);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        recommendRecycler = (RecyclerView) rootView.findViewById(R.id.rv_life_recommend);
        lifeRecycler = (RecyclerView) rootView.findViewById(R.id.rv_life);
        lifeLayout = (LinearLayout) rootView.findViewById(R.id.ll_life);
        typeOneLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_one);
        typeTwoLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_two);
        typeThreeLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_three);
        typeFourLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_four);
        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);
        typeThreeLayout.setOnClickListener(this);
        typeFourLayout.setOnClickListener(this);

        rootView.findViewById(R.id.tv_type_more).setOnClickListener(this);
        rootView.findViewById(R.id.nearby_city_layout).setOnClickListener(this);
        rootView.findViewById(R.id.iv_sale_scancode).setOnClickListener(this);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_life);

        // LoadSir wraps the list area and starts in the loading state. Tapping the error or empty
        // view re-requests menus, recommendations and the current business page.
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
                loadMenu(0);
                loadMenu(1);
                loadRecommend();
                loadBusinesses();
                if (lifeAdapter != null) {
                    lifeAdapter.resetExpanded();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    private void initRefresh() {
        // 下拉回弹、刷新效果
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh goes back to page 1 with no category filter, then re-requests
                // everything. The chained assignment copies -1 from typeOneIndex into the other
                // three indices.
                offset = 0;
                pageNo = 1;
                classBId = -1;
                classAId = -1;
                typeOneIndex = -1;
                typeTwoIndex = typeFourIndex = typeThreeIndex = typeOneIndex;

                loadMenu(0);
                loadMenu(1);
                loadRecommend();
                loadBusinesses();
                if (lifeAdapter != null) {
                    lifeAdapter.resetExpanded();
                }
            }
        });
        // Load-more just requests pageNo, which the success callback has already advanced past the
        // last page received.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadBusinesses();
            }
        });
    }

    private void initData() {
        // 定位城市
        locationCityParts = MyApplication.prefs.getString("location_city", MyApplication.prefs.getString("default_city", "")).split(",");
        // 手动切换地址
        selectCountyParts = MyApplication.prefs.getString("select_county", "").split(",");

        // A manually chosen county takes precedence over the located city for the displayed name
        // and cityCode, while municipalCode always comes from the located city.
        if (selectCountyParts.length > 1) {
            locatedCityText.setText(selectCountyParts[1]);
            cityCode = selectCountyParts[0];
        } else if (locationCityParts.length > 1) {
            locatedCityText.setText(locationCityParts[1]);
            cityCode = locationCityParts[0];
        }
        if (selectCountyParts.length > 1) {
            countyCode = selectCountyParts[0];
            countyName = selectCountyParts[1];
        }
        if (locationCityParts.length > 1) {
            municipalCode = locationCityParts[0];
            cityName = locationCityParts[1];

        }
        longitude = MyApplication.prefs.getString("longitude", "");
        latitude = MyApplication.prefs.getString("latitude", "");

        // These keys must be written before loadMenu runs, because loadMenu reads "life_city" from
        // preferences rather than from municipalCode.
        MyApplication.prefs.putString("life_city", municipalCode);
        MyApplication.prefs.putString("life_longitude_city", longitude);
        MyApplication.prefs.putString("life_latitude_city", latitude);
        MyApplication.prefs.putString("life_country", countyCode);

        loadMenu(0);
        loadMenu(1);
        loadRecommend();
        loadBusinesses();
    }

    // 请求推荐
    private void loadRecommend() {
        // Posted with request id 2 and no parameters; only a successful response with items
        // changes the view.
        GsonRequest<BusinessRecommendBean> request = new GsonRequest<>("https://api.shop.example/life-app/app/v1/lifesupplier/recommended/list", RequestMethod.POST, BusinessRecommendBean.class);
        ((MainActivity) getActivity()).request(2, request, recommendCallback, true, false);
    }

    private void showRecommend() {
        // A new adapter is built on every successful response, bound directly to
        // recommendBean.data.
        CommonAdapter adapter = new CommonAdapter<BusinessRecommendBean.RecommendBean>(getActivity(), R.layout.item_life_recommned, recommendBean.data) {
            @Override
            protected void convert(ViewHolder viewHolder, BusinessRecommendBean.RecommendBean item, int position) {
                bindRecommend(viewHolder, item, position);
            }

            protected void bindRecommend(ViewHolder holder, BusinessRecommendBean.RecommendBean type, final int position) {
                // The image is loaded only when the item has a background URL; the placeholder
                // covers the time until it arrives.
                if (!TextUtils.isEmpty(type.backgroundimage)) {
                    Glide.with(getActivity()).load(type.backgroundimage).centerCrop().placeholder(R.mipmap.life_no_pic).override(312, 180).into((ImageView) holder.getView(R.id.iv_recommend_life));
                }
                TextView shopNameText = holder.getView(R.id.tv_meal_life);
                shopNameText.setText(type.supplierName);

                TextView shopAddressText = holder.getView(R.id.tv_price_life);
                shopAddressText.setText(type.supplierAddress);
                // Tapping a card opens the business detail screen with the supplier id and the
                // same image URL used on the card.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 商家详情
                        Intent intent = new Intent(getContext(), BusinessDetailCopyActivity.class);
                        // The supplier id is taken from the item bound to this row.
                        intent.putExtra("supplierId", type.supplierId);
                        intent.putExtra("shareimgurl", type.backgroundimage);
                        startActivity(intent);
                    }
                });
            }
        };
        // The recommendations scroll horizontally, unlike the business list below them.
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recommendRecycler.setLayoutManager(manager);
        recommendRecycler.setAdapter(adapter);
    }

    // 生活缴费
    private void loadBusinesses() {
        // Posts the current city, coordinates, page number and category ids with request id 0.
        // Numbers are sent as strings, so an unset category is sent as "-1".
        GsonRequest<LifeBusinessBean> request = new GsonRequest<>("https://api.shop.example/life-app/app/v1/md/get/shop/findAllShop", RequestMethod.POST, LifeBusinessBean.class);
        HashMap<String, String> map = new HashMap<>();
        // 范围
        map.put("municipalId", municipalCode);
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("classaId", classAId + "");
        map.put("classbId", classBId + "");
        // A null county code is replaced by an empty string, and the field keeps that value for
        // later requests.
        countyCode = countyCode == null ? "" : countyCode;
        map.put("countyId", countyCode);
        ((MainActivity) getActivity()).request(0, request, map, lifeCallback, true, false);
    }

    // 加载菜单
    private void loadMenu(int what) {
        // Mode 0 reads only the cache (request id 5), and any other mode goes to the network with
        // cache as the fallback (request id 6). Callers issue both in turn, so a cached menu can
        // fill the tabs before a network result overwrites it. The city comes from "life_city",
        // with a fixed default code if it is unset.
        GsonRequest<AllMenuBean> request = new GsonRequest<>("https://api.shop.example/life-app/app/v1/md/get/shop/classBAndclassB", RequestMethod.POST, AllMenuBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("municipalId", MyApplication.prefs.getString("life_city", "610100"));
        // The connect timeout is 15000 ms, that is 15 seconds.
        request.setConnectTimeout(15000);
        if (what == 0) {
            request.setCacheMode(CacheMode.ONLY_READ_CACHE);
            ((MainActivity) getActivity()).request(5, request, map, menuCallback, true, false);
        } else {
            request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
            ((MainActivity) getActivity()).request(6, request, map, menuCallback, true, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sale_scancode:
                // Writes the entry-source marker that SearchActivity can read before it is opened.
                MyApplication.prefs.putString("entry_search_from", "entery_from_nearby");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_type_more:
                // 更多
                startActivity(new Intent(getActivity(), AllLifeServiceActivity.class));
                break;
            case R.id.nearby_city_layout:
                // 切换城市
                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                City city = new City();
                city.setCode(municipalCode);
                city.setName(cityName);
                intent.putExtra("request_select_city", city);
                startActivityForResult(intent, 233);
                break;
            case R.id.ll_type_one:
                // With more than two rows, the scroll view first moves the filter bar to the top
                // so the popup drops down beneath it. The tab's sub-categories are then copied
                // into popTypes, and the popup opens only if that list is non-empty.
                if (businessList.size() > 2) {
                    scrollView.scrollTo(0, filterLayout.getTop());
                }
                popTypes.clear();
                if (menuBean != null && menuBean.data != null) {
                    if (menuBean.data.size() > 0) {
                        popTypes.addAll(menuBean.data.get(0).group);
                        if (popTypes.size() > 0) {
                            showTypePopup(view, typeOneIndex, 0);
                        }
                    }
                }
                break;
            // Same steps as the first tab, using top-level category 1 and typeTwoIndex.
            case R.id.ll_type_two:
                if (businessList.size() > 2) {
                    scrollView.scrollTo(0, filterLayout.getTop());
                }
                popTypes.clear();
                if (menuBean != null && menuBean.data != null) {
                    if (menuBean.data.size() > 0) {
                        popTypes.addAll(menuBean.data.get(1).group);
                        if (popTypes.size() > 0) {
                            showTypePopup(view, typeTwoIndex, 1);
                        }
                    }
                }
                break;
            // Same steps, using top-level category 2 and typeThreeIndex.
            case R.id.ll_type_three:
                if (businessList.size() > 2) {
                    scrollView.scrollTo(0, filterLayout.getTop());
                }
                popTypes.clear();
                if (menuBean != null && menuBean.data != null) {
                    if (menuBean.data.size() > 0) {
                        popTypes.addAll(menuBean.data.get(2).group);
                        if (popTypes.size() > 0) {
                            showTypePopup(view, typeThreeIndex, 2);
                        }
                    }
                }
                break;
            // Same steps, using top-level category 3 and typeFourIndex.
            case R.id.ll_type_four:
                if (businessList.size() > 2) {
                    scrollView.scrollTo(0, filterLayout.getTop());
                }
                popTypes.clear();
                if (menuBean != null && menuBean.data != null) {
                    if (menuBean.data.size() > 0) {
                        popTypes.addAll(menuBean.data.get(3).group);
                        if (popTypes.size() > 0) {
                            showTypePopup(view, typeFourIndex, 3);
                        }
                    }
                }
                break;
            // This view lives inside the popup layout, and its listener is attached in
            // showTypePopup.
            case R.id.v_pop_bottom:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 切换地址
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                pickedCity = (City) intent.getParcelableExtra("picked_city");
                if (!TextUtils.isEmpty(pickedCity.getCountryName())) {
                    locatedCityText.setText(pickedCity.getCountryName());
                } else {
                    locatedCityText.setText(pickedCity.getName());
                }

                cityName = pickedCity.getName();
                countyName = pickedCity.getCountryName();
                // A county was picked, so cityCode holds the county code from now on. The page
                // reloads only if that code differs. For example, with cityCode "A" and picked
                // county "B", municipalCode becomes the city's code, countyCode and cityCode
                // become "B", and everything reloads.
                if (!TextUtils.isEmpty(pickedCity.getCountryCode())) {
                    if (!cityCode.equals(pickedCity.getCountryCode())) {
                        longitude = MyApplication.prefs.getString("longitude", "");
                        latitude = MyApplication.prefs.getString("latitude", "");
                        municipalCode = pickedCity.getCode();
                        countyCode = pickedCity.getCountryCode();
                        cityCode = pickedCity.getCountryCode();
                        resetAndReload();
                    }
                } else {
                    // Only a city was picked, so countyCode takes the pick's county value, which
                    // is empty here. The page reloads only when the city code is non-empty and
                    // differs from cityCode.
                    if (!TextUtils.isEmpty(pickedCity.getCode()) && !cityCode.equals(pickedCity.getCode())) {
                        longitude = MyApplication.prefs.getString("longitude", "");
                        latitude = MyApplication.prefs.getString("latitude", "");
                        municipalCode = pickedCity.getCode();
                        countyCode = pickedCity.getCountryCode();
                        cityCode = pickedCity.getCode();
                        resetAndReload();
                    }
                }

                // 存储定位城市
                MyApplication.prefs.putString("life_city", municipalCode);
                MyApplication.prefs.putString("life_longitude_city", longitude);
                MyApplication.prefs.putString("life_latitude_city", latitude);
                MyApplication.prefs.putString("life_country", countyCode);
            }
        }
    }

    // 重新加载
    private void resetAndReload() {
        // Resets paging and filters the way pull-to-refresh does, but hides the filter bar and
        // does not request menus. They are requested again from lifeCallback once a non-empty page
        // arrives with classAId at -1.
        offset = 0;
        pageNo = 1;
        classBId = -1;
        classAId = -1;
        typeOneIndex = -1;
        typeTwoIndex = typeFourIndex = typeThreeIndex = typeOneIndex;
        loadRecommend();
        filterLayout.setVisibility(View.GONE);
        loadBusinesses();
        if (lifeAdapter != null) {
            lifeAdapter.resetExpanded();
        }
    }

    /**
     * The popup window is created on first use and reused after that, while each call builds a
     * fresh adapter over popTypes. selectedIndex is the tab's current choice, so that row is drawn
     * in the highlight colour and every other row in the normal colour. typeIndex names which tab
     * opened the popup.
     */
    private void showTypePopup(View view, final int selectedIndex, final int typeIndex) {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.item_life_recom, null);
            popupWindow = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set along with focusable and outside-touchable, so a touch
            // outside the popup can dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }
        // The recycler and the dismiss area are looked up once in the reused popup view; the
        // dismiss area's clicks go to onClick, which closes the popup.
        if (popRecycler == null) {
            popRecycler = (RecyclerView) popupView.findViewById(R.id.rv_life_recommend);
            popupView.findViewById(R.id.v_pop_bottom).setOnClickListener(this);
        }
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        CommonAdapter adapter = new CommonAdapter<AllMenuBean.TypeName>(getActivity(), R.layout.item_pop_simple, popTypes) {
            @Override
            protected void convert(ViewHolder viewHolder, AllMenuBean.TypeName item, int position) {
                bindItem(viewHolder, item, position);
            }

            protected void bindItem(ViewHolder holder, final AllMenuBean.TypeName name, final int position) {
                if (selectedIndex == position) {
                    TextView nameText = holder.getView(R.id.tv_left_name);
                    nameText.setTextColor(getResources().getColor(R.color._ef4747));
                } else {
                    TextView nameText = holder.getView(R.id.tv_left_name);
                    nameText.setTextColor(getResources().getColor(R.color._323232));
                }
                TextView nameText = holder.getView(R.id.tv_left_name);
                nameText.setText(name.typeName);
                holder.getView(R.id.ll_pop_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a new item in tab N sets classAId to category N's id and
                        // classBId to the chosen child's id. It resets the other tabs' indices and
                        // labels to their top-level names, and reloads from page 1. For example,
                        // item 2 in tab 1 sends data[1].classaId with data[1].group[2].classbId.
                        // Choosing the item that is already selected only dismisses the popup.
                        notifyDataSetChanged();
                        switch (typeIndex) {
                            case 0:
                                if (typeOneIndex != position) {
                                    typeOneIndex = position;
                                    typeOneText.setText(menuBean.data.get(0).group.get(position).typeName + "");
                                    typeTwoText.setText(menuBean.data.get(1).typeNamea);
                                    typeThreeText.setText(menuBean.data.get(2).typeNamea);
                                    typeFourText.setText(menuBean.data.get(3).typeNamea);
                                    typeTwoIndex = -1;
                                    typeThreeIndex = -1;
                                    typeFourIndex = -1;
                                    classAId = menuBean.data.get(0).classaId;
                                    classBId = menuBean.data.get(0).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinesses();
                                }
                                break;
                            case 1:
                                if (typeTwoIndex != position) {
                                    typeTwoIndex = position;
                                    typeTwoText.setText(menuBean.data.get(1).group.get(position).typeName + "");
                                    typeOneText.setText(menuBean.data.get(0).typeNamea);
                                    typeThreeText.setText(menuBean.data.get(2).typeNamea);
                                    typeFourText.setText(menuBean.data.get(3).typeNamea);
                                    typeOneIndex = -1;
                                    typeThreeIndex = -1;
                                    typeFourIndex = -1;
                                    classAId = menuBean.data.get(1).classaId;
                                    classBId = menuBean.data.get(1).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinesses();
                                }
                                break;
                            case 2:
                                if (typeThreeIndex != position) {
                                    typeThreeIndex = position;
                                    typeThreeText.setText(menuBean.data.get(2).group.get(position).typeName + "");
                                    typeOneText.setText(menuBean.data.get(0).typeNamea);
                                    typeTwoText.setText(menuBean.data.get(1).typeNamea);
                                    typeFourText.setText(menuBean.data.get(3).typeNamea);
                                    typeOneIndex = -1;
                                    typeTwoIndex = -1;
                                    typeFourIndex = -1;
                                    classAId = menuBean.data.get(2).classaId;
                                    classBId = menuBean.data.get(2).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinesses();
                                }
                                break;
                            case 3:
                                if (typeFourIndex != position) {
                                    typeFourIndex = position;
                                    typeFourText.setText(menuBean.data.get(3).group.get(position).typeName + "");
                                    typeOneText.setText(menuBean.data.get(0).typeNamea);
                                    typeTwoText.setText(menuBean.data.get(1).typeNamea);
                                    typeThreeText.setText(menuBean.data.get(2).typeNamea);
                                    typeOneIndex = -1;
                                    typeTwoIndex = -1;
                                    typeThreeIndex = -1;
                                    classAId = menuBean.data.get(3).classaId;
                                    classBId = menuBean.data.get(3).group.get(position).classbId;
                                    pageNo = 1;
                                    loadBusinesses();
                                }
                                break;
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        };
        popRecycler.setLayoutManager(manager);
        popRecycler.setAdapter(adapter);
        // The popup is anchored directly below the tapped tab, with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
    }
}
