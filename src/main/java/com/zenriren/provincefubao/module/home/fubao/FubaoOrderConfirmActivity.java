/*
 * Shows a checkout screen for goods passed in the launching intent, grouped by supplier. It lets
 * the user pick a delivery address and invoice details, then sends the order to the server. The
 * address comes from a default cached in app preferences, from a server lookup in onResume when
 * nothing is cached and the user is logged in, or from the address screens opened for result.
 * Totals are computed once from the settlement list in initData and drawn into the summary views.
 * Placing the order posts either a single-item request or a shopping-cart request, depending on
 * the intent action, and on success opens the payment screen with the returned order number and
 * amount.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.persioninfo.AddressManagerActivity;
import com.zenriren.provincefubao.module.my.persioninfo.SelectAddressActivity;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.shop.bean.AddCommodity;
import com.zenriren.provincefubao.shop.bean.FubaoShopPreOrder;
import com.zenriren.provincefubao.shop.bean.InvoiceBean;
import com.zenriren.provincefubao.shop.bean.WDefaultAddress;
import com.zenriren.provincefubao.shop.bean.WShopFubaoOrder;
import com.zenriren.provincefubao.shop.order.InvoiceActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FubaoOrderConfirmActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Supplier groups, each holding the commodities to order. initView replaces this list with the
     * intent's "SETTLEMENT_LIST" extra, and the adapter, the totals and both submit paths read it.
     */
    private ArrayList<AddBusiness> settlementList = new ArrayList<>();
    private TextView addAddressText, addressNameText, addressDetailText, invoiceText, freightText,
                     subtotalText, totalText, placeOrderText;
    private RecyclerView recyclerView;
    private LinearLayout addressLayout;
    /**
     * Empty means no delivery address is chosen, and the place-order button refuses to submit
     * while it is empty. Every address path sets or clears it together with the address views.
     */
    private String addressId = "";
    /**
     * Both sums restart from zero on every refreshPriceSummary call, so they only reflect the last
     * computation.
     */
    private double freightTotal = 0, subtotalPrice = 0;
    /**
     * Counts commodity lines, not units: two lines with counts 3 and 1 give 2.
     */
    private int goodsCount = 0;
    private DecimalFormat decimalFormat;
    /**
     * Set false when a submit starts and back to true in each request callback, so a second tap
     * while a request is in flight does nothing.
     */
    private boolean submitEnabled = true;


    /**
     * Stays null until the invoice screen returns a result; while it is null, no invoice
     * parameters are sent.
     */
    private InvoiceBean invoiceInfo;
    /**
     * Rebuilt before each submit; only the shopping-cart request sends it, as JSON under "maps".
     */
    private ArrayList<FubaoShopPreOrder> preOrderList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm_fubao;
    }

    @Override
    protected void initView() {
        // initData depends on this list and on the views looked up below, so this method must run
        // before it.
        settlementList = (ArrayList<AddBusiness>) getIntent().getSerializableExtra("SETTLEMENT_LIST");
        // Gives every price two fixed decimals, so 6 prints as "6.00" and 10.5 as "10.50".
        decimalFormat = new DecimalFormat("0.00");
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settlementList.clear();
                FubaoOrderConfirmActivity.this.finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText("订单确认");

//        address manager
        addAddressText = (TextView) findViewById(R.id.tv_addto_address);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addAddressText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        addressNameText = (TextView) findViewById(R.id.tv_address_name);
        addressDetailText = (TextView) findViewById(R.id.tv_select_address);

//        commodites list
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_confirm);
        // canScrollVertically returns false, so this list never scrolls by itself.
        FullyLinearLayoutManager layoutManger = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManger);


        invoiceText = (TextView) findViewById(R.id.tv_order_confirm_invoice);
        invoiceText.setOnClickListener(this);

        freightText = (TextView) findViewById(R.id.tv_freight);
        subtotalText = (TextView) findViewById(R.id.tv_subtotal);
        totalText = (TextView) findViewById(R.id.tv_order_confirm_total);

        placeOrderText = (TextView) findViewById(R.id.tv_place_order);
        placeOrderText.setOnClickListener(this);
        // Shows the cached default address at once; onResume may later fetch one from the server
        // if none is cached.
        showDefaultAddress();

    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so refreshData receives posted string
        // events only while this screen exists.
        EventBus.getDefault().register(this);
        initOrderList();
        refreshPriceSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a missing cached default triggers a network lookup, and only for a logged-in user;
        // a cached one is already on screen through showDefaultAddress.
        AddressBean add = MyApplication.prefs.getObject("default_address", AddressBean.class);
        if (add == null) {
            if (MyApplication.prefs.isLogin())
            loadDefaultAddress();
        }
    }

    /**
     * Asks the server for the member's address. When that address is flagged default, it is cached
     * under "default_address" so showDefaultAddress and later visits can use it without a request.
     */
    private void loadDefaultAddress() {
            String url_params = "https://api.mall.example/mall-app/app/v1/md/get/order/affirm";
            GsonRequest<WDefaultAddress> request = new GsonRequest<>(url_params, RequestMethod.POST, WDefaultAddress.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("memMembersId", MyApplication.prefs.getString("member_id", ""));
            request(0, request, params, new HttpCallback<WDefaultAddress>() {
                @Override
                public void onSucceed(int what, Response<WDefaultAddress> response) {
                    WDefaultAddress w = response.get();
                    // Any other code with a non-null body falls to the else-if below and shows the
                    // add-address prompt; a null body changes nothing.
                    if (w != null && "000000".equals(w.code)) {
                        WDefaultAddress.DefaultAddress address = w.getData();
                        if (address != null) {
                            // An address that is not flagged default leaves the current address
                            // views and addressId untouched.
                            if (address.getIsDefault()==1){//默认地址
                                AddressBean add = new AddressBean();
                                add.id = address.getId();
                                add.realName = address.getRealName();
                                add.mobile = address.getMobile();
                                add.areaCode = address.getAreaCode();
                                add.areaName = address.getAreaName();
                                add.address = address.getAddress();
                                add.isDefault = address.getIsDefault() + "";
                                add.memMembersId = address.getMemMembersId();
                                // Cached before the views are updated, so a later onResume finds
                                // it and skips another lookup.
                                MyApplication.prefs.putObject("default_address", add);
                                addressLayout.setVisibility(View.VISIBLE);
                                addAddressText.setVisibility(View.GONE);
                                addressId = address.getId();
                                addressNameText.setText(address.getRealName() + " " + address.getMobile());
                                addressDetailText.setText(address.getAreaName() + " " + address.getAddress());
                            }
                            }else {
                            // No address on file: the id is cleared so submission is blocked, and
                            // the add-address prompt replaces the address block.
                            addressId = "";
                            addAddressText.setVisibility(View.VISIBLE);
                            addressLayout.setVisibility(View.GONE);
                        }

                    } else if (w != null) {
                        addressId = "";
                        addAddressText.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(int what, Response<WDefaultAddress> response) {


                }
            }, true,false);
    }

    /**
     * @desc 使用默认地址
     */
    private void showDefaultAddress() {
        // Reads the same cached object that loadDefaultAddress writes. The visible views and
        // addressId are set together, so the button check matches what the user sees.
        AddressBean add = MyApplication.prefs.getObject("default_address", AddressBean.class);
        if (add == null) {
            addressLayout.setVisibility(View.GONE);
            addAddressText.setVisibility(View.VISIBLE);
            addressId = "";
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addAddressText.setVisibility(View.GONE);
            addressId = add.id;
            addressNameText.setText(add.realName + " " + add.mobile);
            addressDetailText.setText(add.areaName + add.address);
            Logger.e(add.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_place_order:
                // Checked before the submitEnabled guard, so a missing address never leaves the
                // button locked.
                if (TextUtils.isEmpty(addressId)) {
                    Toast.makeText(FubaoOrderConfirmActivity.this, "请添加收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submitEnabled) {
                    submitEnabled = false;
                    // The flattened list is built for both paths, though only submitShopCartOrder
                    // sends it.
                    buildPreOrderList();
                    // An action of "entry_from_shop_cart" selects the cart request, and no action
                    // selects the single-item request.
                    String intent_action = getIntent().getAction();
                    if (!TextUtils.isEmpty(intent_action)) {
                        switch (intent_action) {
                            case "entry_from_shop_cart"://从购物车过来
                                submitShopCartOrder();
                                break;
                        }
                    } else {
                        submitOrder();
                    }
                }
                break;
            case R.id.ll_address:
                // Both address entries send a logged-out user to login first; results for request
                // code 703 are handled in onActivityResult.
                if(MyApplication.prefs.isLogin()){
                    Intent intentAction = new Intent(FubaoOrderConfirmActivity.this, SelectAddressActivity.class);
                    intentAction.setAction("select_address_result_action");
                    this.startActivityForResult(intentAction, 703);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_addto_address:
                if(MyApplication.prefs.isLogin()){
                    Intent intentAction = new Intent(FubaoOrderConfirmActivity.this, AddressManagerActivity.class);
                    intentAction.setAction("select_address_result_action");
                    this.startActivityForResult(intentAction, 703);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_order_confirm_invoice://开票
                Intent invoice = new Intent(this, InvoiceActivity.class);
                // onActivityResult matches request code 109 to read back the invoice choice.
                startActivityForResult(invoice,109);
                break;
        }
    }
    /**
     *美店付宝详情直接提交订单
     */
    private void submitOrder(){
        String url_params = "https://api.mall.example/mall-app/app/v1/md/fuBaoDetailToOrder";
        GsonRequest<WShopFubaoOrder> request = new GsonRequest<>(url_params, RequestMethod.POST, WShopFubaoOrder.class);
        HashMap<String, String> params = new HashMap<>();
        // Sends one goods id from the intent extra "mFBgoodsid" with the count of the first
        // commodity of the first group. settlementList must therefore hold at least one group with
        // at least one item, and any other entries are ignored.
        params.put("goodsId", getIntent().getStringExtra("mFBgoodsid"));//商品ID
        params.put("count", settlementList.get(0).getGroup().get(0).getCount()+"");//数量
        params.put("memberId", MyApplication.prefs.getString("member_id", "")+"");//用户名ID
        params.put("addressId", addressId+"");
        putInvoice(params);
        request(0, request, params, new HttpCallback<WShopFubaoOrder>() {
            @Override
            public void onSucceed(int what, Response<WShopFubaoOrder> response) {
                WShopFubaoOrder shopFubaoOrder = response.get();
                // Re-enabled before the code is checked, so a rejected order shows its error
                // message and the user can tap again.
                submitEnabled = true;
                if (shopFubaoOrder != null && "000000".equals(shopFubaoOrder.code)){
                    WShopFubaoOrder.FubaoOrder data = shopFubaoOrder.data;
                    // Other subscribers receive this string event; the cart path posts a different
                    // one.
                    EventBus.getDefault().post("refresh_hide_popupwindow");
                    Intent intent = new Intent(FubaoOrderConfirmActivity.this, FubaoPayActivity.class);
                    intent.setAction("intent_isshopcart");
                    intent.putExtra("intent_entry_with_order_no", data.orderNo);
                    intent.putExtra("intent_entry_with_order_amount", data.allFubao);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so going back from
                    // payment skips it.
                    FubaoOrderConfirmActivity.this.finish();
                } else if (shopFubaoOrder != null) {
                    ToastUtil.showShortToast(FubaoOrderConfirmActivity.this, shopFubaoOrder.errorMessage);
                }
            }
            @Override
            public void onFailed(int what, Response<WShopFubaoOrder> response) {
                submitEnabled = true;
            }
        }, false,false);
    }

    private void buildPreOrderList() {
        // Cleared first so repeated submits do not append duplicate entries.
        preOrderList.clear();
        for (int i = 0; i < settlementList.size(); i++) {
            ArrayList<AddCommodity> group = settlementList.get(i).getGroup();
            for (int j = 0; j < group.size(); j++) {
                AddCommodity commodity = group.get(j);
                // Each commodity becomes one entry carrying the member id, cart id and count as
                // strings; for example, groups of 2 and 1 items yield 3 entries.
                FubaoShopPreOrder preOrder = new FubaoShopPreOrder();
                preOrder.setMemberId(MyApplication.prefs.getString("member_id", ""));
                preOrder.setCarId(commodity.getCarId() + "");
                preOrder.setCount(commodity.getCount() + "");
                preOrderList.add(preOrder);
            }
        }
    }

    /**
     * 发票信息：选过发票时加入提交参数
     */
    private void putInvoice(HashMap<String, String> params) {
        // Invoice keys are all-or-nothing: either every field below is added or none is.
        if (invoiceInfo != null) {
            params.put("isneedInvoice", invoiceInfo.getIsneedInvoice());//是否开发票，0为不开，1为开
            params.put("invoiceType", invoiceInfo.getType());
            params.put("invoiceTitle", invoiceInfo.getRise());//发票抬头
            params.put("checkTakerphone", invoiceInfo.getPhone());//电话
            params.put("checkTakeremail", invoiceInfo.getMailbox());//邮箱
            params.put("unitName", invoiceInfo.getCompany());//单位名称
            params.put("invoiceContent", invoiceInfo.getContent());//发票内容
        }
    }

    private void submitShopCartOrder() {
        String url_params = "https://api.mall.example/mall-app/app/v1/md/fuBaoShoppCarToOrder";
        GsonRequest<WShopFubaoOrder> request = new GsonRequest<>(url_params, RequestMethod.POST, WShopFubaoOrder.class);
        HashMap<String, String> params = new HashMap<>();
        Gson serializer = new Gson();
        // Gson turns the whole pre-order list into one JSON array string, sent as a single form
        // field.
        params.put("maps", serializer.toJson(preOrderList));
        params.put("addressId", addressId + "");
        putInvoice(params);
        request(0, request, params, new HttpCallback<WShopFubaoOrder>() {
            @Override
            public void onSucceed(int what, Response<WShopFubaoOrder> response) {
                WShopFubaoOrder w = response.get();
                submitEnabled = true;
                if (w != null && "000000".equals(w.code)) {
                    WShopFubaoOrder.FubaoOrder fubaoOrder = w.data;
                    // Posted only after the server accepts the cart order, and it differs from the
                    // event the single-item path posts.
                    EventBus.getDefault().post("refresh_fubaoshopcart");
                    Intent intent = new Intent(FubaoOrderConfirmActivity.this, FubaoPayActivity.class);
                    intent.setAction("intent_isshopcart");
                    intent.putExtra("intent_entry_with_order_no", fubaoOrder.orderNo);
                    intent.putExtra("intent_entry_with_order_amount", fubaoOrder.allFubao);
                    startActivity(intent);
                    FubaoOrderConfirmActivity.this.finish();
                } else if (w != null) {
                    ToastUtil.showShortToast(FubaoOrderConfirmActivity.this, w.errorMessage);
                }



            }

            @Override
            public void onFailed(int what, Response<WShopFubaoOrder> response) {
                submitEnabled = true;
            }
        }, false,false);
    }

        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the current address and invoice as
        // they were.
        if (Activity.RESULT_OK == resultCode) {
            if (703 == requestCode) {
                AddressBean add = (AddressBean) data.getSerializableExtra("select_address_result");
                // An OK result without an address falls back to the cached default through
                // showDefaultAddress.
                if (add != null) {//选择了新地址
                    addAddressText.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    this.addressId = add.id;
                    addressNameText.setText(add.realName + " " + add.mobile);
                    addressDetailText.setText(add.areaName + " " + add.address);
                } else {
                    showDefaultAddress();
                }
            }

            if (109 == requestCode){
               // Replaces any earlier invoice choice, and putInvoice reads it at the next submit.
               invoiceInfo = (InvoiceBean) data.getSerializableExtra("invoice_information");
                if(invoiceInfo!=null) {
                    // Only "0" and "1" update the label; any other value keeps the existing text,
                    // while putInvoice still sends it.
                    if(invoiceInfo.getIsneedInvoice().equals("0")){//0=不需要; 1=需要
                        invoiceText.setText("不开发票");
                    }
                    if(invoiceInfo.getIsneedInvoice().equals("1")){
                        invoiceText.setText(invoiceInfo.getContentName()+" ( "+invoiceInfo.getTypeName()+" ) - "+invoiceInfo.getRiseName());
                    }
                }
                }
            }
    }

    /**
     * Walks every commodity of every group: the subtotal adds count times unit price, and freight
     * adds getPostId times count. For example, lines (count 2, price 10.5, postId 3) and (count 1,
     * price 4, postId 0) give subtotal 25.00, freight 6.00, total 31.00, and a button label
     * counting 2.
     */
    private void refreshPriceSummary() {
        freightTotal = 0;
        subtotalPrice = 0;
        goodsCount = 0;
        for (int i = 0; i < settlementList.size(); i++) {
            ArrayList<AddCommodity> group = settlementList.get(i).getGroup();
            for (int j = 0; j < group.size(); j++) {
                AddCommodity commodity = group.get(j);
                subtotalPrice = subtotalPrice + commodity.getCount() * commodity.getNormsPrice();
                freightTotal = freightTotal + commodity.getPostId()*commodity.getCount();
                goodsCount++;
            }
        }
        // Zero or negative freight shows the fixed zero text instead of the formatted sum.
        if (freightTotal > 0) {
            String freight = decimalFormat.format(freightTotal);
            freightText.setText("+ ¥" + freight);
        } else {
            freightText.setText("+  ¥0.00");
        }
        String subtoal = decimalFormat.format(subtotalPrice);
        subtotalText.setText("¥" + subtoal);
        String total = decimalFormat.format(subtotalPrice + freightTotal);
        totalText.setText("合计需支付:¥" + total + "(含运费)");
        placeOrderText.setText("提交订单(" + goodsCount + ")");
    }

    /**
     * Two levels of adapters: one row per supplier group, and inside each row a nested list of
     * that group's commodities.
     */
    private void initOrderList() {
        CommonAdapter adapter = new CommonAdapter<AddBusiness>(this, R.layout.item_order_confrim, settlementList) {
            @Override
            protected void convert(ViewHolder holder, AddBusiness addBusiness, int position) {
                renderBusiness(holder, addBusiness, position);
            }

            protected void renderBusiness(ViewHolder holder, AddBusiness addBusiness, int position) {
                TextView title = (TextView) holder.getView(R.id.tv_item_order_confrim_title);
                title.setText(addBusiness.getSupplierName());
                ArrayList<AddCommodity> commodities = addBusiness.getGroup();
                RecyclerView commoditiesList = (RecyclerView) holder.getView(R.id.rv_item_order_confrim);
                // A new layout manager and a new inner adapter over the group's list are created
                // each time a group row binds.
                FullyLinearLayoutManager layoutManger = new FullyLinearLayoutManager(FubaoOrderConfirmActivity.this) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                commoditiesList.setLayoutManager(layoutManger);
                CommonAdapter commodityAdapter = new CommonAdapter<AddCommodity>(FubaoOrderConfirmActivity.this, R.layout.item_order_receive_info, commodities) {
                    @Override
                    protected void convert(ViewHolder holder, AddCommodity addCommodity, int position) {
                        renderCommodity(holder, addCommodity, position);
                    }

                    protected void renderCommodity(ViewHolder holder, AddCommodity commodity, int position) {
                        // Glide loads the commodity icon into the row's image view asynchronously.
                        Glide.with(FubaoOrderConfirmActivity.this).load(commodity.getPictureIcon()).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                        ((TextView) holder.getView(R.id.tv_item_order_name)).setText(commodity.getGoodsName());
                        ((TextView) holder.getView(R.id.tv_item_order_des)).setText(commodity.getGoodsPackage());
                        String normsPrice = decimalFormat.format(commodity.getNormsPrice());
                        ((TextView) holder.getView(R.id.tv_order_price)).setText("¥" + normsPrice);
                        holder.getView(R.id.tv_amount);
                        ((TextView) holder.getView(R.id.tv_amount)).setText("×" + commodity.getCount());
                    }
                };
                commoditiesList.setAdapter(commodityAdapter);
            }
        };
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the address display from the cache when the event string matches; all other strings
     * are ignored.
     */
    @Subscribe
    public void refreshData(String type) {
        if ("refresh_preorder_efault_address".equals(type)) {
            showDefaultAddress();
        }

    }


}
