/*
 * Shows paged search results for the keyword passed in the launching intent, loading regular
 * goods, points goods or nearby suppliers depending on a stored entry-point preference. Each
 * request callback appends a page to a shared list, advances pageNo, and either creates the list
 * adapter once or notifies it. A LoadService wrapped around the refresh layout shows loading,
 * empty or error states, but only for the first page. Three radio buttons open drop-down popups:
 * two share one list popup fed from optionList, and the third opens a grid filter popup whose
 * per-group choices live in itemSelections. initData reads views that initView assigns and creates
 * optionList, so initView must run first.
 */
package com.zenriren.provincefubao.module.nearby;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.nearby.adapter.SearchPopAdapter;
import com.zenriren.provincefubao.module.nearby.bean.SearchFilterBean;
import com.zenriren.provincefubao.module.nearby.bean.SearchItemFilterBean;
import com.zenriren.provincefubao.module.nearby.bean.SearchSupplier;
import com.zenriren.provincefubao.module.nearby.bean.WSearchGoods;
import com.zenriren.provincefubao.module.nearby.bean.WSearchSupplier;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.DividerItemDecoration2;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the three filter radio buttons and as the load-more and refresh
 * listener of the SmartRefreshLayout.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    private EditText searchEditText;
    private RadioGroup filterGroup;
    private RadioButton nearbyRadio;
    private RadioButton sortRadio;
    private RadioButton filterRadio;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView merchantList;
    private CommonAdapter<SearchSupplier> supplierAdapter;
    private CommonAdapter<WSearchGoods.SearchGoods> goodsAdapter;
    private PopupWindow sortPopup;
    private View sortPopupView;
    private ListView sortListView;
    private SearchPopAdapter sortAdapter;
    private List<String> optionList;
    private DecimalFormat priceFormat;
    private DecimalFormat discountFormat;
    private PopupWindow filterPopup;
    private View filterPopupView;
    private RecyclerView filterRecycler;
    private CommonAdapter<SearchFilterBean> filterTypeAdapter;
    private List<SearchFilterBean> filterData;
    private CommonAdapter<SearchItemFilterBean> filterItemAdapter;
    private LoadService loadService;

    private int[] itemIcons = new int[]{R.mipmap.jifen_pic1, R.mipmap.jifen_pic2,
            R.mipmap.jifen_pic3, R.mipmap.jifen_pic4, R.mipmap.jifen_pic5,
            R.mipmap.jifen_pic6, R.mipmap.jifen_pic1, R.mipmap.jifen_pic2};
    /**
     * Five distance labels, copied into optionList by the nearby button and appended after the
     * sort labels by the filter button.
     */
    private String[] distanceOptions = new String[]{"1000米以内", "2000米以内", "3000米以内", "4000米以内", "5000米以内"};
    /**
     * Four sort labels, copied into optionList by the sort button and placed first by the filter
     * button.
     */
    private String[] sortOptions = new String[]{"好评优先", "离我最近", "人均最低", "人均最高"};
    // selected item index per filter group, -1 when none is selected
    private SparseIntArray itemSelections = new SparseIntArray();

    /**
     * Next 1-based page to request. Each non-empty page raises it by one, and only page 1 clears
     * the old list or shows the empty or error view. Example: after two full pages of 10 rows,
     * pageNo is 3 and the list holds 20 items.
     */
    private int pageNo = 1;
    /**
     * Sent as a string with every request; the code never checks it against the size of the
     * returned page.
     */
    private int pageSize = 10;
    /**
     * Accumulates rows for both goods modes. The adapter is built on this instance, so the list
     * must be changed in place and never reassigned.
     */
    private ArrayList<WSearchGoods.SearchGoods> goodsList = new ArrayList<>();
    /**
     * Accumulates supplier rows across pages; supplierAdapter holds this same instance, so it must
     * only be cleared and refilled.
     */
    private ArrayList<SearchSupplier> supplierList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    /**
     * Looks up the views, turns off pull-to-refresh in favour of load-more only, and wraps the
     * refresh layout in a LoadService whose reload restarts from page 1.
     */
    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        discountFormat = new DecimalFormat("0.0");
        ImageView backImage = (ImageView) findViewById(R.id.search_result_iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEditText = (EditText) findViewById(R.id.search_result_et);
        // Tapping the keyword field finishes the activity instead of editing here, so a new search
        // goes back through the previous screen.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filterGroup = (RadioGroup) findViewById(R.id.search_result_rg);
        nearbyRadio = (RadioButton) findViewById(R.id.search_result_rb_nearby);
        sortRadio = (RadioButton) findViewById(R.id.search_result_rb_sort);
        filterRadio = (RadioButton) findViewById(R.id.search_result_rb_filter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_refreshlayout);
        merchantList = (RecyclerView) findViewById(R.id.search_rv_merchant);
        merchantList.setLayoutManager(new MyLinearLayoutManager(this));

        // Pull-down refresh is off. Load-more fires on its own when scrolled to the bottom, even
        // when the first page does not fill the screen.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        nearbyRadio.setOnClickListener(this);
        sortRadio.setOnClickListener(this);
        filterRadio.setOnClickListener(this);
        // Registering on refreshLayout puts the loading view in its place by default; the list
        // stays hidden until a callback calls showSuccess.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Resetting pageNo to 1 makes the next success clear the old list, and
                        // lets first-page empty or error handling apply again.
                        loadService.showCallback(LoadingCallback.class);
                        pageNo = 1;
                        // Picks the same request as initData and onLoadmore from the stored entry
                        // point, so a reload keeps the original search mode.
                        if ("entery_from_home".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_home"))) {
                            requestGoods();
                        } else if ("entery_from_integral".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_integral"))) {
                            requestIntegralGoods();
                        } else {
                            requestSuppliers();
                        }
                    }
                });
    }


    /**
     * Fills optionList according to the tapped button, switches that button's arrow to the up
     * icon, then opens the matching popup; the dismiss listeners set the down icon back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_result_rb_nearby:
                optionList.clear();
                for (int i = 0; i < distanceOptions.length; i++) {
                    optionList.add(distanceOptions[i]);
                }
                break;
            case R.id.search_result_rb_sort:
                optionList.clear();
                for (int i = 0; i < sortOptions.length; i++) {
                    optionList.add(sortOptions[i]);
                }
                break;
            // Leaves nine entries in optionList: the four sort labels followed by the five
            // distance labels.
            case R.id.search_result_rb_filter:
                optionList.clear();
                for (int i = 0; i < sortOptions.length; i++) {
                    optionList.add(sortOptions[i]);
                }
                for (int i = 0; i < distanceOptions.length; i++) {
                    optionList.add(distanceOptions[i]);
                }
                break;
            default:
                break;
        }
        Drawable up = getResources().getDrawable(R.mipmap.homepage_up);
        ((RadioButton) v).setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
        // The nearby and sort buttons share the list popup; only the filter button opens the grid
        // popup.
        if (v.getId() != R.id.search_result_rb_filter) {
            showSortPopup((RadioButton) v);
        } else {
            showFilterPopup((RadioButton) v);
        }
    }

    /**
     * Inflates the popup once and reuses it afterwards. Its adapter items are replaced from
     * optionList on every show, so one popup serves both the distance and the sort button.
     */
    private void showSortPopup(final RadioButton target) {
        if (null == sortPopup) {
            sortPopupView = LayoutInflater.from(this).inflate(R.layout.pop_search_select, null);
            // Full width, with height wrapping the list content.
            sortPopup = new PopupWindow(sortPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            // A non-null background, together with focusable and outside-touchable, lets a tap
            // outside or the back key close the popup.
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            sortPopup.update();
        }
        if (null == sortListView) {
            sortListView = (ListView) sortPopupView.findViewById(R.id.search_pop_list);
        }
        if (null == sortAdapter) {
            sortAdapter = new SearchPopAdapter(this);
        }
        sortAdapter.setItems(optionList);
        sortListView.setAdapter(sortAdapter);
        sortAdapter.notifyDataSetChanged();

        // Set again on every show so the captured target is the button just tapped, and its arrow
        // is the one restored.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != sortPopup) {
                    Drawable down = getResources().getDrawable(R.mipmap.nearby_updown_btn);
                    target.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                }
            }
        });

        // Choosing an option only closes the popup; nothing records which option was picked.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPopup.dismiss();
            }
        });
        // Drops down below the button, shifted 50 px to the right.
        sortPopup.showAsDropDown(target, 50, 0);

    }

    /**
     * Builds the filter popup and its outer list of groups once, then rebinds the list on each
     * show. Each group row holds a 4-column grid of options, single-select per group, tracked in
     * itemSelections.
     */
    private void showFilterPopup(final RadioButton target) {
        if (null == filterPopup) {
            filterPopupView = LayoutInflater.from(this).inflate(R.layout.pop_search_select_filter, null);
            // Fixed height of 800 px, so long group lists scroll inside the popup.
            filterPopup = new PopupWindow(filterPopupView, ViewGroup.LayoutParams.MATCH_PARENT, 800);
            filterPopup.setFocusable(true);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setContentView(filterPopupView);
        } else {
            filterPopup.update();
        }
        if (null == filterRecycler) {
            filterRecycler = (RecyclerView) filterPopupView.findViewById(R.id.rv_search_item_filter);
            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
            filterRecycler.setLayoutManager(linearLayoutManager);
        }
        // Reset writes -1 for every group. Rebinding the outer adapter then rebuilds each inner
        // grid, so every highlight clears.
        filterPopupView.findViewById(R.id.btn_search_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSelections(filterData);
                filterTypeAdapter.notifyDataSetChanged();
            }
        });

        // Confirm only closes the popup; the selections stay in itemSelections for the next time
        // it opens.
        filterPopupView.findViewById(R.id.btn_search_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });
        // Built on filterData, so initData must fill that list before the first tap on the filter
        // button.
        if (null == filterTypeAdapter) {
            filterTypeAdapter = new CommonAdapter<SearchFilterBean>(this, R.layout.item_search_result_filter, filterData) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, SearchFilterBean searchFilterBean, int position) {
                    bindFilter(holder, searchFilterBean, position);
                }

                protected void bindFilter(com.zhy.adapter.recyclerview.base.ViewHolder helper, final SearchFilterBean item, final int filterPosition) {
                    helper.setText(R.id.tv_search_result_filter_title, item.getTypeLable());
                    final RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rv_item_search_result_name);
                    // Vertical scrolling is off so each grid lays out all its rows and the outer
                    // list does the scrolling. Example: 6 options in 4 columns give 2 rows.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(SearchResultActivity.this, 4) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    // A new inner adapter is made each time a group row is bound; the field keeps
                    // only the one created last.
                    filterItemAdapter = new CommonAdapter<SearchItemFilterBean>(SearchResultActivity.this, R.layout.item_life_filter_type, item.getmItemData()) {
                        @Override
                        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, SearchItemFilterBean searchItemFilterBean, int position) {
                            bindItemFilter(holder, searchItemFilterBean, position);
                        }

                        protected void bindItemFilter(com.zhy.adapter.recyclerview.base.ViewHolder helper, SearchItemFilterBean item, final int itemPosition) {
                            // Highlights the option whose index equals the group's stored
                            // selection. Example: with group 2 set to 3, only the fourth option of
                            // that group gets the red frame, and -1 matches none.
                            if (itemPosition == itemSelections.get(filterPosition)) {
                                helper.getView(R.id.tv_type_name).setBackgroundResource(R.drawable.text_frame_ef4747);
                            } else {
                                helper.getView(R.id.tv_type_name).setBackgroundResource(R.drawable.text_frame_909090);
                            }
                            TextView textView = (TextView) helper.getView(R.id.tv_type_name);
                            textView.setText(item.getTypeName());
                            textView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Overwrites the group's single selection, then rebinds only
                                    // this grid so the old highlight moves to the new option.
                                    itemSelections.put(filterPosition, itemPosition);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(filterItemAdapter);
                }
            };
        }

        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != filterPopup) {
                    Drawable down = getResources().getDrawable(R.mipmap.nearby_updown_btn);
                    target.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
                }
            }
        });
        // Reattached on every show because the popup and its RecyclerView are reused.
        filterRecycler.setAdapter(filterTypeAdapter);
        filterTypeAdapter.notifyDataSetChanged();
        filterPopup.showAsDropDown(target, 50, 0);
    }

    /**
     * Shows the passed keyword, builds the placeholder filter groups, sets every selection to
     * none, then starts the first request for the stored entry point.
     */
    @Override
    protected void initData() {
        String request_search_value = getIntent().getStringExtra("request_search_value");
        searchEditText.setText(request_search_value);
        optionList = new ArrayList<>();
        filterData = new ArrayList<>();
        // Six groups with six options each; an option's name is its group title plus its index,
        // and its code is the group index. Example: group 3, option 5 gets code "3" and the title
        // followed by "5".
        String[] filterTitles = new String[]{"品牌", "规格", "厂商", "价格", "种类", "服务内容"};
        for (int i = 0; i < filterTitles.length; i++) {
            SearchFilterBean typeBean = new SearchFilterBean();
            typeBean.setTypeLable(filterTitles[i]);
            List<SearchItemFilterBean> dataList = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                SearchItemFilterBean itemBean = new SearchItemFilterBean();
                itemBean.setTypeCode(i + "");
                itemBean.setTypeName(filterTitles[i] + j);
                dataList.add(itemBean);
            }
            typeBean.setmItemData(dataList);
            filterData.add(typeBean);
        }
        // Must run before any filter row is bound, or a group missing from itemSelections would
        // read as 0 and highlight its first option.
        initSelections(filterData);
        // Only the two goods modes get a 20 px divider in the list; the supplier list has none.
        if ("entery_from_home".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_home"))) {
            merchantList.addItemDecoration(new DividerItemDecoration2(this, 0, 20, getResources().getColor(R.color._eeeeee),
                    false, false));
            requestGoods();
        } else if ("entery_from_integral".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_integral"))) {
            merchantList.addItemDecoration(new DividerItemDecoration2(this, 0, 20, getResources().getColor(R.color._eeeeee),
                    false, false));
            requestIntegralGoods();
        } else {
            requestSuppliers();
        }
    }

    /**
     * Posts the trimmed keyword with pageNo and pageSize to the points-goods search, and merges
     * the returned rows into goodsList.
     */
    private void requestIntegralGoods() {
        GsonRequest<WSearchGoods> request = new GsonRequest<>("https://api.shop.example/app/v1/md/search/integralgoods", RequestMethod.POST, WSearchGoods.class);
        HashMap params = new HashMap<>();
        params.put("searchKeyWord", searchEditText.getText().toString().trim());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        request(0, request, params, new HttpCallback<WSearchGoods>() {
            @Override
            public void onSucceed(int what, Response<WSearchGoods> response) {
                // Ends any running load-more or refresh animation before the result is handled, so
                // the indicator never hangs.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WSearchGoods data = response.get();
                if (null != data) {
                    loadService.showSuccess();
                    List<WSearchGoods.SearchGoods> rows = data.getRows();
                    // An empty page leaves pageNo unchanged, so the next load-more asks for the
                    // same page again.
                    if (null != rows && rows.size() > 0) {
                        // Clears only on page 1 with old rows present, which happens after a
                        // reload, so results from an earlier pass are not kept.
                        if (pageNo == 1 && goodsList.size() > 0) {
                            goodsList.clear();
                        }
                        pageNo += 1;
                        goodsList.addAll(rows);
                        showIntegralGoodsList();
                    } else {
                        // An empty page shows the empty view only with code "100001" on page 1.
                        // Any other code, or a later page, keeps the current list.
                        if ("100001".equals(data.code)) {
                            if (pageNo <= 1) {
                                if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        }
                    }
                } else {
                    // A null body counts as an error only on page 1; on later pages the loaded
                    // rows stay visible.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            // A failure replaces the list with the error view only on page 1; a failed later page
            // keeps its rows and can be retried by load-more.
            @Override
            public void onFailed(int what, Response<WSearchGoods> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * Shares goodsAdapter with showGoodsList: whichever goods method runs first builds it, and
     * later calls only notify it.
     */
    private void showIntegralGoodsList() {
        if (null == goodsAdapter) {
            goodsAdapter = new CommonAdapter<WSearchGoods.SearchGoods>(this, R.layout.item_search_goods, goodsList) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, WSearchGoods.SearchGoods searchGoods, int position) {
                    bindGoods(holder, searchGoods, position);
                }

                protected void bindGoods(com.zhy.adapter.recyclerview.base.ViewHolder helper, final WSearchGoods.SearchGoods item, int position) {
                    Glide.with(SearchResultActivity.this).load(item.getMainPicture()).error(R.mipmap.life_no_pic).into((ImageView) helper.getView(R.id.iv_sale_pager));
                    ((TextView) helper.getView(R.id.tv_sale_title)).setText(item.getGoodsName());
                    ((TextView) helper.getView(R.id.tv_sale_introduce)).setText(item.getGoodsTitle());
                    ((TextView) helper.getView(R.id.tv_sale_price)).setText(item.getIntegral() + "积分");
                    // Opens the points item detail, passing the item's goods id.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchResultActivity.this, IntegralCommodityActivity.class);
                            intent.putExtra("goods_id", item.getGoodId());
                            startActivity(intent);
                        }
                    });
                }
            };
            merchantList.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same paging flow as the goods searches, but also sends the stored latitude and longitude, or
     * empty strings when none are stored.
     */
    private void requestSuppliers() {
        GsonRequest<WSearchSupplier> request = new GsonRequest<>("https://api.shop.example/app/v1/md/search/supplier", RequestMethod.POST, WSearchSupplier.class);
        HashMap params = new HashMap<>();
        params.put("searchKeyWord", searchEditText.getText().toString().trim());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("latitude", MyApplication.prefs.getString("latitude", ""));
        params.put("longitude", MyApplication.prefs.getString("longitude", ""));
        request(0, request, params, new HttpCallback<WSearchSupplier>() {
            @Override
            public void onSucceed(int what, Response<WSearchSupplier> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }

                WSearchSupplier data = response.get();
                if (null != data) {
                    loadService.showSuccess();
                    // Rows are read only when the code is "000000". A non-empty list is then
                    // merged into supplierList, and an empty one changes nothing.
                    if ("000000".equals(data.code)) {
                        WSearchSupplier.SearchData data1 = data.getData();
                        if (null != data1) {
                            ArrayList<SearchSupplier> list = data1.getList();
                            if (null != list && list.size() > 0) {
                                if (pageNo == 1 && supplierList.size() > 0) {
                                    supplierList.clear();
                                }
                                pageNo += 1;
                                supplierList.addAll(list);
                                showSupplierList();
                            }
                        } else {
                            if (pageNo == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }
                    } else {
                        // Any code other than "000000" shows the empty view only when it is
                        // "100001" on page 1.
                        if ("100001".equals(data.code)) {
                            if (pageNo <= 1) {
                                if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WSearchSupplier> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * Builds the supplier adapter once on supplierList, then just notifies it as pages arrive.
     */
    private void showSupplierList() {
        if (null == supplierAdapter) {
            supplierAdapter = new CommonAdapter<SearchSupplier>(this, R.layout.item_home_nearby, supplierList) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, SearchSupplier searchSupplier, int position) {
                    bindSupplier(holder, searchSupplier, position);
                }

                protected void bindSupplier(com.zhy.adapter.recyclerview.base.ViewHolder helper, final SearchSupplier item, int position) {
                    Glide.with(SearchResultActivity.this).load(item.getBackgroundimage()).error(R.mipmap.life_no_pic).into((ImageView) helper.getView(R.id.iv_ite_home_nearby));
                    ((TextView) helper.getView(R.id.tv_ite_home_nearby_title)).setText(item.getSupplierName());
                    ((RatingBar) helper.getView(R.id.rt_home_nearby)).setRating(item.getScore());
                    ((TextView) helper.getView(R.id.tv_item_home_nearby_discount)).setText(discountFormat.format(item.getDiscount() * 10.0) + " 折");
                    ((TextView) helper.getView(R.id.tv_item_home_nearby_address)).setText(item.getSupplierAddress());
                    ((TextView) helper.getView(R.id.tv_item_home_nearby_distance)).setText("距您" + item.getDis());
                    // Opens the business detail, passing the supplier's background image URL and
                    // its id.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchResultActivity.this, BusinessDetailCopyActivity.class);
                            intent.putExtra("shareimgurl", item.getBackgroundimage());
                            intent.putExtra("supplierId", item.getSupplierId());
                            startActivity(intent);
                        }
                    });
                }
            };
            merchantList.setAdapter(supplierAdapter);
        } else {
            supplierAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as requestIntegralGoods, but calls the regular goods search and shows the rows
     * through showGoodsList.
     */
    private void requestGoods() {
        GsonRequest<WSearchGoods> request = new GsonRequest<>("https://api.shop.example/app/v1/md/search/goods", RequestMethod.POST, WSearchGoods.class);
        HashMap params = new HashMap<>();
        params.put("searchKeyWord", searchEditText.getText().toString().trim());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        request(0, request, params, new HttpCallback<WSearchGoods>() {
            @Override
            public void onSucceed(int what, Response<WSearchGoods> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WSearchGoods data = response.get();
                if (null != data) {
                    loadService.showSuccess();
                    List<WSearchGoods.SearchGoods> rows = data.getRows();
                    if (null != rows && rows.size() > 0) {
                        if (pageNo == 1 && goodsList.size() > 0) {
                            goodsList.clear();
                        }
                        pageNo += 1;
                        goodsList.addAll(rows);
                        showGoodsList();
                    } else {
                        if ("100001".equals(data.code)) {
                            if (pageNo <= 1) {
                                if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WSearchGoods> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * Regular goods show a sale price with a currency prefix and two decimals, and open the sale
     * item detail.
     */
    private void showGoodsList() {
        if (null == goodsAdapter) {
            goodsAdapter = new CommonAdapter<WSearchGoods.SearchGoods>(this, R.layout.item_search_goods, goodsList) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, WSearchGoods.SearchGoods searchGoods, int position) {
                    bindGoods(holder, searchGoods, position);
                }

                protected void bindGoods(com.zhy.adapter.recyclerview.base.ViewHolder helper, final WSearchGoods.SearchGoods item, int position) {
                    Glide.with(SearchResultActivity.this).load(item.getMainPicture()).error(R.mipmap.life_no_pic).into((ImageView) helper.getView(R.id.iv_sale_pager));
                    ((TextView) helper.getView(R.id.tv_sale_title)).setText(item.getGoodsName());
                    ((TextView) helper.getView(R.id.tv_sale_introduce)).setText(item.getGoodsTitle());
                    ((TextView) helper.getView(R.id.tv_sale_price)).setText("¥ " + priceFormat.format(item.getSalePrice()));
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchResultActivity.this, SaleCommodityDetailsActivity.class);
                            // The detail screen reads this item's goods id under the sale_goods_id
                            // key.
                            intent.putExtra("sale_goods_id", item.getGoodId());
                            startActivity(intent);
                        }
                    });
                }
            };
            merchantList.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Writes -1 for each group index from 0 to size - 1. Calling it again overwrites the old
     * choices, which is how reset works.
     */
    private void initSelections(List<SearchFilterBean> data) {
        for (int i = 0; i < data.size(); i++) {
            itemSelections.put(i, -1);
        }
    }


    /**
     * Only closes the refresh indicator after 2000 ms; pull-to-refresh is off in initView, so this
     * fetches nothing.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.finishRefresh(2000);
    }

    /**
     * Uses the pageNo left by the last non-empty page, so each load-more asks for the next page of
     * the current mode.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if ("entery_from_home".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_home"))) {
            requestGoods();
        } else if ("entery_from_integral".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_integral"))) {
            requestIntegralGoods();
        } else {
            requestSuppliers();
        }
    }
}
