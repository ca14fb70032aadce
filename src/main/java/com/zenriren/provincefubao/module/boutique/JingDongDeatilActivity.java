/*
 * Shows one product's detail page for the sku id passed in the intent. It loads the detail with a
 * POST, then fills a banner header and a two-item list (a summary with coupons and price, then an
 * HTML image body) in an LRecyclerView. After the detail arrives it asks for a short link, which
 * the buy button hands to the Kepler web view service; a buy click made before the link exists
 * sets pendingBuy, so the later response opens it. The two title tabs compare an accumulated
 * scroll offset against section tops that the adapter reports. The share buttons need a login and
 * an invitation code, fetched at start or on demand, before OnekeyShare is shown.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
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
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.boutique.bean.JingDongDeatilBean;
import com.zenriren.provincefubao.module.boutique.bean.JingDongHeaderlBean;
import com.zenriren.provincefubao.module.life.adapter.BannerHolder;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JingDongDeatilActivity extends BaseActivity implements View.OnClickListener {

    private View goodsView;
    private View detailView;
    private TextView titleView;
    private TextView titleSmallView;
    private View shareFriendView;
    private View shareMomentsView;
    private LRecyclerView recyclerView;
    private View buyView;
    private ImageView backView;
    private LinearLayout shareLayout;
    /**
     * Running sum of every dy the scroll listener has seen; it serves as the list's current
     * vertical offset and is compared with the section tops below.
     */
    private float scrollY;
    /**
     * Section boundaries in pixels, filled from the adapter's height callback; 0 means not
     * measured yet, and the scroll listener and the tab clicks skip their work while the relevant
     * one is 0.
     */
    private int goodsTop = 0;
    private int detailTop = 0;
    private int detailEnd = 0;
    private int headerOffset=0;
    private Resources resources;
    private String[] tabTitles = new String[]{"商品", "详情"};
    private DetailAdapter adapter;
    private ArrayList<JingDongHeaderlBean> headerItems;
    private LoadService loadService;
    private String skuId;
    private View headerView;
    private ConvenientBanner banner;
    private JingDongDeatilBean.Data detail;
    private String materialUrl;
    private String shortUrl = "";
    /**
     * Set by a buy click made while no short link is known, so that a later loadShortUrl success
     * opens the link at once; nothing here resets it.
     */
    private boolean pendingBuy;
    private int shareType;
    /**
     * Invitation code appended as shareId to the share URL; it stays null until loadInvitationCode
     * succeeds.
     */
    private String shareCode;
    /**
     * Marks that a share button was pressed, so a code arriving later triggers the share for
     * shareType (0 for Wechat, 1 for WechatMoments).
     */
    private boolean shareRequested;
    /**
     * Largest coupon discount in the last loaded detail; couponLink holds the link of that coupon.
     */
    private double couponDiscount;
    String couponLink;

    private KeplerAttachParameter attachParameter = new KeplerAttachParameter();

    @Override
    protected void initView() {
        resources = getResources();
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);

        backView = (ImageView) findViewById(R.id.iv_back);
        goodsView = findViewById(R.id.view_goods);
        detailView = findViewById(R.id.view_detail);
        titleView = (TextView) findViewById(R.id.title);
        titleSmallView = (TextView) findViewById(R.id.titlel);
        shareFriendView = findViewById(R.id.tv_share_friend);
        shareMomentsView = findViewById(R.id.tv_share_moments);
        shareLayout= (LinearLayout) findViewById(R.id.ll_share);
        buyView = findViewById(R.id.tv_buy);
        headerView = View.inflate(this, R.layout.item_shopping_guide_header, null);
        banner = (ConvenientBanner) headerView.findViewById(R.id.banner_shopping_guide);
        //轮播图高度减去状态栏的高度
        headerOffset= DensityUtil.dip2px(this,300)- DensityUtil.getStatusBarHeight(this);
        LinearLayout outerLayout = (LinearLayout) findViewById(R.id.ll_shopping_guide);
        bindClickListeners();
        // LoadSir wraps the outer layout and starts on the loading state; a reload click refetches
        // the detail.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(outerLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // loadDetail only queues the request, so switching to loading right after
                        // it still happens before any response.
                        loadDetail();
                        loadService.showCallback(LoadingCallback.class);
                    }
                });
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        titleSmallView.setOnClickListener(this);
        shareFriendView.setOnClickListener(this);
        shareMomentsView.setOnClickListener(this);
        buyView.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when content moves up, so the sum grows downward and shrinks when
                // scrolling back.
                scrollY += dy;
                if (detailTop == 0 || goodsTop == 0) {
                    return;
                }
                // Below goodsTop the first tab is highlighted, above it the second; exactly at
                // goodsTop neither branch runs and the tabs keep their last state.
                if (scrollY < goodsTop) {
                    titleView.setTextColor(resources.getColor(R.color._EC5916));
                    titleSmallView.setTextColor(resources.getColor(R.color.black));
                    goodsView.setVisibility(View.VISIBLE);
                    detailView.setVisibility(View.INVISIBLE);
                } else if(scrollY>goodsTop) {
                    titleSmallView.setTextColor(resources.getColor(R.color._EC5916));
                    titleView.setTextColor(resources.getColor(R.color.black));
                    detailView.setVisibility(View.VISIBLE);
                    goodsView.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jingdong_detail;
    }

    @Override
    protected void initData() {
        headerItems = new ArrayList<>();
        // The sku id is read once here and reused by loadDetail (also on reload) and by the share
        // URL.
        skuId = getIntent().getStringExtra("sku_id");
        loadDetail();
        // Prefetches the invitation code; shareRequested is still false, so the response only
        // caches the code.
        loadInvitationCode();
    }

    private void loadDetail() {
        GsonRequest<JingDongDeatilBean> commodityRequest = new GsonRequest<>("https://b.shop.example/mall-app/app/v2/md/getJDdetail", RequestMethod.POST, JingDongDeatilBean.class);
        final HashMap<String, String> commodityValues = new HashMap<>();
        commodityValues.put("skuid", skuId);
        request(0, commodityRequest, commodityValues, new HttpCallback<JingDongDeatilBean>() {
            @Override
            public void onSucceed(int what, Response<JingDongDeatilBean> response) {
                JingDongDeatilBean jingDongDeatilBean = response.get();
                // The success view is shown before the code check, so an empty data list leaves a
                // blank page rather than the empty state.
                loadService.showSuccess();
                if ("000000".equals(jingDongDeatilBean.code)) {
                    List<JingDongDeatilBean.Data> data = jingDongDeatilBean.getData();
                    if (data == null || data.size() <= 0) {
                        return;
                    }
                    // Only the first element of data is used as the product.
                    detail = data.get(0);
                    if (detail != null) {
                        shareLayout.setVisibility(View.VISIBLE);
                        JingDongDeatilBean.ImageInfo imageInfo = data.get(0).getImageInfo();
                        if (imageInfo != null) {

                            List<JingDongDeatilBean.ImageList> imageLists = imageInfo.getImageList();
                            ArrayList<String> stringList = new ArrayList<>();
                            // Collects one URL per image in server order for the banner.
                            for (JingDongDeatilBean.ImageList imageList : imageLists) {
                                stringList.add(imageList.getUrl());
                            }
                            banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                            // Pages are set only when at least one URL exists; the indicator
                            // drawables are set either way.
                            if (stringList.size() > 0) {
                                banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
                                    @Override
                                    public BannerHolder createHolder() {
                                        return new BannerHolder();
                                    }
                                }, stringList);
                            }
                        }
                    }
                    JingDongHeaderlBean item = new JingDongHeaderlBean();
                    item.type = 3;
                    DecimalFormat df = new DecimalFormat("0.00");
                    materialUrl = detail.getMaterialUrl();
                    item.couponList = new ArrayList<>();
                    JingDongDeatilBean.CouponInfo couponInfo = detail.getCouponInfo();
                    if (couponInfo != null) {
                        List<JingDongDeatilBean.Coupon> couponList = couponInfo.getCouponList();
                        // The maximum is reset only when coupon info is present; without it the
                        // values from an earlier load remain.
                        couponDiscount=0;
                        if (couponList != null && couponList.size() > 0) {
                            item.couponList.addAll(couponList);
                            // Keeps the strictly largest discount: for discounts 5, 10 and 10 it
                            // ends with 10 and the link of the first 10-coupon, because a tie does
                            // not replace it.
                            for (JingDongDeatilBean.Coupon couponListDatum : couponList) {
                                double v = couponListDatum.getDiscount();
                                if (v > couponDiscount) {
                                    couponDiscount = v;
                                    couponLink = couponListDatum.getLink();
                                }
                            }
                        }
                    }
                    if (detail.getPriceInfo() != null) {
                        // The "0.00" pattern always prints two decimals, e.g. a price of 12.5
                        // becomes "12.50".
                        item.newPrice = df.format(detail.getPriceInfo().getPrice());
                    }
                    item.title = detail.getSkuName();
                    if (detail.getShopInfo() != null) {
                        item.businessName = detail.getShopInfo().getShopName();
                    }
                    item.score = String.valueOf(detail.getGoodCommentsShare());
                    item.sale = String.valueOf(detail.getInOrderCount30Days());
                    item.address = String.valueOf(detail.getSkuId());
                    item.fromType = detail.getOwner();
                    item.commission = detail.getXfmoney();
                    item.commissionShare = detail.getFxmoney();
                    item.goodsName = detail.getBrandName();
                    headerItems.add(item);
                    // The summary item (type 3) goes first and the detail item (type 2) second;
                    // the adapter receives them in this order.
                    JingDongHeaderlBean item1 = new JingDongHeaderlBean();
                    item1.type = 2;
                    headerItems.add(item1);
                    List<JingDongDeatilBean.ImageList> imageInfo = detail.getImageInfo() != null ? detail.getImageInfo().getImageList() : null;
                    StringBuffer stringBuffer = new StringBuffer();
                    // Builds one body-and-img fragment per image and concatenates them into a
                    // single HTML string for the adapter's detail item.
                    for (int i = 0; imageInfo != null && i < imageInfo.size(); i++) {
                        stringBuffer.append("<body style=\"margin: 0; padding: 0\" ><img src=\"" + imageInfo.get(i).getUrl() + "\" />");
                    }
                    String uri = stringBuffer.toString();

                    recyclerView.setNestedScrollingEnabled(false);
                    adapter = new DetailAdapter(JingDongDeatilActivity.this, uri);
                    adapter.setItems(headerItems);
                    // The wrapper puts the banner header ahead of the adapter's items, so it
                    // counts in the scroll offset, which is why headerOffset is added to goodsTop.
                    com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter hadapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(adapter);
                    hadapter.addHeaderView(JingDongDeatilActivity.this.headerView);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(JingDongDeatilActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(hadapter);
                    recyclerView.setPullRefreshEnabled(false);
                    recyclerView.setLoadMoreEnabled(false);
                    // Heights turn into scroll thresholds: with headerOffset 828 and a summary
                    // height of 600, goodsTop = 1428; a 1002 height of 2000 with a 150px title bar
                    // then gives detailTop = 1428 + 1850 = 3278. A 1002 report uses goodsTop, so
                    // it needs a 1001 or 1005 report to have arrived first.
                    adapter.setHeightListener(new DetailAdapter.OnScrollPositionListener() {
                        @Override
                        public void onHeightChanged(int hegiht, int type) {
                            if (hegiht == 0) {
                                return;
                            }
                            if (type == 1001 || type == 1005) {
                                goodsTop = headerOffset+hegiht;
                            } else if (type == 1002) {
                                detailTop = goodsTop + (hegiht- DensityUtil.getTitleBarHeight(JingDongDeatilActivity.this));

                            } else {
                                detailEnd = detailTop +hegiht;
                            }
                        }
                    });
                    // Called only after materialUrl and couponLink are set from this detail, since
                    // the short-link request sends both.
                    loadShortUrl();
                }else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<JingDongDeatilBean> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);
    }

    private void loadShortUrl() {
        StringRequest request = new StringRequest("https://b.shop.example/mall-app/app/v2/md/getJdUrl", RequestMethod.POST);
        final HashMap<String, String> map = new HashMap<>();
        map.put("materialUrl", materialUrl);
        map.put("user_id", MyApplication.prefs.getString("member_id",""));
       // The coupon URL is sent only when a coupon with a positive discount was found.
       if (!TextUtils.isEmpty(couponLink)){
            map.put("couponUrl",String.valueOf(couponLink));
        }
        request(0, request, map, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!jsonObject.isNull("code") && "000000".equals(jsonObject.getString("code"))) {
                        if (!jsonObject.isNull("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (!data.isNull("shortURL")) {
                                shortUrl = data.getString("shortURL");
                                // The app is opened only when a buy click is waiting; otherwise
                                // the link is just cached for the next click.
                                if (pendingBuy && !TextUtils.isEmpty(shortUrl)) {
                                    // When the package is missing, isAppInstalled itself opens the
                                    // store page or shows a toast and returns false.
                                    if (isAppInstalled("com.jingdong.app.mall")) {
                                        openJdApp();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failure only restores the success view; pendingBuy keeps its value, so a later
                // successful request can still open the link.
                loadService.showSuccess();
            }
        }, false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                if (goodsTop==0){
                    return;
                }
                // Scrolling back by the whole accumulated offset returns the list to the top, and
                // the listener then brings scrollY back toward 0.
                recyclerView.scrollBy(0, (int) (-this.scrollY));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.titlel:
                // The guard checks detailTop, yet the jump below uses only goodsTop.
                if (detailTop == 0) {
                    return;
                }
                // Both branches land at goodsTop + 20, just past the boundary, so the listener
                // highlights the second tab: from scrollY 500 with goodsTop 1428 it scrolls by 948
                // to 1448.
                if (scrollY > goodsTop) {
                    recyclerView.scrollBy(0, (int) (-(scrollY - goodsTop))+20);
                } else {
                    recyclerView.scrollBy(0, (int)(goodsTop-scrollY)+20);
                }
                break;
            case R.id.tv_share_friend:
                shareType = 0;
                shareRequested = true;
                // Without a code the share waits for loadInvitationCode, whose success shares
                // through shareRequested and shareType; a logged-out user is sent to login
                // instead.
                if (MyApplication.prefs.isLogin()) {
                    if (TextUtils.isEmpty(shareCode)) {
                        loadInvitationCode();
                        return;
                    }
                    share(Wechat.NAME);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_share_moments:
                shareType = 1;
                shareRequested = true;
                if (MyApplication.prefs.isLogin()) {
                    if (TextUtils.isEmpty(shareCode)) {
                        loadInvitationCode();
                        return;
                    }
                    share(WechatMoments.NAME);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_buy:
                if (MyApplication.prefs.isLogin()) {
                    // The literal text "null" is treated like a missing link, so the link is
                    // requested again.
                    if (TextUtils.isEmpty(shortUrl) || shortUrl.equals("null")) {
                        pendingBuy = true;
                        loadShortUrl();
                    } else {
                        if (isAppInstalled("com.jingdong.app.mall")) {
                            openJdApp();
                        }
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    public void loadInvitationCode() {
        StringRequest request = new StringRequest("https://b.shop.example/mall-app/app/v1/md/getMemInvitationCode", RequestMethod.POST);
        final HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, map, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing code key throws JSONException, which is caught and ignored, so no
                    // share happens.
                    if (jsonObject.getString("code").equals("000000")) {
                        shareCode = jsonObject.getString("data");
                        // Shares only after a button press; the prefetch from initData leaves
                        // shareRequested false and only stores the code.
                        if (shareRequested) {
                            if (shareType == 0) {
                                share(Wechat.NAME);
                            } else if (shareType == 1) {
                                share(WechatMoments.NAME);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);
    }

    private void openJdApp() {
        // Opens the short link through Kepler with a default attach parameter; the outcome comes
        // back in openAppAction.
        KeplerApiManager.getWebViewService().openAppWebViewPage(this, shortUrl, attachParameter, openAppAction);
    }

    OpenAppAction openAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, String message) {
            // The handling runs later through a Handler created on the thread that calls onStatus,
            // which needs a Looper there.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Statuses 2, 4 and -1100 show the network-error toast, 3 shows the
                    // app-not-installed text, and 0, 1 and any other value show nothing.
                    if (status == 1) {
                    }
                    if (status == 3) {
                        ToastUtil.showShortToast(JingDongDeatilActivity.this, "您还未安装京东app");
                    } else if (status == 4) {
                        ToastUtil.showShortToast(JingDongDeatilActivity.this, R.string.error_please_check_network);
                    } else if (status == 2) {
                        ToastUtil.showShortToast(JingDongDeatilActivity.this, R.string.error_please_check_network);
                    } else if (status == 0) {

                    } else if (status == -1100) {
                        ToastUtil.showShortToast(JingDongDeatilActivity.this, R.string.error_please_check_network);
                    }
                }
            });
        }
    };

    /**
     * Returns true only when the package manager knows the package; null or empty names return
     * false with no side effect.
     */
    public boolean isAppInstalled(String yourPackageName) {
        try {
            if (yourPackageName != null && !"".equals(yourPackageName)) {
                PackageManager pm = getPackageManager();
                pm.getApplicationInfo(yourPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package opens the store details page when some activity can handle it,
            // otherwise it shows a toast; either way the method returns false.
            Uri uri = Uri.parse("market://details?id=" + yourPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtil.showShortToast(this, "请先安装京东APP");
            }
        }
        return false;
    }

    /**
     * Requires detail to be loaded. The first image is used only when one exists. A null name
     * leaves the platform for OnekeyShare to choose.
     */
    private void share(String name) {
        // Stores a marker in the shared prefs before the share sheet opens.
        MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
        String shareUrl;
        if ("https://b.shop.example/mall-app/app/".contains("b.shop.example")) {
            // The share link carries the product's sku id and the cached invitation code; a null
            // code would appear as the text "null".
            shareUrl = "https://m.shop.example/wechat/jdShare.html?skuid=" + skuId + "&shareId=" + shareCode;
        } else {
            shareUrl = "https://busservice.shop.example/wechat/jdShare.html?skuid=" + skuId + "&shareId=" + shareCode;
        }

        OnekeyShare oks = new OnekeyShare();
        if (name != null) {
            oks.setPlatform(name);
        }
        oks.disableSSOWhenAuthorize();
        oks.setTitle("刚刚在优选商城看到一个不错的商品，好东西要一起分享，快来看看~");
        oks.setTitleUrl(shareUrl);
        oks.setText(detail.getSkuName());
        List<JingDongDeatilBean.ImageList> imageLists = detail.getImageInfo() != null ? detail.getImageInfo().getImageList() : null;
        boolean hasImage = imageLists != null && !imageLists.isEmpty();
        // Both branches set the first image URL; only the non-empty case also logs it.
        if (hasImage && !TextUtils.isEmpty(imageLists.get(0).getUrl())) {
            oks.setImageUrl(imageLists.get(0).getUrl());
            Logger.e(imageLists.get(0).getUrl());
        } else if (hasImage) {
            oks.setImageUrl(imageLists.get(0).getUrl());
        }
        oks.setUrl(shareUrl);
        oks.show(this);
    }

}
