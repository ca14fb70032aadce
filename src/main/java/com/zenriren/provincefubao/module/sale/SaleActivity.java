/*
 * Shows sale goods as a paged two-column grid below a recommendation banner, with sort controls
 * and a price-filter popup. initView wires the views, the refresh and load-more listeners, and a
 * LoadSir wrapper around the refresh layout. initData starts the banner request, the first list
 * page and the filter-menu request. Sort and filter taps change the shared fields sortName,
 * screenId, screenTypeId and pageNo, reset pageNo to 1 and call loadSaleList, whose callback
 * either replaces or extends saleList. pageNo is both the next page to request and the flag the
 * callbacks use to decide whether a result belongs to a first-page load. updateSortStyle and
 * updateScreenStyle repaint both copies of the sort bar from these fields.
 */
package com.zenriren.provincefubao.module.sale;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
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
import com.zenriren.provincefubao.module.home.bean.WGoodsMenuScreen;
import com.zenriren.provincefubao.module.home.bean.WGoodsRecommend;
import com.zenriren.provincefubao.module.home.bean.WHomeSaleBean;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.module.sale.adapter.SaleBannerViewHolder;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.shop.ShopCartActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.view.SpaceItemDecoration;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click, refresh and load-more listener, so every tap and pull gesture is
 * handled by onClick, onRefresh or onLoadmore below.
 */
public class SaleActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {

    /**
     * Sent as PageSize on every list request; the banner request uses its own fixed size of 5.
     */
    private int pageSize = 10;
    /**
     * Next page to request, starting at 1. loadSaleList increments it only after a non-empty page
     * arrives, so after the first ten items it is 2 and a load-more asks for page 2. The callbacks
     * test pageNo == 1 to decide whether to show full-screen empty or error states.
     */
    private int pageNo = 1;
    private SmartRefreshLayout refreshLayout;
    private ConvenientBanner banner;
    private RecyclerView goodsRecycler;
    /**
     * Backing list handed to saleAdapter by reference, so it is changed in place with clear and
     * addAll and never reassigned.
     */
    private ArrayList<WHomeSaleBean.HomeSaleBean> saleList = new ArrayList<>();
    private CommonAdapter<WHomeSaleBean.HomeSaleBean> saleAdapter;
    /**
     * Covers refreshLayout with the loading, empty or error page until showSuccess is called.
     */
    private LoadService loadService;
    /**
     * The page has two copies of the sort bar: screenLayout is shown once the user scrolls past
     * integralHeightLayout, and screenLayoutTwo is shown otherwise.
     */
    private LinearLayout integralHeightLayout, screenLayout, screenLayoutTwo;
    /**
     * Each sort control exists once in each bar, and every style change sets both views so the two
     * bars always match.
     */
    private TextView comprehensiveText,priceText, salesVolumeText, upToDateText, comprehensiveTwoText, priceTwoText, salesVolumeTwoText, upToDateTwoText;
    /**
     * Holds the order the next sales tap will select; starting at true makes the first tap send
     * normsSaledCountAsc, and each tap flips it.
     */
    private boolean salesAscending = true;
    /**
     * Starts false, so the first date tap sends createDateTimeDesc and later taps alternate.
     */
    private boolean dateAscending = false;
    /**
     * Passed as the last argument of the list request; sort and filter taps set it to true and
     * load-more sets it to false.
     */
    private boolean isSortChanged = false;
    /**
     * Starts as the combined sort; updateSortStyle switches on the exact strings stored here.
     */
    private String sortName = "sort";
    private PopupWindow screenPopup;
    private View popupView;
    /**
     * Two fixed decimals for every price shown, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat priceFormat;
    private CommonAdapter<WGoodsMenuScreen.Goods.Screen.Group> screenAdapter;
    /**
     * Filter options of the first screen entry returned by the menu request; also the backing list
     * of screenAdapter.
     */
    private ArrayList<WGoodsMenuScreen.Goods.Screen.Group> screenGroups;
    /**
     * The screenId of the loaded screen entry, copied into screenId when a group is chosen; -1
     * until the menu loads.
     */
    private int groupScreenId = -1;
    /**
     * The current filter, sent with every list request; -1 means no filter, and updateScreenStyle
     * highlights the price control only when screenTypeId is not -1.
     */
    private int screenId = -1;
    private int screenTypeId = -1;
    /**
     * Title shown at the top of the filter popup, taken from the loaded screen entry.
     */
    private String screenName = "";
    private RelativeLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_sale;
    }

    @Override
    protected void initView() {
        // Created before any request is made, so it exists before the adapter first formats a
        // price.
        priceFormat = new DecimalFormat("0.00");
        NestedScrollView mNestedScrollView = findViewById(R.id.sr_sale);
        findViewById(R.id.iv_home_notice_back).setOnClickListener(this);
        //搜索
        findViewById(R.id.iv_sale_search).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        //购物车
        findViewById(R.id.iv_sale_shopcart).setOnClickListener(this);
        //扫一扫
        findViewById(R.id.iv_sale_scancode).setOnClickListener(this);
        banner = findViewById(R.id.sale_banner);
        goodsRecycler = findViewById(R.id.rv_sale);
        // With nested scrolling off, the grid scrolls together with the NestedScrollView, which is
        // what the scroll listener below relies on to swap the bars.
        goodsRecycler.setNestedScrollingEnabled(false);
        goodsRecycler.addItemDecoration(new SpaceItemDecoration(this, 10, false));
        // Goods are laid out in two columns.
        goodsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The loading page is the default, so the refresh layout stays covered until a request
        // calls showSuccess or switches to another callback.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        //重试的逻辑
                        // 因为各种原因产生的一系列重试操作
                        loadService.showCallback(LoadingCallback.class);
                        loadRecommendBanner();
                        loadSaleList(1);
                    }
                });

        integralHeightLayout = findViewById(R.id.ll_integral_height);
        screenLayout = findViewById(R.id.ll_integral_screen);
        screenLayoutTwo = findViewById(R.id.ll_integral_screen_two);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once the scroll offset reaches the header height the pinned bar replaces the
                // inline one; for example, with a 600 px header the swap happens at scrollY 600.
                if (scrollY >= integralHeightLayout.getHeight()) {
                    screenLayout.setVisibility(View.VISIBLE);
                    screenLayoutTwo.setVisibility(View.GONE);
                } else {
                    screenLayout.setVisibility(View.GONE);
                    screenLayoutTwo.setVisibility(View.VISIBLE);
                }

                // The popup is anchored under one of the bars, and that bar may have just been
                // hidden, so any scroll closes it.
                if (screenPopup != null && screenPopup.isShowing()) {
                    screenPopup.dismiss();
                }
            }
        });
        // Each of these views in both bars is routed to onClick, where each copy shares a case
        // with its twin (price has two separate cases).
        comprehensiveText = findViewById(R.id.tv_comprehensive);
        comprehensiveText.setOnClickListener(this);
        salesVolumeText = findViewById(R.id.tv_salesvolume);
        salesVolumeText.setOnClickListener(this);
        upToDateText = findViewById(R.id.tv_uptodate);
        upToDateText.setOnClickListener(this);
        priceText = findViewById(R.id.tv_price);
        priceText.setOnClickListener(this);

        comprehensiveTwoText = findViewById(R.id.tv_comprehensive_two);
        comprehensiveTwoText.setOnClickListener(this);
        salesVolumeTwoText = findViewById(R.id.tv_salesvolume_two);
        salesVolumeTwoText.setOnClickListener(this);
        upToDateTwoText = findViewById(R.id.tv_uptodate_two);
        upToDateTwoText.setOnClickListener(this);
        priceTwoText = findViewById(R.id.tv_price_two);
        priceTwoText.setOnClickListener(this);

        emptyLayout = findViewById(R.id.rl_null);
    }

    @Override
    protected void initData() {
        // The banner and the first page are requested with loadType 1 so empty or error pages may
        // appear. The menu is loaded with action 1, which only caches the groups without opening
        // the popup.
        loadRecommendBanner();
        loadSaleList(1);
        loadScreenMenu(1);
    }

    /**
     * Fetches the filter menu and keeps only the first entry of list2. Action 2 comes from a price
     * tap and toggles the popup once the groups arrive; action 1 only fills screenName,
     * groupScreenId and screenGroups.
     */
    private void loadScreenMenu(final int action) {
        GsonRequest<WGoodsMenuScreen> getMenuRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v2/get/shop/GoodsMenuScreen", RequestMethod.POST, WGoodsMenuScreen.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3");
        request(0, getMenuRequest, params, new HttpCallback<WGoodsMenuScreen>() {
            @Override
            public void onSucceed(int what, Response<WGoodsMenuScreen> response) {
                WGoodsMenuScreen mMenuScreen = response.get();
                if (mMenuScreen != null) {
                    WGoodsMenuScreen.Goods screenData = mMenuScreen.data;
                    if (screenData != null) {
                        ArrayList<WGoodsMenuScreen.Goods.Screen> screenList = screenData.list2;
                        if (screenList != null && screenList.size() > 0) {
                            WGoodsMenuScreen.Goods.Screen mScreen = screenList.get(0);
                            screenName = mScreen.screenType;
                            groupScreenId = mScreen.screenId;
                            screenGroups = mScreen.group;
                            // The popup is opened only for a user tap and only when there are
                            // groups to list.
                            if (screenGroups != null && screenGroups.size() > 0 && action==2) {
                                if (screenPopup != null && screenPopup.isShowing()) {
                                    screenPopup.dismiss();
                                } else {
                                    showScreenPopup();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WGoodsMenuScreen> response) {

            }
        },true,false);
    }

    /**
     * Requests page pageNo using the current sort and filter. loadType 1 (first load or retry)
     * lets an empty or null result cover the screen with the empty or error page. loadType 2
     * (refresh, sort, filter, load-more) keeps the page visible in that case.
     */
    private void loadSaleList( final int loadType) {
        GsonRequest<WHomeSaleBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v2/md/special/salelist", RequestMethod.POST, WHomeSaleBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", pageSize + "");
        map.put("PageNo", pageNo + "");
        map.put("sortName", sortName + "");// 排序名称, sort：综合排序 normsSaledCountAsc：销量升序 normsSaledCountDesc：销量降序 createDateTimeAsc：上架时间升序 createDateTimeDesc：上架时间降序
        map.put("screenId", screenId + "");//价格筛选id
        map.put("screenTypeId", screenTypeId + "");//价格筛选条件id
        request(0, request, map, new HttpCallback<WHomeSaleBean>() {
            @Override
            public void onSucceed(int what, Response<WHomeSaleBean> response) {
                // Either a pull-to-refresh or a load-more may have started this request, so both
                // indicators are finished.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }

                WHomeSaleBean aBean = response.get();
                if (aBean != null) {
                    // Any parsed body removes the LoadSir page, even when the list inside is
                    // empty.
                    loadService.showSuccess();
                    ArrayList<WHomeSaleBean.HomeSaleBean> bean = aBean.getData();
                    if (bean != null && bean.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // A page-1 result replaces the old items, so a new sort, filter or refresh
                        // does not append to the previous results.
                        if (pageNo == 1) {
                            if (saleList.size() > 0) {
                                saleList.clear();
                            }
                        }
                        // Advance only after data arrives; for example, page 1 with ten items
                        // leaves pageNo at 2, ready for load-more.
                        pageNo++;
                        saleList.addAll(bean);
                        refreshSaleAdapter();
                    } else {
                        // Only a first-page result counts as empty, since pageNo never drops below
                        // 1. An empty later page ends paging silently and leaves pageNo where it
                        // was.
                        if (pageNo <= 1) {
                            if (pageNo == 1) {
                                if(loadType==1){
                                    loadService.showCallback(EmptyCallback.class);
                                }
                                // When a sort or filter matches nothing, the old items are cleared
                                // and the inline empty view is shown. The saleList.size() check
                                // means the adapter already exists here, because it is created by
                                // the first non-empty page.
                                if (saleList.size() > 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    saleList.clear();
                                    saleAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {//请求到了网络没有返回数据
                    // The body could not be parsed. Only a first-page load with loadType 1
                    // switches to the error page.
                    if (pageNo == 1) {
                        if (loadType==1){
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WHomeSaleBean> response) {
                // Timeouts and HTTP errors on the first page show the error page whatever the
                // loadType; a failed later page only stops the load-more indicator.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                //请求超时。404等
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        },true,isSortChanged);
    }

    /**
     * Creates the adapter when the first non-empty page arrives and binds it to saleList. Later
     * calls only notify it, because the list it holds is the same object being filled.
     */
    private void refreshSaleAdapter() {
        if (saleAdapter == null) {
            // The adapter is raw, so convert casts each item before binding it.
            saleAdapter = new CommonAdapter(this, R.layout.item_sale, saleList) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object item, int position) {
                    bindItem(holder, (WHomeSaleBean.HomeSaleBean) item, position);
                }

                protected void bindItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final WHomeSaleBean.HomeSaleBean item, final int position) {
                    //商品图片
                    Glide.with(SaleActivity.this)
                            .load(item.getMainPicture())
                            .override(340, 210)
                            .centerCrop()
                            .placeholder(R.mipmap.life_no_pic)
                            .into((ImageView) holder.getView(R.id.iv_item_sale_log));
                    //商品名字
                    ((TextView) holder.getView(R.id.tv_item_sale_name)).setText(item.getGoodsName());
                    // A positive price difference shows a VIP discount, e.g. 3.5 gives "VIP 减
                    // ¥3.50". Rows are recycled, so both branches set the visibility.
                    double pricelemt=item.getPriceDifferences();
                    TextView vipPrice=holder.getView(R.id.tv_vipprice);
                    if(pricelemt>0){
                        vipPrice.setVisibility(View.VISIBLE);
                        vipPrice.setText("VIP 减 ¥"+priceFormat.format(pricelemt));
                    }else {
                        vipPrice.setVisibility(View.GONE);
                    }

                    ((TextView) holder.getView(R.id.tv_oldprice)).setText("¥" + priceFormat.format(item.getOldPrice()));
                    ((TextView) holder.getView(R.id.tv_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                    // A non-empty source label such as X is shown as "(X价)". The empty case clears
                    // the text so a recycled row does not keep the previous label.
                    if(TextUtils.isEmpty(item.getFromType())){
                        ((TextView) holder.getView(R.id.tv_pricesource)).setText("");
                    }else {
                        ((TextView) holder.getView(R.id.tv_pricesource)).setText("("+item.getFromType()+"价)");
                    }
                    ((TextView) holder.getView(R.id.tv_item_sale_price)).setText("¥" + priceFormat.format(item.getSalePrice()));

                    //----------商品详情跳转--------------
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mIntent_one = new Intent(SaleActivity.this, SaleCommodityDetailsActivity.class);
                            mIntent_one.putExtra("sale_goods_id", item.getId());
                            mIntent_one.putExtra("imgurl", item.getMainPicture());
                            startActivity(mIntent_one);
                        }
                    });
                }
            };
            goodsRecycler.setAdapter(saleAdapter);
        } else {
            saleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the first five recommended goods and turns them into banner pages with a
     * click-through to the details screen.
     */
    private void loadRecommendBanner() {
        GsonRequest<WGoodsRecommend> recommendRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/get/integralGoods/recommend", RequestMethod.POST, WGoodsRecommend.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", "5");
        map.put("PageNo", "1");
        map.put("type", "0");
        request(0, recommendRequest, map, new HttpCallback<WGoodsRecommend>() {
            @Override
            public void onSucceed(int what, Response<WGoodsRecommend> response) {
                // This callback also ends the refresh indicators, so whichever of the banner and
                // list requests returns first stops them.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WGoodsRecommend recommend = response.get();
                if (recommend != null) {
                    final ArrayList<WGoodsRecommend.GoodsRecommend> list = recommend.data;
                    if (list != null && list.size() > 0) {
                        // Pages are rebuilt on every successful load, and each page gets a new
                        // SaleBannerViewHolder.
                        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return createHolderView();
                            }

                            public SaleBannerViewHolder createHolderView() {
                                return new SaleBannerViewHolder();
                            }
                        }, list);
                        banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                Intent mIntent = new Intent(SaleActivity.this, SaleCommodityDetailsActivity.class);
                                // The click uses the list captured from this response, so index i
                                // matches the page the user saw.
                                mIntent.putExtra("sale_goods_id", list.get(i).Id);
                                mIntent.putExtra("imgurl", list.get(i).mainPicture);
                                startActivity(mIntent);
                            }
                        });
                    } else {
                        // This reads the shared pageNo, so on a first-page load an empty banner
                        // response shows the empty page over the whole refresh layout.
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WGoodsRecommend> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                //请求超时。404等
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // pageNo is reset before the list request so that its callback replaces saleList rather
        // than appending to it.
        pageNo = 1;
        loadRecommendBanner();
        loadSaleList(2);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // pageNo already points at the next page, so load-more only clears isSortChanged and
        // requests again.
        isSortChanged=false;
        loadSaleList(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comprehensive:
            case R.id.tv_comprehensive_two:
                // The combined sort has no direction; each tap reloads page 1 with sortName
                // "sort".
                isSortChanged=true;
                pageNo = 1;
                sortName = "sort";
                loadSaleList(2);
                updateSortStyle();
                break;
            case R.id.tv_salesvolume:
            case R.id.tv_salesvolume_two:
                isSortChanged=true;
                // Each tap alternates the direction: first ascending, then descending, and so on.
                if (salesAscending) {
                    sortName = "normsSaledCountAsc";
                    salesAscending = false;
                } else {
                    sortName = "normsSaledCountDesc";
                    salesAscending = true;
                }
                pageNo = 1;
                loadSaleList(2);
                updateSortStyle();
                break;
            // If groups are cached this toggles the popup; otherwise the menu is fetched with
            // action 2, which opens the popup when the groups arrive. No list request is sent from
            // here.
            case R.id.tv_price:
                isSortChanged=true;
                if(screenGroups!=null && screenGroups.size() >0){
                    if (screenPopup != null && screenPopup.isShowing()) {
                        screenPopup.dismiss();
                    } else {
                        showScreenPopup();
                    }
                }else {
                    loadScreenMenu(2);//筛选
                }
                break;
            case R.id.iv_sale_search://搜索
                // A flag is stored before the search screen opens.
                MyApplication.prefs.putString("entry_search_from","entery_from_home");
                ActivityUtils.startActivity(this, SearchActivity.class, false);
                break;
            case R.id.iv_sale_shopcart://购物车
                // The cart opens only for a logged-in user; otherwise the login screen opens
                // instead.
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(this, ShopCartActivity.class, false);
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.iv_home_notice_back:
                finish();
                break;
            case R.id.tv_uptodate:
            case R.id.tv_uptodate_two:
                isSortChanged=true;
                // Same toggle as sales, but the first tap selects descending because dateAscending
                // starts false.
                if (dateAscending) {
                    sortName = "createDateTimeAsc";
                    dateAscending = false;
                } else {
                    sortName = "createDateTimeDesc";
                    dateAscending = true;
                }
                pageNo = 1;
                loadSaleList(2);
                updateSortStyle();
                break;
            // Behaves like the other price control but leaves isSortChanged untouched.
            case R.id.tv_price_two:
                if(screenGroups!=null && screenGroups.size() >0){
                    if (screenPopup != null && screenPopup.isShowing()) {
                        screenPopup.dismiss();
                    } else {
                        showScreenPopup();
                    }
                }else {
                    loadScreenMenu(2);//筛选
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        banner.startTurning(5000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        banner.stopTurning();
    }

    //刷新排序样式
    private void updateSortStyle() {
        // Highlights the active sort on both bars with color _ef4747 and sets the others to black
        // with a down-arrow icon, then repaints the price control. A sortName not listed here
        // changes nothing.
        Drawable mDrawable;
        switch (sortName) {
            case "sort":
                comprehensiveText.setTextColor(getResources().getColor(R.color._ef4747));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                //向下箭头
                mDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                // setCompoundDrawables draws nothing useful without bounds, so each drawable is
                // sized to its minimum width and height first.
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                //销量
                salesVolumeText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeText.setCompoundDrawables(null, null, mDrawable, null);
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwoText.setCompoundDrawables(null, null, mDrawable, null);
                //上架日期
                upToDateText.setTextColor(getResources().getColor(R.color.black));
                upToDateText.setCompoundDrawables(null, null, mDrawable, null);
                upToDateTwoText.setTextColor(getResources().getColor(R.color.black));
                upToDateTwoText.setCompoundDrawables(null, null, mDrawable, null);
                //----价格筛选-----------------
                updateScreenStyle();
                break;
            case "normsSaledCountAsc"://销量升序
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                // Ascending sales shows the up icon, and the date control is reset with its own
                // down-arrow drawable.
                mDrawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                //销量
                salesVolumeText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeText.setCompoundDrawables(null, null, mDrawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, mDrawable, null);
                //上架日期
                Drawable mDrawable1 = getResources().getDrawable(R.mipmap.s_dow_icon);
                mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color.black));
                upToDateText.setCompoundDrawables(null, null, mDrawable1, null);
                upToDateTwoText.setTextColor(getResources().getColor(R.color.black));
                upToDateTwoText.setCompoundDrawables(null, null, mDrawable1, null);
                //----价格筛选-----------------
                updateScreenStyle();
                break;
            case "normsSaledCountDesc"://销量降序
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                //向下箭头
                mDrawable = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                //销量
                salesVolumeText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeText.setCompoundDrawables(null, null, mDrawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, mDrawable, null);
                //上架日期
                Drawable mDrawable2 = getResources().getDrawable(R.mipmap.s_dow_icon);
                mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color.black));
                upToDateText.setCompoundDrawables(null, null, mDrawable2, null);
                upToDateTwoText.setTextColor(getResources().getColor(R.color.black));
                upToDateTwoText.setCompoundDrawables(null, null, mDrawable2, null);
                //----价格筛选-----------------
                updateScreenStyle();
                break;
            case "createDateTimeAsc"://上架时间升序
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                //向下箭头
                mDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                //销量
                salesVolumeText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeText.setCompoundDrawables(null, null, mDrawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, mDrawable, null);
                //上架日期
                Drawable mDrawable3 = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                mDrawable3.setBounds(0, 0, mDrawable3.getMinimumWidth(), mDrawable3.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateText.setCompoundDrawables(null, null, mDrawable3, null);
                upToDateTwoText.setCompoundDrawables(null, null, mDrawable3, null);
                //----价格筛选-----------------
                updateScreenStyle();
                break;
            case "createDateTimeDesc":
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                //向下箭头
                mDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                //销量
                salesVolumeText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeText.setCompoundDrawables(null, null, mDrawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, mDrawable, null);
                //上架日期
                Drawable mDrawable4 = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                mDrawable4.setBounds(0, 0, mDrawable4.getMinimumWidth(), mDrawable4.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateText.setCompoundDrawables(null, null, mDrawable4, null);
                upToDateTwoText.setCompoundDrawables(null, null, mDrawable4, null);
                //----价格筛选-----------------
                updateScreenStyle();
                break;
        }
    }

    //刷新筛选样式
    private void updateScreenStyle(){
        // -1 means no price filter: black text and the plain icon. Any selected type turns both
        // price controls red with the down icon.
        if (screenTypeId == -1) {
            Drawable mDrawable = getResources().getDrawable(R.mipmap.s_screen_icon);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            priceText.setTextColor(getResources().getColor(R.color.black));
            priceTwoText.setTextColor(getResources().getColor(R.color.black));
            priceText.setCompoundDrawables(null, null, mDrawable, null);
            priceTwoText.setCompoundDrawables(null, null, mDrawable, null);
        } else {
            Drawable mDrawable = getResources().getDrawable(R.mipmap.s_screen_icon_down);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            priceText.setTextColor(getResources().getColor(R.color._ef4747));
            priceTwoText.setTextColor(getResources().getColor(R.color._ef4747));
            priceText.setCompoundDrawables(null, null, mDrawable, null);
            priceTwoText.setCompoundDrawables(null, null, mDrawable, null);
        }
    }

    //显示价格筛选弹窗
    private void showScreenPopup(){
        // The popup is built once and reused, then refreshed with update. It is full-screen,
        // focusable and dismissed by outside touches. A background drawable is set because older
        // platform versions need one for outside touches to close a PopupWindow.
        if (screenPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_goods_pricescreening, null);
            screenPopup = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            screenPopup.setTouchable(true);
            screenPopup.setFocusable(true);
            screenPopup.setOutsideTouchable(true);
            screenPopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            screenPopup.update();
        }
        // The popup fills the screen, so a tap on its root area outside the option list closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenPopup.dismiss();
            }
        });
        ((TextView) popupView.findViewById(R.id.tv_price)).setText(""+screenName);
        RecyclerView mmRecyclerView = popupView.findViewById(R.id.rv_pricescreening);
        // Options are laid out in one horizontal row.
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (screenGroups != null && screenGroups.size() > 0) {
            // The adapter is created once and bound to the screenGroups list that exists at that
            // moment; later openings only refresh it.
            if (screenAdapter == null) {
                screenAdapter = new CommonAdapter(this, R.layout.item_pricescreening, screenGroups) {
                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object item, int position) {
                        bindGroup(holder, (WGoodsMenuScreen.Goods.Screen.Group) item, position);
                    }

                    protected void bindGroup(com.zhy.adapter.recyclerview.base.ViewHolder holder, WGoodsMenuScreen.Goods.Screen.Group group, int position) {
                        TextView mTextView = holder.getView(R.id.tv_price);
                        mTextView.setText(group.screenName);
                        // The option matching the current screenTypeId is shown as white text on
                        // the filled background; all others are black on the outlined background.
                        if (group.screenTypeId == screenTypeId) {
                            mTextView.setTextColor(getResources().getColor(R.color.white));
                            mTextView.setBackground(getResources().getDrawable(R.drawable.bg_price_ef74747));
                        } else {
                            mTextView.setTextColor(getResources().getColor(R.color.black));
                            mTextView.setBackground(getResources().getDrawable(R.drawable.text_frame_909090));
                        }
                    }
                };
                mmRecyclerView.setAdapter(screenAdapter);
            } else {
                screenAdapter.notifyDataSetChanged();
            }
        }
        screenAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping the selected option clears the filter. For example, with no filter,
                // tapping an option whose screenTypeId is 4 sets screenTypeId to 4 and screenId to
                // groupScreenId (if loaded); tapping it again sets both back to -1.
                if (screenTypeId == screenGroups.get(position).screenTypeId) {
                    screenId = -1;
                    screenTypeId = -1;
                } else {
                    screenTypeId = screenGroups.get(position).screenTypeId;
                    if (groupScreenId != -1) {
                        screenId = groupScreenId;
                    }
                }
                isSortChanged=true;
                updateScreenStyle();
                // The list restarts at page 1 with the new filter, the popup closes, and the
                // notify redraws the highlight for the next time it opens.
                pageNo = 1;
                loadSaleList(2);
                screenPopup.dismiss();
                screenAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        //---下拉筛选框
        if (screenLayoutTwo.getVisibility() == View.VISIBLE) {
            screenPopup.showAsDropDown(screenLayoutTwo);
        } else {
            screenPopup.showAsDropDown(screenLayout);
        }
        screenPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }
}
