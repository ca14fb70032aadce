/*
 * Shows one order that is still awaiting payment and sends the user on to pay for it or cancel it.
 * initView reads the order number and the points-order flag from the launching intent and binds
 * the views. It also wraps the scroll view in a load-state service that starts out showing the
 * loading state. initData then calls loadOrder, which posts the order number; the callback fills
 * the header, the totals and a goods list from the first returned order. The points flag decides
 * the layout, the item prices and the extras that onClick passes to the payment screen. The
 * callback also stores the order total in mIntegral for that intent.
 */
package com.zenriren.provincefubao.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.order.bean.GoodsPreparePayBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.HashMap;

/**待支付订单详情
 */
public class PreparePayOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "orderNo" intent extra; it is the only request parameter and is forwarded to
     * both the pay screen and the cancel screen.
     */
    private String orderNo;//订单号
    private TextView tv_order_no;
    private TextView tv_pay_name;
    private TextView tv_creat_time;
    private TextView tv_order_state;
    private TextView tv_user_infor;
    private TextView tv_receive_address;
    private TextView tv_pay_type;
    private TextView tv_receipt;
    private TextView tv_receipt_name;
    private TextView tv_receipt_content;
    private TextView tv_total_price;
    private TextView tv_freight_money;
    private TextView tv_total_money;
    private TextView tv_total_integral;
    private CommonAdapter<GoodsPreparePayBean.GoodsOrderBean> goodsOrderAdapter;
    private RecyclerView rv_order_details;
    private LinearLayout ll_receipt;
    private LinearLayout ll_total_integral;
    private LinearLayout ll_order_info;
    /**
     * Starts at -1, which the business-row click treats as "no supplier" and so opens nothing.
     */
    private int mSupplierId = -1;
    /**
     * 1 marks a points-redemption order; any other value, including the missing-extra default 0,
     * is handled as a money order.
     */
    private int mIntegralOrder;
    /**
     * Set from the loaded order's allOrderMoney; until a load succeeds it stays 0.0, and that
     * value is what the pay intent carries for money orders.
     */
    private double mIntegral;
    /**
     * Points total for a points order, read as an int extra and widened to long; it defaults to 0
     * when the extra is absent.
     */
    private long mTotalAmount;
    private View view_divide;
    /**
     * Swaps the scroll view's content for loading, empty or error layouts; the callback must call
     * showSuccess before the real content becomes visible.
     */
    private LoadService loadService;
    private View viewDivides;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A null extra is passed on unchanged into the request map and the pay intent; only the
        // cancel action checks it for emptiness.
        orderNo = intent.getStringExtra("orderNo");
        mIntegralOrder = intent.getIntExtra("integralOrder", 0);
        mTotalAmount = intent.getIntExtra("integralTotal", 0);
        ImageView iv_sale_scancode = (ImageView) findViewById(R.id.iv_sale_scancode);
        ll_receipt  = (LinearLayout) findViewById(R.id.ll_receipt);
        ll_order_info = (LinearLayout) findViewById(R.id.ll_order_info);
        ll_total_integral = (LinearLayout) findViewById(R.id.ll_total_integral);
        rv_order_details = (RecyclerView) findViewById(R.id.rv_order_details);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_pay_name  = (TextView) findViewById(R.id.tv_pay_name);
        tv_creat_time = (TextView) findViewById(R.id.tv_creat_time);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_user_infor = (TextView) findViewById(R.id.tv_user_infor);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_receipt = (TextView) findViewById(R.id.tv_receipt);
        tv_receipt_name = (TextView) findViewById(R.id.tv_receipt_name);
        tv_receipt_content = (TextView) findViewById(R.id.tv_receipt_content);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_freight_money = (TextView) findViewById(R.id.tv_freight_money);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_integral = (TextView) findViewById(R.id.tv_total_integral);
        // The status is fixed to the pending-payment label in red and is never taken from the
        // server response.
        tv_order_state.setText("待支付");
        tv_order_state.setTextColor(getResources().getColor(R.color._ef4747));
        view_divide = findViewById(R.id.view_divide);
        viewDivides = findViewById(R.id.view_divides);

        //支付
        TextView tv_pay = (TextView) findViewById(R.id.tv_order_details_payment);
        //取消订单
        TextView tv_cancel_order = (TextView) findViewById(R.id.tv_item_order_logistics);
        // The button for the logistics item is reused here as the cancel-order button, so its text
        // and visibility are forced.
        tv_cancel_order.setText("取消订单");
        tv_cancel_order.setVisibility(View.VISIBLE);
        // Points orders label the action as redeem and money orders label it as pay; onClick uses
        // the same flag test to pick the extras.
        if (mIntegralOrder == 1){
            tv_pay.setText("去兑换");
        } else {
            tv_pay.setText("去支付");
        }
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        iv_sale_scancode.setVisibility(View.GONE);
        (tv_pay_name).setVisibility(View.GONE);
        tv_pay_type.setVisibility(View.GONE);
        iv_sale_scancode.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        // All three listeners route to the onClick switch; the business row is never registered
        // here, so that case only fires if it is registered elsewhere.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_order_details_payment).setOnClickListener(this);
        tv_cancel_order.setOnClickListener(this);

        // Registering the scroll view makes the loading state appear at once, because
        // LoadingCallback is the default callback.
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_goods);
        /**注册要替换的区域，即对原控件的包裹*/
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())//加载
                .addCallback(new EmptyCallback())//空内容
                .addCallback(new ErrorCallback())//加载失败
                .setDefaultCallback(LoadingCallback.class)
                .build().register(scrollView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                //重新加载逻辑
                loadService.showCallback(LoadingCallback.class);
                // Tapping the error or empty layout shows the loading state again and repeats the
                // same request.
                loadOrder();
            }
        });
    }

    @Override
    protected void initData() {
        // Runs after initView has created loadService, which the response callback depends on.
        loadOrder();
    }

    @Override
    public void onClick(View v) {
        // Shared by the business and cancel cases; the pay case builds its own intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_order_details_payment://支付
                Intent intentPay = new Intent(PreparePayOrderDetailActivity.this,OrderPayActivity.class);
                intentPay.putExtra("intent_entry_with_order_no",orderNo);
                // For a points order the pay screen gets the points total as a string plus goods
                // type "1"; for example, an integralTotal of 300 is sent as "300". A money order
                // instead gets the loaded order amount as a double.
                if (mIntegralOrder == 1) {
                    intentPay.putExtra("intent_entry_with_goods_integral", mTotalAmount + "");
                    intentPay.putExtra("intent_entry_with_goods_type", "1");
                } else {
                    intentPay.putExtra("intent_entry_with_order_amount", mIntegral);
                }
                // Type "1" is sent for both kinds of order.
                intentPay.putExtra("intent_entry_with_type","1");
                startActivity(intentPay);
                // This screen is finished so that going back from payment does not return to a
                // pending-order view that may be stale.
                finish();
                break;
            case R.id.ll_business://商家
                // Only acts once a real supplier id replaces the -1 default.
                if (mSupplierId != -1) {
                    intent.setClass(PreparePayOrderDetailActivity.this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", mSupplierId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_item_order_logistics:
                //取消订单
                if (!TextUtils.isEmpty(orderNo)) {
                    // Guarded by the emptiness check above, so a null or empty order number makes
                    // the cancel tap do nothing.
                    intent.setClass(PreparePayOrderDetailActivity.this, CancelOrderActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    // Passes "from" = 1 to the cancel screen, which can use it to tell which
                    // screen launched it.
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**加载订单*/
    private void loadOrder() {
        // POSTs the order number and hands the reply to detailswitchCallback; request id 0 is the
        // "what" value the callback receives.
        GsonRequest<GoodsPreparePayBean> request = new GsonRequest<>("https://api.shop.example/app-server/app/v1/md/get/memCenter/findNonPaymentOrder",
                RequestMethod.POST, GoodsPreparePayBean.class);
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("orderNo", orderNo);
        request(0, request, mParams, detailswitchCallback, true, false);
    }

    /**请求订单详情回调*/
    private HttpCallback<GoodsPreparePayBean> detailswitchCallback = new HttpCallback<GoodsPreparePayBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsPreparePayBean> response) {
            // If the parsed body is null, no branch runs and the loading state stays on screen.
            GoodsPreparePayBean goodsOrderInfoBean = response.get();
            DecimalFormat df = new DecimalFormat("0.00");
            if (goodsOrderInfoBean != null) {
                // A null data list counts as an error; an empty list shows the content area with
                // only the fixed labels filled in.
                if (goodsOrderInfoBean.data != null) {
                    loadService.showSuccess();
                    if (goodsOrderInfoBean.data.size() > 0) {
                        // Only the first order in the list is displayed; any others are ignored.
                        GoodsPreparePayBean.LifeOrder lifeOrderBean = goodsOrderInfoBean.data.get(0);
                        tv_order_no.setText(lifeOrderBean.orderNo);
                        //收货信息
                        tv_user_infor.setText(lifeOrderBean.realName + "  " + lifeOrderBean.mobile);
                        tv_receive_address.setText(lifeOrderBean.areaName + " " + lifeOrderBean.address);
                        //创建时间
                        tv_creat_time.setText(lifeOrderBean.orderCreateTime);
                        //订单金额
                        mIntegral = lifeOrderBean.allOrderMoney;
                        // Points orders hide the money breakdown and the invoice block and show
                        // the points total from the intent, not a value from the response.
                        if (mIntegralOrder == 1) {
                            view_divide.setVisibility(View.GONE);
                            ll_total_integral.setVisibility(View.VISIBLE);
                            ll_order_info.setVisibility(View.GONE);
                            ll_receipt.setVisibility(View.GONE);
                            tv_total_integral.setText(String.format("%s", mTotalAmount));
                        } else {
                            // An isneedInvoice of 0 hides the invoice block and its divider; any
                            // other value shows them.
                            if (lifeOrderBean.isneedInvoice == 0) {
                                ll_receipt.setVisibility(View.GONE);
                                viewDivides.setVisibility(View.GONE);
                            } else {
                                ll_receipt.setVisibility(View.VISIBLE);
                                viewDivides.setVisibility(View.VISIBLE);
                            }
                            view_divide.setVisibility(View.VISIBLE);
                            ll_total_integral.setVisibility(View.GONE);
                            ll_order_info.setVisibility(View.VISIBLE);
                            // The goods subtotal is the order total minus freight; for example,
                            // 58.50 − 8.00 is shown as "¥ 50.50", because "0.00" always gives two
                            // decimals.
                            tv_total_price.setText("¥ " + df.format(lifeOrderBean.allOrderMoney - lifeOrderBean.totalFreight));
                            // Only an exact freight of 0.0 gets the free-shipping label; any other
                            // amount is formatted as money.
                            if (lifeOrderBean.totalFreight == 0) {
                                tv_freight_money.setText("免运费");
                            } else {
                                tv_freight_money.setText("¥ " + df.format(lifeOrderBean.totalFreight));
                            }
                            // The grand total already includes freight, so the subtotal plus the
                            // freight equals this figure.
                            tv_total_money.setText("¥ " + df.format(lifeOrderBean.allOrderMoney));
                        }

                        //发票抬头 0：个人，其他：单位
                        tv_receipt_name.setText(lifeOrderBean.invoiceTitle == 0 ? "个人" : "单位");

                        // Stays empty when invoiceContent is outside 0–3, so the content field is
                        // left blank. The invoice fields are filled even for points orders, where
                        // their block is hidden.
                        String orderContent = "";
                        //发票内容 0：明细，1：电脑配件，2:耗材，3：办公用品
                        switch (lifeOrderBean.invoiceContent) {
                            case 0:
                                orderContent = "明细";
                                break;
                            case 1:
                                orderContent = "电脑配件";
                                break;
                            case 2:
                                orderContent = "耗材";
                                break;
                            case 3:
                                orderContent = "办公用品";
                                break;
                        }
                        // Invoice type 0 shows paper, 1 shows electronic, and any other value
                        // shows the VAT invoice label.
                        tv_receipt_content.setText(orderContent);
                        //发票类型 0 纸质发票 1 电子发票 其他 增值税发票
                        tv_receipt.setText(lifeOrderBean.invoiceType == 0 ? "纸质发票" :
                                lifeOrderBean.invoiceType == 1 ? "电子发票" : "增值税发票");

                        // With a null or empty goods list no adapter is set, so the list keeps
                        // whatever it showed before.
                        if (lifeOrderBean.group != null && lifeOrderBean.group.size() > 0) {
                            // Vertical scrolling is turned off so the list does not scroll on its
                            // own inside the outer ScrollView.
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(PreparePayOrderDetailActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    //禁止滑动
                                    return false;
                                }
                            };
                            // A new adapter is built on each successful load, including reloads,
                            // and it binds directly to the order's group list.
                            goodsOrderAdapter = new CommonAdapter<GoodsPreparePayBean.GoodsOrderBean>(PreparePayOrderDetailActivity.this, R.layout.item_order_receive_info, lifeOrderBean.group) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsPreparePayBean.GoodsOrderBean goodsOrderBean, int position) {
                                    bindGoodsItem(holder, goodsOrderBean, position);
                                }

                                // Loads the goods image with a placeholder, hides the top divider
                                // on the first row only, and fills the name, package, price and
                                // quantity fields.
                                protected void bindGoodsItem(ViewHolder holder, final GoodsPreparePayBean.GoodsOrderBean goodsOrderBean, int position) {
                                    Glide.with(PreparePayOrderDetailActivity.this).load(goodsOrderBean.mainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).
                                            into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    // The top divider separates rows, so the first row shows none
                                    // and every later row shows one.
                                    if (position == 0) {
                                        holder.getView(R.id.view_top).setVisibility(View.GONE);
                                    } else {
                                        holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(goodsOrderBean.goodsName);
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(goodsOrderBean.goodspackage);
                                    //价格
                                    if (mIntegralOrder == 1) {
                                        ((TextView) holder.getView(R.id.tv_order_price)).setText("积分 " + mTotalAmount);
                                    } else {
                                        ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(goodsOrderBean.normsPrice));
                                    }
                                    //购买数量
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + goodsOrderBean.totalNum);
                                }
                            };
                            // The layout manager and adapter are attached only after the adapter
                            // exists, which replaces any list left from an earlier load.
                            rv_order_details.setLayoutManager(layoutManager);
                            rv_order_details.setAdapter(goodsOrderAdapter);
                        }
                    }
                } else {
                    // Reached when the body parsed but held no data list; the user can tap the
                    // error layout to retry.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPreparePayBean> response) {
            // Any network or parse failure shows the error layout, and tapping it runs onReload,
            // which calls loadOrder again.
            loadService.showCallback(ErrorCallback.class);
        }
    };
}
