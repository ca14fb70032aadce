/*
 * Shows one merchant's detail page. initView binds the views and listeners. initData sends two
 * POST requests: one for the merchant detail and one for the shop's recommended goods. Their
 * callbacks fill the header, banner, service icons, comments and payment codes, plus two lists
 * that a two-tab switcher swaps. The goods list keeps a local count for each position in
 * goodsCounts, which the +/− buttons change; getChangedCartCount turns the differences from the
 * server counts into cartBeans. submitCart posts those before leaving by back, the cart button or
 * the see-more strip, and finishAfterCart/openCopyAfterCart pick where to go once it succeeds.
 */
package com.zenriren.provincefubao.module.life;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.adapter.BannerHolder;
import com.zenriren.provincefubao.module.life.adapter.EvaluateAdapter;
import com.zenriren.provincefubao.module.life.bean.BusinessDetailBean;
import com.zenriren.provincefubao.module.life.bean.BusinessDetailRecommendBean;
import com.zenriren.provincefubao.module.life.bean.CartBean;
import com.zenriren.provincefubao.module.life.bean.CollectBean;
import com.zenriren.provincefubao.module.life.bean.LifeRecommendBean;
import com.zenriren.provincefubao.module.my.recommend.DCShopCartActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.offlinepay.OfflinePayActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.LoadingDialog;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.statusview.StatusView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 商家详情界面
 */
public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent and defaults to 0 when the extra is missing. It is sent with
     * every request, built into the share link, passed to each screen opened from here, and
     * shareToPlatform does nothing while it is 0.
     */
    private int supplierId;//商家ID
    private StatusView statusView;
    private ImageView imageCollect;
    private NestedScrollView svContainer;//全局滚动View
    private RecyclerView rvServiceTag;
    private ConvenientBanner banner;
    private LinearLayout llTop;
    private TextView tvShopName, tvTitle;
    private RatingBar ratingBar;
    private TextView tvScore;//评分
    private TextView tvSale;//销量
    private TextView tvAddress;//地址
    private TextView tvTel, tvCollect, tvCommentCount;//电话
    private TextView tvDistance;//距离
    private LinearLayout llTel;//拨打电话
    private LinearLayout llLocation;//进入百度地图
    private RecyclerView rvLifeBusinessRecommend;//超值推荐
    private RelativeLayout rlQrCode;//扫一扫
    private RelativeLayout rlEvaluate;//顾客评论
    private FrameLayout flContainer;
    private RecyclerView rv_qcode;
    private List<String> imageUrls;
    private int selectpos;
    /**
     * Payment codes appended from each detail response by showBusinessDetail. Its size decides
     * what the scan button does: one code opens its QR directly, several open a chooser, none does
     * nothing. It is replaced with an empty list on reload because showBusinessDetail appends
     * rather than replaces.
     */
    private ArrayList<BusinessDetailBean.Qcode> qcodeList;
    private TextView tvCode, moneyLimitText;
    private TextView tv_see_more;//查看更多
    private GridLayoutManager gridLayoutManager;
    private LinearLayout ll_business_recommend;
    private ArrayList<BusinessDetailRecommendBean.DataEntity> dataList;
    /**
     * Read by the touch handler of the see-more strip to choose which full-list screen to open.
     */
    private int selectedTab;//选中的Tab标签，0     本店推荐，1  预约服务
    /**
     * Recommended goods from mealCallback. Their positions are the keys of goodsCounts, and
     * getGoodsCarCount on each item holds the count the server last confirmed.
     */
    private List<BusinessDetailRecommendBean.DataEntity> mealList;
    private BusinessDetailBean detailBean;
    /**
     * Grid adapter over recommendedGoods, built in showBusinessDetail but attached to the shared
     * RecyclerView only when tab 1 is selected. It stays null when the merchant has no recommended
     * goods, and tab 1 then hides the section.
     */
    private com.zhy.adapter.recyclerview.CommonAdapter<LifeRecommendBean.RecommendBean> adapter1;
    private com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailRecommendBean.DataEntity> mealAdapter;
    private ImageView qrcode;// 二维码大图
    private CustomPopupWindow qrCodePopWindow;
    private LoadService loadService;
    private FrameLayout ll_shop_cart;
    /**
     * 0 or 1, taken from whetherCollect. It picks the add or delete request on tap and is flipped
     * in collectCallback after a successful reply.
     */
    private int collected;
    private View popupView;
    private CustomPopupWindow qrCodePopWindow1;
    private View popupView1;
    private ImageView qrcode1;
    private TextView tvSubmit;
    private DecimalFormat formater;
    private TextView tvCount;//购物车数量
    /**
     * Rebuilt by getChangedCartCount with one entry per changed item, serialized to JSON by
     * submitCart, and cleared after a successful submit.
     */
    private ArrayList<CartBean> cartBeans;
    /**
     * Total shown on the cart badge. It starts from the first goods item's getShoppCarCount and
     * then moves by one on each +/− tap, without a server round trip.
     */
    private int shopCartCount;//购物车中商品总数量
    /**
     * Position to local count. SparseIntArray.get returns 0 for an absent key, so any position not
     * seeded by mealCallback reads as 0.
     */
    private SparseIntArray goodsCounts;
    private String shopName = "";//商家名称
    private String share_img_url = "";
    private String[] mPermissionList = new String[]{"android.permission.CALL_PHONE"};
    private final int requestCode = 620;
    private String shareUrl;

    @Override
    protected void initView() {
        // Registers for the String events handled by refreshRecommendList. It is paired with the
        // unregister in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        statusView = (StatusView) findViewById(R.id.state_view);
        com.yanzhenjie.statusview.StatusUtils.setFullToStatusBar(BusinessDetailActivity.this);
        // Always formats with two decimals, so 3 becomes "3.00" and 12.5 becomes "12.50". Used for
        // every price and the trading limit.
        formater = new DecimalFormat("0.00");
        supplierId = getIntent().getIntExtra("supplierId", 0);
        share_img_url = getIntent().getStringExtra("shareimgurl");
        rvLifeBusinessRecommend = (RecyclerView) findViewById(R.id.rv_life_business_recommend);
        banner = (ConvenientBanner) findViewById(R.id.goodsdetail_banner);
        ImageView iv_shop_qrcode = (ImageView) findViewById(R.id.iv_shop_qrcode);
        iv_shop_qrcode.setOnClickListener(this);
        svContainer = (NestedScrollView) findViewById(R.id.sv_business);
        svContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the title bar in as the banner scrolls away. The scroll offset is clamped
                // to the banner height and mapped onto 0–255. With a 600px banner, scrollY 300
                // gives 127, and anything from 600 up gives 255. Before layout the height is 0,
                // and 0f/0 is NaN, which casts to 0, so the bar stays clear.
                int height = banner.getHeight();
                int min = Math.min(scrollY, height);
                int alpha = (int) ((float) min / height * 255);
                // The title text appears only near full opacity. With a 600px banner that means a
                // scroll of at least 518px, since 518/600*255 truncates to 220.
                if (alpha >= 220) {
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                setTitleAlpha(alpha);
            }
        });
        XTabLayout tab_business = (XTabLayout) findViewById(R.id.tab_business);//推荐和预约服务Tab
        tab_business.addTab(tab_business.newTab().setText("本店推荐"));
        tab_business.addTab(tab_business.newTab().setText("预约服务"));
        tab_business.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Positions match the order of the two addTab calls above: 0 is the shop's goods
                // and 1 is the booking services.
                int p = tab.getPosition();
                if (p == 0) {
                    ll_shop_cart.setVisibility(View.VISIBLE);
                    selectedTab = 0;
                    // Rebuilding through updateMealList also restores the linear layout manager,
                    // which tab 1 replaces with the two-column grid.
                    if (mealList != null && mealList.size() > 0) {
                        updateMealList();
                        tv_see_more.setText("上滑查看本店推荐");
                        ll_business_recommend.setVisibility(View.VISIBLE);
                    } else {
                        rvLifeBusinessRecommend.setAdapter(null);
                        ll_business_recommend.setVisibility(View.GONE);
                    }
                    findViewById(R.id.v_line).setVisibility(View.GONE);
                } else if (p == 1) {
                    ll_shop_cart.setVisibility(View.GONE);
                    selectedTab = 1;
                    // adapter1 is attached here and not in showBusinessDetail, so tab 1 shows
                    // services only after the detail response has built it.
                    if (adapter1 != null) {
                        rvLifeBusinessRecommend.setLayoutManager(gridLayoutManager);
                        rvLifeBusinessRecommend.setAdapter(adapter1);
                        adapter1.notifyDataSetChanged();
                        tv_see_more.setText("上滑查看预约服务");
                        ll_business_recommend.setVisibility(View.VISIBLE);
                        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                    } else {
                        rvLifeBusinessRecommend.setAdapter(null);
                        ll_business_recommend.setVisibility(View.GONE);
                    }
                }
                // Posted so the scroll runs after this callback returns, once the swapped list
                // content has had a chance to lay out. It then scrolls the outer page fully down.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        svContainer.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // 顶部查看更多
        ll_business_recommend = (LinearLayout) findViewById(R.id.jump_business_recommend);
        // Acts on ACTION_DOWN and returns true for every event, so the strip consumes the whole
        // gesture and no click is dispatched. On tab 0, a logged-in user with unsent count changes
        // gets the submit first, and submitCart's success branch opens the copy page because
        // openCopyAfterCart is set.
        ll_business_recommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Intent intent = new Intent();
                        if (selectedTab == 0) {
                            if (MyApplication.prefs.isLogin()) {
                                int count = getChangedCartCount();
                                if (count > 0) {
                                    openCopyAfterCart = true;
                                    submitCart();
                                } else {
                                    intent.setClass(BusinessDetailActivity.this, CopyBusinessRecommendActivity.class);
                                    intent.putExtra("supplierId", supplierId);
                                    startActivity(intent);
                                }
                            } else {
                                intent.setClass(BusinessDetailActivity.this, CopyBusinessRecommendActivity.class);
                                intent.putExtra("supplierId", supplierId);
                                startActivity(intent);
                            }
                        } else if (selectedTab == 1) {
                            intent.setClass(BusinessDetailActivity.this, RecommendListActivity.class);
                            intent.putExtra("supplierId", supplierId);
                            startActivity(intent);
                        }
                        break;
                }
                return true;
            }
        });
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        // The title bar starts fully transparent; the scroll listener above raises it.
        setTitleAlpha(0);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvShopName = (TextView) findViewById(R.id.tv_detail_name);
        tv_see_more = (TextView) findViewById(R.id.tv_see_more);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        ratingBar = (RatingBar) findViewById(R.id.rb_detail);
        tvScore = (TextView) findViewById(R.id.tv_detail_score);
        tvSale = (TextView) findViewById(R.id.tv_detail_sales);
        tvAddress = (TextView) findViewById(R.id.tv_detail_location);
        tvTel = (TextView) findViewById(R.id.tv_detail_phone);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        tvCommentCount = (TextView) findViewById(R.id.tv_detail_comment);
        tvCount = (TextView) findViewById(R.id.tvCount);
        imageCollect = (ImageView) findViewById(R.id.iv_business_collect);
        llTel = (LinearLayout) findViewById(R.id.ll_contact_phone);
        llLocation = (LinearLayout) findViewById(R.id.ll_address);
        rlEvaluate = (RelativeLayout) findViewById(R.id.rl_all_evaluate);
        rlQrCode = (RelativeLayout) findViewById(R.id.rl_qrcode);
        flContainer = (FrameLayout) findViewById(R.id.ll_business);
        ll_shop_cart = (FrameLayout) findViewById(R.id.fl_shop_cart);
        rvServiceTag = (RecyclerView) findViewById(R.id.rv_detail_service);
        banner.setCanLoop(true);
        findViewById(R.id.iv_business_back).setOnClickListener(this);
        rlEvaluate.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llTel.setOnClickListener(this);
        ll_shop_cart.setOnClickListener(this);
        // collectLayout is declared further down in the class. It is kept as a field so the
        // request callbacks can re-enable it.
        collectLayout = (LinearLayout) findViewById(R.id.ll_business_collect);
        collectLayout.setOnClickListener(this);
        findViewById(R.id.rl_qrcode).setOnClickListener(this);
        // LoadSir wraps flContainer and shows the loading state first. showSuccess or the error
        // state is set from the detail callback. Retrying from the error state shows loading again
        // and resends only the detail request.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(flContainer, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadBusinessDetail();
                        //将数据清空，否则当前界面点击二维码会出现多个叠加现象
                        qcodeList = new ArrayList<>();
                    }
                });

        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.rl_industryqualification).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_detail;
    }

    @Override
    protected void initData() {
        // Both requests are sent before the collections below are created. The callbacks that use
        // them (showBusinessDetail with qcodeList, mealCallback with goodsCounts) depend on these
        // being assigned by the time a response is handled.
        loadBusinessDetail();
        loadRecommendGoods();
        qcodeList = new ArrayList<>();
        dataList = new ArrayList<>();
        cartBeans = new ArrayList<>();
        goodsCounts = new SparseIntArray();

    }

    private LinearLayout collectLayout;


    @Override
    public void onClick(View v) {
        // One Intent is built per click and used only by the branches that start a screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_business_back:
                // Back arrow: a logged-in user with unsent count changes has them submitted, and
                // the activity finishes from submitCart's success branch. If the submit fails, the
                // flag is cleared and the page stays open.
                if (MyApplication.prefs.isLogin()) {
                    int count = getChangedCartCount();
                    if (count > 0) {
                        finishAfterCart = true;
                        submitCart();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_shop_qrcode:
                // The shop code popup toggles. Opening it dims the page to 0.47, and the popup's
                // dismiss listener restores full brightness.
                if (!TextUtils.isEmpty(detailBean.data.dcCodeImg)) {
                    if (qrCodePopWindow1 != null && qrCodePopWindow1.isShowing()) {
                        qrCodePopWindow1.dismiss();
                        WindowUtil.clearDimBackground(BusinessDetailActivity.this, 1f);
                    } else {
                        showDcCodePopup(supplierId);
                        WindowUtil.dimBackground(BusinessDetailActivity.this, 0.47f);
                    }
                }
                break;
            case R.id.ll_business_collect:

                //1.判断是否登录  2.登录后是否被收藏并做出响应
                if (MyApplication.prefs.isLogin()) {
                    // Disabled until collectCallback answers, with success or failure, so a second
                    // tap cannot send another request while one is pending.
                    collectLayout.setEnabled(false);
                    if (collected == 0) {//未收藏
                        requestCollect("https://api.shop.example/mall-app/app/v1/md/add/memCenter/addCollect");
                    } else {//已收藏
                        requestCollect("https://api.shop.example/mall-app/app/v1/md/delete/memCenter/deleteCollect");
                    }
                } else {
                    //跳转到登录界面
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }

                break;
            case R.id.tv_share:

                // Loads the share image into iv_share. If the load fails, share_img_url is
                // blanked, and shareToPlatform then falls back to using the share link as its
                // image.
                Glide.with(this).load(share_img_url).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        share_img_url = "";
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into((ImageView) findViewById(R.id.iv_share));
                showShareDialog();
                // shareUrl is assigned after the dialog is shown, but it is only read when a
                // platform button in that dialog is tapped, so it is set by then.
                shareUrl = "https://api.shop.example/mall-app/app/supplierId=" + supplierId;
                // Turns the path segment into a page with a query string and then swaps the API
                // host for the mobile web host. For supplierId 42 the link ends in
                // "wechat/supplerlist.html?supplierId=42".
                shareUrl = shareUrl.replace("mall-app/app/", "wechat/supplerlist.html?");
                if (shareUrl.contains("https://api.shop.example/")) {
                    shareUrl = shareUrl.replace("https://api.shop.example/", "https://m.shop.example/");
                }
                Logger.e(shareUrl);
                MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
                break;
            case R.id.ll_address:
                //跳转到商家地图界面
                intent.setClass(this, BaiduMapActivity.class);
                // Every map extra comes from the first supplierDetail entry, the same entry the
                // header shows.
                intent.putExtra("entry_with_business_name", detailBean.data.supplierDetail.get(0).supplierName);
                intent.putExtra("entry_with_business_TEL", detailBean.data.supplierDetail.get(0).phone);
                intent.putExtra("entry_with_business_address", detailBean.data.supplierDetail.get(0).supplierAddress);
                intent.putExtra("entry_with_business_longitude", detailBean.data.supplierDetail.get(0).longitude);
                intent.putExtra("entry_with_business_latitude", detailBean.data.supplierDetail.get(0).latitude);
                startActivity(intent);
                break;
            case R.id.ll_contact_phone:
                //拨打电话   处理强制获取权限
                requestCallPermission();
                break;
            case R.id.rl_qrcode:
                //扫码支付
                if (MyApplication.prefs.isLogin()) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        WindowUtil.clearDimBackground(BusinessDetailActivity.this, 1f);
                    } else {
                        // One code skips the chooser and shows its QR. Several codes show the
                        // chooser, and picking one there shows its QR. An empty list does nothing.
                        if (qcodeList.size() == 1) {
                            showPayCodeQr(qcodeList.get(0));
                            WindowUtil.dimBackground(BusinessDetailActivity.this, 0.47f);
                        } else if (qcodeList.size() > 1) {
                            showPayCodePopup();
                            WindowUtil.dimBackground(BusinessDetailActivity.this, 0.47f);
                        }
                    }
                } else {
                    //跳转到登录界面
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.rl_industryqualification://行业资质
                // A non-empty business field on the first supplier entry is taken as a sign that a
                // qualification image can be fetched.
                if (!TextUtils.isEmpty(detailBean.data.supplierDetail.get(0).business)) {
                    downloadQualification("https://api.shop.example/mall-app/app/v1/supplier/Industry/qualification?supplierId=" + supplierId);
                    Logger.e("https://api.shop.example/mall-app/app/v1/supplier/Industry/qualification?supplierId=" + supplierId);
                } else {
                    ToastUtil.showShortToast(this, "该商户未提供行业资质");
                }

                break;
            case R.id.rl_all_evaluate:
                //顾客评论
                if (detailBean != null && detailBean.data != null) {
                    // The comments screen opens only when the first commentsNum entry reports a
                    // positive count; otherwise the tap does nothing.
                    if (detailBean.data.commentsNum != null && detailBean.data.commentsNum.size() > 0 && detailBean.data.commentsNum.get(0).count > 0) {
                        intent.setClass(this, BusinessCommentActivity.class);
                        intent.putExtra("supplierId", supplierId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.fl_shop_cart:
                if (MyApplication.prefs.isLogin()) {
                    //点击结算
                    int count = getChangedCartCount();
                    if (count > 0) {
                        submitCart();
                    } else {
                        //跳转到购物车界面
                        Intent intent1 = new Intent(this, DCShopCartActivity.class);
                        intent1.putExtra("supplieid", supplierId);
                        startActivity(intent1);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // The five share buttons reach this switch because showShareDialog registers the
            // activity as their listener. Each one starts the share and then closes the bottom
            // dialog.
            case R.id.btn_wechat:
                shareToPlatform(Wechat.NAME);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.btn_friend:
                shareToPlatform(WechatMoments.NAME);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.btn_qq:
                shareToPlatform(QQ.NAME);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.btn_qqzone:
                shareToPlatform(QZone.NAME);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.btn_weibo:
                shareToPlatform(SinaWeibo.NAME);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the qualification image to a fixed file under the external storage folder asfbsh,
     * showing a loading dialog that can't be cancelled. On success it asks the media scanner to
     * index the file and opens IndustryQualificationActivity. mkdir creates only the last folder
     * level, and it works here because the parent is the storage root.
     */
    private void downloadQualification(String uri) {
        // 判断SD卡是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final File mRequestFile = new File(Environment.getExternalStorageDirectory() + "/asfbsh/"+"industryqualification.jpg");
            String paths = Environment.getExternalStorageDirectory() + "/asfbsh/";
            File foder = new File(paths);
            if (!foder.exists()) {
                foder.mkdir();
            }
            StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();

            StrictMode.setVmPolicy(builder.build());
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= 18) {
                builder.detectFileUriExposure();
            }
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            loadingDialog.show();

            // The fixed file name means every merchant's download targets the same file path.
            DownloadRequest downloadRequest = new DownloadRequest(uri, RequestMethod.GET, paths, "industryqualification.jpg", true, true);
            request(0, downloadRequest, new DownloadListener() {
                @Override
                public void onDownloadError(int what, Exception exception) {
                    // Only network, storage, space, timeout and URL errors get a specific text.
                    // ServerError, UnKnownHostError and any other type leave the message empty
                    // before the toast.
                    String message = "";
                    if (exception instanceof ServerError) {
                        // 服务器错误不提示具体信息
                    } else if (exception instanceof NetworkError) {
                        message = getString(R.string.download_error_network);
                    } else if (exception instanceof StorageReadWriteError) {
                        message = getString(R.string.download_error_storage);
                    } else if (exception instanceof StorageSpaceNotEnoughError) {
                        message = getString(R.string.download_error_space);
                    } else if (exception instanceof TimeoutError) {
                        message = getString(R.string.download_error_timeout);
                    } else if (exception instanceof UnKnownHostError) {
                        // 未知主机不提示具体信息
                    } else if (exception instanceof URLError) {
                        message = getString(R.string.download_error_url);
                    }
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(BusinessDetailActivity.this, message);
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void onProgress(int what, int progress, long fileCount, long speed) {

                }

                @Override
                public void onFinish(int what, String filePath) {
                    loadingDialog.dismiss();
                    // The scan broadcast is built from mRequestFile, which is the same folder and
                    // name handed to the DownloadRequest.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(mRequestFile);
                    intent.setData(uri);
                    BusinessDetailActivity.this.sendBroadcast(intent);
                    Intent intent1 = new Intent(BusinessDetailActivity.this, IndustryQualificationActivity.class);
                    intent1.putExtra("supplierId", supplierId);
                    BusinessDetailActivity.this.startActivity(intent1);
                }

                @Override
                public void onCancel(int what) {

                }
            });
        } else {
            ToastUtil.showShortToast(this, "不能读取到SD卡");
        }
    }

    /**
     * 获取要提交的购物车中商品数量
     */
    private int getChangedCartCount() {
        int count = 0;
        if (mealList != null && mealList.size() > 0) {
            cartBeans.clear();
            for (int i = 0; i < mealList.size(); i++) {
                if (mealList.get(i).getGoodsCarCount() != goodsCounts.get(i)) {
                    CartBean bean = new CartBean();
                    bean.goodsNo = mealList.get(i).getGoodsNo();
                    bean.goodsCount = String.valueOf(goodsCounts.get(i));
                    cartBeans.add(bean);
                }
            }
            count = cartBeans.size();
        }
        return count;
    }

    private void requestCallPermission() {
        // 申请权限。
        com.yanzhenjie.permission.AndPermission.with(this)
                .requestCode(100)
                .permission(
                        com.yanzhenjie.permission.Permission.PHONE)
                .callback(listener)
                .rationale(rationaleListener)
                .start();
    }

    /**
     * On grant it dials the first supplier entry's phone. On denial it logs and then, for any
     * request code, offers a dialog leading to the app settings.
     */
    private com.yanzhenjie.permission.PermissionListener listener = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case 100:
                    callPhone(detailBean.data.supplierDetail.get(0).phone);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 100:
                    Logger.e("获取失败");
                    break;
                default:
                    break;
            }
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(BusinessDetailActivity.this, 300)
                    .setTitle("获打电话权限")
                    .setMessage("我们需要获取电话权限; " +
                            " 否则, " +
                            " 你将无法拨打电话!  " +
                            " 请到设置页面手动设置")
                    .setPositiveButton("去设置").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .show();
        }
    };
    /**
     * Shown when the system reports that a rationale is due. resume continues the pending request
     * and cancel abandons it. The dialog can't be dismissed, so one of the two buttons decides.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final com.yanzhenjie.permission.Rationale rationale) {
            com.yanzhenjie.alertdialog.AlertDialog.build(BusinessDetailActivity.this)
                    .setTitle("获取电话权限")
                    .setCancelable(false)
                    .setMessage("我们需要获取电话权限; " +
                            " 否则, " +
                            " 你将无法拨打电话!  " +
                            " 请到设置页面手动设置")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();
                        }
                    }).show();
        }
    };

    //拨打电话
    private void callPhone(String phone) {
        // ACTION_CALL places the call at once instead of opening the dialer, so it relies on the
        // permission flow above having succeeded.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 获取详情界面数据
     */
    private void loadBusinessDetail() {
        GsonRequest<BusinessDetailBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/lifeservice/supplier/detail",
                RequestMethod.POST, BusinessDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("longitude", MyApplication.prefs.getString("longitude", ""));
        params.put("latitude", MyApplication.prefs.getString("latitude", ""));
        params.put("supplierId", supplierId + "");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, callback, true, false);
    }

    //加载本店推荐商品信息
    private void loadRecommendGoods() {
        GsonRequest<BusinessDetailRecommendBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/dc/greens/goods",
                RequestMethod.POST, BusinessDetailRecommendBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId + "");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("count", "4");
        request(0, request, params, mealCallback, true, false);

    }

    /**
     * Set just before submitCart, and read in its success branch to choose between finishing and
     * opening the copy page. Both are cleared on any failure, and openCopyAfterCart is also
     * cleared after use. finishAfterCart needs no reset on success because the activity finishes.
     */
    private boolean finishAfterCart;
    private boolean openCopyAfterCart;

    //更新美食商品列表
    private void updateMealList() {
        mealAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailRecommendBean.DataEntity>(BusinessDetailActivity.this, R.layout.item_meal, mealList) {
            @Override
            protected void convert(final com.zhy.adapter.recyclerview.base.ViewHolder holder, final BusinessDetailRecommendBean.DataEntity meal, final int position) {
                //点击图片
                holder.getView(R.id.meal_logo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BusinessDetailActivity.this, RecommendGoodsDetailActivity.class);
                        intent.putExtra("goodsNo", meal.getGoodsNo());
                        // Passes both the unsent local count and the server-confirmed count, so
                        // the detail screen gets the local state and the last confirmed value.
                        intent.putExtra("goodsCount", goodsCounts.get(position));
                        intent.putExtra("init_goodsCount", meal.getGoodsCount());
                        intent.putExtra("initCount", mealList.get(position).getGoodsCarCount());
                        intent.putExtra("shopCartCount", shopCartCount);
                        intent.putExtra("supplierId", supplierId);
                        intent.putExtra("imgurl", mealList.get(position).getMainPicture());
                        startActivity(intent);
                    }
                });
                // Status 1 with stock above zero enables +/−. Status 1 with no stock, or any other
                // status, disables them and covers the picture with an overlay icon, and each case
                // uses a different icon.
                if (meal.getStatus() == 1) {
                    if (meal.getGoodsCount() > 0) {
                        holder.getView(R.id.meal_logo_two).setVisibility(View.GONE);
                        holder.getView(R.id.tvAdd).setEnabled(true);
                        holder.getView(R.id.tvMinus).setEnabled(true);
                    } else {
                        holder.getView(R.id.meal_logo_two).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tvAdd).setEnabled(false);
                        holder.getView(R.id.tvMinus).setEnabled(false);
                        Glide.with(mContext).load(Integer.valueOf(R.mipmap.ku_icon)).into((ImageView) holder.getView(R.id.meal_logo_two));
                    }
                } else {
                    holder.getView(R.id.meal_logo_two).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvMinus).setEnabled(false);
                    holder.getView(R.id.tvAdd).setEnabled(false);
                    Glide.with(mContext).load(Integer.valueOf(R.mipmap.down_icon)).into((ImageView) holder.getView(R.id.meal_logo_two));
                }
                // The − button and the count follow the local count on bind. After local
                // taps, the click handlers set their visibility directly.
                if (goodsCounts.get(position) > 0) {
                    holder.getView(R.id.count).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvMinus).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tvMinus).setVisibility(View.GONE);
                    holder.getView(R.id.count).setVisibility(View.GONE);
                }
                Glide.with(BusinessDetailActivity.this).load(meal.getMainPicture()).into((ImageView) holder.getView(R.id.meal_logo));
                ((TextView) holder.getView(R.id.tv_meal_title)).setText(meal.getGoodsName());
                ((TextView) holder.getView(R.id.tv_sell_count)).setText("已售" + meal.getGoodsSaledCount());
                ((TextView) holder.getView(R.id.tv_new_price)).setText("¥" + formater.format(meal.getNewPrice()));
                ((TextView) holder.getView(R.id.tv_old_price)).setText("¥" + formater.format(meal.getOldPrice()));
                ((TextView) holder.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ((TextView) holder.getView(R.id.count)).setText(String.valueOf(goodsCounts.get(position)));

                holder.getView(R.id.tvMinus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A count below 2 means this tap reaches zero, so the minus button and
                        // count animate out. For example, count 1 becomes 0: the row hides its
                        // controls and the badge drops by one.
                        final int c = goodsCounts.get(position);
                        if (c < 2) {
                            holder.getView(R.id.tvMinus).setAnimation(createHideAnimation());
                            holder.getView(R.id.tvMinus).setVisibility(View.GONE);
                            holder.getView(R.id.count).setVisibility(View.GONE);
                        }
                        shopCartCount--;
                        int count = c - 1;
                        if (shopCartCount > 0) {
                            tvCount.setVisibility(View.VISIBLE);
                        }
                        // The badge caps its text: a total of 99 shows "99" and 100 or more shows
                        // "99+".
                        if (shopCartCount > 99) {
                            tvCount.setText("99+");
                        } else {
                            tvCount.setText(String.valueOf(shopCartCount));
                        }
                        goodsCounts.put(position, count);
                        ((TextView) holder.getView(R.id.count)).setText(String.valueOf(count));
                    }
                });
                holder.getView(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adding requires login and is refused once the local count reaches
                        // getGoodsCount(). With a value of 3, a count of 2 goes up to 3, and a
                        // further tap only shows the toast.
                        if (MyApplication.prefs.isLogin()) {
                            int c = goodsCounts.get(position);
                            if (meal.getGoodsCount() <= c) {
                                ToastUtil.showShortToast(BusinessDetailActivity.this, "库存不足");
                            } else {
                                // A count below 1 means this is the first unit, so the minus
                                // button and count animate in before the increment.
                                if (c < 1) {
                                    holder.getView(R.id.tvMinus).setAnimation(createShowAnimation());
                                    holder.getView(R.id.tvMinus).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.count).setVisibility(View.VISIBLE);
                                }
                                c++;
                                shopCartCount++;
                                if (shopCartCount > 0) {
                                    tvCount.setVisibility(View.VISIBLE);
                                }
                                if (shopCartCount > 99) {
                                    tvCount.setText("99+");
                                } else {
                                    tvCount.setText(String.valueOf(shopCartCount));
                                }
                                goodsCounts.put(position, c);
                                ((TextView) holder.getView(R.id.count)).setText(String.valueOf(c));
                            }
                        } else {
                            startActivity(new Intent(BusinessDetailActivity.this, LoginActivity.class));
                        }
                    }
                });
            }
        };

        // Vertical scrolling is turned off so the outer NestedScrollView handles all scrolling of
        // the page.
        rvLifeBusinessRecommend.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvLifeBusinessRecommend.setAdapter(mealAdapter);
    }

    //商家详情数据
    private HttpCallback<BusinessDetailBean> callback = new HttpCallback<BusinessDetailBean>() {
        @Override
        public void onSucceed(int what, Response<BusinessDetailBean> response) {

            // A null body leaves the loading state in place. A body without data is handled in
            // showBusinessDetail by showing the error state.
            detailBean = response.get();
            if (detailBean != null) {
                showBusinessDetail();
            }
        }

        @Override
        public void onFailed(int what, Response<BusinessDetailBean> response) {
            loadService.showCallback(ErrorCallback.class);
        }
    };

    //显示详情界面
    private void showBusinessDetail() {
        if (detailBean.data != null) {
            loadService.showSuccess();
            //是否已收藏
            collected = detailBean.data.whetherCollect;
            if (collected == 0) {//未收藏
                imageCollect.setImageResource(R.mipmap.business_no_collect);
            } else if (collected == 1) {//已收藏
                imageCollect.setImageResource(R.mipmap.business_hava_collect);
            }
            if (detailBean.data.supplierDetail != null && detailBean.data.supplierDetail.size() > 0) {
                String fromNow = detailBean.data.supplierDetail.get(0).dis;
                if (!TextUtils.isEmpty(fromNow)) {
                    tvDistance.setText("距您" + fromNow);
                }
                String images = detailBean.data.supplierDetail.get(0).profileimg;
                if (!TextUtils.isEmpty(images)) {
                    // profileimg holds several URLs joined by '&': "a.jpg&b.jpg" gives two banner
                    // pages. The first URL becomes the share image when the launching intent
                    // supplied none.
                    imageUrls = Arrays.asList(images.split("&"));

                    if (TextUtils.isEmpty(share_img_url)) {
                        share_img_url = imageUrls.get(0);
                    }
                    if (TextUtils.isEmpty(share_img_url)) {
                        if (imageUrls != null && imageUrls.size() > 0) {
                            share_img_url = imageUrls.get(0);
                        }
                    }
                    banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new BannerHolder();
                        }
                    }, imageUrls);
                    //多张图片时设置指示器，否则不循环
                    if (imageUrls.size() > 1) {
                        banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                    } else {
                        // With one page, looping is turned off, so the auto-turning started in
                        // onResume has nothing to cycle.
                        banner.setCanLoop(false);
                    }
                    banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }

                    });

                } else {
                    // With no images, a one-element list still gives the banner a single page,
                    // with looping off.
                    imageUrls = new ArrayList<>();
                    imageUrls.add("dsf");
                    banner.setCanLoop(false);
                    banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new BannerHolder();
                        }
                    }, imageUrls);

                }

                tvTitle.setText(detailBean.data.supplierDetail.get(0).supplierName);
                shopName = detailBean.data.supplierDetail.get(0).supplierName;
                tvShopName.setText(detailBean.data.supplierDetail.get(0).supplierName);
                ratingBar.setRating(detailBean.data.supplierDetail.get(0).score);
                tvScore.setText("" + detailBean.data.supplierDetail.get(0).score);
                tvSale.setText("" + detailBean.data.supplierDetail.get(0).sales);
                tvAddress.setText(detailBean.data.supplierDetail.get(0).supplierAddress);
                tvTel.setText(detailBean.data.supplierDetail.get(0).phone);
                // Service icons go into a horizontal row whose scrolling is turned off, so all of
                // them are laid out in the space the layout gives.
                List<BusinessDetailBean.BusinessService> datas = detailBean.data.shopsupplierServiceApp;
                if (datas != null && datas.size() > 0) {
                    com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailBean.BusinessService> adapter = new com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailBean.BusinessService>(BusinessDetailActivity.this, R.layout.item_business_detail_service, datas) {
                        @Override
                        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, BusinessDetailBean.BusinessService service, int position) {
                            // The time string is used as the cache signature, so a changed time
                            // makes Glide reload the icon even when the URL is the same.
                            Glide.with(mContext).load(service.imgUrl).signature(new com.bumptech.glide.signature.StringSignature(service.time)).into((ImageView) holder.getView(R.id.iv_service_type));
                        }
                    };
                    LinearLayoutManager layoutManager = new LinearLayoutManager(BusinessDetailActivity.this, LinearLayoutManager.HORIZONTAL, false) {
                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    };
                    rvServiceTag.setLayoutManager(layoutManager);
                    rvServiceTag.setAdapter(adapter);
                }

                // Appends the codes to qcodeList. The reload handler replaces qcodeList first so a
                // retry does not show each code twice.
                ArrayList<BusinessDetailBean.Qcode> list = detailBean.data.supplierDetail.get(0).payCode;
                if (list != null) {
                    qcodeList.addAll(list);
                }

                // The header count comes from the first commentsNum entry, and the list shows
                // commentsDetail inside the page with its own scrolling turned off.
                if (detailBean.data.commentsDetail != null && detailBean.data.commentsDetail.size() > 0) {
                    tvCommentCount.setText("顾客评论 (" + detailBean.data.commentsNum.get(0).count + ")");
                    rlEvaluate.setVisibility(View.VISIBLE);
                    RecyclerView recyclerView = (RecyclerView) BusinessDetailActivity.this.findViewById(R.id.rv_life_business_comment);
                    MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(BusinessDetailActivity.this, LinearLayoutManager.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    EvaluateAdapter commentAdapter = new EvaluateAdapter
                            (BusinessDetailActivity.this, detailBean.data.commentsDetail);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(commentAdapter);
                } else {
                    tvCommentCount.setText("顾客评论");
                }
                if (detailBean.data.recommendedGoods != null && detailBean.data.recommendedGoods.size() > 0) {
                    // Two-column grid with its own scrolling off. Like adapter1, it is only
                    // attached to the list when tab 1 is selected.
                    gridLayoutManager = new GridLayoutManager(BusinessDetailActivity.this, 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    adapter1 = new com.zhy.adapter.recyclerview.CommonAdapter<LifeRecommendBean.RecommendBean>(BusinessDetailActivity.this, R.layout.item_life_business_recommend, detailBean.data.recommendedGoods) {
                        @Override
                        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeRecommendBean.RecommendBean recommendBean, final int position) {
                            //超值推荐
                            if (recommendBean.normsMainPicture != null) {
                                // A picture field holding several '&'-joined URLs is cut to the
                                // first one and written back into the bean, so "a&b" becomes "a"
                                // and later binds skip the split.
                                if (recommendBean.normsMainPicture.contains("&")) {
                                    String imgUrl = recommendBean.normsMainPicture.split("&")[0];
                                    recommendBean.normsMainPicture = imgUrl;
                                }
                            }
                            Glide.with(BusinessDetailActivity.this).load(recommendBean.normsMainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).override(160, 90).into((ImageView) holder.getView(R.id.iv_good));
                            ((TextView) holder.getView(R.id.tv_introduce)).setText(recommendBean.normsName);
                            ((TextView) holder.getView(R.id.tv_new_price)).setText("¥" + formater.format(recommendBean.newPrice));
                            ((TextView) holder.getView(R.id.tv_old_price)).setText("¥" + formater.format(recommendBean.oldPrice));
                            ((TextView) holder.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(BusinessDetailActivity.this, GroupPurchaseDetailsActivity.class);
                                    intent.putExtra("supplierId", supplierId);
                                    // The id is looked up by the bound position in
                                    // recommendedGoods, the same list the adapter was built from.
                                    intent.putExtra("id", detailBean.data.recommendedGoods.get(position).id);
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                }
                            });
                        }
                    };


                }
            }
        } else {
            loadService.showCallback(ErrorCallback.class);
        }
    }

    private HttpCallback<BusinessDetailRecommendBean> mealCallback = new HttpCallback<BusinessDetailRecommendBean>() {
        @Override
        public void onSucceed(int what, Response<BusinessDetailRecommendBean> response) {
            BusinessDetailRecommendBean detailBean = response.get();
            // Only a reply whose code is "000000" is used; any other code, like onFailed, leaves
            // the list and the badge unchanged.
            if ("000000".equals(detailBean.code)) {
                mealList = detailBean.getData();
                if (mealList != null && mealList.size() > 0) {
                    // The badge total is read from the first item. A positive total shows the
                    // badge (capped at "99+"). Zero makes it INVISIBLE, which keeps its space in
                    // the layout.
                    shopCartCount = mealList.get(0).getShoppCarCount();
                    if (shopCartCount > 0) {
                        if (shopCartCount > 99) {
                            tvCount.setText("99+");
                        } else {
                            tvCount.setText(String.valueOf(shopCartCount));
                        }
                        tvCount.setVisibility(View.VISIBLE);
                    } else {
                        tvCount.setText(String.valueOf(shopCartCount));
                        tvCount.setVisibility(View.INVISIBLE);
                    }
                    // Seeding local counts from the server counts makes getChangedCartCount return
                    // 0 until the user taps +/−.
                    for (int i = 0; i < mealList.size(); i++) {
                        goodsCounts.put(i, mealList.get(i).getGoodsCarCount());
                    }
                    updateMealList();
                    ll_business_recommend.setVisibility(View.VISIBLE);
                } else {
                    ll_business_recommend.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BusinessDetailRecommendBean> response) {

        }
    };

    //收藏、取消收藏结果
    private HttpCallback<CollectBean> collectCallback = new HttpCallback<CollectBean>() {
        // Re-enables the collect button first, whatever the reply. On code "000000" it flips
        // collected and the icon, and after removing a collect it posts an event so other screens
        // can refresh their collection lists. Any other code shows the server's errorMessage and
        // keeps the state. A null body changes nothing else.
        @Override
        public void onSucceed(int what, Response<CollectBean> response) {
            //1、判断当前的原来的已收藏字段 2、根据接口的返回商家当前收藏的状态，进一步判断当前
            collectLayout.setEnabled(true);
            CollectBean bean = response.get();
            if (bean != null) {
                if ("000000".equals(bean.code)) {
                    if (collected == 0) {
                        ToastUtil.showShortToast(BusinessDetailActivity.this, bean.message);
                        imageCollect.setImageResource(R.mipmap.business_hava_collect);
                        collected = 1;
                    } else if (collected == 1) {
                        collected = 0;
                        ToastUtil.showShortToast(BusinessDetailActivity.this, bean.message);
                        imageCollect.setImageResource(R.mipmap.business_no_collect);
                        de.greenrobot.event.EventBus.getDefault().post("refresh_collection_cancle_business");
                    }
                } else {
                    ToastUtil.showShortToast(BusinessDetailActivity.this, bean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CollectBean> response) {
            collectLayout.setEnabled(true);
        }
    };

    /**
     * 轮播图
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        banner.startTurning(3000L);
    }

    //停止翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        banner.stopTurning();
    }

    /**
     * 收藏功能
     */
    private void requestCollect(String urls) {
        GsonRequest<CollectBean> request = new GsonRequest<>(urls, RequestMethod.POST,
                CollectBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId + "");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, collectCallback, false, false);
    }

    private CustomPopupWindow popupWindow;

    private com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailBean.Qcode> adapter2;

    /**
     * The chooser window is built once and reused. On the first build, the list height is capped
     * at 300dp converted to pixels whenever the number of codes times 50 exceeds that. At density
     * 3 the cap is 900px, so 19 codes (950) get capped and 18 (900) do not. The adapter is rebuilt
     * on every show from the current qcodeList.
     */
    private void showPayCodePopup() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_life_pay, null);
            popupWindow = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (rv_qcode == null) {
                rv_qcode = (RecyclerView) popupView.findViewById(R.id.rv_life_pay);
            }
            int maxHeight = DensityUtil.dip2px(this, 300);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            if (qcodeList.size() * 50 > maxHeight) {
                ViewGroup.LayoutParams layoutParams = rv_qcode.getLayoutParams();
                layoutParams.height = maxHeight;
                rv_qcode.setLayoutParams(layoutParams);
            }
            // 设置弹出窗体可点击
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        adapter2 = new com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailBean.Qcode>(BusinessDetailActivity.this, R.layout.item_child_business, qcodeList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final BusinessDetailBean.Qcode qcode, final int position) {

                // The row icon is the bright variant when isNot is 1 and the plain one otherwise.
                if (qcode.isNot == 1) {
                    ((ImageView) holder.getView(R.id.iv_child_select)).setImageResource(R.mipmap.home_yuan_bright_icon);
                } else {
                    ((ImageView) holder.getView(R.id.iv_child_select)).setImageResource(R.mipmap.home_yuan_icon);
                }
                ((TextView) holder.getView(R.id.tv_left_name)).setText(qcode.supplierName);
                holder.getView(R.id.ll_pop_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row closes the chooser and opens that code's QR, dimming the
                        // page again because the chooser's dismiss listener has just restored it.
                        notifyDataSetChanged();
                        popupWindow.dismiss();
                        selectpos = position;
                        showPayCodeQr(qcode);
                        WindowUtil.dimBackground(BusinessDetailActivity.this, 0.47f);
                    }
                });

            }
        };
        rv_qcode.setLayoutManager(layoutManager);
        rv_qcode.setAdapter(adapter2);
        popupWindow.showAtLocation(flContainer, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(BusinessDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 弹窗显示时屏蔽触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the pay chooser or the pay QR is showing, every touch on the activity's own window
        // is swallowed. The popups receive touches in their own windows, so they keep working. The
        // shop code popup is not part of this check.
        if ((popupWindow != null && popupWindow.isShowing()) || (qrCodePopWindow != null && qrCodePopWindow.isShowing())) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    //二维码显示
    private void showPayCodeQr(final BusinessDetailBean.Qcode code) {
        if (qrCodePopWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_qr_image, null);
            qrCodePopWindow = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            qrCodePopWindow.setFocusable(true);
            qrCodePopWindow.setOutsideTouchable(true);
            qrCodePopWindow.setBackgroundDrawable(new BitmapDrawable());
            qrcode1 = (ImageView) popupView.findViewById(R.id.iv_qr_image);
            moneyLimitText = (TextView) popupView.findViewById(R.id.tv_money_limit);
        } else {
            qrCodePopWindow.update();
        }
        // A long press closes the QR and opens OfflinePayActivity with the chosen code's supplier
        // id and name, plus the logo and score of the first supplier entry.
        qrcode1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qrCodePopWindow.dismiss();
                Intent intent = new Intent(BusinessDetailActivity.this, OfflinePayActivity.class);
                intent.putExtra("intent_entry_with_business_id", code.supplierId + "");
                intent.putExtra("intent_entry_with_business_name", code.supplierName);
                intent.putExtra("supplierLogo", detailBean.data.supplierDetail.get(0).supplierLog);
                intent.putExtra("supplierScore", detailBean.data.supplierDetail.get(0).score);
                startActivity(intent);
                return true;
            }
        });
        // An exact 0.00 limit hides the line; any other value shows it, so 500 reads "¥500.00".
        if (code.maxTradingLimit == 0.00) {
            moneyLimitText.setVisibility(View.GONE);
        } else {
            moneyLimitText.setVisibility(View.VISIBLE);
        }
        moneyLimitText.setText("本店德宝消费日限额¥" + formater.format(code.maxTradingLimit) + "以内");
        // Disk and memory caching are both off, so the payment code image is fetched fresh on
        // every show.
        Glide.with(this).load(code.payCodeImgPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(qrcode1);
        qrCodePopWindow.showAtLocation(flContainer, Gravity.CENTER, 0, 0);
        qrCodePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(BusinessDetailActivity.this, 1f);
            }
        });
    }

    /**
     * The shop code window is created once and reused. A long press on the code and the submit
     * button both close it and open CopyBusinessRecommendActivity for supNumber. The save button
     * fetches dcCodeImg as a bitmap and hands it to saveBitmap, which logs and drops any
     * exception.
     */
    private void showDcCodePopup(final int supNumber) {
        if (qrCodePopWindow1 == null) {
            popupView1 = LayoutInflater.from(this).inflate(R.layout.pop_qr_code_jump, null);
            qrCodePopWindow1 = new CustomPopupWindow(popupView1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            qrCodePopWindow1.setFocusable(true);
            qrCodePopWindow1.setOutsideTouchable(true);
            qrCodePopWindow1.setBackgroundDrawable(new BitmapDrawable());
            qrcode = (ImageView) popupView1.findViewById(R.id.iv_qr_image);
            tvSubmit = (TextView) popupView1.findViewById(R.id.tv_submit_meal);
            tvCode = (TextView) popupView1.findViewById(R.id.tv_save_code);
        } else {
            qrCodePopWindow1.update();
        }
        qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                qrCodePopWindow1.dismiss();
                Intent intent = new Intent(BusinessDetailActivity.this, CopyBusinessRecommendActivity.class);
                intent.putExtra("supplierId", supNumber);
                startActivity(intent);
                return true;
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodePopWindow1.dismiss();
                Intent intent = new Intent(BusinessDetailActivity.this, CopyBusinessRecommendActivity.class);
                intent.putExtra("supplierId", supNumber);
                startActivity(intent);
            }
        });
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodePopWindow1.dismiss();
                Glide.with(BusinessDetailActivity.this).load(detailBean.data.dcCodeImg).asBitmap()
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                try {
                                    saveBitmap(resource);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        // Like the payment QR, the shop code skips both caches so it is reloaded on every show.
        Glide.with(this).load(detailBean.data.dcCodeImg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(qrcode);
        qrCodePopWindow1.showAtLocation(flContainer, Gravity.CENTER, 0, 0);
        qrCodePopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(BusinessDetailActivity.this, 1f);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a file named from the merchant id, for example
     * dc42.jpg for id 42, in the folder asfb. A second save overwrites the file. A media scan
     * broadcast then lets gallery apps see it. An IOException is only printed, so no success toast
     * appears.
     */
    private void saveBitmap(Bitmap resource1) {
        // 判断SD卡是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fileName = "dc" + supplierId + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory() + "/asfb/" + fileName);
            String paths = Environment.getExternalStorageDirectory() + "/asfb/";
            File foder = new File(paths);
            if (!foder.exists()) {
                foder.mkdir();
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);
                resource1.compress(Bitmap.CompressFormat.JPEG, 100, fos);//把位图的压缩信息写入到一个指定的输出流中
                fos.flush();
                fos.close();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                ToastUtil.showLongToast(BusinessDetailActivity.this, "收款码已保存到系统相册");

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showLongToast(BusinessDetailActivity.this, "不能读取到SD卡");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey = false;
        // Any key pressed while a popup is open only closes one popup and returns false. The pay
        // QR is checked first, then the chooser, then the shop code.
        if (qrCodePopWindow != null && qrCodePopWindow.isShowing()) {
            qrCodePopWindow.dismiss();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (qrCodePopWindow1 != null && qrCodePopWindow1.isShowing()) {
            qrCodePopWindow1.dismiss();
        } else {
            // Back while logged in with unsent counts sets finishAfterCart and starts the submit,
            // and still passes the key on to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && MyApplication.prefs.isLogin()) {
                int count = getChangedCartCount();
                if (count > 0) {
                    finishAfterCart = true;
                    submitCart();
                    isKey = super.onKeyDown(keyCode, event);
                } else {
                    isKey = super.onKeyDown(keyCode, event);
                }
            } else {
                isKey = super.onKeyDown(keyCode, event);
            }
        }
        return isKey;
    }

    /**
     * mutate gives each view its own drawable state, so changing the alpha does not reach other
     * views sharing the same background. alpha runs from 0 (clear) to 255 (opaque).
     */
    private void setTitleAlpha(int alpha) {
        llTop.getBackground().mutate().setAlpha(alpha);
        statusView.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * The minus button enters with two full spins, sliding in from two widths to the right and
     * fading in, all over 500 ms. createHideAnimation plays the same motion in reverse.
     */
    private Animation createShowAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(rotateAnimation);
        Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 2f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        animationSet.setDuration(500);
        return animationSet;
    }

    private Animation createHideAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(rotateAnimation);
        Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 2f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        animationSet.setDuration(500);
        return animationSet;
    }

    // 提交购物车
    private void submitCart() {
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/cp/addShoppCar",
                RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("list", new com.google.gson.Gson().toJson(cartBeans));
        params.put("supplierId", String.valueOf(supplierId));
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseResponseBean = response.get();
                if ("000000".equals(baseResponseBean.code)) {
                    for (int i = 0; i < mealList.size(); i++) {
                        mealList.get(i).setGoodsCarCount(goodsCounts.get(i));
                    }
                    cartBeans.clear();
                    if (finishAfterCart) {
                        finish();
                    } else if (openCopyAfterCart) {
                        openCopyAfterCart = false;
                        Intent intent = new Intent();
                        intent.setClass(BusinessDetailActivity.this, CopyBusinessRecommendActivity.class);
                        intent.putExtra("supplierId", supplierId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BusinessDetailActivity.this, DCShopCartActivity.class);
                        intent.putExtra("supplieid", supplierId);
                        startActivity(intent);
                    }
                } else {
                    openCopyAfterCart = false;
                    finishAfterCart = false;
                    ToastUtil.showShortToast(BusinessDetailActivity.this, baseResponseBean.errorMessage);
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {
                finishAfterCart = false;
                openCopyAfterCart = false;
            }
        }, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so no events are delivered after the activity is
        // destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    //刷新推荐列表
    @de.greenrobot.event.Subscribe
    public void refreshRecommendList(String event) {
        if ("refresh_business_detail_recommend".equals(event)) {
            loadRecommendGoods();
        } else if ("refresh_close_businessdetail".equals(event)) {
            finish();
        }
    }


    /*****************************************分享相关*************************************/

    /***
     * 分享
     *
     * @param platformName 可选Platform列表中选择
     */
    private void shareToPlatform(String platformName) {
        // shopName is filled only after the detail response arrives, so sharing does nothing
        // before then or while supplierId is 0.
        if (!TextUtils.isEmpty(shopName)) {
            if (supplierId != 0) {
                OnekeyShare oks = new OnekeyShare();
                //指定分享的平台
                if (platformName != null) {
                    oks.setPlatform(platformName);
                }
                oks.disableSSOWhenAuthorize();
                // title标题
                oks.setTitle(shopName);

                // titleUrl是标题的网络链接
                oks.setTitleUrl(shareUrl);

                // text是分享文本
                oks.setText("刚刚在优选生活看到一个不错的店铺，好东西要一起分享，快来看看~");

                // When no image URL is known, the share link itself is passed as the image URL.
                if (!TextUtils.isEmpty(share_img_url)) {
                    oks.setImageUrl(share_img_url);
                    Logger.e(share_img_url);
                } else {
                    oks.setImageUrl(shareUrl);
                }
                oks.setUrl(shareUrl);

                oks.show(this);
            }
        }
    }

    private Dialog dialog;

    //自定义分享
    private void showShareDialog() {
        // Creates a new dialog on each call and replaces the field, so the button handlers in
        // onClick dismiss the one most recently shown. The five buttons use the activity as their
        // listener.
        dialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        root.findViewById(R.id.btn_wechat).setOnClickListener(this);
        root.findViewById(R.id.btn_friend).setOnClickListener(this);
        root.findViewById(R.id.btn_weibo).setOnClickListener(this);
        root.findViewById(R.id.btn_qq).setOnClickListener(this);
        root.findViewById(R.id.btn_qqzone).setOnClickListener(this);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
            // measure(0, 0) passes UNSPECIFIED for both sides, giving the content's natural
            // height. The window is then set to that height and to the full screen width, anchored
            // at the bottom.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
    }

}
