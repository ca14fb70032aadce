/*
 * Confirms the exchange of one points-priced goods item passed in the goods_norms extra and turns
 * it into an order. The shipping address comes from the default_address object cached in
 * MyApplication.prefs. When nothing is cached and the user is logged in, onResume fetches it from
 * the server. It can also come from the address screens opened with request code 703, or from an
 * EventBus string action. addressId holds the chosen address and gates submission: submitOrder
 * requests a pre-order number and hands it to OrderPayActivity. initData registers with EventBus
 * and onDestroy unregisters.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.home.integralmall.bean.GoodsBean;
import com.zenriren.provincefubao.module.my.persioninfo.AddressManagerActivity;
import com.zenriren.provincefubao.module.my.persioninfo.SelectAddressActivity;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.zenriren.provincefubao.shop.bean.WDefaultAddress;
import com.zenriren.provincefubao.shop.bean.WShopPreOrder;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.Subscribe;

import java.util.HashMap;

/**
 * 积分商品的兑换确认界面
 */
public class IccOrderConfirmationActivity extends BaseActivity implements View.OnClickListener {

  private GoodsBean goods; // 商品信息
  private String addressId; // 收货地址的id  (订单提交时)
  private TextView businessView; // 商家
  private ImageView goodsImage; // 商品图片
  private TextView goodsNameView; // 商品名
  private TextView priceView; // 商品售价
  private TextView packageView; // 商品规格
  private TextView phoneView;  // 收货人
  private TextView addressView; // 收货地址
  private TextView addAddressView; // 添加收货地址
  private TextView integralView; // 兑换的积分
  private TextView exchangeButton; // 兑换按钮
  private LinearLayout addressLayout; // 地址布局
  /**
   * Blocks a second submit while a pre-order request is pending. It is set to false on tap and
   * back to true in either callback.
   */
  private boolean canSubmit = true; // 是否可以提交订单

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ic_order_confirmation;
  }

  @Override
  protected void initView() {
    // The goods bean must be present, since initData and submitOrder read it without checks.
    goods = (GoodsBean) getIntent().getSerializableExtra("goods_norms");

    findViewById(R.id.iv_order_finish).setOnClickListener(this); // 结束按钮
    exchangeButton = (TextView) findViewById(R.id.tv_order_exchange);
    exchangeButton.setOnClickListener(this); // 兑换(立即支付)按钮
    addAddressView = (TextView) findViewById(R.id.tv_addto_address);
    addAddressView.setOnClickListener(this); // 添加收货地址
    addressLayout = (LinearLayout) findViewById(R.id.ll_address);
    addressLayout.setOnClickListener(this); // 地址布局(跳转至选择地址界面,选择收货地址)

    phoneView = (TextView) findViewById(R.id.tv_phone); // 收货电话
    addressView = (TextView) findViewById(R.id.tv_address); // 收货地址
    businessView = (TextView) findViewById(R.id.tv_business);   // 商家名
    goodsImage = (ImageView) findViewById(R.id.iv_commodity); // 商品图片
    goodsNameView = (TextView) findViewById(R.id.tv_commodity_name);  // 商品名
    packageView = (TextView) findViewById(R.id.tv_commodity_package); // 商品规格名
    priceView = (TextView) findViewById(R.id.tv_commodity_price);   // 售价
    integralView = (TextView) findViewById(R.id.tv_integral);

    // Shows the cached default address, or the add-address prompt with an empty addressId when
    // nothing is cached.
    showAddress();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only a missing cache triggers a server lookup, so once a default is cached
    // (loadDefaultAddress also caches one), later resumes make no request. A logged-out user keeps
    // whatever showAddress displayed.
    if (null == MyApplication.prefs.getObject("default_address", AddressBean.class)) { // 本地无默认地址记录
      if (MyApplication.prefs.isLogin()) loadDefaultAddress(); // 用户已登录,向后台发请求，获取默认地址
    }
  }

  // 获取默认地址
  private void loadDefaultAddress() {
    final GsonRequest<WDefaultAddress> gsonRequest = new GsonRequest("https://api.mall.example/mall-app/app/v1/md/get/order/affirm",
        RequestMethod.POST, WDefaultAddress.class);
    HashMap<String, String> params = new HashMap<>();
    params.put("memMembersId", MyApplication.prefs.getString("member_id", ""));
    request(0, gsonRequest, params, new HttpCallback<WDefaultAddress>() {
      @Override
      public void onSucceed(int what, Response<WDefaultAddress> response) {
        WDefaultAddress d = response.get();
        // Code 000000 marks success; any other code is handled as having no address.
        if ("000000".equals(d.code)) {
          WDefaultAddress.DefaultAddress address = d.getData();
          if (null != address) { // 有地址
            // An address whose isDefault is not 1 leaves the screen and addressId unchanged.
            if (address.getIsDefault() == 1) { // 判断是否是默认地址
              AddressBean addressBean = new AddressBean();
              addressBean.id = address.getId();
              addressBean.realName = address.getRealName();
              addressBean.mobile = address.getMobile();
              addressBean.areaCode = address.getAreaCode();
              addressBean.areaName = address.getAreaName();
              addressBean.address = address.getAddress();
              // isDefault is stored as text in the cached bean, so 1 becomes "1".
              addressBean.isDefault = "" + address.getIsDefault();
              addressBean.memMembersId = address.getMemMembersId();
              // 保存为默认地址
              MyApplication.prefs.putObject("default_address", addressBean);
              addressLayout.setVisibility(View.VISIBLE);
              addAddressView.setVisibility(View.GONE);
              addressId = address.getId(); // 保存收货地址的id
              phoneView.setText(address.getRealName() + " " + address.getMobile());
              addressView.setText(address.getAreaName() + " " + address.getAddress());
            }
          } else { // 没有地址
            // A null address clears addressId, so tapping exchange then shows the add-address
            // toast.
            addressId = "";
            addAddressView.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
          }
        } else { // 没有地址
          addressId = "";
          addAddressView.setVisibility(View.VISIBLE);
          addressLayout.setVisibility(View.GONE);
        }
      }

      // A failed lookup changes nothing and leaves whatever showAddress displayed.
      @Override
      public void onFailed(int what, Response<WDefaultAddress> response) {
      }
    }, true, false);
  }

  // 在前台展示地址(显示默认地址)
  private void showAddress() {
    // The address layout and the add-address prompt are always toggled opposite each other, and
    // addressId follows the cached bean.
    AddressBean address = MyApplication.prefs.getObject("default_address", AddressBean.class);
    if (null == address) {
      addressLayout.setVisibility(View.GONE);
      addAddressView.setVisibility(View.VISIBLE);
      addressId = "";
    } else {
      addressLayout.setVisibility(View.VISIBLE);
      addAddressView.setVisibility(View.GONE);
      addressId = address.id;
      phoneView.setText(address.realName + " " + address.mobile);
      addressView.setText(address.areaName + " " + address.address);
      Logger.e(address.toString());
    }
  }

  @Override
  protected void initData() {
    // Registers this screen for refreshData events; onDestroy undoes this.
    de.greenrobot.event.EventBus.getDefault().register(this); // 注册eventbus
    businessView.setText(goods.getBrandName());
    Logger.e(goods.getSupplierLog());
    Glide.with(IccOrderConfirmationActivity.this) // 商品图片
        .load(goods.getSupplierLog())
        .into(goodsImage);
    goodsNameView.setText(goods.getGoodsName());
    packageView.setText(goods.getGoodsPackage());
    // Both the price view and the points total show the goods integral value with the 积分 unit.
    priceView.setText(goods.getIntegral() + " 积分");
    integralView.setText(goods.getIntegral() + " 积分");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_order_finish: //结束
        finish();
        break;
      case R.id.tv_addto_address: //添加收货地址
        if (MyApplication.prefs.isLogin()) { // 已登录
          Intent intent = new Intent(this, AddressManagerActivity.class);
          intent.setAction("select_address_result_action");
          // Both address screens are opened with the select_address_result_action action and
          // request code 703, and their result is handled in onActivityResult. A logged-out user
          // is sent to login instead.
          startActivityForResult(intent, 703);
        } else startActivity(new Intent(this, LoginActivity.class));
        break;
      case R.id.ll_address: //已有收货地址
        if (MyApplication.prefs.isLogin()) { // 已登录
          Intent intent = new Intent(this, SelectAddressActivity.class);
          intent.setAction("select_address_result_action");
          startActivityForResult(intent, 703);
        } else startActivity(new Intent(this, LoginActivity.class));
        break;
      case R.id.tv_order_exchange: //兑换
        // Without an address id no order is sent, and the toast asks the user to add an address.
        if (TextUtils.isEmpty(addressId)) {
          ToastUtil.showShortToast(this, "请添加收货地址");
        } else { // 订单提交，跳转至支付界面
          // Example: two quick taps send one request, because the first tap sets canSubmit to
          // false and only a callback sets it back.
          if (canSubmit) {
            canSubmit = false;
            submitOrder();
          }
        }

        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (703 == requestCode) {
        // The chosen address is read from the select_address_result extra. If it is missing,
        // showAddress shows the cached default again.
        AddressBean address = (AddressBean) data.getSerializableExtra("select_address_result");
        if (null != address) {
          addAddressView.setVisibility(View.GONE);
          addressLayout.setVisibility(View.VISIBLE);

          addressId = address.id;
          phoneView.setText(address.realName + " " + address.mobile);
          addressView.setText(address.areaName + " " + address.address);
        } else {
          showAddress();
        }
      }
    }
  }

  // 订单提交，跳转至支付界面
  private void submitOrder() {
    // 获取预提交订单号
    final GsonRequest<WShopPreOrder> gsonRequest = new GsonRequest("https://api.mall.example/mall-app/app/v1/md/order/getgoodpreorder", RequestMethod.POST, WShopPreOrder.class);
    HashMap<String, String> params = new HashMap<>();
    // Sends the member id, the goods norms id, the quantity and the chosen address id; the
    // response data is the pre-order number.
    params.put("memberId", MyApplication.prefs.getString("member_id", ""));
    params.put("normsId", goods.getNormsId() + "");
    params.put("count", goods.getCount() + "");
    params.put("memberAddresssId", addressId);
    request(0, gsonRequest, params, new HttpCallback<WShopPreOrder>() {
      @Override
      public void onSucceed(int what, Response<WShopPreOrder> response) {
        WShopPreOrder preOrder = response.get();
        // Reset before the code check, so a rejected request also lets the user tap exchange
        // again.
        canSubmit = true;
        if ("000000".equals(preOrder.code)) {
          String orderNo = preOrder.getData();
          Intent intent = new Intent(IccOrderConfirmationActivity.this, OrderPayActivity.class);
          // Passes the quantity, the order number, fixed type markers of "1" and the points value
          // to the payment screen. It then finishes this screen, so going back skips it.
          intent.putExtra("intent_salegoods_number", goods.getCount());
          intent.putExtra("intent_entry_with_order_no", orderNo); // 支付界面(需要)
          intent.putExtra("intent_entry_with_type", "1"); // 支付界面(需要)
          intent.putExtra("intent_entry_with_goods_type", "1"); // 支付界面(需要)
          intent.putExtra("intent_entry_with_goods_integral", goods.getIntegral() + "");
          intent.putExtra("intentintegrgoods", "intentintegrgoods"); // 表示从积分商品过来
          startActivity(intent);
          finish();
        } else if ("1000001".equals(preOrder.code)) {
          // Code 1000001 shows the server's errorMessage; any other code only makes submission
          // possible again.
          ToastUtil.showShortToast(IccOrderConfirmationActivity.this, preOrder.errorMessage);
        }
      }

      @Override
      public void onFailed(int what, Response<WShopPreOrder> response) {
        canSubmit = true;
      }
    }, false, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void refreshData(String action) {
    // Only this exact action string reloads the address from the cache; other strings posted on
    // the default bus are ignored here.
    if ("refresh_preorder_efault_address".equals(action)) {
      // 设置默认地址
      showAddress();
    }
  }
}
