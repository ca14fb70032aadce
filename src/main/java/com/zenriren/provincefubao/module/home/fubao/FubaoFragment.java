/*
 * Shows a goods grid with a rotating banner above it, a sort bar, and a price-range filter popup,
 * all fed by three POST requests sent through the hosting FubaoActivity's request method. The
 * first load starts only once the view exists and the page is visible to the user. Each response
 * updates shared state: pageNo, goodsList, sortName and the selected screen ids. Those fields are
 * also what every later goods request sends. The sort bar exists twice, and a scroll listener
 * decides which copy is visible, so every recolor touches both copies. Banner and goods first-page
 * results share emptyCount, so the page-wide empty or error layer appears only after both requests
 * have reported.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.EmptyFallbackCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.adapter.BannerViewHolder;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.module.home.bean.FubaoFirstimg;
import com.zenriren.provincefubao.module.home.bean.FubaoGoodslist;
import com.zenriren.provincefubao.module.home.bean.WGoodsMenuScreen;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.sale.SaleActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 福包
 */
public class FubaoFragment extends BaseFragment implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    /**
     * Inflated layout that every findViewById goes through; it must be assigned before initView
     * runs.
     */
    private View rootView;
    private ConvenientBanner banner;
    private RecyclerView recyclerView;
    /**
     * Pattern "0.00" is created in initView and used to render prices with two decimals, e.g. 9.9
     * becomes "9.90".
     */
    private DecimalFormat priceFormat;
    /**
     * The height of integralHeightLayout is the scroll threshold. integralScreenLayout is shown
     * once the scroll passes that height, and integralScreenTwoLayout is shown below it.
     */
    private LinearLayout integralHeightLayout, integralScreenLayout, integralScreenTwoLayout;
    /**
     * The two label sets mirror each other; each click case and every recolor updates both, so
     * they always show the same sort state.
     */
    private TextView comprehensiveText, salesVolumeText, upToDateText, priceText;
    private TextView comprehensiveTwoText, salesVolumeTwoText, upToDateTwoText, priceTwoText;

    private SmartRefreshLayout refreshLayout;
    /**
     * refreshLoadService covers the whole refresh layout, for page-wide loading, error and empty.
     * recyclerLoadService covers only the grid and shows EmptyFallbackCallback for an empty first
     * page.
     */
    private LoadService refreshLoadService, recyclerLoadService;
    /**
     * pageNo is the next page to request. It advances only after a non-empty page, so after pages
     * 1 and 2 load it is 3. Refresh, sort, filter and onDestroyView reset it to 1.
     */
    private int pageSize = 10, pageNo = 1;
    /**
     * Stays -1 until setCategoryId is called; sent as the "aid" parameter on every goods request.
     */
    private int categoryId = -1;    //分类ID
    /**
     * One of five sort keys; it is sent to the server and is also the value updateSortColors
     * switches on.
     */
    private String sortName = "sort";
    private CommonAdapter<FubaoGoodslist.Data> goodsAdapter;
    /**
     * Backing list handed to goodsAdapter by reference; it is cleared and appended in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<FubaoGoodslist.Data> goodsList = new ArrayList<>();
    /**
     * The popup and its view are built once in showPricePopup and reused on later shows.
     */
    private PopupWindow pricePopup;
    private View pricePopupView;
    /**
     * Options of the first screen returned by loadScreenMenu; null until that request succeeds,
     * which makes the price tab fetch the menu instead of opening the popup.
     */
    private ArrayList<WGoodsMenuScreen.Goods.Screen.Group> screenGroups;
    private CommonAdapter<WGoodsMenuScreen.Goods.Screen.Group> priceAdapter;
    /**
     * Each flag holds the direction the next tap will pick, and each tap flips it. Sales starts
     * ascending and date starts descending, so the first sales tap sends "normsSaledCountAsc" and
     * the second sends "normsSaledCountDesc".
     */
    private boolean salesAscending = true, dateAscending = false;
    /**
     * viewCreated and userVisible must both be true for loadIfReady to fire, and both are cleared
     * once it does. showDialog is passed as the last argument of the goods request; taps set it to
     * true, load-more sets it to false.
     */
    private boolean viewCreated, userVisible, showDialog = false;
    /**
     * screenId comes from the first menu screen and is copied into selectedScreenId when the user
     * picks a price group.
     */
    private int screenId = -1;  //筛选大类ID
    /**
     * A value of -1 means no filter. Both ids go into every goods request, and
     * selectedScreenTypeId alone decides how the price labels are colored.
     */
    private int selectedScreenId = -1, selectedScreenTypeId = -1;   //已选筛选ID和TypeID
    private String screenType = "";
    /**
     * emptyCount counts first-page banner and goods responses that arrived empty or null. The
     * page-wide layer is shown only when the count reaches exactly 2. For example, an empty banner
     * gives 1, then an empty goods page gives 2 and shows EmptyCallback. The response that brings
     * the count to 2 decides between Empty and Error.
     */
    private int emptyCount = 0;

    /**
     * Inflates the layout, then calls initView, which depends on rootView already being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fubao, container, false);

        initView();

        return rootView;
    }

    /**
     * Marks the view as ready and tries the first load. Either this or setUserVisibleHint can
     * arrive last, so both call loadIfReady.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        viewCreated = true;
        loadIfReady();
    }

    /**
     * When the page becomes visible, sets the flag and tries the first load. When it is hidden,
     * stops the banner's auto-turn; banner may still be null if this runs before the view exists.
     * emptyCount is reset in both directions so each visible pass counts from zero.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            emptyCount = 0;
            loadIfReady();
        } else {
            emptyCount = 0;
            if (null != banner) banner.stopTurning();
            userVisible = false;
        }
    }

    /**设置类别ID*/
    public void setCategoryId(int id, String title) {
        // Only the id is kept. The next goods request carries it, so it must be set before the
        // first load to affect that page.
        categoryId = id;
    }

    /**
     * Sets this fragment as both refresh and load-more listener and lays out a 3-column grid.
     * Nested scrolling is turned off because the outer NestedScrollView does the scrolling.
     * goodsAdapter survives onDestroyView, so a recreated view gets it back here.
     */
    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        banner = rootView.findViewById(R.id.convenientbanner);
        recyclerView = rootView.findViewById(R.id.rv_fubao);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setNestedScrollingEnabled(false);
        if (null != goodsAdapter) recyclerView.setAdapter(goodsAdapter);
        // The default callback is Loading, so both registered areas show loading until a response
        // calls showSuccess.
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new EmptyFallbackCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build();
        // Retry from the page-wide error or empty layer: shows loading, restarts the empty count,
        // and fetches the banner and goods again in first-load mode.
        refreshLoadService = loadSir.register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                refreshLoadService.showCallback(LoadingCallback.class);
                emptyCount = 0;
                loadBanner();
                loadGoods(1);
            }
        });
        // The grid's own retry does nothing; the grid returns to normal when the next successful
        // goods response calls showSuccess.
        recyclerLoadService = loadSir.register(recyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
            }
        });
        NestedScrollView scrollView = rootView.findViewById(R.id.nestedscrollview);
        integralHeightLayout = rootView.findViewById(R.id.ll_integral_height);
        integralScreenLayout = rootView.findViewById(R.id.ll_integral_screen);
        integralScreenTwoLayout = rootView.findViewById(R.id.ll_integral_screen_two);
        // With a header 600 px tall, any scrollY of 600 or more shows integralScreenLayout and
        // hides the other copy. An open popup is dismissed because its anchor has moved.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= integralHeightLayout.getHeight()) {
                    integralScreenLayout.setVisibility(View.VISIBLE);
                    integralScreenTwoLayout.setVisibility(View.GONE);
                } else {
                    integralScreenLayout.setVisibility(View.GONE);
                    integralScreenTwoLayout.setVisibility(View.VISIBLE);
                }
                if (null != pricePopup && pricePopup.isShowing()) pricePopup.dismiss();
            }
        });
        //综合
        comprehensiveText = rootView.findViewById(R.id.tv_comprehensive);
        // Both bars send their clicks to this fragment's onClick, which tells them apart by view
        // id.
        comprehensiveText.setOnClickListener(this);
        //销量
        salesVolumeText = rootView.findViewById(R.id.tv_salesvolume);
        salesVolumeText.setOnClickListener(this);
        //上架日期
        upToDateText = rootView.findViewById(R.id.tv_uptodate);
        upToDateText.setOnClickListener(this);
        //价格
        priceText = rootView.findViewById(R.id.tv_price);
        priceText.setOnClickListener(this);
        //综合2
        comprehensiveTwoText = rootView.findViewById(R.id.tv_comprehensive_two);
        comprehensiveTwoText.setOnClickListener(this);
        //销量2
        salesVolumeTwoText = rootView.findViewById(R.id.tv_salesvolume_two);
        salesVolumeTwoText.setOnClickListener(this);
        //上架日期2
        upToDateTwoText = rootView.findViewById(R.id.tv_uptodate_two);
        upToDateTwoText.setOnClickListener(this);
        //价格2
        priceTwoText = rootView.findViewById(R.id.tv_price_two);
        priceTwoText.setOnClickListener(this);
    }

    /**
     * Fires the banner, menu and goods requests once. Clearing both flags means a later visibility
     * change alone cannot repeat this; a new view has to be created and the page made visible
     * again.
     */
    private void loadIfReady() {
        if (viewCreated && userVisible) {
            loadBanner();
            loadScreenMenu(1);
            loadGoods(1);
            viewCreated = false;
            userVisible = false;
        }
    }

    /**福包-->banner图列表*/
    private void loadBanner() {
        // No parameters are sent. The request goes through the activity cast to FubaoActivity, and
        // nothing is sent while the fragment is detached and getActivity is null.
        GsonRequest<FubaoFirstimg> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/firstimg", RequestMethod.POST, FubaoFirstimg.class);
        if (null != getActivity()) {
            ((FubaoActivity) getActivity()).request(0, request, new HttpCallback<FubaoFirstimg>() {
                @Override
                public void onSucceed(int what, Response<FubaoFirstimg> response) {
                    // Either pull-to-refresh or load-more can be waiting on this response, so both
                    // indicators are finished.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    FubaoFirstimg fubaoFirstimg = response.get();
                    // Success is shown before the data is checked; an empty or null body on the
                    // first page can later raise the Empty or Error layer through emptyCount.
                    refreshLoadService.showSuccess();
                    if (null != fubaoFirstimg) {
                        final ArrayList<FubaoFirstimg.Firstimg> images = fubaoFirstimg.data;
                        if (null != images && images.size() > 0) {
                            // Pages turn automatically every 3000 ms.
                            banner.startTurning(3000L);
                            banner.setPages(new CBViewHolderCreator() {
                                @Override
                                public Object createHolder() {
                                    return newHolder();
                                }

                                public BannerViewHolder newHolder() {
                                    return new BannerViewHolder();
                                }
                            }, images);
                            // The first drawable marks the current page and the second marks the
                            // other pages.
                            banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                            banner.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The types code picks the action. Type 1 opens url with
                                    // ACTION_VIEW only if it contains "http", and type 2 switches
                                    // the MainActivity tab. Type 3 parses url as an int supplier
                                    // id. Types 8 and 9 pass url as a string goods id, and types 6
                                    // and 7 open screens without extras. Any other code does
                                    // nothing.
                                    FubaoFirstimg.Firstimg firstimg = images.get(position);
                                    switch (firstimg.types) {
                                        case 1://外链
                                            if (!TextUtils.isEmpty(firstimg.url) && firstimg.url.contains("http")) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri bannerUri = Uri.parse(firstimg.url);
                                                intent.setData(bannerUri);
                                                startActivity(intent);
                                            }
                                            break;
                                        case 2:
                                            ((MainActivity) (getActivity())).selectLifeServiceTab();
                                            break;
                                        case 3://商家
                                            Intent intentBusiness = new Intent(getActivity(), BusinessDetailCopyActivity.class);
                                            intentBusiness.putExtra("supplierId", Integer.parseInt(firstimg.url));
                                            startActivity(intentBusiness);
                                            break;
                                        case 6://促销
                                            Intent intentRixg = new Intent(getActivity(), SaleActivity.class);
                                            startActivity(intentRixg);
                                            break;
                                        case 7://积分商城
                                            Intent intentIntegralMall = new Intent(getActivity(), IntegralMallActivity.class);
                                            startActivity(intentIntegralMall);
                                            break;
                                        case 8://积分商城商品
                                            if (!TextUtils.isEmpty(firstimg.url)) {
                                                Intent intentIntegral = new Intent(getActivity(), IntegralCommodityActivity.class);
                                                intentIntegral.putExtra("goods_id", firstimg.url);
                                                startActivity(intentIntegral);
                                            }
                                            break;
                                        case 9://促销商品
                                            if (!TextUtils.isEmpty(firstimg.url)) {
                                                Intent intentCommodity = new Intent(getActivity(), SaleCommodityDetailsActivity.class);
                                                intentCommodity.putExtra("sale_goods_id", firstimg.url);
                                                startActivity(intentCommodity);
                                            }
                                            break;
                                        case 12://跳转第三方APP
                                            if (!TextUtils.isEmpty(firstimg.url) && firstimg.url.contains("&")) {
                                                String[] strings = firstimg.url.split("&");
                                                boolean isInstalled = AppInfo.isAppInstalled(getActivity(), strings[0]);
                                                if (isInstalled) {
                                                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                                                    launchIntent.setComponent(new ComponentName(strings[0], strings[1]));
                                                    startActivity(launchIntent);
                                                } else {
                                                    String downloadLink = strings.length > 2 ? strings[2] : "";
                                                    if (downloadLink.contains("http")) {
                                                        Uri uri = Uri.parse(downloadLink);
                                                        Intent intentDown = new Intent("android.intent.action.VIEW", uri);
                                                        startActivity(intentDown);
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } else if (pageNo == 1) {
                            emptyCount++;
                            if (emptyCount == 2) refreshLoadService.showCallback(EmptyCallback.class);
                        }
                    } else if (pageNo == 1) {
                        emptyCount++;
                        if (emptyCount == 2) refreshLoadService.showCallback(ErrorCallback.class);
                    }
                }

                @Override
                public void onFailed(int what, Response<FubaoFirstimg> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    // A first-page failure shows the page-wide error at once, without going
                    // through emptyCount; on later pages only the indicators stop.
                    if (pageNo == 1) refreshLoadService.showCallback(ErrorCallback.class);
                }
            }, true, false);
        }
    }

    /**商品列表
     * loadMode 2.刷新
     */
    private void loadGoods(final int loadMode) {
        // loadMode 1 is the first load. Mode 2 is a refresh, load-more, sort or filter change.
        // The two differ only on an empty first page: mode 1 also counts toward emptyCount, while
        // mode 2 only shows the grid fallback.
        GsonRequest<FubaoGoodslist> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/fubaoGoods/list", RequestMethod.POST, FubaoGoodslist.class);
        // Every value is sent as a string, so unset ids travel as "-1". The request reads pageNo,
        // sortName and the selected ids at send time, which is why callers set them before
        // calling.
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("aid", categoryId + "");
        params.put("sortName", sortName);
        params.put("screenId", selectedScreenId + "");
        params.put("screenTypeId", selectedScreenTypeId + "");
        if (null != getActivity()) {
            ((FubaoActivity) getActivity()).request(0, request, params, new HttpCallback<FubaoGoodslist>() {
                @Override
                public void onSucceed(int what, Response<FubaoGoodslist> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    refreshLoadService.showSuccess();
                    recyclerLoadService.showSuccess();
                    FubaoGoodslist fubaoGoodslist = response.get();
                    if (null != fubaoGoodslist) {
                        ArrayList<FubaoGoodslist.Data> datas = fubaoGoodslist.data;
                        if (null != datas && datas.size() > 0) {
                            // Old results are cleared only when a non-empty first page arrives. A
                            // failed or empty refresh therefore leaves the previous goods in the
                            // list.
                            if (pageNo == 1 && goodsList.size() > 0) goodsList.clear();
                            // For a first page of 10 items, pageNo becomes 2, so the next
                            // load-more asks for page 2.
                            pageNo ++;
                            goodsList.addAll(datas);
                            // The bar is recolored after data arrives so it matches the sortName
                            // the request used.
                            updateSortColors();
                            refreshGoodsAdapter();
                        } else if (pageNo == 1) {
                            if (loadMode == 1) {
                                recyclerLoadService.showCallback(EmptyFallbackCallback.class);
                                emptyCount++;
                                if (emptyCount == 2) refreshLoadService.showCallback(EmptyCallback.class);
                            } else {
                                recyclerLoadService.showCallback(EmptyFallbackCallback.class);
                            }
                        }
                    } else if (pageNo == 1) {
                        emptyCount++;
                        if (emptyCount == 2) refreshLoadService.showCallback(ErrorCallback.class);
                    }
                }

                @Override
                public void onFailed(int what, Response<FubaoGoodslist> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    // Same rule as the banner: only a first-page failure raises the page-wide
                    // error.
                    if (pageNo == 1) refreshLoadService.showCallback(ErrorCallback.class);
                }
            }, true, showDialog);
        }
    }

    /**
     * Builds the adapter on the first non-empty page, bound to goodsList by reference. Later calls
     * only notify, since the list is changed in place.
     */
    private void refreshGoodsAdapter() {
        if (null == goodsAdapter) {
            goodsAdapter = new CommonAdapter<FubaoGoodslist.Data>(getActivity(), R.layout.item_fubao_goods, goodsList) {
                @Override
                protected void convert(ViewHolder holder, FubaoGoodslist.Data data, int position) {
                    bindItem(holder, data, position);
                }

                // Each cell shows the main picture, the name, and the price as "¥" plus two
                // decimals, e.g. 12.5 becomes "¥12.50".
                protected void bindItem(ViewHolder holder, final FubaoGoodslist.Data data, int position) {
                    // Glide shows the life_no_pic drawable when the picture fails to load.
                    Glide.with(getActivity()).load(data.mainPicture).error(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_fubaogoods));
                    ((TextView) holder.getView(R.id.tv_fubaogoodsname)).setText(data.goodsName);
                    ((TextView) holder.getView(R.id.tv_fubaogoodsprice)).setText("¥" + priceFormat.format(data.newPrice));
                    // A tap opens the details screen, with goodsNo passed as "fbgoods_id".
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), FBGoodsDetailsActivity.class);
                            intent.putExtra("fbgoods_id", data.goodsNo);
                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**请求筛选菜单*/
    private void loadScreenMenu(final int showPopupFlag) {
        // The menu request sends type "4" and goes through the same FubaoActivity call path as the
        // other requests.
        GsonRequest<WGoodsMenuScreen> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v2/get/shop/GoodsMenuScreen", RequestMethod.POST, WGoodsMenuScreen.class);
        HashMap<String ,String> params = new HashMap<>();
        params.put("type", "4");
        if (null != getActivity()) {
            ((FubaoActivity) getActivity()).request(0, request, params, new HttpCallback<WGoodsMenuScreen>() {
                @Override
                public void onSucceed(int what, Response<WGoodsMenuScreen> response) {
                    WGoodsMenuScreen menuScreen = response.get();
                    if (null != menuScreen) {
                        WGoodsMenuScreen.Goods menuGoods = menuScreen.data;
                        if (null != menuGoods) {
                            ArrayList<WGoodsMenuScreen.Goods.Screen> screens = menuGoods.list2;
                            if (null != screens && screens.size() > 0) {
                                // Only the first screen is used; its type label, id and group list
                                // are stored for the popup and for filtering.
                                WGoodsMenuScreen.Goods.Screen screen = screens.get(0);
                                screenType = screen.screenType;
                                screenId = screen.screenId;
                                screenGroups = screen.group;
                                if (null != screenGroups && screenGroups.size() > 0) {
                                    // Flag 2 means the user tapped the price tab while no menu was
                                    // cached, so success opens the popup, or closes it if it is
                                    // open. Flag 1, from the first load, only caches the data.
                                    if (showPopupFlag == 2) {
                                        if (null != pricePopup && pricePopup.isShowing()) {
                                            pricePopup.dismiss();
                                        } else {
                                            showPricePopup();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Failure leaves screenGroups as it was, so the next price tap requests the menu
                // again.
                @Override
                public void onFailed(int what, Response<WGoodsMenuScreen> response) {
                }
            }, true, false);
        }
    }

    /**
     * Asks for the current pageNo without resetting it, so the next page is appended; no dialog
     * flag is set.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {//上拉加载更多
        showDialog = false;
        loadGoods(2);
    }

    /**
     * Restarts at page 1 and refetches the banner. showDialog keeps its last value.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {//下拉刷新
        pageNo = 1;
        loadBanner();
        loadGoods(2);
    }

    /**
     * Each sort tap chooses a sortName, resets to page 1, reloads and recolors. The mirrored
     * "_two" ids behave the same way and share the toggle flags, so a tap on either copy flips the
     * direction for both.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comprehensive://综合
                showDialog = true;
                pageNo = 1;
                sortName = "sort";
                loadGoods(2);
                updateSortColors();
                break;
            case R.id.tv_salesvolume://销量
                showDialog = true;
                // The current flag value picks the direction, then the flag flips, so taps
                // alternate between ascending and descending.
                if (salesAscending) {
                    sortName = "normsSaledCountAsc";
                    salesAscending = false;
                } else {
                    sortName = "normsSaledCountDesc";
                    salesAscending = true;
                }
                pageNo = 1;
                loadGoods(2);
                updateSortColors();
                break;
            case R.id.tv_uptodate://上架日期
                showDialog = true;
                if (dateAscending) {
                    sortName = "createDateTimeAsc";
                    dateAscending = false;
                } else {
                    sortName = "createDateTimeDesc";
                    dateAscending = true;
                }
                pageNo = 1;
                loadGoods(2);
                updateSortColors();
                break;
            case R.id.tv_price://价格筛选
                showDialog = true;
                // If the menu is cached, the tap toggles the popup. If not, the menu is fetched
                // with flag 2, which opens the popup once the data arrives.
                if (null != screenGroups && screenGroups.size() > 0) {
                    if (null != pricePopup && pricePopup.isShowing()) {
                        pricePopup.dismiss();
                    } else {
                        showPricePopup();
                    }
                } else {
                    loadScreenMenu(2);
                }
                break;
            case R.id.tv_comprehensive_two://综合2
                showDialog = true;
                pageNo = 1;
                sortName = "sort";
                loadGoods(2);
                updateSortColors();
                break;
            case R.id.tv_salesvolume_two://销量2
                showDialog = true;
                if (salesAscending) {
                    sortName = "normsSaledCountAsc";
                    salesAscending = false;
                } else {
                    sortName = "normsSaledCountDesc";
                    salesAscending = true;
                }
                pageNo = 1;
                loadGoods(2);
                updateSortColors();
                break;
            case R.id.tv_uptodate_two://上架日期2
                showDialog = true;
                if (dateAscending) {
                    sortName = "createDateTimeAsc";
                    dateAscending = false;
                } else {
                    sortName = "createDateTimeDesc";
                    dateAscending = true;
                }
                pageNo = 1;
                loadGoods(2);
                updateSortColors();
                break;
            case R.id.tv_price_two://价格筛选2
                if (null != screenGroups && screenGroups.size() > 0) {
                    if (null != pricePopup && pricePopup.isShowing()) {
                        pricePopup.dismiss();
                    } else {
                        showPricePopup();
                    }
                } else {
                    loadScreenMenu(2);
                }
                break;
            default:
                break;
        }
    }

    /**更新排序颜色*/
    private void updateSortColors() {
        // The active sort label turns red and the others black. The sales and date labels carry an
        // arrow icon that shows direction, while the comprehensive label only changes color. Each
        // branch ends by refreshing the price labels. A sortName outside the five keys leaves
        // every label unchanged.
        Drawable drawable;
        switch (sortName) {
            case "sort"://综合
                comprehensiveText.setTextColor(getResources().getColor(R.color._ef4747));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                // setCompoundDrawables draws nothing unless bounds are set first, so each drawable
                // is sized to its intrinsic minimum before use. One instance is shared by both
                // copies of a label.
                drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesVolumeText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeText.setCompoundDrawables(null, null, drawable, null);
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwoText.setCompoundDrawables(null, null, drawable, null);
                upToDateText.setTextColor(getResources().getColor(R.color.black));
                upToDateText.setCompoundDrawables(null, null, drawable, null);
                upToDateTwoText.setTextColor(getResources().getColor(R.color.black));
                upToDateTwoText.setCompoundDrawables(null, null, drawable, null);
                updatePriceColors();
                break;
            case "normsSaledCountAsc"://销量正序
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                drawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesVolumeText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeText.setCompoundDrawables(null, null, drawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, drawable, null);
                Drawable drawable1 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color.black));
                upToDateText.setCompoundDrawables(null, null, drawable1, null);
                upToDateTwoText.setTextColor(getResources().getColor(R.color.black));
                upToDateTwoText.setCompoundDrawables(null, null, drawable1, null);
                updatePriceColors();
                break;
            case "normsSaledCountDesc"://销量倒序
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                drawable = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesVolumeText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeText.setCompoundDrawables(null, null, drawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, drawable, null);
                Drawable drawable2 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color.black));
                upToDateText.setCompoundDrawables(null, null, drawable2, null);
                upToDateTwoText.setTextColor(getResources().getColor(R.color.black));
                upToDateTwoText.setCompoundDrawables(null, null, drawable2, null);
                updatePriceColors();
                break;
            case "createDateTimeAsc"://上架日期正序
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesVolumeText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeText.setCompoundDrawables(null, null, drawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, drawable, null);
                Drawable drawable3 = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateText.setCompoundDrawables(null, null, drawable3, null);
                upToDateTwoText.setCompoundDrawables(null, null, drawable3, null);
                updatePriceColors();
                break;
            case "createDateTimeDesc"://上架日期倒序
                comprehensiveText.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwoText.setTextColor(getResources().getColor(R.color.black));
                drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesVolumeText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwoText.setTextColor(getResources().getColor(R.color.black));
                salesVolumeText.setCompoundDrawables(null, null, drawable, null);
                salesVolumeTwoText.setCompoundDrawables(null, null, drawable, null);
                Drawable drawable4 = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                upToDateText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateTwoText.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateText.setCompoundDrawables(null, null, drawable4, null);
                upToDateTwoText.setCompoundDrawables(null, null, drawable4, null);
                updatePriceColors();
                break;
            default:
                break;
        }
    }

    /**更新价格筛选颜色*/
    private void updatePriceColors() {
        // Depends only on whether a price group is chosen: -1 gives black text with the plain
        // screen icon, and any other id gives red text with the alternate icon.
        if (selectedScreenTypeId == -1) {
            Drawable d = getResources().getDrawable(R.mipmap.s_screen_icon);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            priceText.setTextColor(getResources().getColor(R.color.black));
            priceTwoText.setTextColor(getResources().getColor(R.color.black));
            priceText.setCompoundDrawables(null, null, d, null);
            priceTwoText.setCompoundDrawables(null, null, d, null);
        } else {
            Drawable d = getResources().getDrawable(R.mipmap.s_screen_icon_down);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            priceText.setTextColor(getResources().getColor(R.color._ef4747));
            priceTwoText.setTextColor(getResources().getColor(R.color._ef4747));
            priceText.setCompoundDrawables(null, null, d, null);
            priceTwoText.setCompoundDrawables(null, null, d, null);
        }
    }

    /**价格筛选弹窗*/
    private void showPricePopup() {
        // Built once with full-screen size. Focus, outside-touch and a background drawable are set
        // so touches outside the content can dismiss it. Later calls only update the existing
        // window.
        if (null == pricePopup) {
            pricePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_goods_pricescreening, null);
            pricePopup = new CustomPopupWindow(pricePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pricePopup.setTouchable(true);
            pricePopup.setFocusable(true);
            pricePopup.setOutsideTouchable(true);
            pricePopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            pricePopup.update();
        }
        // Tapping the popup's root view, outside the list, closes it.
        pricePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pricePopup.dismiss();
            }
        });
        TextView screenTypeText = pricePopupView.findViewById(R.id.tv_price);
        screenTypeText.setText(screenType + "");
        RecyclerView priceRecyclerView = pricePopupView.findViewById(R.id.rv_pricescreening);
        // A horizontal layout manager is set on every show, so the options are laid out in a
        // single row.
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (null != screenGroups && screenGroups.size() > 0) {
            if (null == priceAdapter) {
                priceAdapter = new CommonAdapter<WGoodsMenuScreen.Goods.Screen.Group>(getActivity(), R.layout.item_pricescreening, screenGroups) {
                    @Override
                    protected void convert(ViewHolder holder, WGoodsMenuScreen.Goods.Screen.Group group, int position) {
                        bindGroup(holder, group, position);
                    }

                    protected void bindGroup(ViewHolder holder, WGoodsMenuScreen.Goods.Screen.Group group, int position) {
                        TextView priceRangeText = ((TextView) holder.getView(R.id.tv_price));
                        priceRangeText.setText(group.screenName);
                        // The selected group is drawn white on the red background, and the others
                        // black with a grey frame.
                        if (group.screenTypeId == selectedScreenTypeId) {
                            priceRangeText.setTextColor(getResources().getColor(R.color.white));
                            priceRangeText.setBackground(getResources().getDrawable(R.drawable.bg_price_ef74747));
                        } else {
                            priceRangeText.setTextColor(getResources().getColor(R.color.black));
                            priceRangeText.setBackground(getResources().getDrawable(R.drawable.text_frame_909090));
                        }
                    }
                };
                priceRecyclerView.setAdapter(priceAdapter);
            } else {
                priceAdapter.notifyDataSetChanged();
            }
        }
        // Tapping the group that is already selected clears both ids and removes the filter. Any
        // other group sets its type id and copies screenId when it is known. For example, with
        // type 5 selected, tapping type 5 resets both ids to -1. The list then reloads from page
        // 1, the popup closes and the highlight is redrawn.
        priceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (selectedScreenTypeId == screenGroups.get(position).screenTypeId) {
                    selectedScreenId = -1;
                    selectedScreenTypeId = -1;
                } else {
                    selectedScreenTypeId = screenGroups.get(position).screenTypeId;
                    if (screenId != -1) selectedScreenId = screenId;
                }
                showDialog = true;
                updatePriceColors();
                pageNo = 1;
                loadGoods(2);
                pricePopup.dismiss();
                priceAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        // The popup drops down under whichever sort bar copy is currently visible.
        if (integralScreenTwoLayout.getVisibility() == View.VISIBLE) {
            pricePopup.showAsDropDown(integralScreenTwoLayout);
        } else {
            pricePopup.showAsDropDown(integralScreenLayout);
        }
        pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Resets the page and both readiness flags, so the recreated view does a fresh first load once
     * it is created and made visible again. goodsList and goodsAdapter are kept and reattached in
     * initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageNo = 1;
        viewCreated = false;
        userVisible = false;
    }

}
