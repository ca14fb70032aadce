/*
 * Shows a paged list of shops for one life-service category and lets the user narrow it with four
 * header tabs: category, distance, sort order and a multi-group attribute filter. A changed tab
 * choice updates the query fields, sets pageNo to 1 and calls requestBusinessList. Its response
 * goes to businessCallback and then refreshList, which replaces or appends rows in the shared
 * businesses list. The first three tabs share one sortPopup and the popupItems list, told apart by
 * a type code (0 distance, 1 sort, 2 category); the fourth uses filterPopup. All four tabs open
 * only after the separate menu request has delivered sort names and filter groups. Pull-to-refresh
 * restores distance, sort and attribute filters to their defaults, and load-more advances pageNo.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.adapter.BusinessAdapter;
import com.zenriren.provincefubao.module.life.bean.AllMenuBean;
import com.zenriren.provincefubao.module.life.bean.LifeBusinessBean;
import com.zenriren.provincefubao.module.life.bean.LifeMenuBean;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class LifeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into menuBean.group of the category picked on the previous screen; read once in
     * initView to seed classBId and the category label.
     */
    private int position;
    private AllMenuBean.MenuBean menuBean;
    /**
     * Categories in the same top-level group; they fill the category tab, and selecting one
     * replaces classBId.
     */
    private ArrayList<AllMenuBean.TypeName> typeNames;
    private TextView typeNameView;//生活类别
    /**
     * Top-level and sub category ids sent with every list request; classBId changes when another
     * category is picked in the first tab.
     */
    private int classAId;
    private int classBId;
    private RecyclerView lifeRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private BusinessAdapter lifeAdapter;//主体列表适配器
    private TextView typeTwoView;//附近距离。默认（-1）
    private TextView typeThreeView;//排序规则。默认（1）
    private TextView typeFourView;
    private LoadService loadService;
    private LifeBusinessBean businessBean;
    private View popupContentView;
    private PopupWindow sortPopup;//排序弹窗
    private RecyclerView popupRecyclerView;
    private ArrayList<String> popupItems;
    private PopupWindow filterPopup;
    private com.zhy.adapter.recyclerview.CommonAdapter<LifeMenuBean.Select> typeAdapter;//更多筛选子列表适配器

    private LifeMenuBean menuResponse;
    private ArrayList<LifeMenuBean.MenuSelect> menuSelects;
    private com.zhy.adapter.recyclerview.CommonAdapter<LifeMenuBean.MenuSelect> filterAdapter;
    private ArrayList<LifeMenuBean.MenuOrder> menuOrders;

    private ImageView typeOneArrow;
    private ImageView typeTwoArrow;
    private ImageView typeThreeArrow;
    private ImageView typeFourArrow;
    /**
     * Options of the distance tab; the chosen string is stored in distanceKey, and its "m" is
     * stripped before sending, so "2000m" goes out as "2000".
     */
    private String[] distanceOptions = new String[]{"500m", "1000m", "2000m", "5000m"};
    /**
     * Distance parameter actually sent, derived from distanceKey each time requestBusinessList
     * runs.
     */
    private String distance;
    private String distanceValue = "";

    /**
     * Keyed by filter group position and valued by the chosen option index in that group, or -1
     * for none; resetSelections writes one -1 entry per group, so keys run from 0 to n-1, which
     * the confirm loop relies on.
     */
    private SparseIntArray selectedScreenIndexes = new SparseIntArray();//选中的属性
    /**
     * Highlighted row for the distance, sort and category popups, -1 for none; passed to
     * showSortPopup to colour that row.
     */
    private int selectedDistanceIndex = -1;
    private int selectedSortIndex = -1;
    private int selectedTypeIndex = -1;

    private LifeMenuBean.MenuOrder selectedMenuOrder;
    /**
     * Page size and 1-based page number; a reload after a filter change sets pageNo back to 1, so
     * refreshList replaces the rows rather than appending.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * Rows shown by lifeAdapter, which is built over this list; refreshList clears and appends in
     * place and then notifies the adapter.
     */
    private ArrayList<LifeBusinessBean.Business> businesses = new ArrayList<>();
    private AllMenuBean.TypeName selectedTypeName;
    /**
     * Selected distance option, "-1" meaning no distance; lastDistanceKey remembers the value last
     * requested, so re-picking the same option does not reload.
     */
    private String distanceKey = "-1";
    private String lastDistanceKey = "-1";
    private int sortId = 1;//排序规则
    /**
     * lastSortId and lastClassBId remember the sort and category last requested; starting at -1
     * makes the first pick of each reload.
     */
    private int lastSortId = -1;
    private int lastClassBId = -1;
    /**
     * Comma-joined filter group ids and option ids built on confirm, both "-1" when no attribute
     * filter applies; lastScreenId holds the screenTypeId last sent, so an unchanged confirm does
     * not reload.
     */
    private String screenId = "-1";
    private String lastScreenId = "";
    private String screenTypeId = "-1";
    /**
     * Set to 0 by the reset button, so the next confirm reloads even when the selection looks
     * unchanged; confirm sets it back to 1 after reloading.
     */
    private int forceReload = 1;//强制刷新（筛选）
    private String sortKey = "a";
    private String pendingFilter = "-1";
    /**
     * Sent only when not -1; both the distance and sort popups set it, and pull-to-refresh or a
     * category change clears it.
     */
    private int sortIdAdd = -1;//默认组合为-1（无效）
    /**
     * Gates pageNo advancing on load-more: set false when a new page is requested, true again when
     * refreshList finds non-null data, and false after a failed or null later page.
     */
    private boolean canLoadMore = true;


    /**
     * Receives the menu request: list2 feeds the attribute-filter popup and list feeds the sort
     * popup, and each group's entry in the selection map is set back to -1.
     */
    private HttpCallback<LifeMenuBean> menuCallback = new HttpCallback<LifeMenuBean>() {

        @Override
        public void onSucceed(int requestCode, Response<LifeMenuBean> response) {
            menuResponse = response.get();
            if (menuResponse != null && menuResponse.data != null) {
                menuSelects = menuResponse.data.list2;
                menuOrders = menuResponse.data.list;
                resetSelections(menuSelects);
            }


        }

        @Override
        public void onFailed(int requestCode, Response<LifeMenuBean> response) {

        }
    };

    /**
     * Receives list requests; only request code 0 replaces businessBean, and refreshList then
     * chooses between replacing, appending, empty and error states from pageNo.
     */
    private HttpCallback<LifeBusinessBean> businessCallback = new HttpCallback<LifeBusinessBean>() {
        @Override
        public void onSucceed(int requestCode, Response<LifeBusinessBean> response) {
            // Both spinners are finished because the same callback serves pull-to-refresh and
            // load-more requests.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            if (requestCode == 0) {
                businessBean = response.get();
            }
            // 刷新列表
            refreshList();

        }

        @Override
        public void onFailed(int requestCode, Response<LifeBusinessBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page covers the list with the error view, whose reload listener
            // requests again; a failed later page only stops pageNo advancing and keeps the rows
            // already shown.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                canLoadMore = false;
            }
        }
    };

    @Override
    protected void initView() {
        // The header's scan icon is reused as the search button.
        ImageView searchView = (ImageView) findViewById(R.id.iv_sale_scancode);
        searchView.setOnClickListener(this);
        searchView.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Intent intent = getIntent();
        // The starting screen must pass a menuBean and a position that indexes its group list,
        // because the label and classBId are both read from that entry.
        position = intent.getIntExtra("position", -1);
        menuBean = (AllMenuBean.MenuBean) intent.getSerializableExtra("menuBean");
        typeNames = menuBean.group;
        String pageTitle = menuBean.typeNamea;
        String typeName = typeNames.get(position).typeName;
        classAId = menuBean.classaId;
        classBId = typeNames.get(position).classbId;
        ((TextView) findViewById(R.id.tv_title)).setText(pageTitle);
        ((TextView) findViewById(R.id.tv_typename)).setText(typeName);

        typeNameView = ((TextView) findViewById(R.id.tv_typename));
        typeTwoView = ((TextView) findViewById(R.id.tv_type_two));
        typeThreeView = ((TextView) findViewById(R.id.tv_type_three));
        typeFourView = ((TextView) findViewById(R.id.tv_type_four));

        typeOneArrow = ((ImageView) findViewById(R.id.iv_type_one));
        typeTwoArrow = ((ImageView) findViewById(R.id.iv_type_two));
        typeThreeArrow = ((ImageView) findViewById(R.id.iv_type_three));
        typeFourArrow = ((ImageView) findViewById(R.id.iv_type_four));

        findViewById(R.id.ll_type_one).setOnClickListener(this);
        findViewById(R.id.ll_type_two).setOnClickListener(this);
        findViewById(R.id.ll_type_three).setOnClickListener(this);
        findViewById(R.id.ll_type_four).setOnClickListener(this);

        lifeRecyclerView = (RecyclerView) findViewById(R.id.rv_life_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        setupRefresh();
        // Wraps refreshLayout in loading, empty and error states; it starts on loading until a
        // list response shows success or another state.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Retry from the error view reloads the current pageNo, and reloads the
                        // menu only if it never arrived; popupItems is cleared so the next tab
                        // open rebuilds it.
                        loadService.showCallback(LoadingCallback.class);
                        requestBusinessList();
                        if (menuSelects == null) {
                            requestMenu();
                        }
                        if (popupItems != null && popupItems.size() > 0) {
                            popupItems.clear();
                        }
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_list;
    }

    @Override
    protected void initData() {
        // popupItems must exist before any tab click, because the tab handlers call size() on it.
        requestBusinessList();
        requestMenu();

        popupItems = new ArrayList<>();
    }

    private void requestMenu() {
        final String conditionMenuUrl = "https://b.shop.example/shop-app/app/v1/get/shop/findmenu";
        GsonRequest<LifeMenuBean> menuRequest = new GsonRequest<>(conditionMenuUrl, RequestMethod.POST, LifeMenuBean.class);
        // Request code 1 keeps menu responses apart from list responses, which use code 0.
        request(1, menuRequest, menuCallback, false, false);
    }


    private void requestBusinessList() {

        String url = "https://b.shop.example/shop-app/app/v1/md/get/shop/orderShopByOneType";
        String myCity = MyApplication.prefs.getString("life_city", "");
        GsonRequest<LifeBusinessBean> lifeListRequest = new GsonRequest<>(url, RequestMethod.POST, LifeBusinessBean.class);
        HashMap<String, String> params = new HashMap<>();
        // distanceKey is either "-1" or an option such as "500m", so stripping "m" sends "-1" or
        // "500".
        if (distanceKey.length() > 0) {
            distance = distanceKey.replace("m", "");
        }
        params.put("municipalId", myCity);
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("latitude", MyApplication.prefs.getString("life_latitude_city", ""));
        params.put("longitude", MyApplication.prefs.getString("life_longitude_city", ""));
        params.put("classaId", classAId + "");
        params.put("classbId", classBId + "");
        params.put("screenId", screenId);
        params.put("screenTypeId", screenTypeId);
        params.put("sortId", sortId + "");
        params.put("sort", sortKey);
        //加上区域ID
        String countyId = MyApplication.prefs.getString("life_country", "-1");
        // An empty stored county is sent as "-1", the same as a missing one.
        params.put("countyId", TextUtils.isEmpty(countyId) ? "-1" : countyId);
        params.put("distance", distance);
        if (sortIdAdd != -1) {
            //同时选择附近距离和排序方式时的组合排序
            params.put("sortIdAdd", sortIdAdd + "");
        }

        // Code 0 marks a list request, so businessCallback stores its body.
        request(0, lifeListRequest, params, businessCallback, false, false);

    }


    /**
     * Turns the latest businessBean into UI state according to pageNo: page 1 replaces the rows,
     * later pages append, and empty or null data are handled separately.
     */
    private void refreshList() {
        if (businessBean != null) {
            if (businessBean.data != null) {
                // Any non-null data re-enables advancing, even when the page is empty.
                canLoadMore = true;
                loadService.showSuccess();
                if (businessBean.data.size() > 0) {
                    // Clearing only on page 1 keeps earlier pages when load-more appends; for
                    // example, page 2 with 10 rows grows a 10-row list to 20.
                    if (pageNo == 1 && businesses.size() > 0) {
                        businesses.clear();
                    }
                    businesses.addAll(businessBean.data);
                    // The adapter and its layout manager are created on the first non-empty page
                    // and are only notified afterwards.
                    if (lifeAdapter == null) {
                        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        lifeAdapter = new BusinessAdapter(this, businesses);
                        lifeRecyclerView.setLayoutManager(layoutManager);
                        lifeRecyclerView.setAdapter(lifeAdapter);
                    } else {
                        lifeAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty later page leaves rows and state untouched; an empty first page
                    // clears rows left from an earlier filter and shows the empty view.
                    if (pageNo == 1) {
                        if (lifeAdapter != null) {
                            businesses.clear();
                            lifeAdapter.notifyDataSetChanged();
                            loadService.showCallback(EmptyCallback.class);
                        } else {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }
            } else {
                // Null data on page 1 shows the empty view if rows were shown before and the error
                // view if the list never loaded; on later pages it stops advancing.
                if (pageNo == 1) {
                    if (lifeAdapter != null) {
                        businesses.clear();
                        lifeAdapter.notifyDataSetChanged();
                        loadService.showCallback(EmptyCallback.class);
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    canLoadMore = false;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the header tabs and also the buttons inside both popups, which register this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode://进入搜索页面
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.ll_type_one://生活类别
                // Each of the first three tabs toggles the shared sortPopup: a second tap closes
                // it, otherwise popupItems is rebuilt with this tab's rows. All three require
                // non-empty menuOrders, so even the category and distance tabs open only after the
                // menu request has succeeded.
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else {
                    if (popupItems.size() > 0) {
                        popupItems.clear();
                    }
                    if (menuOrders != null && menuOrders.size() > 0) {
                        for (int i = 0; i < typeNames.size(); i++) {
                            popupItems.add(typeNames.get(i).typeName);
                        }
                        if (popupItems.size() > 0) {
                            // The arrow turns to 180° here and back to 0 in the dismiss listener
                            // that showSortPopup sets for type 2.
                            ViewAnimUtils.rotate(typeOneArrow, 180f);
                            showSortPopup(v, selectedTypeIndex, 2);
                        }
                    }
                }
                break;
            case R.id.ll_type_two: //附近距离
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else {
                    if (popupItems.size() > 0) {
                        popupItems.clear();
                    }
                    if (menuOrders != null && menuOrders.size() > 0) {
                        for (int i = 0; i < distanceOptions.length; i++) {
                            popupItems.add(distanceOptions[i]);
                        }
                        if (popupItems.size() > 0) {
                            ViewAnimUtils.rotate(typeTwoArrow, 180f);
                            // Type 0 selects the distance branch of the row click handler.
                            showSortPopup(v, selectedDistanceIndex, 0);
                        }
                    }
                }

                break;
            case R.id.ll_type_three:
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else {
                    if (popupItems.size() > 0) {
                        popupItems.clear();
                    }
                    if (menuOrders != null && menuOrders.size() > 0) {
                        for (int i = 0; i < menuOrders.size(); i++) {
                            popupItems.add(menuOrders.get(i).sortName);
                        }
                        if (popupItems.size() > 0) {
                            ViewAnimUtils.rotate(typeThreeArrow, 180f);
                            // Type 1 maps the clicked row to menuOrders at the same index, since
                            // popupItems was filled from it in order.
                            showSortPopup(v, selectedSortIndex, 1);
                        }
                    }
                }

                break;
            case R.id.ll_type_four:
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                } else {
                    // The filter tab needs the menu's filter groups; with none, the tap does
                    // nothing.
                    if (menuSelects != null && menuSelects.size() > 0) {
                        ViewAnimUtils.rotate(typeFourArrow, 180f);
                        showFilterPopup(v);
                    }
                }

                break;
            case R.id.v_pop_bottom:
                sortPopup.dismiss();
                break;
            case R.id.btn_reset: //重置
                // Clears the ids and marks every group unselected; nothing reloads until confirm,
                // which then reloads because forceReload is 0.
                forceReload = 0;
                screenTypeId = "-1";
                screenId = "-1";
                resetSelections(menuSelects);
                filterAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_confirm: //确定
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder typeBuilder = new StringBuilder();

                // Keys of selectedScreenIndexes are the group positions 0..n-1, so i indexes both
                // the map and menuSelects. With groups 0 and 2 chosen, screenIds 4 and 9 and
                // option ids 11 and 30, the builders hold ",4,9" and ",11,30".
                for (int i = 0; i < selectedScreenIndexes.size(); i++) {
                    if (selectedScreenIndexes.get(i) != -1) {
                        stringBuilder
                                .append(",")
                                .append(menuSelects.get(i).screenId);
                        typeBuilder
                                .append(",")
                                .append(menuSelects.get(i).group.get(selectedScreenIndexes.get(i)).screenTypeId);
                    }
                }

                // Removing the leading comma gives "4,9" and "11,30"; with nothing chosen the
                // builders are empty and the previous ids stay.
                if (stringBuilder.toString().length() > 1) {
                    screenId = stringBuilder.toString().replaceFirst(",", "");
                    screenTypeId = typeBuilder.toString().replaceFirst(",", "");
                }


                // Reloads after a reset, or when the option ids differ from those last sent and a
                // filter is set; otherwise the popup just closes.
                if (forceReload == 0 || ((!lastScreenId.equals(screenTypeId)) && !screenId.equals("-1"))) {
                    pageNo = 1;
                    requestBusinessList();
                    forceReload = 1;
                    lastScreenId = screenTypeId;
                }
                filterPopup.dismiss();
                break;
            // Tapping the dimmed area below the filter closes it without applying the choices.
            case R.id.v_bottom:
                filterPopup.dismiss();
                break;
        }
    }

    /**
     * Opens the shared list popup for one tab: selected is the row to highlight, and type picks
     * what a row click changes (0 distance, 1 sort, 2 category). The window and its content view
     * are built once and reused, while a new adapter over popupItems is set on each open.
     */
    private void showSortPopup(View anchorView, final int selected, final int type) {

        if (sortPopup == null) {
            popupContentView = LayoutInflater.from(this).inflate(R.layout.item_life_recom, null);
            sortPopup = new CustomPopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            sortPopup.update();
        }

        // Looked up once, since the content view is inflated only once.
        if (popupRecyclerView == null) {
            popupRecyclerView = (RecyclerView) popupContentView.findViewById(R.id.rv_life_recommend);
            popupContentView.findViewById(R.id.v_pop_bottom).setOnClickListener(this);
        }

        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        com.zhy.adapter.recyclerview.CommonAdapter<String> popupAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<String>(this, R.layout.item_pop_simple, popupItems) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, String s, final int index) {

                bindSortItem(holder, s, index);

            }

            protected void bindSortItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final String s, final int index) {
                // selected is the value captured when the popup opened, so the highlight shows the
                // state before this click.
                if (selected == index) {
                    ((TextView) holder.getView(R.id.tv_left_name)).setTextColor(getResources().getColor(R.color._ef4747));
                } else {
                    ((TextView) holder.getView(R.id.tv_left_name)).setTextColor(getResources().getColor(R.color._323232));
                }
                ((TextView) holder.getView(R.id.tv_left_name)).setText(s);
                holder.getView(R.id.ll_pop_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDataSetChanged();
                        if (type == 0) {//默认是附近的“-1”
                            selectedDistanceIndex = index;
                            distanceKey = distanceOptions[index];
                            typeTwoView.setText(distanceKey);
                            // Picking a distance while sort 2 or 3 is active gives the combined
                            // code 7 or 8, and other sorts clear it; sort then distance thus
                            // yields 7 or 8, while distance then sort yields 5 or 6.
                            if (sortId == 2) {
                                sortIdAdd = 7;
                            } else if (sortId == 3) {
                                sortIdAdd = 8;
                            } else {
                                sortIdAdd = -1;
                            }
                            // Reloads from page 1 only when the distance differs from the one last
                            // requested; a change to sortIdAdd alone sends no request.
                            if (!lastDistanceKey.equals(distanceKey)) {
                                pageNo = 1;
                                requestBusinessList();
                                lastDistanceKey = distanceKey;
                            }
                        } else if (type == 1) {
                            selectedSortIndex = index;
                            selectedMenuOrder = menuOrders.get(index);
                            typeThreeView.setText(selectedMenuOrder.sortName);
                            sortId = selectedMenuOrder.sortId;
                            // Choosing sort 2 or 3 after a distance gives the combined sort 5 or
                            // 6. Other sortIds clear the combination.
                            if (selectedDistanceIndex != -1) {
                                if (sortId == 2) {
                                    sortIdAdd = 5;
                                } else if (sortId == 3) {
                                    sortIdAdd = 6;
                                } else {
                                    sortIdAdd = -1;
                                }
                            }
                            // Re-picking the sort already in effect does not reload, even if
                            // sortIdAdd was just changed.
                            if (lastSortId != sortId) {
                                pageNo = 1;
                                requestBusinessList();
                                lastSortId = sortId;
                            }
                        } else if (type == 2) {//生活类别
                            // Picking another category resets distance, sort, attribute filters
                            // and their labels to the pull-to-refresh defaults and reloads page 1.
                            // lastClassBId starts at -1, so the first pick reloads even for the
                            // category the screen opened with.
                            selectedTypeIndex = index;
                            selectedTypeName = typeNames.get(index);
                            typeNameView.setText(selectedTypeName.typeName);
                            classBId = selectedTypeName.classbId;
                            if (lastClassBId != classBId) {
                                pageNo = 1;
                                sortId = 1;
                                //初始附近距离为"-1"
                                screenId = "-1";
                                screenTypeId = "-1";
                                distanceKey = "-1";
                                lastDistanceKey = "-1";
                                lastSortId = -1;
                                typeTwoView.setText("附近");
                                selectedDistanceIndex = -1;
                                selectedSortIndex = -1;
                                sortIdAdd = -1;
                                typeThreeView.setText("智能排序");
                                lastScreenId = "-1";
                                if (menuSelects != null && menuSelects.size() > 0) {
                                    resetSelections(menuSelects);
                                }
                                requestBusinessList();//请求列表
                                lastClassBId = classBId;
                                //生活类别
                                typeNameView.setText(typeNames.get(index).typeName);
                            }
                        }


                        // The popup closes after each row click, which runs the dismiss listener
                        // that resets the arrow.
                        sortPopup.dismiss();
                    }
                });
            }
        };
        // Replaced on each open, so it resets the arrow of the tab that opened the popup.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (type == 0) {
                    ViewAnimUtils.rotate(typeTwoArrow, 0f);
                } else if (type == 1) {
                    ViewAnimUtils.rotate(typeThreeArrow, 0f);
                } else if (type == 2) {
                    ViewAnimUtils.rotate(typeOneArrow, 0f);
                }
            }
        });
        popupRecyclerView.setLayoutManager(layoutManager);
        popupRecyclerView.setAdapter(popupAdapter);
        sortPopup.showAsDropDown(anchorView, 0, 0);

    }

    /**
     * Opens the attribute filter: a non-scrolling list of groups from menuSelects, each shown as a
     * four-column grid of options. The selection lives in selectedScreenIndexes, so it survives
     * closing and reopening. A new content view is inflated and swapped into the reused popup on
     * each open, so the button listeners are attached again each time.
     */
    private void showFilterPopup(View anchorView) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_life_filter, null);
        if (filterPopup == null) {
            filterPopup = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            filterPopup.update();
        }
        filterPopup.setContentView(contentView);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        RecyclerView filterRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_item_filter);
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.btn_reset).setOnClickListener(this);
        contentView.findViewById(R.id.v_bottom).setOnClickListener(this);
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Kept in a field because the reset button calls notifyDataSetChanged on it.
        filterAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<LifeMenuBean.MenuSelect>(this, R.layout.item_life_filter, menuSelects) {


            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeMenuBean.MenuSelect menuSelect, final int position) {
                bindFilterItem(holder, menuSelect, position);
            }

            protected void bindFilterItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeMenuBean.MenuSelect menuSelect, final int position) {
                ((TextView) holder.getView(R.id.tv_filter_title)).setText(menuSelect.screenType);
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_item_name);

                // Four options per row, with vertical scrolling disabled like the outer list.
                LinearLayoutManager layoutManager = new GridLayoutManager(LifeListActivity.this, 4) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                recyclerView.setLayoutManager(layoutManager);

                Logger.e(menuSelect.group.size());

                // Reassigned for each bound group, so the field ends up holding the adapter of the
                // group bound last.
                typeAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<LifeMenuBean.Select>(LifeListActivity.this, R.layout.item_life_filter_type, menuSelect.group) {


                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeMenuBean.Select select, final int index) {

                        bindFilterTypeItem(holder, select, index);
                    }

                    protected void bindFilterTypeItem(com.zhy.adapter.recyclerview.base.ViewHolder holder2, LifeMenuBean.Select select, final int index) {
                        // position is the outer group's index, so each grid compares against its
                        // own group's stored choice.
                        if (index == (selectedScreenIndexes.get(position))) {
                            holder2.getView(R.id.tv_type_name).setBackgroundResource(R.drawable.text_ef4747);
                            ((TextView) holder2.getView(R.id.tv_type_name)).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            holder2.getView(R.id.tv_type_name).setBackgroundResource(R.drawable.text_frame_909090);
                            ((TextView) holder2.getView(R.id.tv_type_name)).setTextColor(getResources().getColor(R.color._4A4949));
                        }
                        ((TextView) holder2.getView(R.id.tv_type_name)).setText(select.screenName);
                        holder2.getView(R.id.tv_type_name).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records the choice for this group only and rebinds this grid;
                                // each group allows one choice, and tapping the selected option
                                // keeps it selected.
                                selectedScreenIndexes.put(position, index);
                                notifyDataSetChanged();
                            }
                        });

                    }
                };
                recyclerView.setAdapter(typeAdapter);
            }
        };
        filterRecyclerView.setLayoutManager(layoutManager);
        filterRecyclerView.setAdapter(filterAdapter);
        filterPopup.showAsDropDown(anchorView, 0, 0);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimUtils.rotate(typeFourArrow, 0f);
            }
        });

    }

    /**
     * Writes -1 for each group index so that none counts as selected; a null or empty list leaves
     * the map as it was.
     */
    private void resetSelections(ArrayList<LifeMenuBean.MenuSelect> filterList) {
        if (filterList != null && filterList.size() > 0) {
            for (int i = 0; i < filterList.size(); i++) {
                selectedScreenIndexes.put(i, -1);
            }
        }
    }

    /**
     * Pull-to-refresh restores the default distance, sort and filter state but keeps the current
     * category, then reloads both the menu and page 1.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {

                pageNo = 1;
                sortId = 1;
                screenId = "-1";
                screenTypeId = "-1";
                sortIdAdd = -1;
                //初始附近距离为"-1"
                distanceKey = "-1";
                lastDistanceKey = "-1";
                lastSortId = -1;
                typeTwoView.setText("附近");
                selectedDistanceIndex = -1;
                selectedSortIndex = -1;
                typeThreeView.setText("智能排序");
                lastScreenId = "-1";
                if (menuSelects != null && menuSelects.size() > 0) {
                    resetSelections(menuSelects);
                }
                requestMenu();
                requestBusinessList();//请求列表
                // With an adapter present, resetExpanded is called and businessCallback stops the
                // spinner when the response arrives; without one, the spinner is stopped at once.
                if (lifeAdapter != null) {
                    lifeAdapter.resetExpanded();
                } else {
                    refreshLayout.finishRefresh();
                }


            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {   //加载更多事件
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Advances the page only after the previous request has returned data; otherwise
                // the same pageNo is requested again. For example, on page 1 a pull loads page 2
                // and locks; if page 2 fails, later pulls repeat page 2.
                if (canLoadMore) {
                    pageNo++;//页面计数+1
                    canLoadMore = false;
                }
                requestBusinessList();
            }
        });
    }
}
