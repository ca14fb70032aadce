/*
 * Shows one supplier's detail page. It fetches the supplier detail, then the supplier's meal list,
 * and builds a tab-linked list of meal, group-buy, supplier-info and comment sections under an
 * image banner. The detail response must arrive first: bindDetail starts loadRecommend, and the
 * recommend callback reads detailBean to decide which sections and tabs exist. Meal quantities
 * picked on the page are kept in goodsCounts by list position and compared with each meal's server
 * cart count. Any difference is posted through submitCart before leaving or opening the cart. The
 * header fades in as the layout scrolls, and the collect, share, call, pay and qualification
 * actions start from click handlers.
 */
package com.zenriren.provincefubao.module.life;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.RatingBar;
import android.widget.Space;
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
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.adapter.BannerHolder;
import com.zenriren.provincefubao.module.life.adapter.EvaluateAdapter;
import com.zenriren.provincefubao.module.life.bean.BusinessDetailBean;
import com.zenriren.provincefubao.module.life.bean.BusinessDetailRecommendBean;
import com.zenriren.provincefubao.module.life.bean.BusinessListDetailBean;
import com.zenriren.provincefubao.module.life.bean.CartBean;
import com.zenriren.provincefubao.module.life.bean.CollectBean;
import com.zenriren.provincefubao.module.life.bean.LifeRecommendBean;
import com.zenriren.provincefubao.module.my.recommend.DCShopCartActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.offlinepay.OfflinePayActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.AppBarOffsetListener;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.LoadingDialog;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BusinessDetailCopyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Wraps businessContainer. It shows the loading view until the detail binds, the error view
     * when the detail fails or the first meal load fails, and success once bindDetail runs. Its
     * reload starts the detail request again.
     */
    private LoadService loadService;
    private ConvenientBanner banner;
    private FrameLayout businessContainer;
    private Space spacer;
    private RecyclerView businessRecycler;
    private StatusView statusView;
    private LinearLayout topLayout;
    private AppBarLayout appBarLayout;
    private TextView detailNameText;
    private RatingBar ratingBar;
    private TextView scoreText;
    private TextView salesText;
    private RecyclerView serviceList;
    private XTabLayout tabLayout;
    private TextView collectText;
    /**
     * Read from the "supplierId" intent extra, or 0 when absent. It is sent as text in every
     * request, and share() does nothing while it is 0.
     */
    private int supplierId;
    /**
     * Built when the share button is pressed. share() reads it as the link and, with no share
     * image, as the image too.
     */
    private String shareUrl;
    /**
     * Set by detailCallback before bindDetail runs. The section delegates and the recommend
     * callback read it and take supplier data from the first supplierDetail entry.
     */
    private BusinessDetailBean detailBean;
    /**
     * Stays null until the first meal response is handled. That null check decides whether the
     * sections and tabs get built or only section 0 is rebound.
     */
    private com.zhy.adapter.recyclerview.MultiItemTypeAdapter<BusinessListDetailBean.BusinessData> itemAdapter;
    /**
     * Replaced by a new adapter over mealList each time the meal section binds.
     */
    private com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailRecommendBean.DataEntity> mealAdapter;
    private TextView showTimeText;
    private ImageView showTimeIcon;
    private List<String> imageUrls;
    private GridLayoutManager groupLayoutManager;
    /**
     * Holds the page sections in a fixed order: meal (type 0), group (1), supplier (2), comments
     * (3). Only the supplier section is always present. Because tabs are added in the same order,
     * a tab index equals an adapter position.
     */
    private ArrayList<BusinessListDetailBean.BusinessData> itemDataList;
    /**
     * Replaced on each successful meal response. Its indices are the keys used in goodsCounts.
     */
    private List<BusinessDetailRecommendBean.DataEntity> mealList;
    /**
     * Formats prices with two decimals. For example, 12.5 becomes "12.50" and 8 becomes "8.00".
     */
    private DecimalFormat priceFormat;
    private LinearLayout collectButton;
    private ImageView collectIcon;
    /**
     * Holds 0 when not collected and 1 when collected, taken from whetherCollect. It picks the add
     * or delete endpoint and is flipped in collectCallback.
     */
    private int collectStatus;
    private TextView cartCountText;
    /**
     * Holds the total shown on the cart badge. It is seeded from the first meal's shopping-cart
     * count and then moves by one on each plus or minus tap.
     */
    private int cartCount;
    private FrameLayout cartLayout;
    /**
     * When true, a successful submitCart finishes the page. Set by the back button and the back
     * key.
     */
    private boolean finishAfterCart;
    /**
     * When true, a successful submitCart opens the meal recommend page instead of the cart. Both
     * flags are cleared when submitCart fails.
     */
    private boolean openRecommendAfterCart;
    /**
     * Rebuilt by countCartChanges and sent as JSON by submitCart, so it must be refreshed right
     * before each submit.
     */
    private ArrayList<CartBean> cartItems;
    /**
     * Holds the quantity chosen on this page for each meal position. SparseIntArray.get returns 0
     * for a position that was never stored.
     */
    private SparseIntArray goodsCounts;
    private String[] requiredPermissions = new String[]{"android.permission.CALL_PHONE"};
    private final int callRequestCode = 620;
    private TextView titleNameText;
    /**
     * Stays empty until bindDetail sets it. share() does nothing while it is empty.
     */
    private String businessName = "";

    /**
     * Starts from the "shareimgurl" extra and falls back to the first banner image. It is cleared
     * when Glide cannot load it, so share() then uses shareUrl as the image.
     */
    private String shareImageUrl = "";

    private Dialog shareDialog;
    /**
     * Taken from the "jump" extra, with -1 meaning no jump. Any other value is matched against
     * section item types once the sections are built.
     */
    private int jumpPosition;

    /**
     * Request code 100 matches requestCallPermission. Once granted, it dials the phone of the
     * first supplierDetail entry.
     */
    private com.yanzhenjie.permission.PermissionListener permissionListener = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case 100: {
                    callPhone(detailBean.data.supplierDetail.get(0).phone);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 100: {
                    Logger.e("获取失败");
                    break;
                }
            }
            // Any denial opens the library's settings dialog (request code 300), which asks the
            // user to grant the phone permission by hand.
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(BusinessDetailCopyActivity.this, 300).setTitle("获打电话权限").setMessage("我们需要获取电话权限;  否则,  你将无法拨打电话!   请到设置页面手动设置")
                    .setPositiveButton("去设置").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    };

    /**
     * Runs when the system wants a rationale shown. "去设置" resumes the pending request, and "取消"
     * cancels it, which ends in permissionListener.onFailed.
     */
    private RationaleListener permissionRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final com.yanzhenjie.permission.Rationale executor) {

            com.yanzhenjie.alertdialog.AlertDialog.build(BusinessDetailCopyActivity.this)
                    .setTitle("获取电话权限")
                    .setCancelable(false)
                    .setMessage("我们需要获取电话权限;  否则,  你将无法拨打电话!   请到设置页面手动设置").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    executor.resume();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    executor.cancel();
                }
            }).show();
        }
    };

    /**
     * Registers with EventBus so refreshRecommendList gets events. The matching unregister is in
     * onDestroy. The rest binds views and listeners; data loading starts in initData.
     */
    @Override
    protected void initView() {
        de.greenrobot.event.EventBus.getDefault().register(this);
        statusView = (StatusView) findViewById(R.id.state_view);
        com.yanzhenjie.statusview.StatusUtils.setFullToStatusBar(this);
        priceFormat = new DecimalFormat("0.00");
        Intent intent = getIntent();
        supplierId = intent.getIntExtra("supplierId",0);
        shareImageUrl = intent.getStringExtra("shareimgurl");
        jumpPosition = intent.getIntExtra("jump", -1);
        banner = (ConvenientBanner) findViewById(R.id.goodsdetail_banner);
        CoordinatorLayout viewById = (CoordinatorLayout) findViewById(R.id.cl_business);
        // Fades the header in as the coordinator content moves up. The shift oldTop - top is
        // capped at the banner height and mapped to an alpha from 0 to 255.
        viewById.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //偏移量 oldTop - top, 最大取banner的高度
                int bannerHeight = banner.getHeight();
                int scrollValue = Math.min(oldTop - top, bannerHeight);
                // Example: with a 400 px banner, a 360 px shift gives 360/400*255 = 229, which
                // shows the title. A 300 px shift gives 191, which hides it.
                int alpha = (int) (((float)scrollValue / bannerHeight) * 255);
                if (alpha >= 220) {
                    titleNameText.setVisibility(View.VISIBLE);
                } else {
                    titleNameText.setVisibility(View.GONE);
                }
                setHeaderAlpha(alpha);
            }
        });
        //标题头部
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        spacer = (Space) findViewById(R.id.space);
        businessRecycler = (RecyclerView) findViewById(R.id.rv_business);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        // The header starts fully transparent, so only the banner shows until the content scrolls.
        setHeaderAlpha(0);
        detailNameText = (TextView) findViewById(R.id.tv_detail_name);
        titleNameText = (TextView) findViewById(R.id.tv_title_name);
        ratingBar = (RatingBar) findViewById(R.id.rb_detail);
        scoreText = (TextView) findViewById(R.id.tv_detail_score);
        salesText = (TextView) findViewById(R.id.tv_detail_sales);
        collectText = (TextView) findViewById(R.id.tv_collect);
        cartCountText = (TextView) findViewById(R.id.tvCount);
        showTimeText = (TextView) findViewById(R.id.tv_show_time);
        showTimeIcon = (ImageView) findViewById(R.id.iv_show_time);
        collectIcon = (ImageView) findViewById(R.id.iv_business_collect);
        businessContainer = (FrameLayout) findViewById(R.id.ll_business);
        cartLayout = (FrameLayout) findViewById(R.id.fl_shop_cart);
        serviceList = (RecyclerView) findViewById(R.id.rv_detail_service);
        tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        // Looping is switched off again in bindDetail when the supplier has at most one image.
        banner.setCanLoop(true);
        findViewById(R.id.iv_business_back).setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        collectButton = (LinearLayout) findViewById(R.id.ll_business_collect);
        collectButton.setOnClickListener(this);
        findViewById(R.id.rl_qrcode).setOnClickListener(this);

        // Gives the spacer a fixed 40 px height. The offset listener below shows it only while the
        // app bar is fully collapsed.
        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        params.height = 40;
        spacer.setLayoutParams(params);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(){
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                Logger.e("--------------" + state.name());
                if (state == AppBarState.EXPANDED) {
                    //展开状态
                    spacer.setVisibility(View.GONE);
                }else if(state == AppBarState.COLLAPSED){
                    //折叠状态
                    spacer.setVisibility(View.VISIBLE);
                }else {
                    //中间状态
                    spacer.setVisibility(View.GONE);
                }
            }
        });
        //加载根布局和placeholder
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(businessContainer, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // A reload shows the loading view and requests the detail again. The meal
                        // list then follows from bindDetail.
                        loadService.showCallback(LoadingCallback.class);
                        loadDetail();
                    }
                });

        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_upgrade_detail;
    }

    @Override
    protected void initData() {
        // Starts the detail request. The collections created after it are what countCartChanges
        // and the meal callback fill and read.
        loadDetail();
        cartItems = new ArrayList<>();
        goodsCounts = new SparseIntArray();
        itemDataList = new ArrayList<>();
    }

    /**
     * Handles both the page buttons and the share dialog buttons, since showShareDialog registers
     * this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // For a logged-in user with unsaved quantity changes, the back button submits the cart
            // and lets submitCart's success finish the page. If the submit fails, the flag is
            // cleared and the page stays open.
            case R.id.iv_business_back:
                // 如果登录了 并且购物车里面商品变化了, 先提交购物车
                if (MyApplication.prefs.isLogin()) {
                    int changeNum = countCartChanges();
                    if (changeNum > 0) {
                        finishAfterCart = true;
                        submitCart();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.ll_business_collect:
                if (MyApplication.prefs.isLogin()) {
                    // The button stays disabled until collectCallback re-enables it, whether the
                    // request succeeds or fails, so repeated taps cannot send overlapping toggles.
                    collectButton.setEnabled(false);
                    // A status of 0 calls the add endpoint. Any other value calls the delete
                    // endpoint.
                    if (collectStatus == 0) {
                        toggleCollect("https://b.shopserver.example/shop-app/app/v1/md/add/memCenter/addCollect");
                    } else {
                        toggleCollect("https://b.shopserver.example/shop-app/app/v1/md/delete/memCenter/deleteCollect");
                    }
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.tv_share:
                // Loads the share image into the iv_share preview. If loading fails, shareImageUrl
                // is cleared so share() falls back to the link. Returning false leaves Glide's
                // normal handling in place.
                Glide.with(BusinessDetailCopyActivity.this).load(shareImageUrl)
                        .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                shareImageUrl = "";
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).into((ImageView) findViewById(R.id.iv_share));
                // The dialog opens before shareUrl is built. That is enough, because shareUrl is
                // only read when a platform button in the dialog is pressed.
                showShareDialog();
                // Appends "supplierId=" plus the id, then swaps the app path for the list page
                // name ending in "?", so the id becomes the query string. The host is then
                // switched to the mobile one.
                shareUrl = ("https://b.shopserver.example/shop-app/app/" + "supplierId=" + supplierId).replace("shop-app/app/","wechat/supplerlist.html?");
                if (shareUrl.contains("https://b.shopserver.example/")) {
                    shareUrl = shareUrl.replace("https://b.shopserver.example/", "https://m.shopserver.example/");
                }
                Logger.e(shareUrl);
                // Stores the marker string under the IS_LOGIN_SHARD key. Nothing in this class
                // reads it back.
                MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
                break;
            case R.id.rl_qrcode:
                // Offline pay needs a login. It receives the supplier id as text, the bound name,
                // and the logo and score of the first supplierDetail entry.
                if (MyApplication.prefs.isLogin()) {
                    intent = new Intent(this, OfflinePayActivity.class);
                    intent.putExtra("intent_entry_with_business_id", "" + supplierId);
                    intent.putExtra("intent_entry_with_business_name",businessName);
                    intent.putExtra("supplierLogo",detailBean.data.supplierDetail.get(0).supplierLog);
                    intent.putExtra("supplierScore",detailBean.data.supplierDetail.get(0).score);

                    startActivity(intent);
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.fl_shop_cart:
                if (MyApplication.prefs.isLogin()) {
                    // With changes, submitCart posts them and, with no flag set, opens the same
                    // cart page on success. Without changes, the cart opens directly under the
                    // "supplieid" key.
                    int changeNum = countCartChanges();
                    if (changeNum > 0) {
                        submitCart();
                    } else {
                        intent = new Intent(this,DCShopCartActivity.class);
                        intent.putExtra("supplieid",supplierId);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Each platform button shares to its platform, then closes the dialog if it is still
            // showing.
            case R.id.btn_wechat:
                share(Wechat.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_friend:
                share(WechatMoments.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_qq:
                share(QQ.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_qqzone:
                share(QZone.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_weibo:
                share(SinaWeibo.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Renders the supplier-info section, type 2: address, phone, and a link to the industry
     * qualification.
     */
    public class SupplierItemDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate<BusinessListDetailBean.BusinessData> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_business_detail;
        }

        @Override
        public boolean isForViewType(BusinessListDetailBean.BusinessData item, int position) {
            return item.itemType == 2;
        }

        @Override
        public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final BusinessListDetailBean.BusinessData item, int position) {
            TextView locationText = (TextView) holder.getView(R.id.tv_detail_location);
            locationText.setText(item.supplierBean.supplierAddress);
            TextView phoneText = (TextView) holder.getView(R.id.tv_detail_phone);
            phoneText.setText(item.supplierBean.phone);
            Space spacer = (Space) holder.getView(R.id.spacer);
            // Adds bottom space only when there are at least two sections and the last one is the
            // supplier section, which happens when there is no comment section.
            if (1 < itemDataList.size() && itemDataList.get(itemDataList.size() - 1).itemType == 2) {
                spacer.setVisibility(View.VISIBLE);
            }
            // The map page takes name, phone, address and coordinates from the first
            // supplierDetail entry, not from this row's item.
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BusinessDetailCopyActivity.this, BaiduMapActivity.class);
                    intent.putExtra("entry_with_business_name", detailBean.data.supplierDetail.get(0).supplierName);
                    intent.putExtra("entry_with_business_TEL", detailBean.data.supplierDetail.get(0).phone);
                    intent.putExtra("entry_with_business_address", detailBean.data.supplierDetail.get(0).supplierAddress);
                    intent.putExtra("entry_with_business_longitude",detailBean.data.supplierDetail.get(0).longitude);
                    intent.putExtra("entry_with_business_latitude",detailBean.data.supplierDetail.get(0).latitude);

                    startActivity(intent);
                }
            });
            phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the phone only asks for permission. The call itself is placed by
                    // permissionListener once the permission is granted.
                    requestCallPermission();
                }
            });
            holder.getView(R.id.rl_industryqualification).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // An empty business field means no qualification image, so only a toast is
                    // shown. Otherwise the image is downloaded and its page is opened.
                    if (TextUtils.isEmpty(item.supplierBean.business)){
                        ToastUtil.showShortToast(BusinessDetailCopyActivity.this, "该商户未提供行业资质");
                    }else{
                        downloadQualification("https://b.shopserver.example/shop-app/app/v1/supplier/Industry/qualification?supplierId="+supplierId);
                        Logger.e("https://b.shopserver.example/shop-app/app/v1/supplier/Industry/qualification?supplierId="+supplierId);
                    }
                }
            });

        }
    }

    /**
     * Renders the meal section, type 0. Each bind builds a new inner adapter over the current
     * mealList, so a rebind after a refresh shows the new list.
     */
    public class MealItemDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate<BusinessListDetailBean.BusinessData> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_business_meal;
        }

        @Override
        public boolean isForViewType(BusinessListDetailBean.BusinessData item, int position) {
            return item.itemType == 0;
        }

        @Override
        public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, BusinessListDetailBean.BusinessData item, int position) {
            holder.getView(R.id.tv_meal_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BusinessDetailCopyActivity.this, CopyBusinessRecommendActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
            });
            RecyclerView warrenList = (RecyclerView) holder.getView(R.id.rv_life_business_meal);
            // Quantities shown and changed here come from goodsCounts at the row position, not
            // from the meal bean. The beans keep the server cart count that countCartChanges
            // compares against.
            mealAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailRecommendBean.DataEntity>(BusinessDetailCopyActivity.this, R.layout.item_meal, mealList) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, BusinessDetailRecommendBean.DataEntity item, int position) {
                    bindMeal(holder, item, position);
                }

                protected void bindMeal(final com.zhy.adapter.recyclerview.base.ViewHolder holder, final BusinessDetailRecommendBean.DataEntity meal, final int position) {
                    // The goods detail page receives the local count, the stock, the server cart
                    // count, and the overall badge count for this meal.
                    holder.getView(R.id.meal_logo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BusinessDetailCopyActivity.this, RecommendGoodsDetailActivity.class);
                            intent.putExtra("goodsNo", meal.getGoodsNo());
                            intent.putExtra("goodsCount", goodsCounts.get(position));
                            intent.putExtra("init_goodsCount", meal.getGoodsCount());
                            intent.putExtra("initCount", mealList.get(position).getGoodsCarCount());
                            intent.putExtra("shopCartCount", cartCount);
                            intent.putExtra("supplierId", supplierId);
                            intent.putExtra("imgurl", mealList.get(position).getMainPicture());
                            startActivity(intent);
                        }
                    });
                    // Status 1 with stock above 0 enables plus and minus with no overlay. Status 1
                    // with no stock shows the ku_icon overlay, and any other status shows the
                    // down_icon overlay; both disable the buttons.
                    if (meal.getStatus() == 1) {
                        if (meal.getGoodsCount() > 0){
                            holder.getView(R.id.meal_logo_two).setVisibility(View.GONE);
                            holder.getView(R.id.tvAdd).setEnabled(true);
                            holder.getView(R.id.tvMinus).setEnabled(true);
                        }else{
                            holder.getView(R.id.meal_logo_two).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tvAdd).setEnabled(false);
                            holder.getView(R.id.tvMinus).setEnabled(false);
                            Glide.with(mContext).load(Integer.valueOf(R.mipmap.ku_icon)).into((ImageView) holder.getView(R.id.meal_logo_two));
                        }
                    }else {
                        holder.getView(R.id.meal_logo_two).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tvMinus).setEnabled(false);
                        holder.getView(R.id.tvAdd).setEnabled(false);
                        Glide.with(mContext).load(Integer.valueOf(R.mipmap.down_icon)).into((ImageView) holder.getView(R.id.meal_logo_two));
                    }
                    // Whether the minus button and count show, and the number shown, come from
                    // the local goodsCounts.
                    if (goodsCounts.get(position) > 0) {
                        holder.getView(R.id.count).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tvMinus).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tvMinus).setVisibility(View.GONE);
                        holder.getView(R.id.count).setVisibility(View.GONE);
                    }
                    Glide.with(BusinessDetailCopyActivity.this).load(meal.getMainPicture()).into((ImageView) holder.getView(R.id.meal_logo));
                    ((TextView) holder.getView(R.id.tv_meal_title)).setText(meal.getGoodsName());
                    ((TextView) holder.getView(R.id.tv_sell_count)).setText("已售" + meal.getGoodsSaledCount());
                    ((TextView) holder.getView(R.id.tv_new_price)).setText("¥" + priceFormat.format(meal.getNewPrice()));
                    ((TextView) holder.getView(R.id.tv_old_price)).setText("¥" + priceFormat.format(meal.getOldPrice()));
                    ((TextView) holder.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView) holder.getView(R.id.count)).setText(String.valueOf(goodsCounts.get(position)));
                    holder.getView(R.id.tvMinus).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A count below 2 means this tap brings it to 0 or less. In that case,
                            // minus and count are hidden with the slide-out animation.
                            int count = goodsCounts.get(position);
                            if (count < 2) {
                                holder.getView(R.id.tvMinus).setAnimation(createHideAnimation());
                                holder.getView(R.id.tvMinus).setVisibility(View.GONE);
                                holder.getView(R.id.count).setVisibility(View.GONE);
                            }
                            // Example: a count of 1 with a badge of 5 becomes 0 with a badge of 4.
                            // The final setText writes the plain number, so the badge never shows
                            // "99+" after a minus tap.
                            cartCount--;
                            count--;
                            // The badge is shown when the total stays above 0. It is not hidden
                            // here when the total reaches 0.
                            if (cartCount > 0) {
                                cartCountText.setVisibility(View.VISIBLE);
                            }
                            if (cartCount > 99) {
                                cartCountText.setText("99+");
                            } else {
                                cartCountText.setText(String.valueOf(cartCount));
                            }
                            cartCountText.setText(String.valueOf(cartCount));
                            // The stored count is what countCartChanges later compares with the
                            // server's cart count for this position.
                            goodsCounts.put(position, count);
                            ((TextView) holder.getView(R.id.count)).setText(String.valueOf(count));
                        }
                    });
                    holder.getView(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adding needs a login. Logged-out users go to the login page and the
                            // count stays unchanged.
                            if (MyApplication.prefs.isLogin()) {
                                int count = goodsCounts.get(position);
                                // Stops at the stock limit. Example: with stock 3 and a count of
                                // 3, only the "库存不足" toast appears.
                                if (meal.getGoodsCount() <= count) {
                                    ToastUtil.showShortToast(BusinessDetailCopyActivity.this, "库存不足");
                                } else {
                                    // Going from 0 to 1 brings the minus button and count in with
                                    // the slide-in animation.
                                    if (count < 1) {
                                        holder.getView(R.id.tvMinus).setAnimation(createShowAnimation());
                                        holder.getView(R.id.tvMinus).setVisibility(View.VISIBLE);
                                        holder.getView(R.id.count).setVisibility(View.VISIBLE);
                                    }
                                    count++;
                                    cartCount++;
                                    if (cartCount > 0) {
                                        cartCountText.setVisibility(View.VISIBLE);
                                    }
                                    if (cartCount > 99) {
                                        cartCountText.setText("99+");
                                    } else {
                                        cartCountText.setText(String.valueOf(cartCount));
                                    }
                                    goodsCounts.put(position, count);
                                    ((TextView) holder.getView(R.id.count)).setText(String.valueOf(count));
                                }
                            } else {
                                startActivity(new Intent(BusinessDetailCopyActivity.this, LoginActivity.class));
                            }
                        }
                    });
                }
            };
            // Vertical scrolling is disabled so the outer list does all the scrolling and the
            // inner list sits inside its row.
            warrenList.setLayoutManager(new LinearLayoutManager(BusinessDetailCopyActivity.this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            warrenList.setAdapter(mealAdapter);
        }
    }

    /**
     * Renders the group-buy section, type 1, as a two-column grid of recommended goods taken from
     * the section item.
     */
    public class GroupItemDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate<BusinessListDetailBean.BusinessData> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_business_group;
        }

        @Override
        public boolean isForViewType(BusinessListDetailBean.BusinessData item, int position) {
            return item.itemType == 1;
        }

        @Override
        public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, BusinessListDetailBean.BusinessData item, int position) {
            holder.getView(R.id.tv_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BusinessDetailCopyActivity.this, RecommendListActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
            });
            RecyclerView warrenList = (RecyclerView) holder.getView(R.id.rv_life_business_group);
            com.zhy.adapter.recyclerview.CommonAdapter<LifeRecommendBean.RecommendBean> recommendAdapter
                    = new com.zhy.adapter.recyclerview.CommonAdapter<LifeRecommendBean.RecommendBean>(BusinessDetailCopyActivity.this, R.layout.item_life_business_recommend, item.recommendedGoods) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeRecommendBean.RecommendBean item, int position) {
                    bindRecommend(holder, item, position);
                }

                protected void bindRecommend(final com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeRecommendBean.RecommendBean product, final int index) {
                    // The picture field may hold several URLs joined by "&". Only the first is
                    // kept and written back into the bean. Example: "a.jpg&b.jpg" becomes "a.jpg".
                    if (product.normsMainPicture != null && product.normsMainPicture.contains("&")){
                        product.normsMainPicture = product.normsMainPicture.split("&")[0];
                    }
                    // Center-crops the image to a 160x90 request size and shows the life_no_pic
                    // placeholder while it loads.
                    Glide.with(BusinessDetailCopyActivity.this).load(product.normsMainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).override(160, 90).into(
                            (ImageView) holder.getView(R.id.iv_good));
                    ((TextView) holder.getView(R.id.tv_introduce)).setText(product.normsName);
                    ((TextView) holder.getView(R.id.tv_new_price)).setText("¥" + priceFormat.format(product.newPrice));
                    ((TextView) holder.getView(R.id.tv_old_price)).setText("¥" + priceFormat.format(product.oldPrice));
                    ((TextView) holder.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BusinessDetailCopyActivity.this, GroupPurchaseDetailsActivity.class);
                            intent.putExtra("supplierId", supplierId);
                            // Reads the id at the same index from
                            // detailBean.data.recommendedGoods. That is the list this grid was
                            // built from, so the index matches the tapped cell.
                            intent.putExtra("id", detailBean.data.recommendedGoods.get(index).id);
                            intent.putExtra("position", index);
                            startActivity(intent);
                        }
                    });
                }
            };
            // A two-column grid with vertical scrolling off, so it grows with its row inside the
            // outer list.
            groupLayoutManager = new GridLayoutManager(BusinessDetailCopyActivity.this, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            warrenList.setLayoutManager(groupLayoutManager);
            warrenList.setAdapter(recommendAdapter);
        }
    }

    /**
     * Renders the comment section, type 3: a header with the comment count and a short comment
     * list.
     */
    public class CommentItemDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate<BusinessListDetailBean.BusinessData> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_business_detail_evaluate;
        }

        @Override
        public boolean isForViewType(BusinessListDetailBean.BusinessData item, int position) {
            return item.itemType == 3;
        }

        @Override
        public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, BusinessListDetailBean.BusinessData item, int position) {
            TextView commentText = (TextView) holder.getView(R.id.tv_detail_comment);
            Space spacer = (Space) holder.getView(R.id.spacer);
            // Adds bottom space when the comment section is the last section.
            if (itemDataList.get(itemDataList.size() - 1).itemType == 3) {
                spacer.setVisibility(View.VISIBLE);
            }
            // The header count comes from the first commentsNum entry.
            commentText.setText("顾客评论 (" + detailBean.data.commentsNum.get(0).count + ")");
            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full comment page only when the detail has at least one
                    // commentsNum entry with a count above 0. Otherwise the tap does nothing.
                    if (detailBean == null || detailBean.data == null || detailBean.data.commentsNum == null
                            || detailBean.data.commentsNum.size() <= 0 || detailBean.data.commentsNum.get(0).count <= 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(BusinessDetailCopyActivity.this, BusinessCommentActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
            });
            RecyclerView comment = (RecyclerView) holder.getView(R.id.rv_life_business_comment);
            // A non-scrolling manager, so all comments from item.commentsDetail lay out inside
            // this row.
            MyLinearLayoutManager manager = new MyLinearLayoutManager(BusinessDetailCopyActivity.this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            EvaluateAdapter evaluateAdapter = new EvaluateAdapter(BusinessDetailCopyActivity.this, item.commentsDetail);
            comment.setLayoutManager(manager);
            comment.setAdapter(evaluateAdapter);
        }
    }

    /**
     * Downloads the qualification image to a fixed file under the "asfbsh" folder in external
     * storage, with a blocking loading dialog. When it finishes, it opens the qualification page.
     */
    private void downloadQualification(String url){
        // Nothing is downloaded unless external storage is mounted. Otherwise a toast reports that
        // the card cannot be read.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final File qualificationFile
                    = new File(Environment.getExternalStorageDirectory() + "/asfbsh/industryqualification.jpg");
            final String path = Environment.getExternalStorageDirectory() + "/asfbsh/";
            File directory = new File(path);
            // mkdir creates only this last folder level, so its parent, the storage root, must
            // already exist.
            if (!directory.exists()) {
                directory.mkdir();
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= 18) {
                builder.detectFileUriExposure();
            }

            // The dialog cannot be cancelled by touch or back. It closes only in onFinish or
            // onDownloadError.
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            loadingDialog.show();
            //下载
            DownloadRequest downloadRequest = new DownloadRequest(url, RequestMethod.GET,
                    path, "industryqualification.jpg", true, true);
            // Each download uses the same folder and file name, so a later download targets the
            // same file.
            request(0, downloadRequest, new DownloadListener() {
                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {

                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void onProgress(int what, int progress, long fileCount, long speed) {

                }

                @Override
                public void onFinish(int what, String filePath) {
                    //下载完成后, 扫描图片到相册
                    loadingDialog.dismiss();
                    // Sends a media scanner broadcast for the saved file so galleries can list it,
                    // then opens the qualification page for this supplier.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(qualificationFile));
                    BusinessDetailCopyActivity.this.sendBroadcast(intent);
                    //跳转到行业资质认定activity
                    Intent intent1 = new Intent(BusinessDetailCopyActivity.this,IndustryQualificationActivity.class);
                    intent1.putExtra("supplierId",supplierId);
                    startActivity(intent1);
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    // Server errors, unknown host and any other exception leave the message empty.
                    // The toast is still shown with that empty text.
                    String errorMessage = "";
                    if (exception instanceof ServerError) {
                        // 服务器错误
                    } else if (exception instanceof NetworkError) {
                        // 网络不好
                        errorMessage = getString(R.string.download_error_network);
                    } else if (exception instanceof StorageReadWriteError) {
                        // 存储卡不可用
                        errorMessage = getString(R.string.download_error_storage);
                    } else if (exception instanceof StorageSpaceNotEnoughError) {
                        // 存储空间不足
                        errorMessage = getString(R.string.download_error_space);
                    } else if (exception instanceof TimeoutError) {
                        // 下载时连接超时，
                        errorMessage = getString(R.string.download_error_timeout);
                    } else if (exception instanceof UnKnownHostError) {
                        // 找不到服务器
                    } else if (exception instanceof URLError) {
                        // URL是错的
                        errorMessage = getString(R.string.download_error_url);
                    }
                    // The dialog is dismissed on every error path before the toast.
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(BusinessDetailCopyActivity.this, errorMessage);
                }

                @Override
                public void onCancel(int what) {
                }
            });
        }else{
            ToastUtil.showShortToast(BusinessDetailCopyActivity.this, "不能读取到SD卡");
        }
    }

    /**
     * Compares each meal's server cart count with the local count at the same index and rebuilds
     * cartItems from the differences. Call it right before submitCart, since submitCart sends
     * whatever cartItems holds.
     */
    private int countCartChanges() {

        int changeNums = 0;
        if (mealList != null && mealList.size() > 0) {
            cartItems.clear();
            for (int i = 0; i < mealList.size(); i++) {
                // Example: meal 0 with server 2 and local 3 adds {goodsNo, "3"}. Meal 1 with
                // server 1 and local 0 adds {goodsNo, "0"}. Unchanged meals are skipped, so the
                // result is 2.
                if (mealList.get(i).getGoodsCarCount() != goodsCounts.get(i)) {
                    CartBean cartBean = new CartBean();
                    cartBean.goodsNo = mealList.get(i).getGoodsNo();
                    cartBean.goodsCount = String.valueOf(goodsCounts.get(i));
                    cartItems.add(cartBean);
                }
            }
            // The return value is the size of cartItems, rebuilt on each call. It is 0
            // when no meals were loaded.
            changeNums = cartItems.size();
        }
        return changeNums;
    }

    //动态请求拨号权限
    private void requestCallPermission() {
        // Asks for the phone permission group with request code 100. permissionListener receives
        // the result, and the rationale listener handles a rationale prompt.
        com.yanzhenjie.permission.AndPermission.with(this).requestCode(100)
                .permission(com.yanzhenjie.permission.Permission.PHONE).callback(permissionListener)
                .rationale(permissionRationaleListener).start();
    }

    private void callPhone(String phone) {
        // ACTION_CALL dials straight away rather than opening the dialer. That is why the call is
        // only placed after the phone permission is granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Posts the stored location, supplier id and member id. Missing preferences are sent as empty
     * strings. The response goes to detailCallback, which drives the rest of the page.
     */
    private void loadDetail(){
        GsonRequest<BusinessDetailBean> request = new GsonRequest<>("https://b.shopserver.example/shop-app/app/v1/md/lifeservice/supplier/detail",
                RequestMethod.POST,
                BusinessDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("longitude",MyApplication.prefs.getString("longitude",""));
        params.put("latitude",MyApplication.prefs.getString("latitude",""));
        params.put("supplierId", "" + supplierId);
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        request(0, request, params, detailCallback, true, false);
    }
    /**
     * Fetches this supplier's meals with a count parameter of "4". It runs after each successful
     * detail bind and on the refresh event.
     */
    private void loadRecommend() {
        GsonRequest<BusinessDetailRecommendBean> request = new GsonRequest<>("https://b.shopserver.example/shop-app/app/v1/dc/greens/goods",
                RequestMethod.POST,
                BusinessDetailRecommendBean.class);
        HashMap<String,String> map = new HashMap<>();
        map.put("supplierId", "" + supplierId);
        map.put("memberId", MyApplication.prefs.getString("member_id",""));
        map.put("count","4");
        request(0, request, map, recommendCallback, true, false);
    }
    /**
     * Binds the header area from the detail and starts the meal request that builds the sections
     * below.
     */
    private void bindDetail() {
        // Missing data shows the error view and returns before the meal request, so no sections
        // get built.
        if (detailBean.data == null) {
            loadService.showCallback(ErrorCallback.class);
            return;
        }
        loadRecommend();
        loadService.showSuccess();
        collectStatus = detailBean.data.whetherCollect;
        // A whetherCollect value other than 0 or 1 leaves the icon as it is, but is still stored,
        // and the collect click treats it as collected.
        if (collectStatus == 0){
            collectIcon.setImageResource(R.mipmap.business_no_collect);
        }else if (collectStatus == 1){
            collectIcon.setImageResource(R.mipmap.business_hava_collect);
        }

        if (detailBean.data.supplierDetail != null && detailBean.data.supplierDetail.size() > 0) {
            String distance = detailBean.data.supplierDetail.get(0).dis;
            String profileImg = detailBean.data.supplierDetail.get(0).profileimg;
            //判断商家是否有图片
            if (!TextUtils.isEmpty(profileImg)){
                // The profile image field is an "&"-joined list. Example: "x&y" gives two banner
                // pages with an indicator and looping; one URL turns looping off.
                imageUrls = Arrays.asList(profileImg.split("&"));
                //没有分享图
                if (TextUtils.isEmpty(shareImageUrl)) {
                    // The first banner image becomes the share image only when the intent gave
                    // none.
                    shareImageUrl = imageUrls.get(0);
                }
                if (TextUtils.isEmpty(shareImageUrl) && imageUrls != null && imageUrls.size() > 0) {
                    shareImageUrl = imageUrls.get(0);
                }
                banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, imageUrls);
                if (imageUrls.size() > 1) {
                    banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                } else {
                    banner.setCanLoop(false);
                }
                banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
            }else{
                // With no profile images, the banner gets a one-entry list and looping off, so it
                // shows a single page built by BannerHolder.
                imageUrls = new ArrayList<>();
                imageUrls.add("dsf");

                banner.setCanLoop(false);
                banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, imageUrls);
            }
            String startTime = detailBean.data.supplierDetail.get(0).startTime;
            String endTime = detailBean.data.supplierDetail.get(0).endTime;

            // Opening hours show as the start time alone when there is no end time, otherwise as
            // "start-end".
            if (TextUtils.isEmpty(endTime)) {
                showTimeText.setText(startTime);
            } else {
                showTimeText.setText(startTime + "-" + endTime);
            }

            Calendar now = Calendar.getInstance();
            // The "&" separator lets the time part be split off the date. The time is then
            // compared as text with endTime. That only follows clock order when endTime uses the
            // same zero-padded HH:mm:ss layout. Example: "22:10:00" > "21:00:00" shows the closed
            // icon.
            String format = new SimpleDateFormat("yyyy-MM-dd&HH:mm:ss").format(now.getTime());
            String[] split = format.split("&");
            // With no end time, the closed icon stays hidden.
            if (split.length > 1 && !TextUtils.isEmpty(endTime)) {
                if (split[1].compareTo(endTime) > 0) {
                    showTimeIcon.setVisibility(View.VISIBLE);
                } else {
                    showTimeIcon.setVisibility(View.GONE);
                }
            } else {
                showTimeIcon.setVisibility(View.GONE);
            }
            // The supplier name fills both the collapsed title and the large name, and is the
            // title share() uses.
            businessName = detailBean.data.supplierDetail.get(0).supplierName;
            titleNameText.setText(businessName);
            detailNameText.setText(businessName);

            ratingBar.setRating(detailBean.data.supplierDetail.get(0).score);
            scoreText.setText("" + detailBean.data.supplierDetail.get(0).score);
            salesText.setText("" + detailBean.data.supplierDetail.get(0).sales);

            // Service icons sit in a horizontal row with horizontal scrolling off.
            List<BusinessDetailBean.BusinessService> data = detailBean.data.shopsupplierServiceApp;
            if (data != null && data.size() > 0) {
                com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailBean.BusinessService> serviceAdapter
                        = new com.zhy.adapter.recyclerview.CommonAdapter<BusinessDetailBean.BusinessService>(this, R.layout.item_business_detail_service, data) {
                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, BusinessDetailBean.BusinessService item, int position) {
                        bindService(holder, item, position);
                    }

                    protected void bindService(com.zhy.adapter.recyclerview.base.ViewHolder holder, BusinessDetailBean.BusinessService item, int position) {
                        // Using item.time as the Glide signature gives a new cache key whenever
                        // the server changes that time, so a changed icon is fetched again.
                        Glide.with(mContext).load(item.imgUrl).signature(new com.bumptech.glide.signature.StringSignature(item.time)).into((ImageView) holder.getView(R.id.iv_service_type));
                    }
                };
                serviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
                serviceList.setAdapter(serviceAdapter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner turns pages every 3000 ms while the page is in front. onPause stops it.
        banner.startTurning(3000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    /**
     * Posts supplier id and member id to the add or delete endpoint. collectCallback reads
     * collectStatus when the reply arrives to decide which way to flip.
     */
    private void toggleCollect(String url) {
        GsonRequest<CollectBean> request = new GsonRequest<>(url, RequestMethod.POST, CollectBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", "" + supplierId);
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        request(0, request, params, collectCallback, false, false);
    }

    /**
     * For a logged-in user, a back key with quantity changes sets finishAfterCart and starts
     * submitCart. In every branch, the default key handling from super still runs and its result
     * is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && MyApplication.prefs.isLogin()) {
            int changeNum = countCartChanges();
            if (changeNum > 0) {
                finishAfterCart = true;
                submitCart();
                flag = super.onKeyDown(keyCode, event);
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 控制List Header Alpha
     *
     * @param alpha int 0 - 255
     */
    private void setHeaderAlpha(int alpha) {
        // mutate() gives these views their own drawable state, so changing the alpha does not
        // change other drawables loaded from the same resource.
        topLayout.getBackground().mutate().setAlpha(alpha);
        statusView.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * Builds the slide-in used when the minus button appears. Over 500 ms, it spins two full turns
     * around its center, moves in from two of its own widths to the right, and fades in.
     */
    private Animation createShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.f,
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(animation);
        animation = new AlphaAnimation(0, 1);
        set.addAnimation(animation);
        set.setDuration(500);
        return set;
    }

    /**
     * Builds the reverse of the slide-in: over 500 ms, it spins two turns, moves out two widths to
     * the right, and fades out.
     */
    private Animation createHideAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 2.f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(animation);
        animation = new AlphaAnimation(1, 0);
        set.addAnimation(animation);
        set.setDuration(500);
        return set;
    }




    /**
     * Posts cartItems as a JSON list with the supplier and member ids. Success copies the local
     * counts into the meal beans, so the next countCartChanges returns 0 until more taps.
     */
    private void submitCart() {
        GsonRequest<BaseBean> request = new GsonRequest<>("https://b.shopserver.example/shop-app/app/v1/md/cp/addShoppCar",
                RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("list", new com.google.gson.Gson().toJson(cartItems));
        params.put("supplierId", String.valueOf(supplierId));
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean bean = response.get();
                // Only code "000000" counts as success. Any other code clears both flags and shows
                // the server's errorMessage.
                if ("000000".equals(bean.code)) {
                    for (int i = 0; i < mealList.size(); i++) {
                        mealList.get(i).setGoodsCarCount(goodsCounts.get(i));
                    }
                    cartItems.clear();
                    // finishAfterCart takes priority over openRecommendAfterCart. With neither
                    // set, the cart page opens with the "supplieid" key.
                    if (finishAfterCart) {
                        finish();
                    } else if (openRecommendAfterCart) {
                        Intent intent = new Intent();
                        intent.setClass(BusinessDetailCopyActivity.this, CopyBusinessRecommendActivity.class);
                        intent.putExtra("supplierId", supplierId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BusinessDetailCopyActivity.this, DCShopCartActivity.class);
                        intent.putExtra("supplieid",supplierId);
                        startActivity(intent);
                    }
                } else {
                    openRecommendAfterCart = false;
                    finishAfterCart = false;
                    ToastUtil.showShortToast(BusinessDetailCopyActivity.this, bean.errorMessage);
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {
                // A failed request clears both flags, so a later cart tap opens the cart instead
                // of finishing the page.
                finishAfterCart = false;
                openRecommendAfterCart = false;
            }
        }, true, true);
    }

    /**
     * Handles the meal list. On success it replaces mealList, seeds the badge and local counts
     * from the server, and then builds or refreshes the sections.
     */
    private HttpCallback<BusinessDetailRecommendBean> recommendCallback
            = new HttpCallback<BusinessDetailRecommendBean>() {
        @Override
        public void onSucceed(int what, Response<BusinessDetailRecommendBean> response) {
            BusinessDetailRecommendBean bean = response.get();
            if ("000000".equals(bean.code)) {
                mealList = bean.getData();
                if (mealList != null && mealList.size() > 0) {
                    // The badge total comes from the first meal's shopping-cart count. Example:
                    // 120 shows "99+", and 0 leaves the badge invisible but still taking up its
                    // space.
                    cartCount = mealList.get(0).getShoppCarCount();
                    //获取购物车数量
                    if (cartCount > 0) {
                        if (cartCount > 99) {
                            cartCountText.setText("99+");
                        } else {
                            cartCountText.setText(String.valueOf(cartCount));
                        }
                        cartCountText.setVisibility(View.VISIBLE);
                    } else {
                        cartCountText.setText(String.valueOf(cartCount));
                        cartCountText.setVisibility(View.INVISIBLE);
                    }
                    // Resets each position's local count to the server cart count, so a fresh list
                    // starts with no pending changes.
                    for (int i = 0; i < mealList.size(); i++) {
                        goodsCounts.put(i, mealList.get(i).getGoodsCarCount());
                    }
                }
            }
            // The first response builds all sections, tabs and listeners. Later responses, from
            // the refresh event, only rebind position 0.
            if (itemAdapter == null) {
            //点餐
            BusinessListDetailBean.BusinessData mealData =  new BusinessListDetailBean().new BusinessData();
                // The meal section and its "点餐" tab are added only when meals came back, so a
                // failed or empty first response means no meal section at all.
                if (mealList != null && mealList.size() > 0) {
                    mealData.meal = mealList;
                    mealData.itemType = 0;
                    itemDataList.add(mealData);
                    tabLayout.addTab(tabLayout.newTab().setText("点餐"));
                }
            //团购
                BusinessListDetailBean.BusinessData groupData =  new BusinessListDetailBean().new BusinessData();
                // Group-buy goods come from the detail response, not from this meal response.
                if (detailBean.data.recommendedGoods != null && detailBean.data.recommendedGoods.size() > 0) {
                    groupData.recommendedGoods = detailBean.data.recommendedGoods;
                    groupData.itemType = 1;
                    itemDataList.add(groupData);
                    tabLayout.addTab(tabLayout.newTab().setText("团购"));
                }
            //商户详情
                BusinessListDetailBean.BusinessData supplierData =  new BusinessListDetailBean().new BusinessData();
                // The supplier section is always added and is filled from the first supplierDetail
                // entry.
                BusinessListDetailBean.SupplierBean supplierBean = new BusinessListDetailBean().new SupplierBean();
                supplierBean.supplierAddress = detailBean.data.supplierDetail.get(0).supplierAddress;
                supplierBean.phone = detailBean.data.supplierDetail.get(0).phone;
                supplierBean.business = detailBean.data.supplierDetail.get(0).business;

                supplierData.supplierBean = supplierBean;
                supplierData.itemType = 2;
                // Here the tab is added before the section. The order still matches, because both
                // lists grow by one in the same section order.
                tabLayout.addTab(tabLayout.newTab().setText("商家"));
                itemDataList.add(supplierData);
            //评论
                BusinessListDetailBean.BusinessData commentData = new BusinessListDetailBean().new BusinessData();
                if (detailBean.data.commentsDetail != null && detailBean.data.commentsDetail.size() > 0) {
                    commentData.commentsDetail = detailBean.data.commentsDetail;
                    commentData.itemType = 3;
                    itemDataList.add(commentData);
                    tabLayout.addTab(tabLayout.newTab().setText("评论"));
                }

                // A single layout manager drives both the tab sync on scroll and the
                // tab-to-section jump.
                final LinearLayoutManager layoutManager = new LinearLayoutManager(BusinessDetailCopyActivity.this);
                // When scrolling changes state, the tab at the first visible adapter position gets
                // selected. This works because tab index equals section position.
                businessRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        //按第一个可见的ItemPosition选中tab
                        tabLayout.setScrollPosition(layoutManager.findFirstVisibleItemPosition(), 0f ,true);
                    }
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                    }
                });

                // Selecting a tab scrolls its section to the top of the list.
                tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(XTabLayout.Tab tab) {
                        //滚动到指定Item到顶部
                        layoutManager.scrollToPositionWithOffset(tab.getPosition(), 0);
                    }

                    @Override
                    public void onTabUnselected(XTabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(XTabLayout.Tab tab) {

                    }
                });
                businessRecycler.setLayoutManager(layoutManager);
                // Delegates are registered only for section types that exist, each under the key
                // equal to its itemType.
                itemAdapter = new com.zhy.adapter.recyclerview.MultiItemTypeAdapter<BusinessListDetailBean.BusinessData>(BusinessDetailCopyActivity.this,itemDataList);
                if (mealList != null && mealList.size() > 0) {
                    itemAdapter.addItemViewDelegate(0,new MealItemDelegate());
                    cartLayout.setVisibility(View.VISIBLE);
                }
                if (detailBean.data.recommendedGoods != null && detailBean.data.recommendedGoods.size() > 0) {
                    itemAdapter.addItemViewDelegate(1,new GroupItemDelegate());
                }
                itemAdapter.addItemViewDelegate(2,new SupplierItemDelegate());
                if (detailBean.data.commentsDetail != null && detailBean.data.commentsDetail.size() > 0) {
                    itemAdapter.addItemViewDelegate(3,new CommentItemDelegate());
                }
                businessRecycler.setAdapter(itemAdapter);

                // Picks the section whose type equals the jump value. Example: jump 2 with
                // sections of types [1,2,3] scrolls to index 1 and selects tab 1.
                if(jumpPosition != -1){
                    for (int i = 0; i < itemDataList.size(); i++) {
                        if(itemDataList.get(i).itemType == jumpPosition){
                            layoutManager.scrollToPositionWithOffset(i, 0);
                            tabLayout.getTabAt(i).select();
                        }
                    }

                }
            }else{
                // Rebinding position 0 makes MealItemDelegate build a new inner adapter over the
                // new mealList when the meal section is first.
                itemAdapter.notifyItemChanged(0);
            }
        }

        @Override
        public void onFailed(int what, Response<BusinessDetailRecommendBean> response) {
            // Once sections exist, a failed refresh leaves them on screen. Only a failed first
            // load shows the error view.
            if (itemAdapter == null) {
                loadService.showCallback(ErrorCallback.class);
            }
        }
    };

    /**
     * Stores the response even when it is null. bindDetail runs only for a non-null response and
     * itself handles missing data.
     */
    private HttpCallback<BusinessDetailBean> detailCallback = new HttpCallback<BusinessDetailBean>() {

        @Override
        public void onSucceed(int what, Response<BusinessDetailBean> response) {
            BusinessDetailBean bean = response.get();
            detailBean = bean;
            if (bean != null) {
                bindDetail();
            }
        }

        @Override
        public void onFailed(int what, Response<BusinessDetailBean> response) {
            loadService.showCallback(ErrorCallback.class);
        }
    };

    // 收藏/取消收藏结果
    private HttpCallback<CollectBean> collectCallback = new HttpCallback<CollectBean>() {
        @Override
        public void onSucceed(int what, Response<CollectBean> response) {
            // Re-enables the collect button first, since onClick disabled it before the request.
            collectButton.setEnabled(true);
            CollectBean bean = response.get();
            if (bean != null) {
                if ("000000".equals(bean.code)) {
                    // On success, status 0 becomes 1 with the collected icon. Status 1 becomes 0
                    // with the plain icon and posts an event on EventBus.
                    if (collectStatus == 0) {
                        ToastUtil.showShortToast(BusinessDetailCopyActivity.this,bean.message);
                        collectIcon.setImageResource(R.mipmap.business_hava_collect);
                        collectStatus = 1;
                    }else if (collectStatus == 1){
                        collectStatus = 0;
                        ToastUtil.showShortToast(BusinessDetailCopyActivity.this,bean.message);
                        collectIcon.setImageResource(R.mipmap.business_no_collect);
                        de.greenrobot.event.EventBus.getDefault().post("refresh_collection_cancle_business");
                    }
                }else{
                    ToastUtil.showShortToast(BusinessDetailCopyActivity.this,bean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CollectBean> response) {
            collectButton.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscriber that initView registered.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus subscriber for plain strings. The recommend refresh string reloads meals, which
     * only rebinds section 0, and the close string finishes this page. Other strings are ignored.
     */
    @de.greenrobot.event.Subscribe
    public void refreshRecommendList(String refresh) {
        if ("refresh_business_detail_recommend".equals(refresh)) {
            loadRecommend();
        } else if ("refresh_close_businessdetail".equals(refresh)) {
            finish();
        }
    }

    private void share(String platName) {
        // Shares nothing until bindDetail has set the name and the page has a non-zero supplier
        // id.
        if (TextUtils.isEmpty(businessName) || supplierId == 0) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        // With a platform name, the share goes straight to that platform.
        if (platName != null) {
            oks.setPlatform(platName);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(businessName);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText("刚刚在本地生活看到一个不错的店铺，好东西要一起分享，快来看看~");
        // Uses the share image when one is set. Otherwise the link doubles as the image address.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            oks.setImageUrl(shareImageUrl);
            Logger.e(shareImageUrl);
        } else {
            oks.setImageUrl(shareUrl);
        }
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Builds a new bottom-sheet dialog on each call and stores it in shareDialog, which the
     * platform buttons in onClick dismiss.
     */
    private void showShareDialog() {
        shareDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        root.findViewById(R.id.btn_wechat).setOnClickListener(this);
        root.findViewById(R.id.btn_friend).setOnClickListener(this);
        root.findViewById(R.id.btn_weibo).setOnClickListener(this);
        root.findViewById(R.id.btn_qq).setOnClickListener(this);
        root.findViewById(R.id.btn_qqzone).setOnClickListener(this);
        shareDialog.setContentView(root);
        Window dialogWindow = shareDialog.getWindow();
        if (dialogWindow != null) {
            // Pins the dialog to the bottom edge with no offset and stretches it to the full
            // screen width in pixels.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            //设置对话框宽度为屏幕宽度
            lp.width = getResources().getDisplayMetrics().widthPixels;
            //必须measure一下, 才能获取高度
            root.measure(0, 0);
            // measure(0, 0) passes an unspecified spec for both sides, so the measured height is
            // the layout's natural content height, which becomes the dialog height.
            lp.height = root.getMeasuredHeight();
            dialogWindow.setAttributes(lp);
        }
        shareDialog.show();
    }

}
