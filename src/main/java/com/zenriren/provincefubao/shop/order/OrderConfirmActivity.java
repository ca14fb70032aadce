/*
 * Shows an order confirmation screen for the goods passed in the SETTLEMENT_LIST extra, grouped by
 * seller, and submits them as a pre-order before opening the payment screen. initView binds the
 * views and shows any cached default address, initData builds the nested seller and goods lists
 * and computes the totals, and onResume fetches a default address from the server when none is
 * cached and the user is logged in. The address and invoice are picked in other activities and
 * come back through onActivityResult, which sets addressId and invoiceBean; buildPreOrderList then
 * copies both into every pre-order bean. Submitting goes to insertPreOrder when the intent action
 * is "entry_from_shop_cart", or to requestGoodPreOrder when there is no action, and canSubmit
 * blocks repeat taps until a response arrives.
 */
package com.zenriren.provincefubao.shop.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.persioninfo.AddressManagerActivity;
import com.zenriren.provincefubao.module.my.persioninfo.SelectAddressActivity;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.shop.bean.AddCommodity;
import com.zenriren.provincefubao.shop.bean.InvoiceBean;
import com.zenriren.provincefubao.shop.bean.ShopPreOrderBean;
import com.zenriren.provincefubao.shop.bean.WDefaultAddress;
import com.zenriren.provincefubao.shop.bean.WShopPreOrder;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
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

@SuppressWarnings(value = { "unchecked", "deprecation" })
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    // Bound in initView; every place that changes addAddressText or addressLayout changes the
    // other as well, so normally only one of the two is visible.
    private TextView addAddressText,//添加收货地址
            addressNameText,//地址名字和电话
            selectAddressText,
            freightText,//运费
            subtotalText,//小计
            totalText,//总和
            invoiceText,
            placeOrderText;//提交订单按钮
    private LinearLayout addressLayout;
    private RecyclerView recyclerView;
    // Formats amounts with exactly two decimals, for example 5 as 5.00 and 0.5 as 0.50; it is
    // created in initView, so calculateTotal and the item binders need initView to have run first.
    private DecimalFormat decimalFormat;
    //接收采购车传递过来的数据
    private ArrayList<AddBusiness> businessList=new ArrayList<>();
    // Empty means no address is chosen, and onClick then refuses to submit; it is set from the
    // cache, the server or a picker result, and copied into each pre-order bean.
    private String addressId="";//收货地址Id
    // Stays null until the invoice screen returns one; while it is null, no invoice fields are
    // sent.
    private InvoiceBean invoiceBean;
    // Filled by calculateTotal; payableTotal is goodsTotal plus freightTotal and gates submission,
    // while the pay screen gets the same sum recomputed from the other two.
    private double freightTotal=0;
    private double goodsTotal=0;
    private double payableTotal=0;
    // Counts commodity lines, not units, so two lines of 3 items each give 2.
    private int commodityCount=0;
    // Rebuilt from businessList on every submit, with one bean per commodity across all sellers.
    private ArrayList<ShopPreOrderBean> preOrderList=new ArrayList<>();
    //订单防止重复提交
    private boolean canSubmit=true;
    // Can be null when the intent has no "shareId" extra, which is why requestGoodPreOrder checks
    // for both null and empty before sending it.
    private String shareId="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    @SuppressWarnings(value = { "unchecked", "deprecation" })
    protected void initView() {
        Intent intent=getIntent();
        shareId=intent.getStringExtra("shareId");
        // businessList is replaced by the caller's extra; calculateTotal and buildPreOrderList
        // iterate it without a null check, so callers are expected to supply SETTLEMENT_LIST.
        businessList=(ArrayList<AddBusiness>) intent.getSerializableExtra("SETTLEMENT_LIST");
        decimalFormat=new DecimalFormat("0.00");
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list that was handed in before closing the screen.
                businessList.clear();
                finish();
            }
        });
        TextView title=(TextView) findViewById(R.id.tv_title);
        title.setText("订单确认");
        //添加收货地址,地址linearLayout
        addAddressText=(TextView) findViewById(R.id.tv_addto_address);
        addressLayout=(LinearLayout) findViewById(R.id.ll_address);
        addAddressText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        //收货地址 的姓名和电话
        addressNameText=(TextView) findViewById(R.id.tv_address_name);
        //地址
        selectAddressText=(TextView) findViewById(R.id.tv_select_address);
        //商品信息列表
        recyclerView=(RecyclerView) findViewById(R.id.rv_order_confirm);
        // Vertical scrolling is turned off for this list, as it is for the per-seller lists in
        // initGoodsList, so the list does not scroll on its own.
        FullyLinearLayoutManager layoutManager=new FullyLinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        //选择发票
        invoiceText=(TextView) findViewById(R.id.tv_order_confirm_invoice);
        invoiceText.setOnClickListener(this);

        //运费
        freightText=(TextView) findViewById(R.id.tv_freight);
        //小计
        subtotalText=(TextView) findViewById(R.id.tv_subtotal);
        //总计
        totalText=(TextView) findViewById(R.id.tv_order_confirm_total);
        //提交订单
        placeOrderText=(TextView) findViewById(R.id.tv_place_order);
        placeOrderText.setOnClickListener(this);

        //展示收货地址
        showDefaultAddress();
    }

    // Registers for string events and then sets the adapter before computing totals; both steps
    // rely on the views and decimalFormat created in initView.
    @Override
    protected void initData() {
        //注册EventBus
        EventBus.getDefault().register(this);
        //开始进入界面,初始化商品列表
        initGoodsList();
        //计算价格
        calculateTotal();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, but fetches only when the "default_address" cache is
        // empty and the user is logged in; otherwise the address already shown stays as it is.
        super.onResume();
        //先判断缓存中是否存有收货地址
        AddressBean addressBean=MyApplication.prefs.getObject("default_address", AddressBean.class);
        //缓存没有，请求默认收货地址,并保存,并展示
        if (null == addressBean) {
            //判断是否登录
            if (MyApplication.prefs.isLogin()) {
                loadDefaultAddress();
            }
        }
    }

    //联网请求默认收货地址,缓存并展示
    private void loadDefaultAddress() {
        String url = "https://api.shop.example/mall-app/app/v1/md/get/order/affirm";
        GsonRequest<WDefaultAddress> request = new GsonRequest<>(url, RequestMethod.POST, WDefaultAddress.class);
        HashMap<String, String> map = new HashMap<>();
        String memberId = MyApplication.prefs.getString("member_id", "");
        map.put("memMembersId", memberId);
        // Results arrive in onSucceed; onFailed does nothing, so a failed lookup leaves whatever
        // initView showed.
        request(0, request, map, new HttpCallback<WDefaultAddress>() {
            @Override
            public void onSucceed(int what, Response<WDefaultAddress> response) {
                WDefaultAddress defaultAddress = response.get();
                // Only the "000000" code is treated as a result; any other code clears addressId
                // and shows the add-address button.
                if ("000000".equals(defaultAddress.code)) {
                    WDefaultAddress.DefaultAddress address = defaultAddress.getData();
                    if(address!=null){
                        //如果是默认地址,并出具缓存
                        if(address.getIsDefault()==1) {
                            AddressBean addressBean = new AddressBean();
                            addressBean.id = address.getId();
                            addressBean.realName = address.getRealName();
                            addressBean.mobile = address.getMobile();
                            addressBean.areaCode = address.getAreaCode();
                            addressBean.areaName = address.getAreaName();
                            addressBean.address = address.getAddress();
                            addressBean.isDefault = "" + address.getIsDefault();
                            addressBean.memMembersId = address.getMemMembersId();
                            //保留这个地址到缓存
                            MyApplication.prefs.putObject("default_address", addressBean);
                            //不为空展示地址
                            addressLayout.setVisibility(View.VISIBLE);
                            addAddressText.setVisibility(View.GONE);
                            addressId = address.getId();
                            addressNameText.setText(address.getRealName() + " " + address.getMobile());
                            selectAddressText.setText(address.getAreaName() + " " + address.getAddress());
                        }
                    }else{//当前没有收货地址,就展示添加收货地址按钮
                        // Clearing addressId makes the submit check in onClick fail until an
                        // address is picked.
                        addressId = "";
                        addAddressText.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                    }
                } else {
                    addressId = "";
                    addAddressText.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int what, Response<WDefaultAddress> response) {
            }
        }, true, false);
    }

    //从缓存中展示收货地址
    private void showDefaultAddress() {
        // Reads the same "default_address" cache that loadDefaultAddress writes; it is also called
        // after an empty picker result and on the refresh event.
        AddressBean addressBean = MyApplication.prefs.getObject("default_address", AddressBean.class);
        if (null == addressBean) {
            addressLayout.setVisibility(View.GONE);
            addAddressText.setVisibility(View.VISIBLE);
            addressId = "";
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addAddressText.setVisibility(View.GONE);
            addressId = addressBean.id;
            addressNameText.setText(addressBean.realName + " " + addressBean.mobile);
            selectAddressText.setText(addressBean.areaName + addressBean.address);
            Logger.e(addressBean.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_place_order:
                // Checks run in order: an address must be chosen, the payable total must be above
                // zero, and no submit may already be in progress.
                if(TextUtils.isEmpty(addressId)) {
                    Toast.makeText(this,"请添加收货地址",Toast.LENGTH_SHORT).show();
                }else {
                    if(payableTotal>0) {//先判断是0.00,不能提交
                        if(canSubmit) {
                            // Cleared before any request is built so a second tap does nothing;
                            // the callbacks of both insertPreOrder and requestGoodPreOrder set it
                            // back to true on success and on failure.
                            canSubmit=false;
                            // The beans are rebuilt here so they carry the current addressId and
                            // invoice.
                            buildPreOrderList();
                            // The intent action picks the endpoint: "entry_from_shop_cart" sends
                            // the whole list to insertPreOrder, and no action at all sends the
                            // first item to requestGoodPreOrder.
                            String entryFrom=getIntent().getAction();
                            if(!TextUtils.isEmpty(entryFrom)) {
                                if("entry_from_shop_cart".equals(entryFrom)) {//从采购车来
                                    for(int i=0;i < preOrderList.size();i++ ) {
                                        // Only the first bean gets a timestamp and a signature;
                                        // for later indexes the loop body does nothing.
                                        if(i==0) {
                                            HashMap<String,String> params=new HashMap<>();
                                            ShopPreOrderBean preOrder=preOrderList.get(0);
                                            params.put("carId",""+preOrder.getCarId());
                                            params.put("count",""+preOrder.getCount());
                                            params.put("memberAddresssId",""+preOrder.getMemberAddresssId());
                                            params.put("memberId",""+preOrder.getMemberId());
                                            params.put("normsId",""+preOrder.getNormsId());
                                            // The millisecond timestamp is signed together with
                                            // the other values and then stored on the bean with
                                            // setT, so the body carries the same t that went into
                                            // the signature.
                                            params.put("t",""+System.currentTimeMillis());
                                            // CryptoUtil builds a string from the params map, and
                                            // md5Sign hashes that string into the sign value.
                                            String signString=CryptoUtil.buildSignString(params);
                                            String sign=CryptoUtil.md5Sign(signString);
                                            preOrder.setT(params.get("t"));
                                            preOrder.setSign(sign);
                                        }
                                    }
                                    insertPreOrder();
                                }
                            }else {
                                requestGoodPreOrder();
                            }
                        }
                    }else {
                        // For example, goods and freight that both sum to 0 give payableTotal 0,
                        // and the flow lands here.
                        Toast.makeText(this,"0元不能提交订单",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_address:
                // When logged out, the user goes to the login screen first; when logged in, the
                // picker opens with request code 703, which onActivityResult matches.
                if(MyApplication.prefs.isLogin()) {
                    Intent intent=new Intent(this,SelectAddressActivity.class);
                    //很关键，告诉SelectAddressActivity是从哪里来
                    intent.setAction("select_address_result_action");
                    startActivityForResult(intent,703);
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.tv_addto_address:
                if(MyApplication.prefs.isLogin()) {
                    // Opens the address manager with the same action and request code, so its
                    // result takes the same path as the picker's.
                    Intent intent=new Intent(this,AddressManagerActivity.class);
                    intent.setAction("select_address_result_action");
                    startActivityForResult(intent,703);
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            //选择发票
            case R.id.tv_order_confirm_invoice:
                // Request code 109 is matched in onActivityResult to read the chosen invoice.
                Intent intent=new Intent(this,InvoiceActivity.class);
                startActivityForResult(intent,109);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled results are ignored, so the previous address and invoice stay.
        if(Activity.RESULT_OK==resultCode) {
            if(703==requestCode) {
                AddressBean addressBean=(AddressBean) data.getSerializableExtra("select_address_result");
                //返回结果可能为空,需要判断
                if(null != addressBean) {
                    addAddressText.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    addressId = addressBean.id;
                    addressNameText.setText(addressBean.realName + " " + addressBean.mobile);
                    selectAddressText.setText(addressBean.areaName + " " + addressBean.address);
                } else {
                    //返回结果为空时,从缓存中展示收货地址
                    showDefaultAddress();
                }
            }
            if(109==requestCode) {
                // The returned invoice replaces any earlier one, even when it is null; a null
                // result leaves the label unchanged but stops invoice data from being sent.
                invoiceBean=(InvoiceBean) data.getSerializableExtra("invoice_information");
                if(null != invoiceBean) {
                    //0代表不开发票,1是开发票
                    if(invoiceBean.getIsneedInvoice().equals("0")) {
                        invoiceText.setText("不开发票");
                    }
                    if(invoiceBean.getIsneedInvoice().equals("1")) {
                        invoiceText.setText(invoiceBean.getContentName()+" ( "+invoiceBean.getTypeName()+" ) - "+invoiceBean.getRiseName());
                    }
                }
            }
        }
    }

    private void requestGoodPreOrder() {
        // Returns without sending a request when no beans were built.
        if(preOrderList.size()==0)return;
        // Only the first bean's norms id and count are sent, so this path submits just one item.
        final ShopPreOrderBean firstPreOrder=preOrderList.get(0);
        String url="https://api.shop.example/mall-app/app/v1/md/order/getgoodpreorder";
        GsonRequest<WShopPreOrder> request=new GsonRequest<>(url,RequestMethod.POST,WShopPreOrder.class);
        HashMap<String,String> params=new HashMap<>();
        params.put("memberId",MyApplication.prefs.getString("member_id",""));
        params.put("normsId",""+firstPreOrder.getNormsId());//商品规格id
        params.put("count",""+firstPreOrder.getCount());//数量
        // Sends the current addressId, which equals the beans' copy because buildPreOrderList ran
        // just before.
        params.put("memberAddresssId",addressId);//收货地址id
        if(shareId != null && !TextUtils.isEmpty(shareId)) {
            params.put("shareId",""+shareId);
        }
        //发票信息
        if(null != invoiceBean) {
            params.put("isneedInvoice",invoiceBean.getIsneedInvoice());//是否开发票，0为不开，1为开
            params.put("invoiceType",invoiceBean.getType());
            params.put("invoiceTitle",invoiceBean.getRise());//发票抬头
            params.put("checkTakerphone",invoiceBean.getPhone());//电话
            params.put("checkTakeremail",invoiceBean.getMailbox());//邮箱
            params.put("unitName",invoiceBean.getCompany());//单位名称
            params.put("invoiceContent",invoiceBean.getContent());//发票内容
        }
        request(0,request,params,new HttpCallback<WShopPreOrder>() {
            @Override
            public void onSucceed(int what,Response<WShopPreOrder> response) {
                WShopPreOrder wPreOrder=response.get();
                // Set back to true before the code check, so any reply, including an error code,
                // allows another tap.
                canSubmit=true;
                if("000000".equals(wPreOrder.code)) {
                    String vlueCode=wPreOrder.getData();
                    //订单处理完毕,开放按钮
                    canSubmit=true;
                    Intent intent=new Intent(OrderConfirmActivity.this,OrderPayActivity.class);
                    intent.putExtra("intent_salegoods_number",firstPreOrder.getCount());
                    intent.putExtra("intent_entry_with_order_no",vlueCode);
                    // The amount is recomputed from the freight and goods totals, which is the
                    // same sum as payableTotal.
                    intent.putExtra("intent_entry_with_order_amount",Double.valueOf(freightTotal+goodsTotal));
                    intent.putExtra("intent_entry_with_type","1");
                    startActivity(intent);
                    //通知PopupWindow关闭
                    EventBus.getDefault().post("refresh_hide_popupwindow");
                    //销毁当前界面
                    finish();
                } else if("1000001".equals(wPreOrder.code)) {
                    // Only code "1000001" shows the server's message; other codes return without
                    // any visible change and with the button usable again.
                    ToastUtil.showShortToast(OrderConfirmActivity.this,wPreOrder.errorMessage);
                }
            }

            @Override
            public void onFailed(int what,Response<WShopPreOrder> response) {
                canSubmit=true;
            }
        },false,false);

    }

    private void insertPreOrder() {
        String url="https://api.shop.example/mall-app/app/v1/md/order/insertpreorder";
        GsonRequest<WShopPreOrder> request=new GsonRequest<>(url,RequestMethod.POST,WShopPreOrder.class);
        //把ArrayList 传给json串
        Gson serializer=new Gson();
        // The whole preOrderList becomes the JSON request body, so every commodity from every
        // seller goes in one call and no form params are passed.
        String beanList=serializer.toJson(preOrderList);
        Logger.e(beanList);
        request.setDefineRequestBodyForJson(beanList);
        request(0,request,new HttpCallback<WShopPreOrder>() {
            @Override
            public void onSucceed(int what,Response<WShopPreOrder> response) {
                WShopPreOrder wPreOrder=response.get();
                canSubmit=true;
                if("000000".equals(wPreOrder.code)) {
                    String vlueCode=wPreOrder.getData();
                    Intent intent=new Intent(OrderConfirmActivity.this,OrderPayActivity.class);
                    // The item count passed on to the pay screen is the first bean's only.
                    intent.putExtra("intent_salegoods_number",preOrderList.get(0).getCount());
                    intent.putExtra("intent_entry_with_order_no",vlueCode);//订单编号
                    intent.putExtra("intent_entry_with_order_amount",Double.valueOf(freightTotal+goodsTotal));//运费+总价格
                    intent.putExtra("intent_entry_with_type","1");
                    startActivity(intent);
                    //刷新界面
                    EventBus.getDefault().post("refresh_refresh_shoppingcart");
                    //销毁当前界面
                    finish();
                } else if("1000001".equals(wPreOrder.code)) {
                    ToastUtil.showShortToast(OrderConfirmActivity.this,wPreOrder.errorMessage);
                }
            }

            @Override
            public void onFailed(int what,Response<WShopPreOrder> response) {
                canSubmit=true;
            }
        },false,false);
    }

    // Flattens businessList into one bean per commodity, in seller order and then item order; for
    // example, two sellers with 2 and 1 items give 3 beans. Clearing the list first means repeated
    // taps don't stack beans from earlier submits.
    private void buildPreOrderList() {
        preOrderList.clear();
        for(int i=0;i < businessList.size();i++) {
            AddBusiness business=businessList.get(i);
            ArrayList<AddCommodity> commodityList=business.getGroup();
            for(int j=0;j < commodityList.size();j++) {
                AddCommodity commodity=commodityList.get(j);
                ShopPreOrderBean preOrder=new ShopPreOrderBean();
                preOrder.setMemberId(MyApplication.prefs.getString("member_id",""));
                preOrder.setCarId(commodity.getCarId());
                preOrder.setCount(commodity.getCount());
                preOrder.setNormsId(commodity.getNormsId());
                preOrder.setMemberAddresssId(addressId);
                //发票信息
                if(null != invoiceBean) {
                    preOrder.setIsneedInvoice(invoiceBean.getIsneedInvoice());//是否开发票，0为不开，1为开
                    preOrder.setInvoiceType(invoiceBean.getType());
                    preOrder.setInvoiceTitle(invoiceBean.getRise());//发票抬头
                    preOrder.setCheckTakerphone(invoiceBean.getPhone());//电话
                    preOrder.setCheckTakeremail(invoiceBean.getMailbox());//邮箱
                    preOrder.setUnitName(invoiceBean.getCompany());//单位名称
                    preOrder.setInvoiceContent(invoiceBean.getContent());//发票内容
                }
                preOrderList.add(preOrder);
            }
        }
    }

    //计算价格合计
    private void calculateTotal() {
        // The totals are reset first so that a second call recounts from zero.
        freightTotal=0;
        goodsTotal=0;
        commodityCount=0;
        //考虑订单中多个商家的情况，每个商家合并计算
        for(int i=0;i < businessList.size();i++) {
            AddBusiness addBusiness=businessList.get(i);
            ArrayList<AddCommodity> commodityList=addBusiness.getGroup();
            for(int j=0;j < commodityList.size();j++) {
                AddCommodity commodity=commodityList.get(j);//计算合计金额
                // Example: count 2 at price 10.50 with postId 3 adds 21.00 to goodsTotal and 6 to
                // freightTotal; a second line of count 1 at 5.00 with postId 0 brings goods to
                // 26.00, freight stays 6, and the total shows 32.00 on a "提交订单(2)" button.
                goodsTotal+=commodity.getCount()*commodity.getNormsPrice();
                //将几个商品的邮费叠加
                freightTotal+=commodity.getPostId()*commodity.getCount();
                commodityCount++;
            }
        }
        // Zero or negative freight is shown as 0.00.
        if(freightTotal>0) {
            String format=decimalFormat.format(freightTotal);
            freightText.setText("+ ¥ "+format);
        } else {
            freightText.setText("+ ¥ 0.00");
        }
        String subtotalFormat=decimalFormat.format(goodsTotal);
        subtotalText.setText("¥"+subtotalFormat);
        String totalFormat=decimalFormat.format(goodsTotal+freightTotal);
        // This is the value that onClick compares against zero before submitting.
        payableTotal=goodsTotal+freightTotal;
        totalText.setText("合计需支付:¥"+totalFormat+"(含运费)");
        placeOrderText.setText("提交订单("+commodityCount+")");
    }

    private void initGoodsList() {
        // The outer adapter shows one row per seller, and binding a row builds a fresh inner
        // adapter for that seller's goods each time.
        CommonAdapter<AddBusiness> adapter=new CommonAdapter<AddBusiness>(this,R.layout.item_order_confrim,businessList) {
            @Override
            protected void convert(ViewHolder holder,AddBusiness addBusiness,int position) {
                convertBusiness(holder,addBusiness,position);
            }

            //商家信息
            protected void convertBusiness(ViewHolder holder,AddBusiness addBusiness,int position) {
                TextView titleTextView=holder.getView(R.id.tv_item_order_confrim_title);
                titleTextView.setText(addBusiness.getSupplierName());
                final ArrayList<AddCommodity> commodityList=addBusiness.getGroup();
                RecyclerView recyclerView=holder.getView(R.id.rv_item_order_confrim);
                FullyLinearLayoutManager layoutManager=new FullyLinearLayoutManager(OrderConfirmActivity.this){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(layoutManager);
                CommonAdapter<AddCommodity> mAdapter=new CommonAdapter<AddCommodity>(OrderConfirmActivity.this,R.layout.item_order_receive_info,commodityList) {
                    @Override
                    protected void convert(ViewHolder holder,AddCommodity addCommodity,int position) {
                        convertCommodity(holder,addCommodity,position);
                    }

                    //商品信息
                    protected void convertCommodity(ViewHolder holder,AddCommodity addCommodity,int position) {
                        Glide.with(OrderConfirmActivity.this).load(addCommodity.getPictureIcon())
                                .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                        ((TextView) holder.getView(R.id.tv_item_order_name)).setText(addCommodity.getGoodsName());
                        ((TextView) holder.getView(R.id.tv_item_order_des)).setText(addCommodity.getGoodsPackage());
                        // Shows the unit price, not the price multiplied by the count.
                        String price=decimalFormat.format(addCommodity.getNormsPrice());
                        ((TextView) holder.getView(R.id.tv_order_price)).setText("¥"+price);
                        holder.getView(R.id.tv_amount);
                        ((TextView) holder.getView(R.id.tv_amount)).setText("×"+addCommodity.getCount());
                    }
                };
                recyclerView.setAdapter(mAdapter);
            }
        };
        recyclerView.setAdapter(adapter);
    }

        // Unregisters the subscriber added in initData, so events posted after the screen closes
        // don't reach it.
        @Override
        public void onDestroy() {
            super.onDestroy();
            //取消注册EventBus
            EventBus.getDefault().unregister(this);
        }

        //刷新data
        @Subscribe
        public void refreshData(String msg) {
            // Only the "refresh_preorder_efault_address" string reloads the address from the
            // cache; other string events on the bus are ignored here.
            if("refresh_preorder_efault_address".equals(msg)) {
                showDefaultAddress();
            }
        }
    }
