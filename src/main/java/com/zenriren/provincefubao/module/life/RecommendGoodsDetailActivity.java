/*
 * Shows one goods item: image banner, title, sales count, prices and a detail web page loaded from
 * the server, with a loading/error view around them. A logged-in user changes this item's quantity
 * locally with add and minus buttons; each add plays a flying icon animation toward the cart
 * badge. The change is sent to the server cart only when the user leaves by back, the cart button
 * or order submit. The exitPending and submitOrderPending flags then choose where to go once the
 * submit succeeds. A bottom dialog shares the item to one social platform, and an EventBus string
 * event triggers a reload that overwrites the counts with server values.
 */
package com.zenriren.provincefubao.module.life;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.kingja.loadsir.callback.Callback;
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
import com.zenriren.provincefubao.module.life.bean.CartBean;
import com.zenriren.provincefubao.module.life.bean.MealGoodsDetailBean;
import com.zenriren.provincefubao.module.my.recommend.DCOrderConfirmActivity;
import com.zenriren.provincefubao.module.my.recommend.DCShopCartActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.view.ScrollWebView;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RecommendGoodsDetailActivity extends BaseActivity implements View.OnClickListener{

    private ConvenientBanner bannerView;
    private TextView goodsTitle;
    private TextView saleCount;
    private TextView newPrice;
    private TextView oldPrice;
    private TextView countText;
    private TextView shopCountText;
    private TextView submitButton;
    private TextView addButton;
    private TextView minusButton;
    private RelativeLayout shopCartLayout;
    private RelativeLayout rootLayout;
    private ScrollWebView detailWebView;
    private LinearLayout loadLayout;
    private LoadService loadService;

    private int supplierId;
    /**
     * Quantity of this goods shown in countText; add and minus change it locally until it is
     * synced.
     */
    private int goodsCount;
    /**
     * Total cart count shown in the badge; it moves up and down with goodsCount.
     */
    private int shopCartCount;
    /**
     * Quantity last known to be on the server; collectCartItems compares the displayed quantity
     * against it to detect an unsynced change.
     */
    private int initialCount;
    /**
     * Read only to decide whether a refresh takes initialCount from the server (when it is 0).
     */
    private int initialShopCart;
    /**
     * Upper bound for add; a value below 1 disables both quantity buttons.
     */
    private int initGoodsCount;

    private String goodsNo;
    private String imageUrl;
    private Handler handler;
    /**
     * When true, the next successful detail load overwrites quantities and badge with server
     * values and then resets this to false.
     */
    private boolean needRefresh = false;
    /**
     * Set before a submit from the order button so that a successful submit opens order
     * confirmation instead of the cart.
     */
    private boolean submitOrderPending;
    /**
     * Set before a submit from back so that a successful submit finishes the activity; both flags
     * are cleared when a submit fails.
     */
    private boolean exitPending;
    /**
     * Pending changes to send; entries are removed only after a successful submit.
     */
    private ArrayList<CartBean> cartItems;
    private Dialog shareDialog;
    private String shareUrl;
    private String goodsName = "";
    private String supplierName = "";

    @Override
    protected void initView() {

        EventBus.getDefault().register(this);
        handler = new Handler(getMainLooper());
        goodsNo = getIntent().getStringExtra("goodsNo");
        imageUrl = getIntent().getStringExtra("imgurl");
        shopCartCount = getIntent().getIntExtra("shopCartCount", 0);
        initialShopCart = getIntent().getIntExtra("shopcart", 0);
        goodsCount = getIntent().getIntExtra("goodsCount", 0);
        initGoodsCount = getIntent().getIntExtra("init_goodsCount", 0);
        supplierId = getIntent().getIntExtra("supplierId", 0);
        needRefresh = getIntent().getBooleanExtra("refresh", false);
        initialCount = getIntent().getIntExtra("initCount", 0);

        findViewById(R.id.iv_business_back).setOnClickListener(this);
        bannerView = (ConvenientBanner) findViewById(R.id.cb_recommend_banner);
        goodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        saleCount = (TextView) findViewById(R.id.tv_sale_count);
        newPrice = (TextView) findViewById(R.id.tv_new_price);
        oldPrice = (TextView) findViewById(R.id.tv_old_price);
        countText = (TextView) findViewById(R.id.tv_count);
        detailWebView = (ScrollWebView) findViewById(R.id.wv_meal_detail);
        shopCountText = (TextView) findViewById(R.id.tvShopCount);
        submitButton = (TextView) findViewById(R.id.tv_submit_order);
        addButton = (TextView) findViewById(R.id.tvAdd);
        minusButton = (TextView) findViewById(R.id.tvMinus);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_recommend_detail);
        loadLayout = (LinearLayout) findViewById(R.id.ll_load);
        shopCartLayout = (RelativeLayout) findViewById(R.id.rl_shop_cart);

        countText.setText(String.valueOf(goodsCount));

        // With no stock bound, both buttons are disabled, so the quantity cannot be changed until
        // a refresh brings a positive bound.
        if (initGoodsCount < 1) {
            minusButton.setEnabled(false);
            addButton.setEnabled(false);
        }

        // The count and minus views are made visible only for a positive starting quantity.
        if (goodsCount > 0) {

            countText.setVisibility(View.VISIBLE);
            minusButton.setVisibility(View.VISIBLE);
        }

        if (shopCartCount > 0) {

            // The badge caps its text: 150 shows "99+", while 42 shows "42".
            if (shopCartCount > 99) {

                shopCountText.setText("99+");
            } else {

                shopCountText.setText(String.valueOf(shopCartCount));
            }

            shopCountText.setVisibility(View.VISIBLE);
        }

        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        shopCartLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The loading view wraps loadLayout and starts in the loading state; tapping the error
        // view shows loading again and re-requests the detail.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(loadLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {

                        loadService.showCallback(LoadingCallback.class);
                        loadGoodsDetail();
                    }
                });
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_recommend_detail;
    }

    @Override
    protected void initData() {

        loadGoodsDetail();
        cartItems = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Logged in with an unsynced change, back submits first and finishes from the submit
            // callback; otherwise it finishes at once.
            case R.id.iv_business_back:

                if (MyApplication.prefs.isLogin()) {

                    int confirmItems = collectCartItems();

                    if (confirmItems > 0) {

                        exitPending = true;

                        submitCartItems();
                    } else {

                        finish();
                    }
                } else {

                    finish();
                }

                break;

            // With a change, neither flag is set, so a successful submit opens the cart and
            // finishes; with no change the cart opens directly. The cart screen takes the supplier
            // under the key "supplieid".
            case R.id.rl_shop_cart:

                if (MyApplication.prefs.isLogin()) {

                    int confirmItems = collectCartItems();

                    if (confirmItems > 0) {

                        submitCartItems();
                    } else {

                        Intent intent = new Intent(this, DCShopCartActivity.class);
                        intent.putExtra("supplieid", supplierId);
                        startActivity(intent);
                        finish();
                    }
                } else {

                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;

            case R.id.tv_submit_order:

                if (MyApplication.prefs.isLogin()) {

                    // countText always holds text from String.valueOf of an int, so this parse
                    // succeeds; a zero quantity shows the select-goods toast even if the cart
                    // holds other goods.
                    if (Integer.parseInt(countText.getText().toString()) > 0) {

                        int confirmItems = collectCartItems();

                        if (confirmItems > 0) {

                            submitOrderPending = true;

                            submitCartItems();
                        } else {

                            // No change to sync: an empty cart gets the toast, otherwise order
                            // confirmation opens without a submit.
                            if (shopCartCount < 1) {

                                ToastUtil.showShortToast(this, "请选择商品");
                            } else {

                                Intent intent = new Intent(this, DCOrderConfirmActivity.class);
                                intent.putExtra("supplierId", supplierId);
                                startActivity(intent);
                            }
                        }
                    } else {

                        ToastUtil.showShortToast(this, "请选择商品");
                    }
                } else {

                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;

            case R.id.iv_share:

                // The dialog buttons are clicked only after this handler returns, so shareUrl is
                // built before shareToPlatform reads it.
                showShareDialog();
                shareUrl = "https://b.provider.example/shop-app/app/supplierId=" + supplierId + "&goodsNo=" + goodsNo + "&supplierName=" + supplierName;
                // The share link swaps the app path segment for the page path plus a query, then
                // swaps the host; the query carries supplierId, goodsNo and supplierName.
                shareUrl = shareUrl.replace("shop-app/app/", "wechat/basketEachListXQ.html?");
                if (shareUrl.contains("https://b.provider.example/")) {
                    shareUrl = shareUrl.replace("https://b.provider.example/", "https://m.provider.example/");
                }
                MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
                break;
            case R.id.tvMinus:

                // At quantity 1 the minus and count views hide before the decrement, so they
                // vanish as the quantity reaches 0. Example: goodsCount 1 and badge 3 become 0 and
                // 2.
                if (goodsCount < 2) {

                    minusButton.setAnimation(ViewAnimUtils.getHideAnimation());
                    minusButton.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);
                }

                goodsCount--;

                shopCartCount--;

                if (shopCartCount < 1) {

                    shopCountText.setVisibility(View.INVISIBLE);
                }

                if (shopCartCount > 99) {

                    shopCountText.setText("99+");
                } else {

                    shopCountText.setText(String.valueOf(shopCartCount));
                }

                countText.setText(String.valueOf(goodsCount));

                break;

            case R.id.tvAdd:

                if (MyApplication.prefs.isLogin()) {

                    // Add works only below the stock bound: with bound 3 and quantity 3 the
                    // stock-shortage toast shows and nothing changes.
                    if (initGoodsCount > goodsCount) {

                        // Going up from 0 brings back the minus, count and badge views that the
                        // minus path hid.
                        if (goodsCount < 1) {

                            minusButton.setAnimation(ViewAnimUtils.getShowAnimation());
                            minusButton.setVisibility(View.VISIBLE);
                            countText.setVisibility(View.VISIBLE);
                            shopCountText.setVisibility(View.VISIBLE);
                        }

                        // The tapped button's window position is where the flying icon starts.
                        int[] addButtonLocation = new int[2];
                        v.getLocationInWindow(addButtonLocation);

                        animateAddToCart(addButtonLocation);

                        goodsCount++;

                        shopCartCount++;

                        if (shopCartCount > 99) {

                            shopCountText.setText("99+");
                        } else {

                            shopCountText.setText(String.valueOf(shopCartCount));
                        }

                        countText.setText(String.valueOf(goodsCount));
                    } else {

                        ToastUtil.showShortToast(this, "库存不足");
                    }
                } else {

                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            // Each share button shares to one platform and then closes the dialog if it is still
            // open.
            case R.id.btn_wechat:
                shareToPlatform(Wechat.NAME);
                if (shareDialog != null && shareDialog.isShowing())
                    shareDialog.dismiss();
                break;
            case R.id.btn_friend:
                shareToPlatform(WechatMoments.NAME);
                if (shareDialog != null && shareDialog.isShowing())
                    shareDialog.dismiss();
                break;
            case R.id.btn_qq:
                shareToPlatform(QQ.NAME);
                if (shareDialog != null && shareDialog.isShowing())
                    shareDialog.dismiss();
                break;
            case R.id.btn_qqzone:
                shareToPlatform(QZone.NAME);
                if (shareDialog != null && shareDialog.isShowing())
                    shareDialog.dismiss();
                break;
            case R.id.btn_weibo:
                shareToPlatform(SinaWeibo.NAME);
                if (shareDialog != null && shareDialog.isShowing())
                    shareDialog.dismiss();
                break;
        }
    }

    private void shareToPlatform(String platformToShare) {
        // goodsName and supplierName are filled only by a successful detail load, so before one
        // the tap shares nothing.
        if (!TextUtils.isEmpty(goodsName) && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(goodsNo) && supplierId > 0 && !TextUtils.isEmpty(supplierName)) {
            OnekeyShare oks = new OnekeyShare();
            // With a null platform no target is set on OnekeyShare.
            if (platformToShare != null) {
                oks.setPlatform(platformToShare);
            }
            oks.disableSSOWhenAuthorize();
            oks.setTitle(goodsName);
            oks.setTitleUrl(shareUrl);
            oks.setText("刚刚在省付宝看到一个不错的菜品，好东西要一起分享，快来看看~");
            oks.setImageUrl(imageUrl);
            oks.setUrl(shareUrl);
            oks.show(this);
        }
    }


    private void showShareDialog() {
        // A new dialog is built on every share tap; the click listeners route back to onClick.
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
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            // measure(0, 0) passes unspecified measure specs, so the content's natural height
            // becomes the window height; the width spans the full screen.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            dialogWindow.setAttributes(lp);
        }
        shareDialog.show();
    }

    private void loadGoodsDetail() {

        GsonRequest request = new GsonRequest("https://b.provider.example/shop-app/app/v1/dc/greens/goods/detailsMsg", RequestMethod.POST, MealGoodsDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsNo", goodsNo);
        // An empty member id is sent when none is stored.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<MealGoodsDetailBean>() {
            @Override
            public void onSucceed(int what, Response<MealGoodsDetailBean> response) {

                MealGoodsDetailBean bean = response.get();

                // The content area is shown before the code is checked; an unsuccessful code then
                // switches to the error view.
                loadService.showSuccess();

                if ("000000".equals(bean.code)) {

                    DecimalFormat format = new DecimalFormat("0.00");

                    String goodsImg = bean.data.goodsImg;

                    if (needRefresh) {

                        // On refresh the server's goodsCount becomes the stock bound and
                        // goodsCarCount becomes the displayed quantity.
                        initGoodsCount = bean.data.goodsCount;

                        if (initGoodsCount > 0) {

                            // The quantity is refreshed only when the bound is positive. The
                            // buttons are re-enabled, and the quantity views are shown only if
                            // the cart already holds this goods.
                            goodsCount = bean.data.goodsCarCount;
                            countText.setText(String.valueOf(goodsCount));
                            minusButton.setEnabled(true);
                            addButton.setEnabled(true);

                            if (bean.data.goodsCarCount > 0) {
                                countText.setVisibility(View.VISIBLE);
                                minusButton.setVisibility(View.VISIBLE);
                                addButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            minusButton.setEnabled(false);
                            addButton.setEnabled(false);
                        }

                        // The badge takes the server's cart total: above 99 it shows "99+", from 1
                        // to 99 the number, and at 0 or below it is hidden.
                        shopCartCount = bean.data.ShoppCarCount;

                        // When the caller passed no "shopcart" value, the baseline comes from the
                        // server. Example: goodsCarCount 5 gives initialCount 5.
                        if (initialShopCart == 0)
                            initialCount = bean.data.goodsCarCount;

                        if (shopCartCount > 0) {

                            if (shopCartCount > 99) {

                                shopCountText.setText("99+");
                            } else {

                                shopCountText.setText(String.valueOf(shopCartCount));
                            }

                            shopCountText.setVisibility(View.VISIBLE);
                        } else {

                            shopCountText.setText(String.valueOf(shopCartCount));
                            shopCountText.setVisibility(View.INVISIBLE);
                        }

                        needRefresh = false;
                    }

                    supplierName = bean.data.supplierName;
                    goodsName = bean.data.goodsName;
                    goodsTitle.setText(bean.data.goodsName);
                    saleCount.setText("已售" + String.valueOf(bean.data.goodsSaledCount));
                    newPrice.setText("¥" + format.format(bean.data.newPrice));
                    oldPrice.setText("¥" + format.format(bean.data.oldPrice));
                    oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    // goodsImg holds several image paths joined by '&'; for example "a.jpg&b.jpg"
                    // gives two banner pages.
                    List<String> images = Arrays.asList(goodsImg.split("&"));

                    bannerView.setPages(new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return createBannerHolder();
                        }

                        public BannerHolder createBannerHolder() {

                            return new BannerHolder();
                        }
                    }, images);

                    bannerView.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});

                    // The detail page path from the response is appended to the app base address.
                    detailWebView.loadUrl("https://b.provider.example/shop-app/app/" + bean.data.imgurl);

                    // Links open inside the same web view, and a page with an SSL error is not
                    // loaded.
                    detailWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            handler.cancel();
                        }
                    });
                } else {

                    // needRefresh is cleared on error too, so a later load does not overwrite the
                    // counts unless another refresh event arrives.
                    needRefresh = false;
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<MealGoodsDetailBean> response) {

                loadService.showCallback(ErrorCallback.class);
                needRefresh = false;
            }
        }, true, false);
    }

    /**
     * Queues one entry when the displayed quantity differs from the synced baseline and returns
     * the queue size. Example: baseline 2 and display 4 add an entry with goodsCount "4", the
     * absolute quantity rather than the difference. Entries left from an earlier failed submit
     * count toward the result.
     */
    private int collectCartItems() {

        if (initialCount != Integer.parseInt(countText.getText().toString())) {

            CartBean bean = new CartBean();
            bean.goodsCount = String.valueOf(goodsCount);
            bean.goodsNo = goodsNo;
            cartItems.add(bean);
        }

        return cartItems.size();
    }

    private void submitCartItems() {

        GsonRequest request = new GsonRequest("https://b.provider.example/shop-app/app/v1/md/cp/addShoppCar", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();

        com.google.gson.Gson serializer = new com.google.gson.Gson();
        // The queue is sent as a JSON array under "list", together with the supplier and member
        // ids.
        String json = serializer.toJson(cartItems);

        params.put("list", json);
        params.put("supplierId", String.valueOf(supplierId));
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {

                BaseBean bean = response.get();

                if ("000000".equals(bean.code)) {

                    // Other screens listening on EventBus for these strings are told that the cart
                    // changed.
                    EventBus.getDefault().post("refresh_recommend_list");
                    EventBus.getDefault().post("refresh_business_detail_recommend");
                    EventBus.getDefault().post("refresh_shopping_cart");
                    cartItems.clear();
                    // Moving the baseline to the displayed quantity makes the next
                    // collectCartItems call find no change.
                    initialCount = Integer.parseInt(countText.getText().toString());

                    // Order submit opens confirmation and stays on this screen; back finishes; a
                    // submit with neither flag set (the cart button) opens the cart and finishes.
                    if (submitOrderPending) {

                        Intent intent = new Intent(RecommendGoodsDetailActivity.this, DCOrderConfirmActivity.class);
                        intent.putExtra("supplierId", supplierId);
                        startActivity(intent);
                        submitOrderPending = false;
                    } else {

                        if (exitPending) {

                            finish();
                        } else {

                            Intent intent = new Intent(RecommendGoodsDetailActivity.this, DCShopCartActivity.class);
                            intent.putExtra("supplieid", supplierId);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {

                    // Clearing both flags stops a later submit from taking the navigation of this
                    // failed one; the server's message is shown.
                    exitPending = false;
                    submitOrderPending = false;
                    ToastUtil.showShortToast(RecommendGoodsDetailActivity.this, bean.errorMessage);
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {
                exitPending = false;
                submitOrderPending = false;
            }
        }, true, true);
    }

    /**
     * While logged in, a back press with unsynced changes skips super, so the default back
     * handling never runs. The activity then finishes from the submit callback through
     * exitPending. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every branch below overwrites this value.
        boolean handled = true;

        if (MyApplication.prefs.isLogin()) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                int confirmItems = collectCartItems();

                if (confirmItems > 0) {

                    exitPending = true;

                    submitCartItems();
                    // Returning false here means the back press is not treated as handled.
                    handled = false;
                } else {

                    handled = super.onKeyDown(keyCode, event);
                }
            } else {

                handled = super.onKeyDown(keyCode, event);
            }
        } else {

            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * The flying icon is a new ImageView with the add-button image, placed at the given window
     * position and animated toward the badge.
     */
    public void animateAddToCart(int[] addButtonLocation) {

        final ImageView addImage = new ImageView(RecommendGoodsDetailActivity.this);
        addImage.setImageResource(R.mipmap.goods_add_btn);
        runAddAnimation(addImage, addButtonLocation);
    }

    /**
     * X moves linearly and Y accelerates, so together they trace a curve from the start point to
     * the badge while fading to half opacity over 500 ms. Example: start (600, 1500) and badge
     * (100, 1800) give deltas of -500 and 300.
     */
    private Animation createFlyAnimation(int fromXDelta, int fromYDelta) {

        int[] goodLocation = new int[2];
        shopCountText.getLocationInWindow(goodLocation);

        // false lets each child keep its own interpolator; the set's duration applies to all three
        // children.
        AnimationSet animationSet = new AnimationSet(false);
        Animation translateX = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, goodLocation[0] - fromXDelta,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateX.setInterpolator(new LinearInterpolator());

        Animation translateY = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, goodLocation[1] - fromYDelta);
        translateY.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);

        animationSet.addAnimation(translateX);
        animationSet.addAnimation(translateY);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setDuration(500);
        return animationSet;
    }

    /**
     * Only the container's vertical window offset is subtracted, and x is used as given. Example:
     * a button at window y 1500 in a container whose top is at 80 is placed at y 1420.
     */
    private void placeViewAt(ViewGroup container, View view, int[] location) {

        int x = location[0];
        int y = location[1];

        int[] containerLocation = new int[2];
        container.getLocationInWindow(containerLocation);

        y -= containerLocation[1];

        view.setX(x);
        view.setY(y);

        container.addView(view);
    }

    /**
     * The view is added to rootLayout, animated, and removed 100 ms after the animation ends
     * through the main-thread handler.
     */
    private void runAddAnimation(final View animView, int[] location) {

        placeViewAt(rootLayout, animView, location);

        Animation flyAnim = createFlyAnimation(location[0], location[1]);

        flyAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        rootLayout.removeView(animView);
                    }

                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animView.startAnimation(flyAnim);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Unregistering here pairs with the register call in initView.
        EventBus.getDefault().unregister(this);

        // The web view is detached from its parent, stopped, emptied, stripped of its clients and
        // destroyed; the field is nulled so the check above skips all this on a repeat call.
        if (detailWebView != null) {

            ViewParent parent = detailWebView.getParent();

            if (parent != null) {

                ((ViewGroup) parent).removeView(detailWebView);
            }

            detailWebView.stopLoading();
            detailWebView.getSettings().setJavaScriptEnabled(false);
            detailWebView.removeAllViews();
            detailWebView.setWebViewClient(null);
            detailWebView.setWebChromeClient(null);
            detailWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            detailWebView.clearHistory();
            detailWebView.destroy();
            detailWebView = null;
        }
    }

    /**
     * Receives every String posted on EventBus; only the matching event sets needRefresh and
     * reloads, so the next successful load takes quantities and badge from the server.
     */
    @Subscribe
    public void refresh(String event) {

        if ("refresh_recommend_detail".equals(event)) {

            needRefresh = true;
            loadGoodsDetail();
        }
    }
}
