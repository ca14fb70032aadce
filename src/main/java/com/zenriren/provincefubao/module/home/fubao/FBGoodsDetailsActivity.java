/*
 * Shows one Fubao product as three swipeable tabs (goods, details, reviews), and all three
 * fragments get the same fbgoods_id taken from the launching intent. Other code feeds state in
 * through the public methods. setCollectInfo supplies the favorite state and also the title and
 * image used for sharing, setSaleInfo supplies the chosen item and quantity, and showViews,
 * hideViews and selectCommentTab drive the chrome. The cart badge is fetched from the server on
 * resume and in refreshCartCount, then adjusted locally by EventBus string events. Favorite, cart
 * and buy taps open the login screen when no user is logged in. Sharing goes through a bottom
 * dialog whose buttons route back into onClick.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.home.adapter.HomePagerAdapter;
import com.zenriren.provincefubao.module.life.bean.CollectBean;
import com.zenriren.provincefubao.module.sale.bean.WShopPingNum;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 富宝商品详情
 */
public class FBGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private XTabLayout tabLayout;
    private ImageView shareIcon, collectIcon;
    private LinearLayout bottomLayout;
    private TextView cartCountView;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ArrayList<String> tabTitles;
    private GoodsDetailsFragment goodsFragment;//商品
    private SaleDetailsFragment detailFragment;//详情
    private FubaoEvaluateFragment commentFragment;//评价
    /**
     * shareTitle and shareImageUrl stay null until setCollectInfo runs, and shareToPlatform does
     * nothing while either is empty. saleName and saleCount are written only by setSaleInfo and
     * gate the add-to-cart and buy buttons.
     */
    private String goodsId, shareUrl, shareTitle, shareImageUrl, saleName;
    /**
     * collectState 1 means favorited, and 0 or 2 mean not favorited. cartCount is the badge value;
     * it is reset to 0 before each server query and raised locally by saleCount on the
     * cart-updated event.
     */
    private int collectState, saleCount, cartCount = 0;
    private Dialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fubaogoodsdetails;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_black).setOnClickListener(this);
        tabLayout = (XTabLayout) findViewById(R.id.tab_details);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_fubao_commodity);
        // A limit of 3 with only three pages keeps every tab's fragment alive, so none is
        // recreated while the user swipes between goods, details and reviews.
        viewPager.setOffscreenPageLimit(3);
        collectIcon = (ImageView) findViewById(R.id.iv_iscollection);
        collectIcon.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_sale_cd);
        findViewById(R.id.tv_sale_shopcart).setOnClickListener(this);
        findViewById(R.id.tv_sale_join).setOnClickListener(this);
        findViewById(R.id.tv_sale_purchase).setOnClickListener(this);
        cartCountView = (TextView) findViewById(R.id.tv_shopcartnumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // /如果登陆了，发请求查询购物车商品数量
        if (MyApplication.prefs.isLogin()) {
            // The value is reset before querying. A successful response overwrites it, and if the
            // request fails, later event increments start from zero.
            cartCount = 0;
            cartCountView.setVisibility(View.VISIBLE);
            requestCartCount();
        } else {
            // Stops any running bounce on the badge before hiding it after logout.
            cartCountView.clearAnimation();
            cartCountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so finishMy receives string events for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        tabTitles = new ArrayList<>();
        tabTitles.add("商品");
        tabTitles.add("详情");
        tabTitles.add("评价");

        Intent intent = getIntent();
        goodsId = intent.getStringExtra("fbgoods_id");

        // One Bundle is shared by all three fragments, so each reads the same fbgoods_id key; if
        // the extra is missing, all of them get null.
        Bundle bundle = new Bundle();
        bundle.putString("fbgoods_id", goodsId);

        goodsFragment = new GoodsDetailsFragment();//商品
        detailFragment = new SaleDetailsFragment();//详情
        commentFragment = new FubaoEvaluateFragment();//评价
        goodsFragment.setArguments(bundle);
        detailFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);
        fragments = new ArrayList<>();
        fragments.add(goodsFragment);
        fragments.add(detailFragment);
        fragments.add(commentFragment);

        // Titles and fragments are index-aligned, so index 2 is the reviews tab that
        // selectCommentTab selects.
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), tabTitles, fragments));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Handles both the page's own buttons and the five platform buttons in the share dialog,
        // which showShareDialog wires to this same listener.
        switch (v.getId()) {
            case R.id.iv_black://返回
                finish();
                break;
            case R.id.iv_share://分享
                // The dialog appears first and shareUrl is built right after. That is early
                // enough, because shareUrl is read only when a platform button in the dialog is
                // tapped.
                showShareDialog();
                // 将接口地址转换为移动端分享页地址
                shareUrl = "https://b.shop.example/mall-app/app/id=" + goodsId;
                // Example for goodsId 42: the mall-app/app/ path segment becomes
                // wechat/fubaoDetails.html?, so id=42 turns into the page's query string. The next
                // step then moves the host from the b. to the m. subdomain.
                shareUrl = shareUrl.replace("mall-app/app/", "wechat/fubaoDetails.html?");
                if(shareUrl.contains("https://b.shop.example/")){
                    shareUrl = shareUrl.replace("https://b.shop.example/", "https://m.shop.example/");
                }
                MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
                break;
            case R.id.iv_iscollection://收藏
                // The endpoint is chosen by collectState, which requestCollect flips only on
                // success, so successful taps alternate between add and delete.
                if (MyApplication.prefs.isLogin()) {
                    if (collectState == 1) {//取消
                        // The icon is disabled only while a removal is in flight, and both request
                        // callbacks enable it again.
                        collectIcon.setEnabled(false);
                        requestCollect("https://b.shop.example/mall-app/app/v1/md/delete/memCenter/deleteCollect");
                    } else {//收藏
                        requestCollect("https://b.shop.example/mall-app/app/v1/md/add/memCenter/addCollect");
                    }
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.tv_sale_shopcart://购物车
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(this, FubaoShopCartActivity.class, false);
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.tv_sale_join://加入购物车
                if (MyApplication.prefs.isLogin()) {
                   // Add-to-cart and buy both only post refresh_fubao_pop, and only after
                   // setSaleInfo has supplied a non-empty name and a non-zero count. Otherwise a
                   // logged-in tap does nothing.
                   if (!TextUtils.isEmpty(saleName) && saleCount != 0) {
                        EventBus.getDefault().post("refresh_fubao_pop");
                   }
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.tv_sale_purchase://立即购买
                if (MyApplication.prefs.isLogin()) {
                    if (!TextUtils.isEmpty(saleName) && saleCount != 0) {
                        EventBus.getDefault().post("refresh_fubao_pop");
                    }
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.btn_wechat://微信
                // Each platform case shares first, then closes the dialog if it is still showing.
                // Because shareToPlatform returns early when the title or image is missing, the
                // dialog still closes in that case.
                shareToPlatform(Wechat.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_friend: //朋友圈
                shareToPlatform(WechatMoments.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_qq:  //qq
                shareToPlatform(QQ.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_qqzone: //qq空间
                shareToPlatform(QZone.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_weibo: //新浪微博
                shareToPlatform(SinaWeibo.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodsFragment = null;
        detailFragment = null;
        commentFragment = null;
        // Pairs with the register call in initData, so finishMy stops receiving events once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    /**
     * 显示分享等组件
     */
    public void showViews() {
        // Shows the share icon, tab strip, favorite icon and bottom purchase bar together;
        // hideViews sets exactly these four views to GONE so the layout reclaims their space.
        shareIcon.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        collectIcon.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏分享等组件
     */
    public void hideViews() {
        shareIcon.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        collectIcon.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 设置收藏信息
     *
     * @param state     收藏状态
     * @param goodsName 商品名称
     * @param address   商品图片地址
     */
    public void setCollectInfo(int state, String goodsName, String address) {
        // The title and image double as share content, so sharing stays inert until this method is
        // called with non-empty values.
        this.shareTitle = goodsName;
        this.shareImageUrl = address;
        this.collectState = state;
        // /如果未收藏
        if (state == 0 || state == 2) {
            // States 0 and 2 both get the outline icon. A value other than 0, 1 or 2 is stored but
            // leaves the icon as it was.
            collectIcon.setImageResource(R.mipmap.collect_icon_black);
        }
        // /如果已经收藏
        if (state == 1) {
            collectIcon.setImageResource(R.mipmap.collect_selected_icon);
        }
    }

    /**
     * 切换到评价标签
     */
    public void selectCommentTab() {
        // Index 2 is the third tab, which matches the reviews fragment added last in initData.
        tabLayout.getTabAt(2).select();
    }

    /**
     * 收藏商品/取消收藏
     */
    private void requestCollect(String url) {
        GsonRequest<CollectBean> request = new GsonRequest<>(url, RequestMethod.POST, CollectBean.class);
        HashMap<String, String> map = new HashMap<>();
        // Add and delete send the same two fields: the product id and the member_id stored in
        // preferences, or an empty string if none is stored.
        map.put("goodsId", goodsId);
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, map, new HttpCallback<CollectBean>() {
            @Override
            public void onSucceed(int what, Response<CollectBean> response) {
                CollectBean bean = response.get();
                // Enabled again on every response, including a null body, so the icon disabled
                // before a removal becomes tappable again.
                collectIcon.setEnabled(true);
                if (bean != null) {
                    // Only code 000000 counts as success. The branch reads collectState before
                    // changing it, so it can tell whether the request was a removal (state 1) or
                    // an add (any other state).
                    if ("000000".equals(bean.code)) {
                        // /取消成功
                        if (collectState == 1) {
                            collectState = 0;
                            ToastUtil.showShortToast(FBGoodsDetailsActivity.this, bean.message);
                            collectIcon.setImageResource(R.mipmap.collect_icon_black);
                            // After a removal, refresh_collection_cancle_goods is posted on
                            // EventBus; an add posts nothing.
                            EventBus.getDefault().post("refresh_collection_cancle_goods");
                        } else {// /收藏成功
                            ToastUtil.showShortToast(FBGoodsDetailsActivity.this, bean.message);
                            collectIcon.setImageResource(R.mipmap.collect_selected_icon);
                            collectState = 1;
                        }
                    } else {
                        // Any other code shows the server's errorMessage and leaves collectState
                        // and the icon unchanged, so the next tap tries the same action again.
                        ToastUtil.showShortToast(FBGoodsDetailsActivity.this, bean.errorMessage);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<CollectBean> response) {
                collectIcon.setEnabled(true);
            }
        }, true, false);
    }

    /**
     * 设置商品信息
     *
     * @param name  商品名称
     * @param count 购买数量
     */
    public void setSaleInfo(String name, int count) {
        // These values are read by the add-to-cart and buy checks in onClick and by the local
        // badge increment in finishMy.
        this.saleName = name;
        this.saleCount = count;
    }

    /**
     * 刷新购物车数量
     */
    public void refreshCartCount() {
        // Same logic as in onResume, except that the badge animation is not cleared before hiding.
        if (MyApplication.prefs.isLogin()) {
            cartCount = 0;
            cartCountView.setVisibility(View.VISIBLE);
            requestCartCount();
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 查询购物车商品数量
     */
    private void requestCartCount() {
        // Sends only the member id; the data field of the reply becomes cartCount.
        GsonRequest<WShopPingNum> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/md/fuBaoGoodsCarSum", RequestMethod.POST, WShopPingNum.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, map, new HttpCallback<WShopPingNum>() {
            @Override
            public void onSucceed(int what, Response<WShopPingNum> response) {
                WShopPingNum shopPingNum = response.get();
                // cartCount takes the server value before the code is checked.
                cartCount = shopPingNum.getData();
                if ("000000".equals(shopPingNum.code)) {
                    // The badge caps its text at 99+: a count of 150 shows 99+, and 99 shows 99.
                    if (cartCount > 99) {
                        cartCountView.setText("99+");
                    } else {
                        cartCountView.setText(cartCount + "");
                    }
                }
                // Code 1000001 also shows the count, but without the 99+ cap.
                if ("1000001".equals(shopPingNum.code)) {
                    cartCountView.setText(cartCount + "");
                }
                // The badge bounces on every successful response, whatever the code.
                ViewAnimUtils.bounceView(cartCountView);
            }

            @Override
            public void onFailed(int what, Response<WShopPingNum> response) {

            }
        }, true, false);
    }

    /**
     * Receives every String posted on the default EventBus but reacts only to the two names below.
     * Other strings, including the refresh_fubao_pop posted by this class, pass through with no
     * effect here.
     */
    @Subscribe
    public void finishMy(String event) {
        if ("refresh_fubao_details_finish".equals(event)) {
            finish();
        }

        if ("refresh_updata_fubao_shopsnumber".equals(event)) {
            if (MyApplication.prefs.isLogin()) {
                cartCountView.setVisibility(View.VISIBLE);
                // The badge is updated locally instead of being queried again. With 98 in the cart
                // and saleCount 3 it becomes 101 and shows 99+.
                cartCount += saleCount;
                if (cartCount > 99) {
                    cartCountView.setText("99+");
                } else {
                    cartCountView.setText(cartCount + "");
                }
                ViewAnimUtils.bounceView(cartCountView);
            } else {
                cartCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分享到指定平台
     *
     * @param platformToShareTo 平台名称
     */
    private void shareToPlatform(String platformToShareTo) {
        // Without both a title and an image the method returns quietly, and the caller still
        // dismisses the dialog.
        if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareImageUrl)) {
            return;
        }
        // The same shareUrl serves as both the title link and the share link; it holds whatever
        // the latest share-icon tap built.
        OnekeyShare oks = new OnekeyShare();
        //指定要分享的平台名称
        if (platformToShareTo != null) oks.setPlatform(platformToShareTo);
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareTitle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText("刚刚在省付宝看到一个不错的商品，好东西要一起分享，快来看看~");
        // imageUrl是图片的网络地址
        oks.setImageUrl(shareImageUrl);
        // url是分享链接
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 显示分享弹出框，横向view
     */
    private void showShareDialog() {
        // A new dialog and layout are created on each share tap. The dialog is stored in
        // shareDialog so the platform cases in onClick can dismiss it.
        shareDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_dialog, null);
        //初始化视图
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
            // measure(0, 0) measures with an UNSPECIFIED spec, which gives the layout's natural
            // height for the window. The width is the full screen width, and gravity pins the
            // window to the bottom.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            dialogWindow.setAttributes(lp);
        }
        shareDialog.show();
    }
}
