/*
 * Shows product search results from two sources, a JD list and a Taobao list, on one screen with a
 * two-tab strip, a search box and a pull-to-refresh, load-more list. initView wires the views and
 * initData fires the first JD request with the text from the starting Intent. Every later trigger
 * (search key, tab switch, refresh, load more, reload) adjusts the shared state and then calls
 * loadJdData or loadTaobaoData according to tabIndex. Each loader posts pageNo, and on a non-empty
 * reply appends to its own list, advances pageNo and builds or redraws the matching adapter.
 * Because both loaders read pageNo, loading and searchText, those fields must be set before a
 * loader is called.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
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
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.UrlEncoder;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.boutique.bean.Search;
import com.zenriren.provincefubao.module.boutique.bean.TbSearch;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own refresh and load-more listener, so pull gestures on refreshLayout route into
 * onRefresh and onLoadmore below.
 */
public class GlobalSearchActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {

    private EditText searchInput;

    /**
     * Current query, set from the Intent extra "Searchtext" and replaced by the trimmed box text
     * on each search key press; both loaders read it.
     */
    private String searchText;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Forwarded as the last argument of every request call. It is set to true only on a tab
     * switch, and back to false on every other trigger and on every reply.
     */
    private boolean loading = false;

    /**
     * Formats every price and coupon amount with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat priceFormat;

    /**
     * State layer wrapped around refreshLayout that switches between the loading, empty and error
     * views and the real content.
     */
    private LoadService loadService;

    // 分页页码
    private int pageNo = 1;

    // 搜搜搜索信息
    private CommonAdapter<Search.JDGoodsList> jdAdapter;

    /**
     * Adapter for Taobao results. It is null until the first non-empty Taobao page arrives, and is
     * reset to null on every tab switch so that a fresh adapter gets attached.
     */
    private CommonAdapter<TbSearch.Search.Response.Result_list.Map_data> taobaoAdapter;

    /**
     * Sent as sortName with every JD request; nothing in this class changes it from empty.
     */
    private String sortName = "";

    private String emptyText = "";

    /**
     * Two tabs are added in initView: position 0 is JD and position 1 is Taobao, matching the
     * values used for tabIndex.
     */
    private XTabLayout tabLayout;

    // tab选中栏
    private int tabIndex=0;

    /**
     * Backing list handed to jdAdapter by reference; the loader mutates it in place and
     * setupJdAdapter then only needs notifyDataSetChanged.
     */
    private ArrayList<Search.JDGoodsList> jdGoodsList = new ArrayList<>();

    /**
     * Backing list for taobaoAdapter, mutated in place the same way.
     */
    private ArrayList<TbSearch.Search.Response.Result_list.Map_data> taobaoGoodsList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_global_search;
    }

    /**
     * Creates the tab strip, the refresh layout, the search box listener and the LoadSir state
     * layer; no request is made here.
     */
    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        //获取正装过来的值
        searchText = getIntent().getStringExtra("Searchtext");
        // The back arrow simply closes the screen.
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (XTabLayout) findViewById(R.id.xtablayout);
        tabLayout.addTab(tabLayout.newTab().setText("京东"));
        tabLayout.addTab(tabLayout.newTab().setText("淘宝"));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load more is enabled; a pull-down triggers onRefresh through the listener registered
        // right after.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(false);//取消下啦刷新
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setText(searchText);
        // Search key handler. Returning true consumes the action: an empty query only shows a
        // toast and keeps the text, while a query flagged by Validator.containsIllegalChar clears
        // the box and returns false.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = v.getText().toString().trim();
                    if (TextUtils.isEmpty(searchText)) {
                        ToastUtil.showShortToast(GlobalSearchActivity.this, "请输入商品名称");
                        return true;
                    } else if (Validator.containsIllegalChar(searchText)) {
                        ToastUtil.showLongToast(GlobalSearchActivity.this, "商品名称存在非法字符请重新输入");
                        searchInput.setText("");
                        return false;
                    }
                    // A new query restarts at page 1 of the current tab; the old list is cleared
                    // only once that first page comes back non-empty.
                    setTabsClickable(true);
                    loading = false;
                    pageNo = 1;
                    if (tabIndex == 0) {
                        loadJdData();//搜索京东数据
                    } else if (tabIndex == 1) {
                        loadTaobaoData();//搜索淘宝信息
                    }
                    return true;
                }
                return false;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_boutique);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registering on refreshLayout puts LoadingCallback over the list at once as the default,
        // so the loading view stays until a loader calls showSuccess or shows the empty or error
        // view.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Tapping the empty or error view shows loading again and repeats page 1
                        // of the active tab.
                        loadService.showCallback(LoadingCallback.class);
                        setTabsClickable(true);
                        loading = false;
                        pageNo = 1;
                        if (tabIndex == 0) {
                            loadJdData();//搜索京东数据
                        } else if (tabIndex == 1) {
                            loadTaobaoData();//搜索淘宝信息
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // The first request targets JD because tabIndex starts at 0 and the JD tab is first.
        loadJdData();//初始京东数据

        // Switching tabs drops both lists and both adapters. The next successful reply therefore
        // creates a new adapter and calls setAdapter, replacing the other source's rows in the
        // shared RecyclerView.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tabLayout$Tab) {
                if (jdGoodsList.size() > 0) jdGoodsList.clear();
                if (jdAdapter != null) jdAdapter = null;
                if (taobaoGoodsList.size() > 0) taobaoGoodsList.clear();
                if (taobaoAdapter != null) taobaoAdapter = null;
                // loading is true only on this path. Because pageNo is 1, the loader also disables
                // the tabs until the reply arrives.
                loading = true;
                pageNo = 1;
                switch (tabLayout$Tab.getPosition()) {
                    case 0:
                        tabIndex = 0;
                        loadJdData();//搜索京东数据
                        break;
                    case 1:
                        tabIndex = 1;
                        loadTaobaoData();//搜索淘宝信息
                        break;
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tabLayout$Tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tabLayout$Tab) {
            }
        });
    }

    /**
     * Enables or disables tapping on each tab by walking the children of the tab layout's first
     * child, which is cast to LinearLayout as the tab strip. Loaders pass false when fetching page
     * 1 so no tab switch can start while the first page is pending; every reply passes true.
     */
    private void setTabsClickable(boolean flag) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(flag);
            }
        }
    }

    /**
     * Load more keeps pageNo as it is, because after a non-empty page the loader has already
     * advanced it: a first JD page sets pageNo to 2, so this call fetches page 2. After an empty
     * or failed page, pageNo stays put and the same page is requested again.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        setTabsClickable(true);
        loading = false;
        if (tabIndex == 0) {
            loadJdData();
        } else if (tabIndex == 1) {
            loadTaobaoData();
        }
    }

    /**
     * Pull-to-refresh restarts the active tab at page 1. The existing rows stay until that page
     * returns non-empty, and only then is the list cleared and refilled.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        setTabsClickable(true);
        loading = false;
        if (tabIndex == 0) {
            loadJdData();
        } else if (tabIndex == 1) {
            loadTaobaoData();
        }
    }


    /**
     * 搜索淘宝商品列表
     */
    private void loadTaobaoData() {
        // Only the first page locks the tabs, so appending further pages never disables them.
        if (pageNo == 1) {
            setTabsClickable(false);
        }
        KeyboardUtils.hideKeyboard(GlobalSearchActivity.this, searchInput); //隐藏软键盘
        // POST with page_size 20, page_no, and q, which is the query passed through
        // UrlEncoder.encode.
        GsonRequest<TbSearch> request = new GsonRequest<>("https://api.example/mall-app/app/v1/md/findTbSearch", RequestMethod.POST, TbSearch.class);
        HashMap<String, String> valuePairs = new HashMap<>();
        valuePairs.put("page_size", "20");
        valuePairs.put("page_no", "" + pageNo);
        valuePairs.put("q", UrlEncoder.encode(searchText));
        request(0, request, valuePairs, new HttpCallback<TbSearch>() {
            @Override
            public void onSucceed(int what, Response<TbSearch> response) {
                // One callback serves both refresh and load more, so both animations are finished
                // whichever one started the call.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                loading = false;
                setTabsClickable(true);
                // Success is shown first and may be replaced below by the empty view, but only
                // while pageNo is still 1; an empty later page just leaves the current rows.
                loadService.showSuccess();
                TbSearch mTbSearch = response.get();
                // The reply is walked through code, data, tbk_dg_material_optional_response,
                // result_list and map_data. On page 1, a null at any level, a missing code, a code
                // other than "000000" or an empty map_data ends at the empty view.
                if (mTbSearch != null && !TextUtils.isEmpty(mTbSearch.code)) {
                    if (mTbSearch.code.equals("000000")) {
                        TbSearch.Search mSearch = mTbSearch.data;
                        if (mSearch != null) {
                            TbSearch.Search.Response mResponse = mSearch.tbk_dg_material_optional_response;
                            if (mResponse != null) {
                                TbSearch.Search.Response.Result_list mResult_list = mResponse.result_list;
                                if (mResult_list != null) {
                                    ArrayList<TbSearch.Search.Response.Result_list.Map_data> mMap_data = mResult_list.map_data;
                                    if (mMap_data != null && mMap_data.size() > 0) {
                                        // A refresh or new search clears the old rows only here,
                                        // after the new first page proves non-empty, so a failed
                                        // refresh keeps the previous list. Example: with 20 rows
                                        // shown, a refresh whose page 1 returns 20 items clears
                                        // the list, adds the 20, and moves pageNo to 2.
                                        if (pageNo == 1 && taobaoGoodsList.size() > 0) taobaoGoodsList.clear();
                                        pageNo++;
                                        taobaoGoodsList.addAll(mMap_data);
                                        setupTaobaoAdapter();//初始化列表信息
                                    } else if (pageNo == 1) {
                                        loadService.showCallback(EmptyCallback.class);
                                    }
                                } else if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            } else if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        } else if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    } else if (pageNo == 1) {
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else if (pageNo == 1) {
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<TbSearch> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                setTabsClickable(true);
                loading = false;
                // The error view covers only first-page failures; a failed load more keeps the
                // list and pageNo, so the next pull repeats that page.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, loading);
    }

    /**
     * 设置淘宝适配器
     */
    private void setupTaobaoAdapter() {
        // The first call builds the adapter over taobaoGoodsList and attaches it; later calls only
        // redraw, since the list was already changed in place.
        if (taobaoAdapter == null) {
            taobaoAdapter = new CommonAdapter<TbSearch.Search.Response.Result_list.Map_data>(this, R.layout.item_global_search_taobao, taobaoGoodsList) {
                @Override
                protected void convert(ViewHolder viewHolder, final TbSearch.Search.Response.Result_list.Map_data item, int position) {
                    bindTaobaoItem(viewHolder, item, position);//初始化Item
                }

                protected void bindTaobaoItem(ViewHolder viewHolder, final TbSearch.Search.Response.Result_list.Map_data item, int position) {
                    Glide.with(GlobalSearchActivity.this)
                            .load(item.pict_url)
                            .into((ImageView) viewHolder.getView(R.id.iv_taobao_goods));
                    ((TextView) viewHolder.getView(R.id.tv_tabao_goodsname))
                            .setText(item.title);//商品名称

                    // zk_final_price is a string parsed as a double, e.g. "12.5" shows
                    // "现价：¥12.50"; an empty value shows 0.00.
                    if (!TextUtils.isEmpty(item.zk_final_price))
                        ((TextView) viewHolder.getView(R.id.tv_taobao_goodsprice))
                                .setText("现价：¥" + priceFormat.format(Double.valueOf(item.zk_final_price)));//商品价格
                    else ((TextView) viewHolder.getView(R.id.tv_taobao_goodsprice))
                            .setText("现价：¥" + priceFormat.format(0));//商品价格

                    ((TextView) viewHolder.getView(R.id.tv_sale_amount))
                            .setText("已售" + item.volume);//销售量

                    ((TextView) viewHolder.getView(R.id.tv_business_name))
                            .setText(item.shop_title);//店铺名称

                    // A row tap needs a logged-in user with a stored member_mobile. A user who is
                    // not logged in goes to LoginActivity, and a logged-in user without that value
                    // goes to BindingPhoneActivity; otherwise TaoBaoDeatilActivity opens with
                    // item_id under "detail".
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MyApplication.prefs.isLogin()) {
                                if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                                    ActivityUtils.startActivity(GlobalSearchActivity.this, BindingPhoneActivity.class, false);
                                } else {
                                    Intent intent = new Intent(GlobalSearchActivity.this, TaoBaoDeatilActivity.class);
                                    intent.putExtra("detail", item.item_id);
                                    startActivity(intent);
                                }
                            } else {
                                startActivity(new Intent(GlobalSearchActivity.this, LoginActivity.class));
                            }
                        }
                    });
                }
            };
            recyclerView.setAdapter(taobaoAdapter);
        } else {
            taobaoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索京东所有商品列表
     */
    private void loadJdData() {
        if (pageNo == 1) {
            setTabsClickable(false);
        }
        KeyboardUtils.hideKeyboard(GlobalSearchActivity.this, searchInput);
        // The JD request uses page size 10, PageNo, sortName, and keyWord with all spaces removed
        // (e.g. "red tea cup" becomes "redteacup"); the category and price keys are sent empty.
        GsonRequest<Search> request = new GsonRequest<>("https://api.example/mall-app/app/v2/md/getJDGoodsList", RequestMethod.POST, Search.class);
        HashMap<String, String> valuePairs = new HashMap<>();
        valuePairs.put("PageSize", "10");
        valuePairs.put("PageNo", "" + pageNo);
        valuePairs.put("sortName", sortName);
        valuePairs.put("keyWord", "" + searchText.replace(" ", ""));
        valuePairs.put("cid1", "");
        valuePairs.put("cid3", "");
        valuePairs.put("priceTo", "");
        valuePairs.put("priceFrom", "");
        request(0, request, valuePairs, new HttpCallback<Search>() {
            @Override
            public void onSucceed(int what, Response<Search> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                loading = false;
                setTabsClickable(true);
                loadService.showSuccess();
                Search mSearch = response.get();
                if (mSearch != null && !TextUtils.isEmpty(mSearch.code)) {
                    if (mSearch.code.equals("000000")) {
                        ArrayList<Search.JDGoodsList> mGoods = mSearch.data;
                        if (mGoods != null && mGoods.size() > 0) {
                            // Same clearing rule as the Taobao loader: page 1 replaces the old
                            // rows only once non-empty data arrives.
                            if (pageNo == 1 && jdGoodsList.size() > 0) jdGoodsList.clear();
                            pageNo++;
                            jdGoodsList.addAll(mGoods);
                            setupJdAdapter();//初始化适配器
                        } else if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    } else if (pageNo == 1) {
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else if (pageNo == 1) {
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<Search> response) {

                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                loading = false;
                setTabsClickable(true);
                // As with Taobao, only a failed first page shows the error view; a failed later
                // page leaves the list and pageNo as they were.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, loading);
    }

    /**
     * 设置京东适配器
     */
    private void setupJdAdapter() {
        // The adapter is built and attached once per tab selection; later pages only trigger a
        // redraw of the shared jdGoodsList.
        if (jdAdapter == null) {
            jdAdapter = new CommonAdapter<Search.JDGoodsList>(this, R.layout.item_global_jd, jdGoodsList) {
                @Override
                protected void convert(ViewHolder viewHolder, final Search.JDGoodsList item, int position) {
                    bindJdItem(viewHolder, item, position);//初始化Item
                }

                protected void bindJdItem(ViewHolder viewHolder, final Search.JDGoodsList item, int position) {
                    final TextView ownerTv = viewHolder.getView(R.id.tv_owner);
                    TextView praisenumTv = viewHolder.getView(R.id.tv_praisenum);
                    TextView praiseTv = viewHolder.getView(R.id.tv_praise);

                    final TextView quanTv = viewHolder.getView(R.id.tv_quan);
                    Search.JDGoodsList.couponInfo mCouponInfo = item.couponInfo;
                    // Rows are recycled, so the coupon label is hidden first and shown only when
                    // the largest discount is above zero; otherwise a reused row could keep
                    // another item's coupon.
                    if (null != mCouponInfo) {
                        quanTv.setVisibility(View.GONE);

                        ArrayList<Search.JDGoodsList.couponInfo.coupon> couponList = mCouponInfo.couponList;

                        if (null != couponList && couponList.size() > 0) {

                            // 取最大的优惠券面额
                            double discount = 0.00;
                            // Keeps the largest discount: coupons of 5, 20 and 10 give 20, shown
                            // as "券 ¥20.00".
                            for (Search.JDGoodsList.couponInfo.coupon mcoupon : couponList) {
                                double discount1 = mcoupon.discount;
                                discount = discount1 > discount ? discount1 : discount;
                            }

                            if (discount > 0.00) {
                                quanTv.setVisibility(View.VISIBLE);
                                quanTv.setText("券 ¥" + priceFormat.format(discount));
                            }
                        }
                    } else {
                        quanTv.setVisibility(View.GONE);
                    }

                    // 商品图片
                    Search.JDGoodsList.ImageInfo mImageInfo = item.imageInfo;
                    // Only the first entry of imageList is loaded; without one, the ImageView is
                    // left untouched.
                    if (mImageInfo != null) { //imageList
                        ArrayList<Search.JDGoodsList.ImageInfo.Imgurl> mImgurl = mImageInfo.imageList;

                        if (mImgurl != null && mImgurl.size() > 0) {
                            Glide.with(GlobalSearchActivity.this)
                                    .load(mImgurl.get(0).url)
                                    .into((ImageView) viewHolder.getView(R.id.iv_bt));
                        }
                    }

                    //商品名称
                    ((TextView) viewHolder.getView(R.id.tv_goodsname)).setText(item.skuName);

                    //商品价格
                    if (item.priceInfo != null)
                        ((TextView) viewHolder.getView(R.id.tv_price))
                                .setText("¥" + priceFormat.format(item.priceInfo.price));


                    //评价数量
                    praisenumTv.setVisibility(View.VISIBLE);
                    // The review count and good-rating share are shown as received, e.g. comments
                    // 120 and goodCommentsShare 98 give "120条评价" and "98%好评".
                    praiseTv.setVisibility(View.VISIBLE);
                    praisenumTv.setText(item.comments + "条评价");
                    praiseTv.setText(item.goodCommentsShare + "%好评");

                    //销售量
                    ((TextView) viewHolder.getView(R.id.tv_count)).setText("已售" + item.inOrderCount30Days);

                    //店铺名称
                    if (item.shopInfo != null)
                        ((TextView) viewHolder.getView(R.id.tv_shopname))
                                .setText(item.shopInfo.shopName);

                    // The owner tag shows only when owner equals "g"; both branches set visibility
                    // so that recycled rows stay correct.
                    if (item.owner.equals("g"))
                        ownerTv.setVisibility(View.VISIBLE);
                    else
                        ownerTv.setVisibility(View.GONE);

                    //整体onclick
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        // JD rows open JingDongDeatilActivity with skuId under "sku_id", without
                        // the login and phone checks that Taobao rows apply.
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GlobalSearchActivity.this, JingDongDeatilActivity.class);
                            intent.putExtra("sku_id", item.skuId);
                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(jdAdapter);
        } else {
            jdAdapter.notifyDataSetChanged();
        }
    }
}
