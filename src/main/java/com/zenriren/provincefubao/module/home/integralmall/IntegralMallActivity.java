/*
 * Runs a points-mall screen: a banner carousel, up to three recommended goods, the user's usable
 * points, and a paged two-column grid of points goods that can be sorted and price-filtered.
 * initView binds views and listeners, initData registers for EventBus events and starts the
 * banner, filter-menu, recommendation and goods requests, and onStart refetches the points when
 * logged in. Paging, sort and filter state live in fields shared by loadGoods and the click
 * handlers. Every sort or filter selection resets pageNo to 1 before reloading, and each non-empty
 * page advances it. A string event on the bus bumps the redeemed count of the last tapped grid
 * item.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.boutique.BoutiqueJDActivity_;
import com.zenriren.provincefubao.module.home.adapter.BannerViewHolder3;
import com.zenriren.provincefubao.module.home.bean.WBanner;
import com.zenriren.provincefubao.module.home.bean.WGoodsMenuScreen;
import com.zenriren.provincefubao.module.home.bean.WGoodsMenuScreen.Goods;
import com.zenriren.provincefubao.module.home.bean.WGoodsMenuScreen.Goods.Screen;
import com.zenriren.provincefubao.module.home.bean.WGoodsMenuScreen.Goods.Screen.Group;
import com.zenriren.provincefubao.module.home.bean.WGoodsRecommend;
import com.zenriren.provincefubao.module.home.bean.WGoodsRecommend.GoodsRecommend;
import com.zenriren.provincefubao.module.home.bean.WIntegralGoods;
import com.zenriren.provincefubao.module.home.bean.WIntegralGoods.IntegralGoods;
import com.zenriren.provincefubao.module.home.integralmall.bean.IntegralMallBean;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.life.BusinessListActivity;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.module.sale.SaleActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.view.SpaceItemDecoration;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.zenriren.provincefubao.vip.VipFlashActivity;
import com.zenriren.provincefubao.vip.VipFlashHomeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Acts as its own click, pull-to-refresh and load-more listener, so onClick, onRefresh and
 * onLoadmore receive the events of the views registered in initView.
 */
public class IntegralMallActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {
    private ConvenientBanner banner;
    private TextView integralText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Null until refreshGoodsAdapter runs for the first non-empty page, which builds it over
     * goodsList; later pages only notify it.
     */
    private CommonAdapter<IntegralGoods> goodsAdapter;
    /**
     * Wraps refreshLayout with loading, empty and error states. It starts in the loading state, a
     * non-null goods response switches it to success, and a failed first-page goods or
     * recommendation request switches it to error.
     */
    private LoadService loadService;
    /**
     * Becomes visible when a first-page reload returns no goods while the grid still held items;
     * the next non-empty page hides it again.
     */
    private RelativeLayout emptyLayout;

    private LinearLayout recommendLayout;
    /**
     * Three fixed slots filled by loadRecommend from the first three recommendation results, in
     * order.
     */
    private TextView recommendNameOne, recommendPriceOne, recommendNameTwo, recommendPriceTwo, recommendNameThree, recommendPriceThree;
    private ImageView recommendOneImage, recommendTwoImage, recommendThreeImage;

    /**
     * screenLayout is the sort bar shown once the page is scrolled past integralHeightLayout's
     * height, screenLayoutTwo the inline bar shown before that; only one is visible at a time.
     */
    private LinearLayout screenLayout, screenLayoutTwo, integralHeightLayout;
    /**
     * Each sort option exists twice, once per bar; the click cases treat both copies alike and
     * updateSortStyles restyles both together.
     */
    private TextView comprehensive, salesVolume, upToDate, price, comprehensiveTwo, salesVolumeTwo, upToDateTwo, priceTwo;// 文本
    /**
     * initView builds one IntegralMallBean per entry, keeping this order.
     */
    private int[] iconIds = {R.mipmap.jifen_pic1, R.mipmap.jifen_pic2, R.mipmap.jifen_pic3, R.mipmap.jifen_pic4, R.mipmap.jifen_pic5, R.mipmap.jifen_pic6,};// 图标
    private ArrayList<IntegralMallBean> integralMallBeans = new ArrayList<>();// 导航 bean
    /**
     * pageNo is the next goods page to ask for. It starts at 1, is set back to 1 by refresh,
     * reload and every sort or filter selection, and loadGoods increments it after each non-empty
     * page. pageSize is sent as PageSize on every goods request.
     */
    private int pageSize = 10, pageNo = 1;
    /**
     * Holds all pages loaded so far for the grid; a new first page replaces its contents instead
     * of appending.
     */
    private ArrayList<IntegralGoods> goodsList = new ArrayList<>();
    /**
     * Id and redeemed count of the last grid item the user opened; integralRefreshSales uses both
     * to bump that item's count when its event arrives.
     */
    private String selectedGoodsId = "";
    private int selectedGoodsSaledCount = 0;

    /**
     * Options of the first entry returned by loadScreenMenu. While this is null or empty, a price
     * tap requests the menu before the popup can open.
     */
    private ArrayList<Group> screenGroups;
    /**
     * -1 means no price filter; otherwise the screenTypeId of the chosen popup option. Sent as
     * screenTypeId and compared with each option to highlight the chosen one.
     */
    private int screenTypeId = -1;//筛选类型id
    /**
     * One of "sort", "normsSaledCountAsc", "normsSaledCountDesc", "createDateTimeAsc" or
     * "createDateTimeDesc"; sent as sortName and matched by updateSortStyles.
     */
    private String sortName = "sort";//排序
    /**
     * screenId comes from the menu response; selectedScreenId is what loadGoods actually sends,
     * copied from screenId when an option is chosen and set back to -1 when the filter is cleared.
     */
    private int screenId = -1;//筛选分组id
    private int selectedScreenId = -1;//当前选中的筛选分组id
    /**
     * Set true by the sort and tv_price taps and by choosing a price option, set false by
     * load-more and left as is by pull-to-refresh; loadGoods passes it as the last argument of
     * request.
     */
    private boolean filterChanged = false;
    /**
     * Label of the first menu entry, written into the popup's title text each time it opens.
     */
    private String screenType = "";//筛选类型
    // 筛选价格下拉视图
    private PopupWindow pricePopup;
    /**
     * Inflated together with pricePopup on the first showPricePopup call and reused afterwards.
     */
    private View popupView;

    // 推荐商品
    private ArrayList<GoodsRecommend> recommendGoods = new ArrayList<>();

    // 销量 最新 升降排列
    private boolean salesAscending = true;
    /**
     * These flags pick the direction of the next tap. salesAscending starts true, so the first
     * sales tap sorts ascending and the second descending; dateAscending starts false, so the
     * first date tap sorts descending and the second ascending.
     */
    private boolean dateAscending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integralmall;
    }

    /**
     * Binds views and listeners only; no data is requested here. The requests start in initData
     * and in the reload callback below.
     */
    @Override
    protected void initView() {
        // 初始化bean 对象
        for (int i = 0; i < iconIds.length; i++) {
            IntegralMallBean integralMallBean = new IntegralMallBean();
            integralMallBean.iconId = iconIds[i];
            integralMallBeans.add(integralMallBean);
        }

        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        findViewById(R.id.iv_integral_finish).setOnClickListener(this);// 关闭按钮
        findViewById(R.id.iv_sale_search).setOnClickListener(this);
        findViewById(R.id.ll_integral).setOnClickListener(this);// 查看积分详情
        integralText = (TextView) findViewById(R.id.tv_integral);
        findViewById(R.id.ll_integralrecord).setOnClickListener(this);// 兑换记录
        findViewById(R.id.ll_integralrule).setOnClickListener(this);
        banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});// 轮播图展示指示器
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);// 设置下拉刷新监听
        refreshLayout.setOnLoadmoreListener(this);//设置上拉加载监听
        recyclerView = (RecyclerView) findViewById(R.id.rlv_integral);
        recyclerView.setNestedScrollingEnabled(false);// 禁止嵌套滑动
        // Two goods per row, spaced by SpaceItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 10, false));

        // LoadSir covers refreshLayout with the loading state by default. Its reload callback,
        // fired from the error view, starts again at page 1 and repeats the initData requests
        // except the filter menu, adding the points request when logged in.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The loading view replaces the error view while the new requests run; loadGoods
                // swaps in the content on a non-null response.
                loadService.showCallback(LoadingCallback.class);
                pageNo = 1;
                if (MyApplication.prefs.isLogin()) loadUserIntegral();
                loadBanner();
                loadGoods();
                loadRecommend();
            }
        });
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);// 推荐商品视图

        integralHeightLayout = (LinearLayout) findViewById(R.id.ll_integral_height);// 筛选高度
        screenLayout = (LinearLayout) findViewById(R.id.ll_integral_screen);// 筛选布局
        screenLayoutTwo = (LinearLayout) findViewById(R.id.ll_integral_screen_two);// 筛选布局
        comprehensive = (TextView) findViewById(R.id.tv_comprehensive);
        comprehensive.setOnClickListener(this);
        salesVolume = (TextView) findViewById(R.id.tv_salesvolume);
        salesVolume.setOnClickListener(this);
        upToDate = (TextView) findViewById(R.id.tv_uptodate);
        upToDate.setOnClickListener(this);
        price = (TextView) findViewById(R.id.tv_price);
        price.setOnClickListener(this);
        comprehensiveTwo = (TextView) findViewById(R.id.tv_comprehensive_two);
        comprehensiveTwo.setOnClickListener(this);
        salesVolumeTwo = (TextView) findViewById(R.id.tv_salesvolume_two);
        salesVolumeTwo.setOnClickListener(this);
        upToDateTwo = (TextView) findViewById(R.id.tv_uptodate_two);
        upToDateTwo.setOnClickListener(this);
        priceTwo = (TextView) findViewById(R.id.tv_price_two);
        priceTwo.setOnClickListener(this);

        // 滚动监听
        NestedScrollView sc = (NestedScrollView) findViewById(R.id.sr_integral);
        // Runs on each scroll step. It swaps the two sort bars and closes the price popup, which
        // is anchored under whichever bar was visible when it opened.
        sc.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once the page has scrolled past integralHeightLayout, the pinned bar takes over
                // from the inline one.
                if (scrollY >= integralHeightLayout.getHeight()) {
                    screenLayout.setVisibility(View.VISIBLE);
                    screenLayoutTwo.setVisibility(View.GONE);
                } else {
                    // With integralHeightLayout 300 px tall, a scrollY of 299 keeps the inline bar
                    // and 300 switches to the other one.
                    screenLayout.setVisibility(View.GONE);
                    screenLayoutTwo.setVisibility(View.VISIBLE);
                }
                // 如果筛选出现也取消视图
                if (pricePopup != null && pricePopup.isShowing()) {
                    pricePopup.dismiss();
                }
            }
        });

        // 推荐商品
        recommendThreeImage = (ImageView) findViewById(R.id.iv_integralmall_recommend_three);
        recommendTwoImage = (ImageView) findViewById(R.id.iv_integralmall_recommend_two);
        recommendOneImage = (ImageView) findViewById(R.id.iv_integralmall_recommend_one);
        recommendNameOne = (TextView) findViewById(R.id.tv_recommend_name_one);
        recommendNameTwo = (TextView) findViewById(R.id.tv_recommend_name_two);
        recommendNameThree = (TextView) findViewById(R.id.tv_recommend_name_three);
        recommendPriceOne = (TextView) findViewById(R.id.tv_recommend_price_one);
        recommendPriceTwo = (TextView) findViewById(R.id.tv_recommend_price_two);
        recommendPriceThree = (TextView) findViewById(R.id.tv_recommend_price_three);
        findViewById(R.id.ll_recommend_three).setOnClickListener(this);
        findViewById(R.id.ll_recommend_two).setOnClickListener(this);
        findViewById(R.id.ll_recommend_one).setOnClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_null);
    }

    /**
     * Registers with EventBus before any request so integralRefreshSales can receive events;
     * onDestroy unregisters. The menu is loaded with typeId 1, which only stores the options and
     * never opens the popup.
     */
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        loadBanner();// 加载轮播图
        loadScreenMenu(1);// 1 首次 2 点击筛选
        loadRecommend();
        loadGoods();
    }

    /**
     * 加载轮播图
     */
    private void loadBanner() {
        // Posts imgType 2 to the banner endpoint. A non-empty list replaces the carousel pages and
        // installs a click handler that routes on each banner's types code; a null body, an empty
        // list or a failure leaves the current pages as they were.
        GsonRequest<WBanner> wBannerGsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/integralAndSpecial/firstimg", RequestMethod.POST, WBanner.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("imgType", "2");
        request(0, wBannerGsonRequest, params, new HttpCallback<WBanner>() {
            @Override
            public void onSucceed(int what, Response<WBanner> response) {
                WBanner wBanner = response.get();
                if (wBanner != null) {
                    // The click listener created below captures this list, so each response's
                    // listener indexes into its own banners.
                    ArrayList<WBanner.Banner> list = wBanner.data;
                    if (list != null && list.size() > 0) {
                        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new BannerViewHolder3();
                            }
                        }, list);
                        banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // index is the page position in the list passed to setPages, so it
                                // matches a banner in the same list.
                                WBanner.Banner bannerBean = list.get(index);
                                // Codes without a case, such as 4, 5, 10 or 11, open nothing.
                                switch (bannerBean.types) {
                                    case 1://网页
                                        // Only a url containing "http" is handed to ACTION_VIEW;
                                        // an empty url or one without it is ignored.
                                        if (!TextUtils.isEmpty(bannerBean.url) && bannerBean.url.contains("http")) {
                                            Intent intent2 = new Intent();
                                            intent2.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(bannerBean.url);
                                            intent2.setData(content_url);
                                            startActivity(intent2);
                                        }
                                        break;
                                    case 2://商圈
                                        Intent intent = new Intent(IntegralMallActivity.this, BusinessListActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 3://商户
                                        Intent intentUser = new Intent(IntegralMallActivity.this, BusinessDetailCopyActivity.class);
                                        // Expects url to hold the merchant id as decimal text;
                                        // "125" is sent as the int extra supplierId 125.
                                        intentUser.putExtra("supplierId", Integer.parseInt(bannerBean.url));
                                        startActivity(intentUser);
                                        break;
                                    case 6://特卖
                                        Intent intentFineProducts = new Intent(IntegralMallActivity.this, SaleActivity.class);
                                        startActivity(intentFineProducts);
                                        break;
                                    case 7://积分商城
                                        // Opens a new instance of this same screen on top of the
                                        // current one.
                                        Intent intentGetIntegral = new Intent(IntegralMallActivity.this, IntegralMallActivity.class);
                                        startActivity(intentGetIntegral);
                                        break;
                                    case 8://积分商品详情
                                        if (!TextUtils.isEmpty(bannerBean.url)) {
                                            Intent intentZero = new Intent(IntegralMallActivity.this, IntegralCommodityActivity.class);
                                            // Passes the banner's url as the goods id; unlike grid
                                            // taps, no imgurl extra is added.
                                            intentZero.putExtra("goods_id", bannerBean.url);
                                            startActivity(intentZero);
                                        }
                                        break;
                                    case 9:// 特卖商品详情
                                        if (!TextUtils.isEmpty(bannerBean.url)) {
                                            Intent intentGoods = new Intent(IntegralMallActivity.this, SaleCommodityDetailsActivity.class);
                                            intentGoods.putExtra("sale_goods_id", bannerBean.url);
                                            startActivity(intentGoods);
                                        }
                                        break;
                                    case 12://应用
                                        // Type 12 expects a url of the form
                                        // "package&activity&fallback", for example "a&b&c". An
                                        // installed app uses parts 0 and 1. Otherwise part 2, if
                                        // present, is opened as a web address if it contains "http".
                                        if (!TextUtils.isEmpty(bannerBean.url) && bannerBean.url.contains("&")) {
                                            final String[] split = bannerBean.url.split("&");
                                            // split[0] is the package name checked for
                                            // installation and split[1] the activity class started
                                            // inside it.
                                            if (AppInfo.isAppInstalled(IntegralMallActivity.this, split[0])) {
                                                Intent intentApk = new Intent(Intent.ACTION_MAIN);
                                                ComponentName cn = new ComponentName(split[0], split[1]);
                                                intentApk.setComponent(cn);
                                                startActivity(intentApk);
                                            } else {
                                                // String.split drops trailing empty strings, so
                                                // "a&b&" also has length 2 and, when the app is
                                                // missing, opens nothing.
                                                final String splitNewUrl = split.length > 2 ? split[2] : "";
                                                if (splitNewUrl.contains("http")) {
                                                    Uri contentUrl = Uri.parse(splitNewUrl);
                                                    Intent intentInternet = new Intent(Intent.ACTION_VIEW, contentUrl);
                                                    startActivity(intentInternet);
                                                }
                                            }
                                        }
                                        break;
                                    case 13:// 精品
                                        Intent intentBoutique = new Intent(IntegralMallActivity.this, BoutiqueJDActivity_.class);
                                        startActivity(intentBoutique);
                                        break;
                                    case 14:// vip 闪购首页
                                        Intent intentVipFlash = new Intent(IntegralMallActivity.this, VipFlashHomeActivity.class);
                                        startActivity(intentVipFlash);
                                        break;
                                    case 15:// vip 闪购
                                        Intent intentVipFlash2 = new Intent(IntegralMallActivity.this, VipFlashActivity.class);
                                        startActivity(intentVipFlash2);
                                        break;
                                }
                            }
                        });
                    }
                }
            }

            // Failures are ignored; the carousel keeps whatever pages it already had.
            @Override
            public void onFailed(int what, Response<WBanner> response) {
            }
        }, true, false);
    }

    /**
     * 加载推荐商品
     */
    private void loadRecommend() {
        // Asks for the first page of three recommended goods with type 1. The slots are filled
        // only when at least three items arrive, and only then is recommendGoods replaced, so the
        // recommendation taps in onClick keep the last full set; fewer items hide the section.
        GsonRequest<WGoodsRecommend> wGoodsRecommendGsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/get/integralGoods/recommend", RequestMethod.POST, WGoodsRecommend.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "3");
        params.put("PageNo", "1");
        params.put("type", "1");
        request(0, wGoodsRecommendGsonRequest, params, new HttpCallback<WGoodsRecommend>() {
            @Override
            public void onSucceed(int what, Response<WGoodsRecommend> response) {
                WGoodsRecommend wGoodsRecommend = response.get();
                if (wGoodsRecommend != null) {
                    ArrayList<WGoodsRecommend.GoodsRecommend> list = wGoodsRecommend.data;
                    if (list != null && list.size() > 0) {
                        // Needs three or more items; with two, the else branch hides the section.
                        if (list.size() > 2) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            Glide.with(IntegralMallActivity.this).load(list.get(0).mainPicture).into(recommendOneImage);
                            recommendNameOne.setText(list.get(0).goodsName);
                            // Shows the Integral value followed by the points suffix; a value of
                            // 500 shows "500积分".
                            recommendPriceOne.setText(list.get(0).Integral + "积分");
                            if (list.size() > 1) {
                                Glide.with(IntegralMallActivity.this).load(list.get(1).mainPicture).into(recommendTwoImage);
                                recommendNameTwo.setText(list.get(1).goodsName);
                                recommendPriceTwo.setText(list.get(1).Integral + "积分");
                            }
                            if (list.size() > 2 || list.size() == 2) {
                                Glide.with(IntegralMallActivity.this).load(list.get(2).mainPicture).into(recommendThreeImage);
                                recommendNameThree.setText(list.get(2).goodsName);
                                recommendPriceThree.setText(list.get(2).Integral + "积分");
                            }
                            // Kept so onClick can open slot 0, 1 or 2 with the matching goods id
                            // and picture.
                            recommendGoods.clear();
                            recommendGoods.addAll(list);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // pageNo is the goods counter shared with loadGoods; its value here
                        // depends on whether a goods response has already advanced it, so the
                        // section is hidden only while it still reads 1.
                        if (pageNo == 1) {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        recommendLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WGoodsRecommend> response) {
                // A first-page failure switches the whole page, goods included, to the error
                // state, whose reload repeats all requests.
                if (pageNo == 1) {
                    recommendLayout.setVisibility(View.GONE);
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }


    /**
     * 加载筛选菜单
     */
    private void loadScreenMenu(final int typeId) {
        // Posts type 2 to the menu endpoint and keeps only the first entry of data.list2: its
        // screenType label, screenId and group list, which become the price options. typeId 1 only
        // stores them; typeId 2, sent by a price tap while no options were loaded, also toggles
        // the popup once a non-empty group list arrives. A null body, null data or an empty list
        // leaves earlier values untouched.
        GsonRequest<WGoodsMenuScreen> wGoodsMenuScreenGsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v2/get/shop/GoodsMenuScreen", RequestMethod.POST, WGoodsMenuScreen.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        request(0, wGoodsMenuScreenGsonRequest, params, new HttpCallback<WGoodsMenuScreen>() {
            @Override
            public void onSucceed(int what, Response<WGoodsMenuScreen> response) {
                WGoodsMenuScreen wGoodsMenuScreen = response.get();
                if (wGoodsMenuScreen != null) {
                    Goods data = wGoodsMenuScreen.data;
                    if (data != null) {
                        ArrayList<Screen> screens = data.list2;// 获取二级层级
                        if (screens != null && screens.size() > 0) {
                            Screen screen = screens.get(0);// 第一个筛选分组
                            screenType = screen.screenType;// 筛选分组的大类
                            screenId = screen.screenId;// 筛选分组的 id
                            screenGroups = screen.group;
                            if (screenGroups != null && screenGroups.size() > 0) {// 价格筛选
                                // Only a tap-triggered load opens or closes the popup; the initial
                                // load stays silent.
                                if (typeId == 2) {// 点击价格筛选
                                    if (pricePopup != null && pricePopup.isShowing()) {// 布局显示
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

            // On failure screenGroups keeps its earlier value, so a price tap while it is still
            // empty sends this request again.
            @Override
            public void onFailed(int what, Response<WGoodsMenuScreen> response) {
            }
        }, true, false);
    }


    /**
     * onStart runs each time the screen becomes visible again, so the points total is refetched
     * after returning from detail or login screens; while logged out the total is hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (MyApplication.prefs.isLogin()) {
            loadUserIntegral(); // 获得积分
        } else {
            integralText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载商品列表
     */
    private void loadGoods() {
        // Requests one page with the current paging, sort and filter fields; on first load that is
        // PageNo 1, sortName "sort", screenId -1 and screenTypeId -1. A non-empty page is appended
        // (replacing the list when pageNo is 1) and advances pageNo; an empty later page changes
        // nothing, so load-more simply stops growing the grid.
        GsonRequest<WIntegralGoods> wIntegralGoodsGsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v2/md/get/integral/goods", RequestMethod.POST, WIntegralGoods.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("sortName", sortName + "");
        params.put("screenId", selectedScreenId + "");
        params.put("screenTypeId", screenTypeId + "");
        request(0, wIntegralGoodsGsonRequest, params, new HttpCallback<WIntegralGoods>() {
            @Override
            public void onSucceed(int what, Response<WIntegralGoods> response) {
                // Both refresh and load-more indicators are closed whichever one started the
                // request; this runs only while refreshLayout is shown.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WIntegralGoods integralGoods = response.get();
                if (integralGoods != null) {
                    // Any non-null body, even one with no goods, replaces the loading or error
                    // state with the content.
                    loadService.showSuccess();

                    ArrayList<IntegralGoods> goods = integralGoods.getData();
                    if (goods != null && goods.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // Clearing here rather than when pageNo is reset keeps the old items on
                        // screen until the replacement page arrives.
                        if (pageNo == 1 && goodsList.size() > 0) {
                            goodsList.clear();
                        }
                        // Advanced before appending: after page 1 arrives pageNo is 2, so the next
                        // load-more asks for page 2.
                        pageNo++;
                        goodsList.addAll(goods);
                        refreshGoodsAdapter();
                    } else {
                        if (pageNo > 1) {

                        } else {
                            // goodsList is non-empty only after refreshGoodsAdapter has run, so
                            // goodsAdapter is non-null here; when the list is already empty, as on
                            // first load, nothing changes and emptyLayout stays as it was.
                            if (pageNo == 1 && goodsList.size() > 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                goodsList.clear();
                                goodsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (pageNo == 1) {
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WIntegralGoods> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // Only a first-page failure shows the error state. A failed load-more keeps the
                // list and pageNo, so the next load-more asks for the same page again.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, filterChanged);
    }

    /**
     * Creates the grid adapter over goodsList on the first call and attaches it to recyclerView;
     * later calls only signal a full data change, so callers must change goodsList itself before
     * calling.
     */
    private void refreshGoodsAdapter() {
        if (goodsAdapter == null) {
            goodsAdapter = new CommonAdapter<IntegralGoods>(IntegralMallActivity.this, R.layout.item_home_integralmall, goodsList) {
                @Override
                protected void convert(ViewHolder holder, IntegralGoods o, int position) {
                    convertGoods(holder, o, position);
                }

                protected void convertGoods(ViewHolder holder, final IntegralGoods goods, int position) {
                    // Images are requested at a fixed 340 by 280 size for each grid cell.
                    Glide.with(IntegralMallActivity.this).load(goods.getMainPicture()).override(340, 280).into((ImageView) holder.getView(R.id.iv_integral_goods));
                    ((TextView) holder.getView(R.id.tv_integral_goods)).setText(goods.getGoodsName());
                    ((TextView) holder.getView(R.id.tv_integral_price)).setText(String.valueOf(goods.getIntegral()) + " 积分");
                    ((TextView) holder.getView(R.id.tv_integral_exchange)).setText("已兑换:" + String.valueOf(goods.getGoodsSaledCount()));
                    // A new listener is set on every bind, so a recycled cell always opens the
                    // goods it currently shows.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(IntegralMallActivity.this, IntegralCommodityActivity.class);
                            // Records the tapped goods so integralRefreshSales can bump its
                            // redeemed count after an exchange.
                            selectedGoodsId = goods.getId();
                            selectedGoodsSaledCount = goods.getGoodsSaledCount();
                            intent.putExtra("goods_id", goods.getId());
                            intent.putExtra("imgurl", goods.getMainPicture());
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

    /**
     * 加载个人积分
     */
    private void loadUserIntegral() {
        // Posts the stored member_id and, when code is "000000", shows integral minus
        // freezeintegral as the usable total; 1200 and 200 show 1000. Any other code leaves the
        // text as it was, and malformed JSON or a missing key is only logged.
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/get/integral/user", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString("code");
                    if (flag.equals("000000")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        integralText.setVisibility(View.VISIBLE);
                        integralText.setText(String.valueOf(jsonObject.getInt("integral") - jsonObject.getInt("freezeintegral")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures leave the points text unchanged.
            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }

    /**
     * Pull-to-refresh starts again at page 1 and reloads banner, goods and recommendations with
     * the current sort and filter; points and the filter menu are not refetched here.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        loadBanner();
        loadGoods();
        loadRecommend();
    }

    /**
     * Clears filterChanged so load-more requests pass false, then fetches pageNo, which the last
     * non-empty page has already advanced.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        filterChanged = false;
        loadGoods();
    }

    /**
     * Each sort option shares one case for its two bar copies; those cases set sortName, reset to
     * page 1, reload and restyle both bars. Price taps open or close the popup, fetching the menu
     * first when no options are loaded, and the remaining ids open other screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comprehensive:
            case R.id.tv_comprehensive_two:
                filterChanged = true;
                pageNo = 1;
                sortName = "sort";
                loadGoods();
                // Restyled right after the request is sent, so the bars reflect the chosen sort
                // before the new page arrives.
                updateSortStyles();
                break;
            case R.id.tv_salesvolume:
            case R.id.tv_salesvolume_two:
                filterChanged = true;
                // Alternates on each tap: the first gives normsSaledCountAsc and flips the flag to
                // false, the second gives normsSaledCountDesc and flips it back.
                if (salesAscending) {
                    sortName = "normsSaledCountAsc";
                    salesAscending = false;
                } else {
                    sortName = "normsSaledCountDesc";
                    salesAscending = true;
                }
                pageNo = 1;
                loadGoods();
                updateSortStyles();
                break;
            case R.id.tv_price:
                filterChanged = true;
                // With options loaded the popup toggles at once; otherwise loadScreenMenu(2)
                // fetches them and toggles the popup from its response.
                if (screenGroups != null && screenGroups.size() > 0) {// 价格筛选
                    if (pricePopup != null && pricePopup.isShowing()) {// 布局显示
                        pricePopup.dismiss();
                    } else {
                        showPricePopup();
                    }
                } else {
                    loadScreenMenu(2);
                }
                break;
            case R.id.iv_integral_finish:// 返回
                finish();
                break;
            case R.id.iv_sale_search:// 搜索
                MyApplication.prefs.putString("entry_search_from", "entery_from_integral");// 记录搜索入口来源
                ActivityUtils.startActivity(this, SearchActivity.class, false);
                break;
            case R.id.ll_integral:// 我的积分
                // Points details and exchange records need a login; when logged out both entries
                // open LoginActivity instead.
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(this, IntegrationDetailsActivity.class, false);
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.ll_integralrecord:// 兑换记录
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(this, IntegralRecordActivity.class, false);
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.ll_integralrule:// 积分规则文案
                Intent ruleIntent = new Intent(IntegralMallActivity.this, H5Activity.class);
                ruleIntent.putExtra("name", "积分规则说明");
                ruleIntent.putExtra("url", "https://api.shop.example/mall-app/app/v1/integrationRule.html");
                startActivity(ruleIntent);
                break;
            case R.id.ll_recommend_one:// 第一个推荐
                // Each slot checks recommendGoods' size first; loadRecommend fills it only with
                // three or more items, so before then these taps do nothing.
                if (recommendGoods.size() > 0) {
                    Intent intentOne = new Intent(this, IntegralCommodityActivity.class);
                    intentOne.putExtra("goods_id", recommendGoods.get(0).Id);
                    intentOne.putExtra("imgurl", recommendGoods.get(0).mainPicture);
                    startActivity(intentOne);
                }
                break;

            case R.id.ll_recommend_two:// 第二个推荐
                if (recommendGoods.size() > 1) {
                    Intent intentTwo = new Intent(this, IntegralCommodityActivity.class);
                    intentTwo.putExtra("goods_id", recommendGoods.get(1).Id);
                    intentTwo.putExtra("imgurl", recommendGoods.get(1).mainPicture);
                    startActivity(intentTwo);
                }
                break;
            case R.id.ll_recommend_three:// 第三个推荐
                if (recommendGoods.size() > 2) {
                    Intent intentThree = new Intent(this, IntegralCommodityActivity.class);
                    intentThree.putExtra("goods_id", recommendGoods.get(2).Id);
                    intentThree.putExtra("imgurl", recommendGoods.get(2).mainPicture);
                    startActivity(intentThree);
                }
                break;
            case R.id.tv_uptodate:
            case R.id.tv_uptodate_two:
                filterChanged = true;
                // dateAscending starts false, so the first tap gives createDateTimeDesc and sets
                // it true; the next gives createDateTimeAsc.
                if (dateAscending) {
                    sortName = "createDateTimeAsc";
                    dateAscending = false;
                } else {
                    sortName = "createDateTimeDesc";
                    dateAscending = true;
                }
                pageNo = 1;
                loadGoods();
                updateSortStyles();
                break;
            case R.id.tv_price_two:
                // Same toggle as the tv_price case, but this branch leaves filterChanged as it is.
                if (screenGroups != null && screenGroups.size() > 0) {// 价格筛选
                    if (pricePopup != null && pricePopup.isShowing()) {// 布局显示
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

    /**
     * 更新 选中类型
     */
    private void updateSortStyles() {
        // Highlights the active sort in both bars: the chosen label turns _ef4747 with an up or
        // down arrow for ascending or descending, the other sales and date labels turn black with
        // s_dow_icon, and updatePriceStyles then restyles the price labels. A sortName outside
        // these five values changes nothing.
        switch (sortName) {
            case "sort":
                comprehensive.setTextColor(getResources().getColor(R.color._ef4747));
                comprehensiveTwo.setTextColor(getResources().getColor(R.color._ef4747));
                Drawable drawableSort = getResources().getDrawable(R.mipmap.s_dow_icon);
                // setCompoundDrawables draws with the bounds already on the drawable, so the
                // bounds are set to its minimum size first; without them the icon would not
                // appear.
                drawableSort.setBounds(0, 0, drawableSort.getMinimumWidth(), drawableSort.getMinimumHeight());
                salesVolume.setTextColor(getResources().getColor(R.color.black));
                salesVolume.setCompoundDrawables(null, null, drawableSort, null);
                salesVolumeTwo.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwo.setCompoundDrawables(null, null, drawableSort, null);
                upToDate.setTextColor(getResources().getColor(R.color.black));
                upToDate.setCompoundDrawables(null, null, drawableSort, null);
                upToDateTwo.setTextColor(getResources().getColor(R.color.black));
                upToDateTwo.setCompoundDrawables(null, null, drawableSort, null);
                updatePriceStyles();
                break;
            case "normsSaledCountAsc":
                comprehensive.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwo.setTextColor(getResources().getColor(R.color.black));
                Drawable drawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesVolume.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeTwo.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolume.setCompoundDrawables(null, null, drawable, null);
                salesVolumeTwo.setCompoundDrawables(null, null, drawable, null);
                Drawable drawable1 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                upToDate.setTextColor(getResources().getColor(R.color.black));
                upToDate.setCompoundDrawables(null, null, drawable1, null);
                upToDateTwo.setTextColor(getResources().getColor(R.color.black));
                upToDateTwo.setCompoundDrawables(null, null, drawable1, null);
                updatePriceStyles();
                break;
            case "normsSaledCountDesc":
                comprehensive.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwo.setTextColor(getResources().getColor(R.color.black));
                Drawable drawableDesc = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                drawableDesc.setBounds(0, 0, drawableDesc.getMinimumWidth(), drawableDesc.getMinimumHeight());
                salesVolume.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolumeTwo.setTextColor(getResources().getColor(R.color._ef4747));
                salesVolume.setCompoundDrawables(null, null, drawableDesc, null);
                salesVolumeTwo.setCompoundDrawables(null, null, drawableDesc, null);
                Drawable drawable11 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable11.setBounds(0, 0, drawable11.getMinimumWidth(), drawable11.getMinimumHeight());
                upToDate.setTextColor(getResources().getColor(R.color.black));
                upToDate.setCompoundDrawables(null, null, drawable11, null);
                upToDateTwo.setTextColor(getResources().getColor(R.color.black));
                upToDateTwo.setCompoundDrawables(null, null, drawable11, null);
                updatePriceStyles();
                break;
            case "createDateTimeAsc":
                comprehensive.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwo.setTextColor(getResources().getColor(R.color.black));
                Drawable drawableTime = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableTime.setBounds(0, 0, drawableTime.getMinimumWidth(), drawableTime.getMinimumHeight());
                salesVolume.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwo.setTextColor(getResources().getColor(R.color.black));
                salesVolume.setCompoundDrawables(null, null, drawableTime, null);
                salesVolumeTwo.setCompoundDrawables(null, null, drawableTime, null);
                Drawable drawable111 = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                drawable111.setBounds(0, 0, drawable111.getMinimumWidth(), drawable111.getMinimumHeight());
                upToDate.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateTwo.setTextColor(getResources().getColor(R.color._ef4747));
                upToDate.setCompoundDrawables(null, null, drawable111, null);
                upToDateTwo.setCompoundDrawables(null, null, drawable111, null);
                updatePriceStyles();
                break;
            case "createDateTimeDesc":
                comprehensive.setTextColor(getResources().getColor(R.color.black));
                comprehensiveTwo.setTextColor(getResources().getColor(R.color.black));
                Drawable drawableDateDesc = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableDateDesc.setBounds(0, 0, drawableDateDesc.getMinimumWidth(), drawableDateDesc.getMinimumHeight());
                salesVolume.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTwo.setTextColor(getResources().getColor(R.color.black));
                salesVolume.setCompoundDrawables(null, null, drawableDateDesc, null);
                salesVolumeTwo.setCompoundDrawables(null, null, drawableDateDesc, null);
                Drawable drawable11d = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                drawable11d.setBounds(0, 0, drawable11d.getMinimumWidth(), drawable11d.getMinimumHeight());
                upToDate.setTextColor(getResources().getColor(R.color._ef4747));
                upToDateTwo.setTextColor(getResources().getColor(R.color._ef4747));
                upToDate.setCompoundDrawables(null, null, drawable11d, null);
                upToDateTwo.setCompoundDrawables(null, null, drawable11d, null);
                updatePriceStyles();
                break;
        }
    }

    /**
     * 更新 选中价格 类型
     */
    private void updatePriceStyles() {
        // -1 means no price filter, shown as black price labels with s_screen_icon; any other id
        // turns both price labels _ef4747 with s_screen_icon_down.
        if (screenTypeId == -1) {
            Drawable drawableOne = getResources().getDrawable(R.mipmap.s_screen_icon);
            drawableOne.setBounds(0, 0, drawableOne.getMinimumWidth(), drawableOne.getMinimumHeight());
            price.setTextColor(getResources().getColor(R.color.black));
            priceTwo.setTextColor(getResources().getColor(R.color.black));
            price.setCompoundDrawables(null, null, drawableOne, null);
            priceTwo.setCompoundDrawables(null, null, drawableOne, null);
        } else {
            Drawable drawableTwo = getResources().getDrawable(R.mipmap.s_screen_icon_down);
            drawableTwo.setBounds(0, 0, drawableTwo.getMinimumWidth(), drawableTwo.getMinimumHeight());
            price.setTextColor(getResources().getColor(R.color._ef4747));
            priceTwo.setTextColor(getResources().getColor(R.color._ef4747));
            price.setCompoundDrawables(null, null, drawableTwo, null);
            priceTwo.setCompoundDrawables(null, null, drawableTwo, null);
        }
    }

    /**
     * 显示价格筛选弹窗
     */
    private void showPricePopup() {
        // Builds the popup once, full-screen, focusable and closed by outside touches, and on
        // later calls only updates it. Each call then rebinds the title and option list, resets
        // the option click listener and shows the popup under whichever sort bar is visible.
        if (pricePopup == null) {
            popupView = LayoutInflater.from(IntegralMallActivity.this).inflate(R.layout.pop_goods_pricescreening, null);
            pricePopup = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pricePopup.setTouchable(true);
            pricePopup.setFocusable(true);
            pricePopup.setOutsideTouchable(true);
            // A non-null background lets the PopupWindow handle outside touches and the back key
            // so it can dismiss itself.
            pricePopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            pricePopup.update();
        }
        // 视图点击
        popupView.setOnClickListener(new View.OnClickListener() {
            // The popup is MATCH_PARENT, so its root view covers the screen; a tap on it closes
            // the popup.
            @Override
            public void onClick(View v) {
                pricePopup.dismiss();
            }
        });
        // 文本筛选类型
        TextView tv_price = (TextView) popupView.findViewById(R.id.tv_price);
        tv_price.setText(screenType + "");

        RecyclerView rv_pricescreening = (RecyclerView) popupView.findViewById(R.id.rv_pricescreening);
        // A new horizontal layout manager is set on each show; the adapter is only created once.
        rv_pricescreening.setLayoutManager(new LinearLayoutManager(IntegralMallActivity.this, LinearLayoutManager.HORIZONTAL, false));
        if (screenGroups != null && screenGroups.size() > 0) {
            // The adapter is created over screenGroups on the first show and attached; later shows
            // only notify it so the highlight follows screenTypeId.
            if (priceAdapter == null) {
                priceAdapter = new CommonAdapter<Group>(IntegralMallActivity.this, R.layout.item_pricescreening, screenGroups) {
                    @Override
                    protected void convert(ViewHolder holder, Group o, int position) {
                        convertGroup(holder, o, position);
                    }

                    protected void convertGroup(ViewHolder holder, Group group, int position) {
                        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                        tvPrice.setText(group.screenName);
                        // The option whose screenTypeId equals the active one is drawn white on
                        // the _ef4747 background; all others are black on the grey frame.
                        if (group.screenTypeId == screenTypeId) {
                            tvPrice.setTextColor(getResources().getColor(R.color.white));
                            tvPrice.setBackground(getResources().getDrawable(R.drawable.bg_price_ef74747));
                        } else {
                            tvPrice.setTextColor(getResources().getColor(R.color.black));
                            tvPrice.setBackground(getResources().getDrawable(R.drawable.text_frame_909090));
                        }
                    }
                };
                rv_pricescreening.setAdapter(priceAdapter);
            } else {
                priceAdapter.notifyDataSetChanged();
            }
        }
        priceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping the active option, say 3 while screenTypeId is 3, clears the filter by
                // setting both ids to -1; tapping option 5 instead sets screenTypeId to 5 and
                // copies screenId into selectedScreenId.
                if (screenTypeId == screenGroups.get(position).screenTypeId) {
                    selectedScreenId = -1;// 取消筛选
                    screenTypeId = -1;
                } else {
                    screenTypeId = screenGroups.get(position).screenTypeId;
                    // When the menu gave no screenId, selectedScreenId keeps its previous value.
                    if (screenId != -1) {
                        selectedScreenId = screenId;// 上一级id
                    }
                }
                // A new filter restyles the price labels, restarts from page 1 and reloads; the
                // adapter is notified last so the highlight is right when the popup opens next.
                filterChanged = true;
                updatePriceStyles();
                pageNo = 1;
                loadGoods();
                pricePopup.dismiss();
                priceAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Anchors the popup under whichever sort bar is currently visible.
        if (screenLayoutTwo.getVisibility() == View.VISIBLE) {
            pricePopup.showAsDropDown(screenLayoutTwo);// 显示在筛选栏下方
        } else {
            pricePopup.showAsDropDown(screenLayout);// 显示在筛选栏下方
        }
        pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    // 价格筛选
    private CommonAdapter<Group> priceAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // The carousel advances every 3000 ms only while the screen is in the foreground; onPause
        // stops it.
        banner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so events stop once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 更新选中商品的已兑换数量
    @Subscribe
    public void integralRefreshSales(String goods_id) {
        // Only the string refresh_updata_salegoodsdetails is acted on; other strings on the bus
        // are ignored. Nothing changes until a grid item has been tapped. The matching item gets
        // selectedGoodsSaledCount plus one, so a recorded 7 becomes 8 and a second event gives 9.
        if ("refresh_updata_salegoodsdetails".equals(goods_id)) {
            if (!TextUtils.isEmpty(selectedGoodsId)) {
                // Items are compared by id in list order; refreshGoodsAdapter also runs for each
                // item before the match, and the method returns right after the match is updated.
                for (IntegralGoods s : goodsList) {
                    if (s.getId().equals(selectedGoodsId)) {
                        selectedGoodsSaledCount = selectedGoodsSaledCount + 1;
                        s.setGoodsSaledCount(selectedGoodsSaledCount);
                        refreshGoodsAdapter();
                        return;
                    } else {
                        refreshGoodsAdapter();
                    }
                }
            }

        }
    }
}
