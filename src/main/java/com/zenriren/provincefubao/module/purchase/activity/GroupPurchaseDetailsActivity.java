/*
 * Shows one group-buy item across three tabbed fragments and handles buying and sharing. initView
 * passes the "id" and "supplierId" extras to every fragment in one shared Bundle. The buy button
 * asks groupFragment for the selected meal and opens order confirmation, or opens the login screen
 * if the user is logged out. The share button opens a bottom dialog. Its buttons either share a
 * link card through OnekeyShare or open a popup whose poster image is generated by the server.
 * shareReady records whether that poster loaded, and shareTo uses it to choose what to send.
 * detailBean comes only from setDetailBean, and the poster reads its prices.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.module.purchase.fragment.GroupDetailFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupEvaluateFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupMealFragment;
import com.zenriren.provincefubao.module.sale.adapter.SalePagerAdapter;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.yanzhenjie.nohttp.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：团购详情
 */
public class GroupPurchaseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView shareButton;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> titles;
    private List<Fragment> fragments;
    private Dialog shareDialog;
    private String goodsId;
    private int supplierId;
    private GroupMealFragment groupFragment;
    private GroupDetailFragment detailFragment;
    private GroupEvaluateFragment commentFragment;
    private TextView buyButton;
    private LinearLayout salesLayout;
    private CustomPopupWindow sharePopup;
    private View sharePopView;
    /**
     * Set only through setDetailBean. The poster button does nothing while it is null, and both
     * the poster URL and the poster share read newPrice and oldPrice from it.
     */
    private MealDetailBean.DetailBean detailBean;
    /**
     * Becomes true only when the poster image finishes loading. It is cleared when the share
     * dialog opens or the poster fails to load, and shareTo uses it to choose between sending the
     * poster and sending a link card.
     */
    public boolean shareReady = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_goods_details;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("id");
        // Defaults to 0 when the extra is missing, and that 0 is passed on to the fragments
        // unchanged.
        supplierId = intent.getIntExtra("supplierId", 0);

        titles = new ArrayList<>();
        titles.add("团购");
        titles.add("详情");
        titles.add("评价");

        backButton = (ImageView) findViewById(R.id.iv_life_back);
        shareButton = (ImageView) findViewById(R.id.iv_life_share);
        tabLayout = (XTabLayout) findViewById(R.id.tab_details);
        viewPager = (ViewPager) findViewById(R.id.vp_sale_commodity);
        buyButton = (TextView) findViewById(R.id.tv_goods_purchase);

        shareButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // One Bundle instance is given as arguments to all three fragments, each with the same id
        // and supplierId.
        Bundle bundle = new Bundle();
        bundle.putString("id", goodsId);
        bundle.putInt("supplierId", supplierId);
        groupFragment = new GroupMealFragment();
        detailFragment = new GroupDetailFragment();
        commentFragment = new GroupEvaluateFragment();
        groupFragment.setArguments(bundle);
        detailFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);

        fragments = new ArrayList<>();
        fragments.add(groupFragment);
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        // A limit of 3 keeps all three tabs alive, so the selection held by groupFragment survives
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        SalePagerAdapter pagerAdapter = new SalePagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        salesLayout = (LinearLayout) findViewById(R.id.ll_salse);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_life_back:
                finish();
                break;
            case R.id.iv_life_share://分享
                // Cleared before the dialog opens, so its share buttons send the link card unless
                // a poster finishes loading in the meantime.
                shareReady = false;
                showShareDialog();
                break;
            case R.id.tv_goods_purchase://购买
                if (MyApplication.prefs.isLogin()) {
                    // No selection returns null, and then the tap does nothing.
                    MealDetailBean.DetailBean detailBean = groupFragment.getSelectedDetail();
                    if (detailBean != null) {
                        Intent intent = new Intent(GroupPurchaseDetailsActivity.this, GroupConfirmOrderActivity.class);
                        intent.putExtra("DetailBean", detailBean);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(GroupPurchaseDetailsActivity.this, LoginActivity.class));
                }
                break;
            case R.id.btn_wechat://微信
                // This button and the moments button below share first and then close the dialog
                // if it is still showing.
                shareTo(Wechat.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_friend://朋友圈
                shareTo(WechatMoments.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_qq:
                // This button toggles the poster popup. A first tap shows the popup and dims the
                // window to 0.47, and a second tap closes it and restores full brightness. It does
                // nothing until setDetailBean has supplied a detail.
                if (detailBean != null) {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        WindowUtil.clearDimBackground(GroupPurchaseDetailsActivity.this, 1.0f);
                    } else {
                        showSharePopup();
                        WindowUtil.dimBackground(GroupPurchaseDetailsActivity.this, 0.47f);
                    }
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
                break;
        }
    }

    private void showSharePopup() {
        // The popup and its view are built once and reused on later calls, which only call
        // update(). The poster image and the button listeners are set again on every call.
        if (sharePopup == null) {
            sharePopView = LayoutInflater.from(this).inflate(R.layout.pop_dalse_goods_share, null);
            sharePopup = new CustomPopupWindow(sharePopView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            sharePopup.setTouchable(true);
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            sharePopup.update();
        }

        ImageView imageView = (ImageView) sharePopView.findViewById(R.id.iv_pop_sale);
        // The poster URL is built from the stored member id and invite code, goodsId, and the
        // prices in detailBean. Returning false from both callbacks lets Glide carry on with its
        // normal handling of the image or the error.
        Glide.with(GroupPurchaseDetailsActivity.this)
                .load("https://api.shop.example/mall-app/app/v1/mem/goodsToImg?memberId=" + MyApplication.prefs.getString("member_id", "") + "&goodsId=" + goodsId +
                        "&type=2&inviteCode=" + MyApplication.prefs.getString("invitationCode", "") + "&newPrice=" + detailBean.newPrice +
                        "&oldPrice=" + detailBean.oldPrice)
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                     boolean isFirstResource) {
                        // On failure the poster cannot be shared, so the user is told to generate
                        // it again and the popup closes.
                        shareReady = false;
                        ToastUtil.showShortToast(GroupPurchaseDetailsActivity.this, "海报生成失败,请重新生成");
                        sharePopup.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>
                            target, boolean isFromMemoryCache, boolean isFirstResource) {
                        shareReady = true;
                        return false;
                    }
                })
                .into(imageView);

        sharePopView.findViewById(R.id.iv_pop_sale_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        sharePopView.findViewById(R.id.btn_pop_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(Wechat.NAME);
                sharePopup.dismiss();
            }
        });

        sharePopView.findViewById(R.id.btn_pop_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(WechatMoments.NAME);
                sharePopup.dismiss();
            }
        });
        // The popup is centred over salesLayout. It is outside-touchable and has a background
        // drawable, so a tap outside also closes it, and the dismiss listener restores full
        // brightness however it closes.
        sharePopup.showAtLocation(salesLayout, Gravity.CENTER, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(GroupPurchaseDetailsActivity.this, 1.0f);
            }
        });
    }

    private void showShareDialog() {
        // A new Dialog is built on every tap and stored in shareDialog, so onClick always
        // dismisses the latest one.
        shareDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_goods, null);
        shareLayout.findViewById(R.id.btn_wechat).setOnClickListener(this);
        shareLayout.findViewById(R.id.btn_friend).setOnClickListener(this);
        shareLayout.findViewById(R.id.btn_weibo).setOnClickListener(this);
        shareLayout.findViewById(R.id.btn_qq).setOnClickListener(this);
        shareLayout.findViewById(R.id.btn_qqzone).setOnClickListener(this);
        shareDialog.setContentView(shareLayout);

        Window window = shareDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // The dialog fills the screen width. measure(0, 0) measures with unspecified size, so
            // its height wraps the layout content at the bottom edge.
            lp.width = getResources().getDisplayMetrics().widthPixels;
            shareLayout.measure(0, 0);
            lp.height = shareLayout.getMeasuredHeight();
            window.setAttributes(lp);
        }
        shareDialog.show();
    }

    private void shareTo(String platform) {
        MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
        // shareReady can only be true after a poster load, and a poster load needs detailBean, so
        // detailBean is set here. The share image is the same server URL as the poster.
        if (shareReady) {
            OnekeyShare oks = new OnekeyShare();
            //指定分享的平台
            if (platform != null) {
                oks.setPlatform(platform);
            }
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setImageUrl("https://api.shop.example/mall-app/app/v1/mem/goodsToImg?memberId=" + MyApplication.prefs.getString("member_id", "") +
                    "&goodsId=" + goodsId + "&type=2&inviteCode=" + MyApplication.prefs.getString("invitationCode", "") +
                    "&newPrice=" + detailBean.newPrice + "&oldPrice=" + detailBean.oldPrice);
            oks.show(this);
        } else {
            // This local detail, taken from groupFragment, hides the field. With no goodsId or no
            // selected meal the share silently stops.
            MealDetailBean.DetailBean detailBean = groupFragment.getSelectedDetail();
            if (TextUtils.isEmpty(goodsId) || detailBean == null) return;
            String optNormsPicture = detailBean.normsPicture;
            String optNormsIntroduce = detailBean.normsIntroduce;
            String htmlUrl;
            if ("https://api.shop.example/mall-app/app/".contains("api.shop.example")) {
                // The card links to a page keyed by goodsId and uses the meal introduction as its
                // text.
                htmlUrl = "https://api.shop.example/grop?goodId=" + goodsId;
            } else {
                htmlUrl = "https://service.shop.example/grop?goodId=" + goodsId;
            }
            final OnekeyShare oks = new OnekeyShare();
            //指定分享的平台
            if (platform != null) {
                oks.setPlatform(platform);
            }
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setTitle("刚刚在好物汇看到一个不错的商品，好东西要一起分享，快来看看~");
            oks.setTitleUrl(htmlUrl);
            oks.setText(optNormsIntroduce);
            // 没有商品图片时用分享链接代替
            if (!TextUtils.isEmpty(optNormsPicture)) {
                oks.setImageUrl(optNormsPicture);
                Logger.e(optNormsPicture);
            } else {
                oks.setImageUrl(htmlUrl);
            }
            oks.setUrl(htmlUrl);
            oks.show(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's references to the three fragments when it is destroyed.
        groupFragment = null;
        detailFragment = null;
        commentFragment = null;
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    /**
     * Hides the tab strip and the buy button together, and showBottomBar restores both.
     */
    public void hideBottomBar() {
        tabLayout.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        tabLayout.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
    }

    /**
     * The only way detailBean is set. Until this is called, the poster button does nothing.
     */
    public void setDetailBean(MealDetailBean.DetailBean detailBean) {
        this.detailBean = detailBean;
    }
}
