/*
 * Shows one sale product as a three-page pager (goods, details, evaluations) and handles the bar
 * actions around it: share, collect, cart and buy. The pages get the goods id and, in some cases,
 * the sharer id through their arguments, and report back through the public setters. Share,
 * collect and cart-count actions call the server, gated on login. Cart-count and close events
 * arrive over EventBus, so the activity registers in initData and unregisters in onDestroy.
 */
package com.zenriren.provincefubao.module.sale.commoditydetails;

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
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.CollectBean;
import com.zenriren.provincefubao.module.sale.adapter.SalePagerAdapter;
import com.zenriren.provincefubao.module.sale.bean.EventBusNumber;
import com.zenriren.provincefubao.module.sale.bean.GoodsDetailBean;
import com.zenriren.provincefubao.module.sale.bean.GoodsNormsBean;
import com.zenriren.provincefubao.module.sale.bean.WShopPingNum;
import com.zenriren.provincefubao.shop.ShopCartActivity;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaleCommodityDetailsActivity extends BaseActivity implements View.OnClickListener{
	private XTabLayout tabLayout;
	private ViewPager viewPager;
	private ImageView collectIcon;
	/**
	 * Tab titles; their order must match the fragments list, one title per page.
	 */
	private ArrayList<String> titles;
	private List<Fragment> fragments;
	private SaleCommodityFragment goodsFragment;
	private SaleDetailsFragment detailFragment;
	private SaleEvaluateFragment commentFragment;
	private String goodsId;
	private GoodsNormsBean goodsNorms;
	/**
	 * Quantity last reported through setGoodsInfo; finishMy adds it to the local cart count.
	 */
	private int quantity;
	private GoodsDetailBean goodsDetail;
	private TextView cartCountView;
	private LinearLayout contentLayout;

	private ArrayList<AddBusiness> businessList = new ArrayList<>();
	/**
	 * Local copy of the cart total shown in the badge. It is reset to 0 before each server fetch
	 * and grows locally on add-to-cart events.
	 */
	private int cartCount = 0;
	private String shareUrl;
	/**
	 * 1 means collected; 0 and 2 both show the uncollected icon. It selects which collect endpoint
	 * the next tap calls.
	 */
	private int collectState;
	private ImageView shareIcon;
	private LinearLayout saleLayout;
	private View popupView;
	private CustomPopupWindow sharePopup;
	/**
	 * Id of the user who shared the link, read from the launching intent; it may be null.
	 */
	private String shareUserId;
	private Dialog shareDialog;
	/**
	 * True only after Glide has finished loading the poster image. While true, share() sends the
	 * poster instead of a link card.
	 */
	public boolean shareImageReady = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sale_commodity_details;
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_sale_commodity_finish).setOnClickListener(this);
		tabLayout = (XTabLayout) findViewById(R.id.tab_details);
		shareIcon = (ImageView) findViewById(R.id.iv_share);
		shareIcon.setOnClickListener(this);
		collectIcon = (ImageView) findViewById(R.id.iv_iscollection);
		collectIcon.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_sale_commodity);
		// A limit of 3 is more than the two neighbours any page has, so all three fragments stay
		// alive while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("sale_goods_id");
		shareUserId = intent.getStringExtra("shareuserid");
		contentLayout = (LinearLayout) findViewById(R.id.ll_sale_cd);
		findViewById(R.id.tv_sale_shopcart).setOnClickListener(this);
		findViewById(R.id.tv_sale_join).setOnClickListener(this);
		findViewById(R.id.tv_sale_purchase).setOnClickListener(this);
		cartCountView = (TextView) findViewById(R.id.tv_shopcartnumber);
		saleLayout = (LinearLayout) findViewById(R.id.ll_salse);
	}

	@Override
	protected void initData() {
		// Registration must come before any fragment posts events, because string events from
		// other screens drive finishMy.
		EventBus.getDefault().register(this);
		titles = new ArrayList<>();
		titles.add("商品");
		titles.add("详情");
		titles.add("评价");
		Bundle bundle = new Bundle();
		bundle.putString("sale_goods_id", goodsId);
		// TextUtils.isDigitsOnly returns true for an empty string, so empty ids are dropped.
		// Example: "123" is not passed on, while "a12" is.
		if (shareUserId!=null&&!TextUtils.isDigitsOnly(shareUserId)){
			bundle.putString("shareuserid", shareUserId);
		}
		goodsFragment = new SaleCommodityFragment();
		detailFragment = new SaleDetailsFragment();
		commentFragment = new SaleEvaluateFragment();
		goodsFragment.setArguments(bundle);
		detailFragment.setArguments(bundle);
		commentFragment.setArguments(bundle);
		fragments = new ArrayList<>();
		fragments.add(goodsFragment);
		fragments.add(detailFragment);
		fragments.add(commentFragment);
		// The same Bundle instance is the argument set for all three fragments.
		SalePagerAdapter pagerAdapter = new SalePagerAdapter(getSupportFragmentManager(),
				titles, fragments);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart count is fetched again on every resume, so changes made on the cart or login
		// screens show up on return.
		if (MyApplication.prefs.isLogin()) {
			cartCount = 0;
			cartCountView.setVisibility(View.VISIBLE);
			requestCartCount();
		} else {
			// clearAnimation stops any running bounce before the badge is hidden.
			cartCountView.clearAnimation();
			cartCountView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_share:
				// Resetting the flag means a fresh share starts with the link card until a new
				// poster finishes loading.
				shareImageReady = false;
				if (MyApplication.prefs.isLogin()) {
					showShareDialog();
					String url;
					// The share link is built from the goods id and the stored member id. Its path
					// and host are then rewritten into a web detail page, which share() uses as
					// title and target URL.
					url = "https://b.shop.example/store-app/app/goodId=" + goodsId + "&type=1&shareId=" + MyApplication.prefs.getString("member_id", "");
					shareUrl = url.replace("store-app/app/","wechat/detail.html?");
					if (shareUrl.contains("https://b.shop.example/")){
						shareUrl = shareUrl.replace("https://b.shop.example/","https://m.shop.example/");
					}

					Logger.e(url);
					MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
				} else {
					ActivityUtils.startActivity(SaleCommodityDetailsActivity.this, LoginActivity.class, false);
				}
				break;
			case R.id.iv_iscollection:
				if (MyApplication.prefs.isLogin()) {
					collectIcon.setEnabled(false);
					// The request runs against the state known at tap time; the icon stays
					// disabled until the callback re-enables it, which blocks double taps.
					if (collectState == 1) {
						requestCollect("https://b.shop.example/store-app/app/v1/md/delete/memCenter/deleteCollect");
					} else {
						requestCollect("https://b.shop.example/store-app/app/v1/md/add/memCenter/addCollect");
					}
				} else {
					ActivityUtils.startActivity(SaleCommodityDetailsActivity.this, LoginActivity.class, false);
				}
				break;
			case R.id.tv_sale_shopcart:
				if (MyApplication.prefs.isLogin()) {
					ActivityUtils.startActivity(SaleCommodityDetailsActivity.this, ShopCartActivity.class, false);
				} else {
					ActivityUtils.startActivity(SaleCommodityDetailsActivity.this, LoginActivity.class, false);
				}
				break;
			case R.id.tv_sale_join:
				if (MyApplication.prefs.isLogin()) {
					// Both beans come only from setGoodsInfo, so the buttons do nothing until a
					// page has reported the goods. Both buttons post the same event.
					if (goodsNorms!=null&&goodsDetail!=null){
						EventBus.getDefault().post("refresh_sale_pop");
					}
				} else {
					ActivityUtils.startActivity(SaleCommodityDetailsActivity.this, LoginActivity.class, false);
				}
				break;
			case R.id.tv_sale_purchase:
				if (MyApplication.prefs.isLogin()) {
					if (goodsDetail!=null&&goodsNorms!=null){
						EventBus.getDefault().post("refresh_sale_pop");
					}
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.iv_sale_commodity_finish:
				finish();
				break;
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
				// The button toggles the poster popup. It opens only when goodsNorms is known,
				// because showSharePopup reads its prices.
				if (sharePopup!=null&&sharePopup.isShowing()){
					sharePopup.dismiss();
					WindowUtil.clearDimBackground(this,1.0f);
				}else if (goodsNorms!=null){
					showSharePopup();
					WindowUtil.dimBackground(this,0.47f);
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
	 * Builds the poster popup once and reuses it. The view lookups, the image load and the button
	 * listeners still run on every call. The poster URL carries member id, goods id, invite code
	 * and both prices. Its load result sets shareImageReady, which decides what share() sends.
	 */
	private void showSharePopup(){
		if (sharePopup==null){
			popupView = LayoutInflater.from(this).inflate(R.layout.pop_dalse_goods_share,null);
			sharePopup = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			sharePopup.setTouchable(true);
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			// A background drawable is set so that outside touches can dismiss the popup.
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
		}else{
			sharePopup.update();
		}

		ImageView view = (ImageView) popupView.findViewById(R.id.iv_pop_sale);
		Glide.with(SaleCommodityDetailsActivity.this).load("https://b.shop.example/store-app/app/v1/mem/goodsToImg?memberId=" +
				MyApplication.prefs.getString("member_id", "") + "&goodsId=" + goodsId + "&type=1&inviteCode=" +
				MyApplication.prefs.getString("invitationCode", "") +"&newPrice="+ goodsNorms.getNormsPrice() +
				"&oldPrice="+ goodsNorms.getOldPrice())
				.listener(new RequestListener<String, GlideDrawable>(){
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						SaleCommodityDetailsActivity.this.shareImageReady = false;
						ToastUtil.showShortToast(SaleCommodityDetailsActivity.this,"海报生成失败,请重新生成");
						sharePopup.dismiss();
						// Returning false lets Glide continue its own handling after this
						// listener.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource,
									 String model,
									 Target<GlideDrawable> target,
									 boolean isFromMemoryCache,
									 boolean isFirstResource) {
						SaleCommodityDetailsActivity.this.shareImageReady = true;
						return false;
					}
				}).into(view);
				popupView.findViewById(R.id.iv_pop_sale_close).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sharePopup.dismiss();
							}
						}
				);
				popupView.findViewById(R.id.btn_pop_wechat).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								share(Wechat.NAME);
								sharePopup.dismiss();
							}
						}
				);
				popupView.findViewById(R.id.btn_pop_friend).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								share(WechatMoments.NAME);
								sharePopup.dismiss();
							}
						}
				);
				// The popup fills the window and is centered on the bottom sale bar.
				sharePopup.showAtLocation(saleLayout, Gravity.CENTER,0,0);

				// Every dismissal path, whether by button, outside touch or load failure, restores
				// the window dim through this one listener.
				sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowUtil.clearDimBackground(SaleCommodityDetailsActivity.this,1.0f);
					}
				});

	}

	/**
	 * Opens a OnekeyShare panel on the given platform; a null name fixes no platform. With a ready
	 * poster, only the poster image URL is sent. Otherwise a link card is built from the goods
	 * name, main picture and shareUrl. If any of the card fields is missing, the method returns
	 * without showing anything.
	 */
	private void share(String name) {

		if (shareImageReady)
		{
			OnekeyShare oks = new OnekeyShare();
			if (name != null) {
				//设置分享平台
				oks.setPlatform(name);
			}
			// 禁用使用SSO功能
			oks.disableSSOWhenAuthorize();
			// goodsNorms is non-null here, since the poster can only have loaded after
			// showSharePopup checked it.
			oks.setImageUrl("https://b.shop.example/store-app/app/v1/mem/goodsToImg?memberId=" +
					MyApplication.prefs.getString("member_id", "") + "&goodsId=" + goodsId + "&type=1&inviteCode=" +
					MyApplication.prefs.getString("invitationCode", "") +"&newPrice="+ goodsNorms.getNormsPrice() +
					"&oldPrice="+ goodsNorms.getOldPrice());
			oks.show(this);
		}else
		{
			if (goodsDetail == null || TextUtils.isEmpty(goodsDetail.getGoodsName()) || TextUtils.isEmpty(goodsId) ||
					TextUtils.isEmpty(goodsDetail.getMainPicture())) {
				return;
			}

			OnekeyShare oks = new OnekeyShare();
			if (name != null) {
				//设置分享平台
				oks.setPlatform(name);
			}
			// 禁用使用SSO功能
			oks.disableSSOWhenAuthorize();
			oks.setTitle(goodsDetail.getGoodsName());
			oks.setTitleUrl(shareUrl);
			oks.setText("刚刚在省付宝看到一个不错的商品，好东西要一起分享，快来看看~");
			oks.setImageUrl(goodsDetail.getMainPicture());
			oks.setUrl(shareUrl);
			oks.show(this);
		}

	}



	/**
	 * A new dialog is built on each share tap and pinned to the bottom at full screen width. This
	 * activity is the click listener for the dialog's platform buttons.
	 */
	private void showShareDialog() {
		shareDialog = new Dialog(this, R.style.BottomDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bottom_dialog_goods, null);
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

			// measure(0, 0) passes UNSPECIFIED specs, so the height is the content's natural
			// height, which becomes the window height.
			root.measure(0, 0);
			lp.height = root.getMeasuredHeight();

			dialogWindow.setAttributes(lp);
		}
		// Outside touches do not close it; only a platform button closes it.
		shareDialog.setCanceledOnTouchOutside(false);
		shareDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning activity result empties businessList, whatever its request code.
		businessList.clear();
	}

	/**
	 * Posts the member id and shows the returned total in the badge. Code "000000" caps the
	 * display, so 120 shows as "99+". Code "1000001" shows the raw number. On any response the
	 * badge bounces. On failure the badge keeps its previous text.
	 */
	private void requestCartCount() {
		GsonRequest<WShopPingNum> gsonRequest = new GsonRequest<>
				("https://b.shop.example/store-app/app/v1/md/shopping/shoppingnum", RequestMethod.POST, WShopPingNum.class);
		HashMap<String, String> map = new HashMap<>();
		map.put("memberId", MyApplication.prefs.getString("member_id", ""));
		request(0, gsonRequest, map, new HttpCallback<WShopPingNum>() {
			@Override
			public void onSucceed(int what, Response<WShopPingNum> response) {
				WShopPingNum entity = response.get();
				// cartCount takes the response data before the code is checked, so later local
				// additions build on this value.
				cartCount = entity.getData();
				if ("000000".equals(entity.code)) {
					if (cartCount > 99) {
						cartCountView.setText("99+");
					} else {
						cartCountView.setText(String.valueOf(cartCount));
					}
				}
				if ("1000001".equals(entity.code)) {
					cartCountView.setText(String.valueOf(cartCount));
				}
				ViewAnimUtils.bounceView(cartCountView);
			}

			@Override
			public void onFailed(int what, Response<WShopPingNum> response) {
			}
		},true,false);
	}

	/**
	 * Called by other code to hand over the selected spec, quantity and detail. Join, purchase and
	 * the poster all wait for these values.
	 */
	public void setGoodsInfo(GoodsNormsBean goodsNorms, int quantity, GoodsDetailBean goodsDetail) {
		this.goodsNorms = goodsNorms;
		this.quantity = quantity;
		this.goodsDetail = goodsDetail;
	}

	/**
	 * Values other than 0, 1 and 2 store the state but leave the icon unchanged.
	 */
	public void setCollectState(int collectState){
		this.collectState = collectState;
		if (collectState == 0 || collectState == 2){
			collectIcon.setImageResource(R.mipmap.collect_icon_black);
		}
		if (collectState == 1){
			collectIcon.setImageResource(R.mipmap.collect_selected_icon);
		}
	}

	/**
	 * Sends the goods and member ids to either the add or the delete endpoint. On code "000000"
	 * the local state is flipped and the icon swapped. Cancelling also posts an event so that
	 * collection lists can refresh. A null body changes nothing, but the icon is re-enabled in
	 * every callback.
	 */
	private void requestCollect(String url){
		GsonRequest<CollectBean> gsonRequest = new GsonRequest<>(url, RequestMethod.POST, CollectBean.class);
		HashMap<String, String> map = new HashMap<>();
		map.put("goodsId", goodsId);
		map.put("memberId", MyApplication.prefs.getString("member_id", ""));
		request(0, gsonRequest, map, new HttpCallback<CollectBean>() {
					@Override
					public void onSucceed(int what, Response<CollectBean> response) {
						CollectBean entity = response.get();
						collectIcon.setEnabled(true);
						if (entity != null){
							if ("000000".equals(entity.code)){
								if (collectState == 1) {
									collectState = 0;
									ToastUtil.showShortToast(SaleCommodityDetailsActivity.this,entity.message);
									collectIcon.setImageResource(R.mipmap.collect_icon_black);
									EventBus.getDefault().post("refresh_collection_cancle_goods");
								}else{
									ToastUtil.showShortToast(SaleCommodityDetailsActivity.this,entity.message);
									collectIcon.setImageResource(R.mipmap.collect_selected_icon);
									collectState = 1;
								}
							}else {
								ToastUtil.showShortToast(SaleCommodityDetailsActivity.this,entity.errorMessage);
							}
						}
					}

					@Override
					public void onFailed(int what, Response<CollectBean> response) {
						collectIcon.setEnabled(true);
					}
				}
		,true,false);
	}

	/**
	 * EventBus subscriber for plain string events. One message closes this screen; the other adds
	 * the last reported quantity to the badge.
	 */
	@Subscribe
	public void finishMy(String msg){
		if("refresh_sale_details_finish".equals(msg)){
			finish();
		}
		if ("refresh_updata_salse_shopsnumber".equals(msg)){
			if (MyApplication.prefs.isLogin()){
				cartCountView.setVisibility(View.VISIBLE);
				// The total is updated locally without a server call. Example: 98 plus a quantity
				// of 3 gives 101, which shows as "99+". The new total is rebroadcast as
				// EventBusNumber so other screens see the same figure.
				cartCount = cartCount + quantity;
				if (cartCount > 99) {
					cartCountView.setText("99+");
				}else{
					cartCountView.setText(String.valueOf(cartCount));
				}
				EventBus.getDefault().post(new EventBusNumber("refresh_updata_salse_shopsnumber",cartCount));
				ViewAnimUtils.bounceView(cartCountView);
			}else{
				cartCountView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the fragment references and unregistering from EventBus stops further events
		// reaching a destroyed activity.
		goodsFragment = null;
		detailFragment = null;
		commentFragment = null;
		EventBus.getDefault().unregister(this);
		//内存回收
		Runtime.getRuntime().gc();
		System.runFinalization();
	}

	/**
	 * Does the same as the onResume branch, for callers outside the lifecycle. Unlike onResume, it
	 * does not clear the badge animation when hiding it.
	 */
	public void refreshCartCount() {
		if (MyApplication.prefs.isLogin()){
			cartCount = 0;
			cartCountView.setVisibility(View.VISIBLE);
			requestCartCount();
		}else{
			cartCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the share icon, tabs, collect icon and content bar as one group; showViews restores
	 * the same four views.
	 */
	public void hideViews(){
		shareIcon.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
		collectIcon.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	public void showViews(){
		shareIcon.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);
		collectIcon.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
	}
}
