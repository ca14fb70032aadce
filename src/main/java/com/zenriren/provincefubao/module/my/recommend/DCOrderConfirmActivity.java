/*
 * Shows an order confirmation screen for one supplier's goods and submits the order. The intent
 * action picks the item source: no action fetches the cart from the server, "add_more_order" uses
 * a passed list of extra items for an existing order, and "add_shopcart" uses a passed cart list.
 * Each path fills the shared list, count and total fields and binds a RecyclerView adapter;
 * onClick then checks stock and status before placing an order or opening DCOrderPayActivity. A
 * non-empty remark adds a submitDcOrder call before payment, and canSubmit blocks repeat taps
 * while a request is running.
 */
package com.zenriren.provincefubao.module.my.recommend;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.OrderNoBean;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;
import com.zenriren.provincefubao.module.my.bean.AddGoods;
import com.zenriren.provincefubao.module.my.bean.WDCShopCart;
import com.zenriren.provincefubao.shop.bean.WShopPreOrder;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for the back arrow and the place-order button, and onClick tells
 * them apart by view id.
 */
public class DCOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	private ScrollView recommendScroll;
	private LinearLayout recommendLayout;
	private RecyclerView recommendList;
	private TextView userNameView, shopNameView;
	private TextView smallPlanView;
	private View shopView;
	private RelativeLayout totalLayout;
	private TextView totalPriceView;
	private TextView placeOrderButton;
	private EditText remarksEdit;
	/**
	 * Always gives two decimals, so 12.5 shows as "12.50". It is created in initView, which must
	 * run before any price is formatted.
	 */
	private DecimalFormat priceFormat;
	/**
	 * Running sum of newPrice times quantity, built by whichever loading path runs and passed to
	 * the payment screen as AmountOfPayment. Example: 3.50 x 2 plus 1.00 x 1 gives 8.0, shown as
	 * "8.00".
	 */
	private float amountOfPayment = 0;
	// 商品总数量
	private int goodsCount = 0;
	/**
	 * Holds the remark from the edit box only after it passes the illegal-character check in
	 * onClick.
	 */
	private String remarks = "";
	/**
	 * Cleared before an order request starts and set back in every callback of that request, so a
	 * second tap on the button during the request does nothing.
	 */
	private boolean canSubmit = true;
	/**
	 * orderNo from the intent is used only by the add-more path; the order callbacks use the
	 * number returned by the server instead. loadShopCart overwrites supplierName with the first
	 * cart item's supplier.
	 */
	private String orderNo, supplierName, memberName;
	/**
	 * Defaults to 0 when the "supplierId" extra is absent, and that value is still sent to the
	 * server.
	 */
	private int supplierId;
	/**
	 * Empty or null means fetch the cart from the server. Any value other than the two handled in
	 * initData leaves the screen unfilled.
	 */
	private String action;
	/**
	 * The adapter binds to this exact list instance. The add_shopcart path replaces it before
	 * building the adapter, and loadShopCart appends to it.
	 */
	private ArrayList<WDCShopCart.DCShopCart.ShopCart> shopCartList = new ArrayList<>();
	/**
	 * Set only on the add_more_order path, from the "addmore_list" extra.
	 */
	private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> addMoreList;
	/**
	 * Filled only on the add_shopcart path; placeAnOrder sends it as JSON.
	 */
	private ArrayList<AddGoods> goodsList = new ArrayList<>();
	/**
	 * Created only when the action is empty, which is also the only case where loadShopCart runs
	 * and uses it.
	 */
	private LoadService loadService;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dc_orderconfirm;
	}

	@Override
	protected void initView() {
		// Needed for eventbusmsg to receive messages; onDestroy undoes it.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		action = intent.getAction();
		orderNo = intent.getStringExtra("dc_orderno");
		memberName = intent.getStringExtra("member_name");
		supplierName = intent.getStringExtra("supplier_name");
		supplierId = intent.getIntExtra("supplierId", 0);
		priceFormat = new DecimalFormat("0.00");
		findViewById(R.id.iv_back).setOnClickListener(this);
		recommendScroll = (ScrollView) findViewById(R.id.sv_recommend);
		recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
		userNameView = (TextView) findViewById(R.id.tv_username);
		shopNameView = (TextView) findViewById(R.id.tv_shopsname);
		recommendList = (RecyclerView) findViewById(R.id.rv_recommend);
		recommendList.setLayoutManager(new LinearLayoutManager(this));
		// Turns off the list's own nested scrolling so that it moves together with the surrounding
		// ScrollView.
		recommendList.setNestedScrollingEnabled(false);
		smallPlanView = (TextView) findViewById(R.id.tv_smallplan);
		shopView = (View) findViewById(R.id.v_dc_shop);
		totalLayout = (RelativeLayout) findViewById(R.id.Rll_total);
		totalPriceView = (TextView) findViewById(R.id.tv_order_confirm_total);
		placeOrderButton = (TextView) findViewById(R.id.tv_place_order);
		placeOrderButton.setOnClickListener(this);
		remarksEdit = (EditText) findViewById(R.id.et_remarks);
		// The loading, empty and error overlay is needed only when the cart comes over the
		// network. It wraps recommendLayout and starts in the loading state. Reload switches back
		// to loading and fetches again.
		if (TextUtils.isEmpty(action)) {
			loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
					.addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
					.register(recommendLayout, new Callback.OnReloadListener() {
						@Override
						public void onReload(View v) {
							loadService.showCallback(LoadingCallback.class);
							loadShopCart();
						}
					});
		}
	}

	/**
	 * Posts the stored member id and supplierId, then fills the cart list, totals and header from
	 * the reply.
	 */
	private void loadShopCart() {
		GsonRequest<WDCShopCart> req = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/cp/selectShoppCar", RequestMethod.POST,
				WDCShopCart.class);
		HashMap<String, String> map = new HashMap<>();
		map.put("memberId", MyApplication.prefs.getString("member_id", ""));
		map.put("supplierId", supplierId + "");
		request(0, req, map, new HttpCallback<WDCShopCart>() {
			@Override
			public void onSucceed(int what, Response<WDCShopCart> response) {
				WDCShopCart body = response.get();
				if (body != null) {// 有数据
					// The success overlay is shown whenever a body was parsed, even if the code
					// does not match. The error overlay appears only for a null body or a failed
					// request.
					loadService.showSuccess();
					if ("000000".equals(body.code)) {
						ArrayList<WDCShopCart.DCShopCart.ShopCart> data = body.getData().getList();
						// A null or empty list changes no views and binds no adapter.
						if (data != null && data.size() > 0) {
							shopView.setVisibility(View.VISIBLE);
							totalLayout.setVisibility(View.VISIBLE);
							userNameView.setText(MyApplication.prefs.getString("member_name", ""));
							shopView.setVisibility(View.VISIBLE);
							totalLayout.setVisibility(View.VISIBLE);
							shopCartList.addAll(data);
							// Sums over the whole field list after the new items are appended, so
							// the quantities and amounts come from every entry it holds.
							for (int i = 0; i < shopCartList.size(); i++) {
								WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
								goodsCount += shopCart.getGoodsCount();
								amountOfPayment += shopCart.getNewPrice() * shopCart.getGoodsCount();
							}
							smallPlanView.setText("¥ " + priceFormat.format(amountOfPayment));
							totalPriceView.setText("合计需支付:¥ " + priceFormat.format(amountOfPayment));
							placeOrderButton.setText("提交订单(" + goodsCount + ")");
							// The header shows the first item's supplier, and that value replaces
							// any supplier name passed in the intent.
							supplierName = data.get(0).getSupplierName();
							shopNameView.setText(data.get(0).getSupplierName());
							setShopCartAdapter();
						}
					} else {
						shopView.setVisibility(View.GONE);
						totalLayout.setVisibility(View.GONE);
					}
				} else {// 没数据
					loadService.showCallback(ErrorCallback.class);
					shopView.setVisibility(View.GONE);
					totalLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailed(int what, Response<WDCShopCart> response) {
				loadService.showCallback(ErrorCallback.class);
				shopView.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			}
		}, true, false);
	}

	@Override
	protected void initData() {
		// Runs the loading path chosen by the intent action. Only the empty-action path is
		// asynchronous; the other two use lists carried in the intent.
		if (TextUtils.isEmpty(action)) {
			loadShopCart();
		} else if ("add_more_order".equals(action)) {// 追加订单，加载追加的商品信息
			addMoreList = (ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity>) getIntent()
					.getSerializableExtra("addmore_list");
			userNameView.setText(memberName);
			shopNameView.setText(supplierName);
			shopView.setVisibility(View.VISIBLE);
			totalLayout.setVisibility(View.VISIBLE);
			setAddMoreAdapter();
			// Quantity and total use getGoodsCarCount. getGoodsCount is the field that the adapter
			// and onClick check for zero.
			for (int i = 0; i < addMoreList.size(); i++) {
				ShopRecommendBean.DataEntity.CaiDanListEntity shopCart = addMoreList.get(i);
				goodsCount += shopCart.getGoodsCarCount();
				amountOfPayment += shopCart.getNewPrice() * shopCart.getGoodsCarCount();
			}
			smallPlanView.setText("¥ " + priceFormat.format(amountOfPayment));
			totalPriceView.setText("合计需支付:¥ " + priceFormat.format(amountOfPayment));
			placeOrderButton.setText("提交订单(" + goodsCount + ")");
		} else if ("add_shopcart".equals(action)) {// 购物车下单，加载购物车里的商品信息
			// Replaces the field with the passed list. Each entry is copied into an AddGoods
			// holding goods number, quantity and id as strings, for placeAnOrder.
			shopCartList = (ArrayList<WDCShopCart.DCShopCart.ShopCart>) getIntent().getSerializableExtra("shopcart_list");
			for (int i = 0; i < shopCartList.size(); i++) {
				WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
				AddGoods goods = new AddGoods();
				goods.setGoodsNo(shopCart.getGoodsNo());
				goods.setGoodsCount(shopCart.getGoodsCount() + "");
				goods.setId(shopCart.getId() + "");
				goodsList.add(goods);
			}
			setShopCartAdapter();
			userNameView.setText(MyApplication.prefs.getString("member_name", ""));
			shopNameView.setText(supplierName);
			shopView.setVisibility(View.VISIBLE);
			totalLayout.setVisibility(View.VISIBLE);
			// A separate pass adds up the quantity and the amount. For example, quantities 2 and 1
			// make the button read "提交订单(3)".
			for (int i = 0; i < shopCartList.size(); i++) {
				WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
				goodsCount += shopCart.getGoodsCount();
				amountOfPayment += shopCart.getNewPrice() * shopCart.getGoodsCount();
			}
			smallPlanView.setText("¥ " + priceFormat.format(amountOfPayment));
			totalPriceView.setText("合计需支付:¥ " + priceFormat.format(amountOfPayment));
			placeOrderButton.setText("提交订单(" + goodsCount + ")");
		}
	}

	/**
	 * Binds shopCartList to the order detail row layout. Each row shows the picture, a stock or
	 * status badge, the name, the struck-out old price, the new price and the quantity.
	 */
	private void setShopCartAdapter() {
		CommonAdapter<WDCShopCart.DCShopCart.ShopCart> adapter = new CommonAdapter<WDCShopCart.DCShopCart.ShopCart>(this, R.layout.item_recommend_order_details, shopCartList) {
			@Override
			protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, WDCShopCart.DCShopCart.ShopCart shopCart, int position) {
				bindCart(holder, shopCart, position);
			}

			protected void bindCart(com.zhy.adapter.recyclerview.base.ViewHolder holder, WDCShopCart.DCShopCart.ShopCart shopCart, int position) {
				Glide.with(DCOrderConfirmActivity.this).load(shopCart.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into(
						(ImageView) holder.getView(R.id.iv_recommend));
				ImageView shopPic = (ImageView) holder.getView(R.id.iv_recommend_two);
				// A listed item (status 1) shows the stock badge when stock is 0 or below the
				// quantity, for example stock 2 for quantity 3. Otherwise the badge is hidden. Any
				// other status shows the down badge. Every branch sets visibility because rows are
				// reused.
				if (shopCart.getGoodsStatus() == 1) {//商品上架
					if (shopCart.getKcGoodsCount() == 0) {
						shopPic.setVisibility(View.VISIBLE);
						Glide.with(DCOrderConfirmActivity.this).load(R.mipmap.ku_icon).into(shopPic);
					} else if (shopCart.getKcGoodsCount() < shopCart.getGoodsCount()) {
						shopPic.setVisibility(View.VISIBLE);
						Glide.with(DCOrderConfirmActivity.this).load(R.mipmap.ku_icon).into(shopPic);
					} else {
						shopPic.setVisibility(View.GONE);
					}
				} else {//商品下架
					shopPic.setVisibility(View.VISIBLE);
					Glide.with(DCOrderConfirmActivity.this).load(R.mipmap.down_icon).into(shopPic);
				}
				((TextView) holder.getView(R.id.tv_shop_name)).setText(shopCart.getGoodsName());
				TextView oldPrice = (TextView) holder.getView(R.id.tv_old_price);
				oldPrice.setText("¥" + priceFormat.format(shopCart.getOldPrice()));
				// setFlags replaces the paint flags with strike-through plus anti-aliasing, which
				// draws a line through the old price.
				oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				((TextView) holder.getView(R.id.tv_price)).setText("¥" + priceFormat.format(shopCart.getNewPrice()));
				((TextView) holder.getView(R.id.tv_number)).setText("x" + shopCart.getGoodsCount());
			}
		};
		recommendList.setAdapter(adapter);
	}

	/**
	 * Same row layout as the cart adapter, bound to addMoreList. The only badge case here is
	 * stock.
	 */
	private void setAddMoreAdapter() {
		CommonAdapter<ShopRecommendBean.DataEntity.CaiDanListEntity> adapter = new CommonAdapter<ShopRecommendBean.DataEntity.CaiDanListEntity>(
				this, R.layout.item_recommend_order_details, addMoreList) {
			@Override
			protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, ShopRecommendBean.DataEntity.CaiDanListEntity caiDanListEntity,
					int position) {
				bindEntity(holder, caiDanListEntity, position);
			}

			protected void bindEntity(com.zhy.adapter.recyclerview.base.ViewHolder holder, ShopRecommendBean.DataEntity.CaiDanListEntity caiDanListEntity,
					int position) {
				Glide.with(DCOrderConfirmActivity.this).load(caiDanListEntity.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into(
						(ImageView) holder.getView(R.id.iv_recommend));
				// The badge appears only when getGoodsCount is 0. There is no delisted state on
				// this path.
				if (caiDanListEntity.getGoodsCount() == 0) {
					ImageView shopPic = (ImageView) holder.getView(R.id.iv_recommend_two);
					shopPic.setVisibility(View.VISIBLE);
					Glide.with(DCOrderConfirmActivity.this).load(R.mipmap.ku_icon).into((ImageView) holder.getView(R.id.iv_recommend_two));
				} else {
					ImageView shopPic = (ImageView) holder.getView(R.id.iv_recommend_two);
					shopPic.setVisibility(View.GONE);
				}
				((TextView) holder.getView(R.id.tv_shop_name)).setText(caiDanListEntity.getGoodsName());
				TextView oldPrice = (TextView) holder.getView(R.id.tv_old_price);
				oldPrice.setText("¥" + priceFormat.format(caiDanListEntity.getOldPrice()));
				oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				((TextView) holder.getView(R.id.tv_price)).setText("¥" + priceFormat.format(caiDanListEntity.getNewPrice()));
				((TextView) holder.getView(R.id.tv_number)).setText("x" + caiDanListEntity.getGoodsCarCount());
			}
		};
		recommendList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_place_order:
				if (!canSubmit) {
					break;
				}
				String remark = remarksEdit.getText().toString().trim();
				// If the trimmed remark fails the Validator check, a toast is shown and nothing is
				// sent.
				if (!Validator.containsIllegalChar(remark)) {
					remarks = remark;
					if (TextUtils.isEmpty(action)) {// 立即下单
						// Counts items that block submission. Only zero stock or a status other
						// than 1 blocks; stock above zero but below the quantity does not.
						int m = 0;
						for (int i = 0; i < shopCartList.size(); i++) {
							WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
							if (shopCart.getKcGoodsCount() == 0 || shopCart.getGoodsStatus() != 1) {
								m++;
							}
						}
						if (m == 0) {
							// Cleared before the request so that repeat taps are ignored until a
							// callback resets it.
							canSubmit = false;
							placeImmediateOrder(remark);
						} else {
							ToastUtil.showShortToast(this, "有下架或库存不足商品不能添加更多");
						}
					} else if ("add_more_order".equals(action)) {// 追加订单
						// No request is made here. The list, total, remark and supplier go
						// straight to the payment screen with the action "intent_add_more".
						// canSubmit is untouched, and this screen stays open until an EventBus
						// message closes it.
						int n = 0;
						for (int i = 0; i < addMoreList.size(); i++) {
							if (addMoreList.get(i).getGoodsCount() == 0) {
								n++;
							}
						}
						if (n == 0) {
							Intent intent = new Intent(this, DCOrderPayActivity.class);
							intent.putExtra("orderNo", orderNo);
							intent.putExtra("AmountOfPayment", amountOfPayment);
							intent.putExtra("addmore_list", addMoreList);
							intent.putExtra("remarks", remark);
							intent.putExtra("SupplierId", supplierId + "");
							intent.putExtra("Suppliername", supplierName);
							intent.setAction("intent_add_more");
							startActivity(intent);
						} else {
							ToastUtil.showShortToast(this, "有库存不足商品不能添加更多");
						}

					} else if ("add_shopcart".equals(action)) {// 购物车下单
						// Uses the same blocking rule as the immediate-order path before sending
						// goodsList through placeAnOrder.
						int y = 0;
						for (int i = 0; i < shopCartList.size(); i++) {
							WDCShopCart.DCShopCart.ShopCart shopCart = shopCartList.get(i);
							if (shopCart.getKcGoodsCount() == 0 || shopCart.getGoodsStatus() != 1) {
								y++;
							}
						}
						if (y == 0) {
							canSubmit = false;
							placeAnOrder(remark);
						} else {
							ToastUtil.showShortToast(this, "有库存不足商品不能添加更多");
						}
					}
				} else {
					ToastUtil.showShortToast(this, "备注中存在非法字符");
				}
				break;
		}
	}

	/**
	 * Posts supplierId, member id and mobile, then receives a new order number in body.data.
	 */
	private void placeImmediateOrder(String remark) {//立即下单
		GsonRequest<OrderNoBean> req = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/dc/order/immediately", RequestMethod.POST,
				OrderNoBean.class);
		HashMap<String, String> map = new HashMap<>();
		map.put("supplierId", String.valueOf(supplierId));
		map.put("memberId", MyApplication.prefs.getString("member_id", ""));
		map.put("mobile", MyApplication.prefs.getString("member_mobile", ""));
		request(2, req, map, new HttpCallback<OrderNoBean>() {
			@Override
			public void onSucceed(int what, Response<OrderNoBean> response) {
				// Reset first so that a reply with a non-matching code still allows another tap.
				canSubmit = true;
				OrderNoBean body = response.get();
				if ("000000".equals(body.code)) {
					String orderNo = body.data;
					// With an empty remark it goes straight to payment and closes this screen.
					// Otherwise submitDcOrder saves the remark against the new order number and
					// does the navigation itself. The refresh messages below are posted in both
					// cases.
					if (TextUtils.isEmpty(remark)) {
						EventBus.getDefault().post("refresh_shopping_cart");
						Intent intent = new Intent(DCOrderConfirmActivity.this, DCOrderPayActivity.class);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("AmountOfPayment", amountOfPayment);
						intent.putExtra("SupplierId", supplierId + "");
						intent.putExtra("Suppliername", supplierName);
						intent.putExtra("remarks", remarks);
						startActivity(intent);
						finish();
					} else {
						submitDcOrder(remark, orderNo);
					}
					EventBus.getDefault().post("refresh_recommend_list");
					EventBus.getDefault().post("refresh_business_detail_recommend");
					EventBus.getDefault().post("refresh_recommend_detail");
				} else {
					ToastUtil.showShortToast(DCOrderConfirmActivity.this, body.errorMessage);
				}
			}

			@Override
			public void onFailed(int what, Response<OrderNoBean> response) {
				canSubmit = true;
			}
		}, true, true);
	}

	/**
	 * Posts member id, supplierId, mobile and goodsList, which Gson serializes to a JSON array in
	 * the "list" field. The reply carries the new order number.
	 */
	private void placeAnOrder(String remark) {//购物车下单
		GsonRequest<WShopPreOrder> req = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/dc/order/placeAnOrder",
				RequestMethod.POST, WShopPreOrder.class);
		HashMap<String, String> map = new HashMap<>();
		map.put("memberId", MyApplication.prefs.getString("member_id", ""));
		map.put("supplierId", supplierId + "");
		map.put("mobile", MyApplication.prefs.getString("member_mobile", ""));
		String goodsJson = new Gson().toJson(goodsList);
		Logger.e(goodsJson);
		map.put("list", goodsJson);
		request(0, req, map, new HttpCallback<WShopPreOrder>() {
			@Override
			public void onSucceed(int what, Response<WShopPreOrder> response) {
				canSubmit = true;
				WShopPreOrder body = response.get();
				// A non-empty code is acted on only when it matches the checked value; other codes
				// change nothing on screen. With an empty code, a toast appears only when the
				// error code is "500".
				if (!TextUtils.isEmpty(body.code)) {
					if ("000000".equals(body.code)) {
						String orderNo = body.getData();
						if (TextUtils.isEmpty(remark)) {
							EventBus.getDefault().post("refresh_shopping_cart");
							Intent intent = new Intent(DCOrderConfirmActivity.this, DCOrderPayActivity.class);
							intent.putExtra("orderNo", orderNo);
							intent.putExtra("AmountOfPayment", amountOfPayment);
							intent.putExtra("SupplierId", supplierId + "");
							intent.putExtra("Suppliername", supplierName);
							intent.putExtra("remarks", remarks);
							startActivity(intent);
							finish();
						} else {
							submitDcOrder(remark, orderNo);
						}
						EventBus.getDefault().post("refresh_recommend_list");
						EventBus.getDefault().post("refresh_business_detail_recommend");
						EventBus.getDefault().post("refresh_recommend_detail");
					}
				} else if ("500".equals(body.getError_code())) {
					ToastUtil.showShortToast(DCOrderConfirmActivity.this, body.getError_message());
				}
			}

			@Override
			public void onFailed(int what, Response<WShopPreOrder> response) {
				canSubmit = true;
			}
		}, false, false);
	}

	/**
	 * Clears canSubmit again because the calling callbacks set it back to true just before calling
	 * this. The payment screen opened from here gets no remarks extra.
	 */
	private void submitDcOrder(String remark, final String orderNo) {//提交订单备注
		canSubmit = false;
		GsonRequest<BaseBean> req = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/dc/toPay/submitDcOrder", RequestMethod.POST,
				BaseBean.class);
		HashMap<String, String> map = new HashMap<>();
		map.put("orderNo", orderNo);
		map.put("remark", remark);
		request(0, req, map, new HttpCallback<BaseBean>() {
			@Override
			public void onSucceed(int what, Response<BaseBean> response) {
				canSubmit = true;
				BaseBean body = response.get();
				// Either outcome posts refresh_shopping_cart. A non-matching code only shows the
				// server message and keeps this screen open.
				if ("000000".equals(body.code)) {
					EventBus.getDefault().post("refresh_shopping_cart");
					Intent intent = new Intent(DCOrderConfirmActivity.this, DCOrderPayActivity.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("AmountOfPayment", amountOfPayment);
					intent.putExtra("SupplierId", supplierId + "");
					intent.putExtra("Suppliername", supplierName);
					startActivity(intent);
					finish();
				} else {
					EventBus.getDefault().post("refresh_shopping_cart");
					ToastUtil.showShortToast(DCOrderConfirmActivity.this, body.errorMessage);
				}
			}

			@Override
			public void onFailed(int what, Response<BaseBean> response) {
				canSubmit = true;
			}
		}, false, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters after super.onDestroy so that this finished activity no longer receives
		// messages.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Closes this screen when either of the two messages arrives from another screen. All other
	 * strings are ignored.
	 */
	@Subscribe
	public void eventbusmsg(String msg) {
		if ("refresh_dc_order_refreshlist".equals(msg) || "dc_addmore_success".equals(msg)) {
			finish();
		}
	}
}
