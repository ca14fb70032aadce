/*
 * Shows one goods item's detail screen as three swipeable pages (goods, detail, comments), each
 * fragment given the "goods_id" intent extra as an argument. Public setters called from outside
 * this class (setGoodsInfo, setCollectState, setSaleButton, hideActions) fill the fields and
 * button states that onClick later reads. Purchase goes ahead only after setGoodsInfo has supplied
 * both beans and setSaleButton has set sale state 1. Sharing starts from a bottom dialog: each
 * platform button either shares directly or opens a poster popup, and the poster's load result
 * sets canPay, which share() checks to choose between a poster image and a title-and-link share.
 * Collect taps post to the server, and the icon flips only when the response arrives.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.adapter.HomePagerAdapter2;
import com.zenriren.provincefubao.module.home.integralmall.bean.GoodsBean;
import com.zenriren.provincefubao.module.home.integralmall.bean.ICGoodsDetailBean;
import com.zenriren.provincefubao.module.home.integralmall.bean.ICGoodsNormsBean;
import com.zenriren.provincefubao.module.life.bean.CollectBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商品详情页
 */

public class IntegralCommodityActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    //收藏状态,1:已收藏,0或2:未收藏
    private int collectState;
    /**
     * Read once in initView from the intent and then reused for fragment arguments, share URLs,
     * poster URLs and collect requests; it is null if the extra is absent.
     */
    private String goodsId;
    /**
     * Kept as fields only so onDestroy can drop them; the pager reaches them through the fragments
     * list.
     */
    private BaseFragment goodsFragment, detailFragment, commentFragment;
    private ArrayList<String> titles;
    private List<Fragment> fragments;
    private ImageView collectIcon, shareIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integralmall_commodity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_details_finish).setOnClickListener(this);
        collectIcon = (ImageView) findViewById(R.id.iv_iscollection);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);
        tabLayout = (XTabLayout) findViewById(R.id.tab_details);
        collectIcon.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_integraldetails);
        // A limit of 3 covers all three pages, so no page fragment is destroyed and rebuilt when
        // the user swipes away from it.
        viewPager.setOffscreenPageLimit(3);
        // initData builds the fragment arguments from goodsId, so the id has to be read here,
        // before those arguments are created.
        goodsId = getIntent().getStringExtra("goods_id");
        // purchaseText and saleLayout are declared further down the class; saleLayout is later the
        // anchor view for the poster popup.
        purchaseText = (TextView) findViewById(R.id.tv_sale_purchase);
        purchaseText.setOnClickListener(this);
        saleLayout = (LinearLayout) findViewById(R.id.ll_salse);
    }

    @Override
    protected void initData() {
        titles = new ArrayList<>();
        titles.add("商品");
        titles.add("详情");
        titles.add("评价");

        // A single Bundle is shared by all three fragments, so each page receives the same
        // "goods_id" value.
        Bundle args = new Bundle();
        args.putString("goods_id", goodsId);
        goodsFragment = new IntegralGoodsDetailFragment();
        detailFragment = new IntegralDetailWebFragment();
        commentFragment = new IntegralEvaluationFragment();
        goodsFragment.setArguments(args);
        detailFragment.setArguments(args);
        commentFragment.setArguments(args);
        fragments = new ArrayList<>();
        fragments.add(goodsFragment);
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        // Titles and fragments are matched by index, so their order must stay the same: goods,
        // detail, comments.
        HomePagerAdapter2 pagerAdapter = new HomePagerAdapter2(getSupportFragmentManager(), fragments, titles);
        //viewPager绑定Adapter
        viewPager.setAdapter(pagerAdapter);
        //TabLayout绑定viewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_details_finish:
                finish();
                break;
            case R.id.iv_share:
                // Resetting canPay means a share from the bottom dialog uses title-and-link
                // content unless a poster loads again in this session.
                canPay = false;
                if (MyApplication.prefs.isLogin()) {
                    showShareDialog();
                    // The app path segment is replaced by a page path ending in "?", which turns
                    // the id part into a query string; for example, id 42 ends in
                    // "detail.html?goodId=42&type=0". Then the host prefix is swapped. share()
                    // reads shareUrl only later, when a dialog button is tapped, so building it
                    // after the dialog is shown is fine.
                    shareUrl = ("https://b.mall.example/shop-app/app/goodId=" + goodsId + "&type=0").replace
                            ("shop-app/app/", "wechat/detail.html?");
                    if (shareUrl.contains("https://b.mall.example/")) {
                        shareUrl = shareUrl.replace("https://b.mall.example/", "https://m.mall.example/");
                    }
                    MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
                    Logger.e(shareUrl);
                } else {
                    //如果未登陆,去登陆界面
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.iv_iscollection:
                //如果已登陆
                if (MyApplication.prefs.isLogin()) {
                    //如果商品是已收藏状态,点击取消收藏
                    if (collectState == 1) {
                        //请求结束前禁止再次点击
                        collectIcon.setEnabled(false);
                        // Cancel endpoint. requestCollect toggles based on collectState when the
                        // response arrives, not on which URL was sent.
                        String url = "https://b.mall.example/shop-app/app/v1/md/delete/memCenter/deleteCollect";
                        requestCollect(url);
                        //如果是未收藏状态,点击收藏
                    } else {
                        // Add endpoint; it goes through the same helper as cancelling.
                        String url = "https://b.mall.example/shop-app/app/v1/md/add/memCenter/addCollect";
                        requestCollect(url);
                    }
                } else {
                    //如果未登陆,去登陆界面
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                break;
            case R.id.tv_sale_purchase:
                //如果已登陆
                if (MyApplication.prefs.isLogin()) {
                    // Purchase needs sale state 1 from setSaleButton and both beans from
                    // setGoodsInfo; otherwise a logged-in tap does nothing.
                    if (saleState == 1 && detailBean != null && normsBean != null) {
                        // Copies the fields the confirmation screen needs into one GoodsBean,
                        // passed as the "goods_norms" extra. Note that the main picture is stored
                        // in the supplier-logo field.
                        GoodsBean goodsBean = new GoodsBean();
                        goodsBean.setBrandName(detailBean.getBrandName());
                        goodsBean.setSupplierLog(detailBean.getMainPicture());
                        goodsBean.setGoodsName(detailBean.getGoodsName());
                        goodsBean.setGoodsPackage(normsBean.getGoodsPackage());
                        goodsBean.setIntegral(normsBean.getIntegral());
                        goodsBean.setNormsId(normsBean.getNormsId());
                        // Quantity last passed to setGoodsInfo; it is 0 if that method was never
                        // called.
                        goodsBean.setCount(count);
                        Intent intent = new Intent(this, IccOrderConfirmationActivity.class);
                        intent.putExtra("goods_norms", goodsBean);
                        startActivity(intent);
                    }
                } else {
                    //如果未登录,点击去登录
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Each platform button below shares first and then closes the bottom dialog if it is
            // still showing.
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
            // This button does not share by itself. It toggles the poster popup and dims the
            // window to 0.47, and the popup's own buttons do the sharing.
            case R.id.btn_qq:
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                    WindowUtil.clearDimBackground(this, 1.0f);
                } else {
                    showSharePopup();
                    WindowUtil.dimBackground(this, 0.47f);
                }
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
     * The popup and its view are inflated once, on first use, and then reused for every later
     * show.
     */
    private CustomPopupWindow sharePopup;
    private View sharePopupView;
    private LinearLayout saleLayout;

    /**
     * Builds the poster popup on first call, or refreshes it on later calls, and then reloads the
     * poster image every time. Requires normsBean, because the poster URL reads its integral
     * value.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopupView = LayoutInflater.from(this).inflate(R.layout.pop_dalse_goods_share, null);
            // A width and height of -1 are MATCH_PARENT, so the popup fills the window.
            sharePopup = new CustomPopupWindow(sharePopupView, -1, -1);
            sharePopup.setTouchable(true);
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);
            // 设置点击窗口外边窗口消失
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            sharePopup.update();
        }
        ImageView iv_pop_sale = (ImageView) sharePopupView.findViewById(R.id.iv_pop_sale);
        // Poster request parameters are the member id, goods id, invite code, and the integral
        // value sent as both the new and the old price.
        String url_sale = "https://b.mall.example/shop-app/app/v1/mem/goodsToImg?memberId=" + MyApplication.prefs.getString("member_id", "") + "&goodsId=" + goodsId + "&type=0" + "&inviteCode=" + MyApplication.prefs.getString("invitationCode", "") + "&newPrice=" + normsBean.getIntegral() + "&oldPrice=" + normsBean.getIntegral();
        Glide.with(this).load(url_sale)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On load failure, sharing falls back to title-and-link mode and the popup
                        // closes. Returning false leaves Glide's default failure handling in
                        // place.
                        canPay = false;
                        ToastUtil.showShortToast(IntegralCommodityActivity.this, "海报生成失败,请重新生成");
                        sharePopup.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable>
                            target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // On success, share() will send the poster image instead of title and
                        // link.
                        canPay = true;
                        return false;
                    }
                })
                .into(iv_pop_sale);

        // These listeners are set again on each show; they replace the previous ones on the same
        // reused view.
        sharePopupView.findViewById(R.id.iv_pop_sale_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭当前窗口
                sharePopup.dismiss();
            }
        });
        sharePopupView.findViewById(R.id.btn_pop_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(Wechat.NAME);
                sharePopup.dismiss();
            }
        });
        sharePopupView.findViewById(R.id.btn_pop_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(WechatMoments.NAME);
                sharePopup.dismiss();
            }
        });
        // 显示的时候设置显示的父View
        sharePopup.showAtLocation(saleLayout, Gravity.CENTER, 0, 0);
        // Every way the popup can close restores full window brightness: the close button, a share
        // button, an outside touch, or a load failure.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(IntegralCommodityActivity.this, 1.0f);
            }
        });
    }

    /**
     * Null until setGoodsInfo runs; purchase, the poster URL and share() all depend on these.
     */
    private ICGoodsNormsBean normsBean;
    private int count;
    private ICGoodsDetailBean detailBean;

    /**
     * Stores the references as given, with no checks; calling it again replaces them.
     */
    public void setGoodsInfo(ICGoodsNormsBean normsBean, int count, ICGoodsDetailBean detailBean) {
        this.normsBean = normsBean;
        this.count = count;
        this.detailBean = detailBean;
    }

    /**
     * 0 and 2 show the empty icon, and 1 shows the selected icon. Any other value is stored but
     * leaves the icon unchanged.
     */
    public void setCollectState(int collectState) {
        this.collectState = collectState;
        if (collectState == 0 || collectState == 2) {
            collectIcon.setImageResource(R.mipmap.collect_icon_black);
        }
        if (collectState == 1) {
            collectIcon.setImageResource(R.mipmap.collect_selected_icon);
        }
    }

    /**
     * Posts the goods id and stored member id to the given endpoint. The reply toggles the icon
     * and collectState based on the state at reply time.
     */
    private void requestCollect(final String url) {
        GsonRequest<CollectBean> request = new GsonRequest<>(url, RequestMethod.POST, CollectBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, map, new HttpCallback<CollectBean>() {
            @Override
            public void onSucceed(int what, Response<CollectBean> response) {
                CollectBean collectBean = response.get();
                // The icon is re-enabled on every successful reply, including error codes and an
                // empty body.
                collectIcon.setEnabled(true);
                if (collectBean != null) {
                    // Only this code changes collectState; any other code just shows errorMessage,
                    // and a null body shows nothing.
                    if ("000000".equals(collectBean.code)) {
                        //已收藏-点击取消收藏
                        if (collectState == 1) {
                            //显示未收藏
                            collectState = 0;
                            ToastUtil.showShortToast(IntegralCommodityActivity.this, collectBean.message);
                            collectIcon.setImageResource(R.mipmap.collect_icon_black);
                            // The event string is posted only when collecting is cancelled, never
                            // when it is added.
                            EventBus.getDefault().post("refresh_collection_cancle_goods");
                        } else {
                            //未收藏-点击收藏
                            ToastUtil.showShortToast(IntegralCommodityActivity.this, collectBean.message);
                            collectIcon.setImageResource(R.mipmap.collect_selected_icon);
                            collectState = 1;
                        }
                    } else {
                        ToastUtil.showShortToast(IntegralCommodityActivity.this, collectBean.errorMessage);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<CollectBean> response) {
                // A failed request leaves collectState and the icon unchanged.
                collectIcon.setEnabled(true);
            }
        }, true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the fragment references and then asking the runtime to collect garbage is only
        // a request; the VM may ignore it.
        goodsFragment =null;
        detailFragment = null;
        commentFragment = null;
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    private Dialog shareDialog;
    private TextView purchaseText;
    private String shareUrl;
    /**
     * A default of 0 keeps purchase disabled until setSaleButton passes 1.
     */
    private int saleState = 0;
    //海报图片是否加载成功
    public boolean canPay = false;

    /**
     * Reveals the tabs, collect, share and purchase views and sets the button text. State 1 gives
     * a red background and enables purchase, 2 gives grey, and other values keep the current
     * background.
     */
    public void setSaleButton(String text, int saleState) {
        this.saleState = saleState;
        tabLayout.setVisibility(View.VISIBLE);
        collectIcon.setVisibility(View.VISIBLE);

        purchaseText.setVisibility(View.VISIBLE);
        purchaseText.setText(text);
        shareIcon.setVisibility(View.VISIBLE);
        if (saleState == 1) {
            purchaseText.setBackgroundColor(getResources().getColor(R.color._ef4747));
        } else if (saleState == 2) {
            purchaseText.setBackgroundColor(getResources().getColor(R.color._bfbfbf));
        }
    }

    /**
     * Hides the tabs, collect and share icons; the purchase button is not touched.
     */
    public void hideActions() {
        tabLayout.setVisibility(View.GONE);
        collectIcon.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
    }

    /**
     * Two modes. When the poster loaded (canPay), it shares only the poster image URL. Otherwise
     * it shares a title, text, picture and shareUrl, but only if the goods name, id and main
     * picture are all non-empty; if any is empty, nothing happens.
     */
    private void share(String platf) {
        if (canPay) {
            OnekeyShare sp = new OnekeyShare();
            // The platform is applied only when non-null; every caller in this class passes a
            // platform name.
            if (platf != null) {
                sp.setPlatform(platf);
            }
            //关闭sso授权
            sp.disableSSOWhenAuthorize();
            // The same poster URL as in showSharePopup, so the shared image matches the poster the
            // user saw.
            sp.setImageUrl("https://b.mall.example/shop-app/app/v1/mem/goodsToImg?memberId=" + MyApplication
                    .prefs.getString("member_id", "") + "&goodsId=" + goodsId + "&type=0" + "&inviteCode=" + MyApplication
                    .prefs.getString("invitationCode", "") + "&newPrice=" + normsBean.getIntegral() + "&oldPrice=" +
                    normsBean.getIntegral());
            // 启动分享GUI
            sp.show(this);
        } else {
            // detailBean must already be set by setGoodsInfo here, because its fields are read
            // directly.
            if (!TextUtils.isEmpty(detailBean.getGoodsName()) && !TextUtils.isEmpty(goodsId) && !TextUtils
                    .isEmpty(detailBean.getMainPicture())) {
                OnekeyShare sp = new OnekeyShare();
                if (platf != null) {
                    sp.setPlatform(platf);
                }
                //关闭sso授权
                sp.disableSSOWhenAuthorize();
                sp.setTitle(detailBean.getGoodsName());
                sp.setTitleUrl(shareUrl);
                sp.setText("刚刚在示例商城看到一个不错的商品，好东西要一起分享，快来看看~");
                sp.setImageUrl(detailBean.getMainPicture());
                sp.setUrl(shareUrl);
                // 启动分享GUI
                sp.show(this);
            }
        }
    }

    /**
     * Creates a new bottom dialog on every call; its buttons route back to onClick. It spans the
     * full screen width and uses the layout's own height.
     */
    private void showShareDialog() {
        //创建dialog
        shareDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_goods, null);
        root.findViewById(R.id.btn_wechat).setOnClickListener(this);
        root.findViewById(R.id.btn_friend).setOnClickListener(this);
        root.findViewById(R.id.btn_weibo).setOnClickListener(this);
        root.findViewById(R.id.btn_qq).setOnClickListener(this);
        root.findViewById(R.id.btn_qqzone).setOnClickListener(this);
        shareDialog.setContentView(root);

        Window dialogWindow = shareDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.x = 0;
            params.y = 0;
            DisplayMetrics d = getResources().getDisplayMetrics();
            params.width = d.widthPixels;
            // measure(0, 0) passes an unspecified spec in both directions, so getMeasuredHeight
            // returns the layout's natural height.
            root.measure(0, 0);
            params.height = root.getMeasuredHeight();
            dialogWindow.setAttributes(params);
        }
        // Outside touches do not close the dialog; only its buttons dismiss it.
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }
}
