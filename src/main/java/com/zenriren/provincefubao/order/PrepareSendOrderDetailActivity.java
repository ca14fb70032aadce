/*
 * Shows one order that is waiting to ship, fetched by its order number, and lets the user start a
 * refund for it. initView reads the intent extras, binds the views and wraps the goods ScrollView
 * in a LoadSir load-state service that starts out showing the loading screen. initData calls
 * loadOrderDetail, and its callback fills the header, the money or points summary, the invoice
 * section and the goods list from the first order returned, then keeps that order for the refund
 * button. The orderType extra decides whether prices or points appear, both in the summary and on
 * each goods row. The activity listens on EventBus from initView until onDestroy and closes itself
 * when a matching refresh string is posted.
 */
package com.zenriren.provincefubao.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.order.bean.GoodsPrepareSendBean;
import com.zenriren.provincefubao.order.refund.OrderApplyRefundActivity;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the back arrow and the refund button, both wired up in initView.
 */
public class PrepareSendOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView goodsRecyclerView;
    private String orderNumber;
    private TextView orderNoView,createTimeView,orderStateView,userInfoView,receiveAddressView;
    private TextView payTypeView,receiptView,receiptNameView,receiptContentView;
    private TextView totalPriceView,totalMoneyView,freightMoneyView,totalIntegralView;
    private CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean> goodsAdapter;
    /**
     * -1 means no supplier is known, and the business-detail branch in onClick does nothing while
     * it holds that value.
     */
    private int supplierId = -1;
    private LinearLayout orderInfoLayout,totalIntegralLayout,receiptLayout;
    private View divideView,viewDivides;
    /**
     * integral order indicator, 1 for integral orders*/
    private int orderType;
    /**
     * Points total supplied by the caller, read as an int extra and widened to long; it is shown
     * as passed in and is never taken from the server response.
     */
    private long integralTotal;
    private TextView paymentButton;
    private LoadService loadService;
    /**
     * First order of the last successful response; it stays null until a load returns a non-empty
     * list, which is what keeps the refund button inert before then.
     */
    private GoodsPrepareSendBean.LifeOrder order;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initView() {
        // This registration is paired with the unregister in onDestroy; without that pair the bus
        // would keep a reference to the activity after it closes.
        de.greenrobot.event.EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Sent as the orderNo request parameter; if the extra is missing it is null and is posted
        // that way.
        orderNumber = intent.getStringExtra("orderNo");
        // Defaults to 0, so a caller that omits the extra gets the money layout rather than the
        // points layout.
        orderType = intent.getIntExtra("integralOrder",0);
        integralTotal = intent.getIntExtra("integralTotal",0);
        ImageView mScanCodeView = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        totalIntegralLayout = (LinearLayout) findViewById(R.id.ll_total_integral);
        receiptLayout = (LinearLayout) findViewById(R.id.ll_receipt);
        divideView = findViewById(R.id.view_divide);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_order_details);
        orderNoView = (TextView) findViewById(R.id.tv_order_no);
        createTimeView = (TextView) findViewById(R.id.tv_creat_time);
        orderStateView = (TextView) findViewById(R.id.tv_order_state);
        userInfoView = (TextView) findViewById(R.id.tv_user_infor);
        receiveAddressView = (TextView) findViewById(R.id.tv_receive_address);

        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        receiptView = (TextView) findViewById(R.id.tv_receipt);
        receiptNameView = (TextView) findViewById(R.id.tv_receipt_name);
        receiptContentView = (TextView) findViewById(R.id.tv_receipt_content);

        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        freightMoneyView = (TextView) findViewById(R.id.tv_freight_money);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        totalIntegralView = (TextView) findViewById(R.id.tv_total_integral);

        paymentButton = (TextView) findViewById(R.id.tv_order_details_payment);
        viewDivides = findViewById(R.id.view_divides);
        // The state label is fixed text for this screen and does not come from the response.
        orderStateView.setText("待发货");
        orderStateView.setTextColor(getResources().getColor(R.color._ef4747));

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");
        if (orderType == 1) {
            findViewById(R.id.rl_submit).setVisibility(View.GONE);
        }else {
            findViewById(R.id.rl_submit).setVisibility(View.VISIBLE);
        }
        mScanCodeView.setVisibility(View.GONE);
        mScanCodeView.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        paymentButton.setOnClickListener(this);

        paymentButton.setVisibility(View.VISIBLE);
        paymentButton.setText("申请退款");

        // register the load states on the goods scroll view
        ScrollView mScrollView = (ScrollView) findViewById(R.id.sv_goods);
        // The reload listener switches back to the loading screen before it calls loadOrderDetail
        // again, so a retry started from the error screen shows progress while the request runs.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(mScrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // 重新加载数据
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetail();
                    }
                });
    }

    @Override
    protected void initData() {
        // Uses loadService and orderNumber, so both must already be set by initView; the callback
        // needs the first and the request needs the second.
        loadOrderDetail();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business://商家详情
                if (supplierId != -1){
                    startActivity(new Intent(this, BusinessDetailCopyActivity.class).putExtra("supplierId",supplierId));
                }
                break;
            case R.id.tv_order_details_payment://申请退款
                // Ignores taps made before the detail has loaded; the refund screen gets the whole
                // order object, so LifeOrder must be Serializable or Parcelable for putExtra to
                // accept it.
                if (order == null) {
                    break;
                }
                Intent mIntent = new Intent();
                mIntent.setClass(this, OrderApplyRefundActivity.class);
                mIntent.putExtra("entry_with_order_bean",order);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Posts only the order number and sends the reply to requestListener; the reload listener also
     * calls it, so each retry builds a new request.
     */
    private void loadOrderDetail(){
        String url = "https://api.mall.example/shop-app/app/v1/md/get/memCenter/PaymentOrderByType";
        GsonRequest<GoodsPrepareSendBean> request = new GsonRequest<>(url, RequestMethod.POST, GoodsPrepareSendBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNumber);
        request(0,request,params,requestListener,true,false);
    }
    private HttpCallback<GoodsPrepareSendBean> requestListener = new HttpCallback<GoodsPrepareSendBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsPrepareSendBean> response) {
            GoodsPrepareSendBean prepareSendBean = response.get();
            // Always shows two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00".
            final DecimalFormat df = new DecimalFormat("0.00");
            if (prepareSendBean != null) {
                List<GoodsPrepareSendBean.LifeOrder> data = prepareSendBean.data;
                if (data != null) {
                    loadService.showSuccess();
                    if (data.size() > 0) {
                        // Only the first order in the list is shown and kept, even if the server
                        // returns more than one.
                        order = data.get(0);
                        orderNoView.setText(order.orderNo);
                        createTimeView.setText(order.orderCreateTime);
                        userInfoView.setText(order.realName + "  " + order.mobile);
                        receiveAddressView.setText(order.areaName + " " + order.address);
                        // Points orders hide the invoice and money blocks and show the caller's
                        // points total instead.
                        if (orderType == 1) {
                            divideView.setVisibility(View.GONE);
                            receiptLayout.setVisibility(View.GONE);
                            totalIntegralLayout.setVisibility(View.VISIBLE);
                            orderInfoLayout.setVisibility(View.GONE);
                            totalIntegralView.setText(String.format("%s",integralTotal));
                        }else {
                            // An isneedInvoice of 0 hides the invoice section and its divider; any
                            // other value shows both.
                            if (order.isneedInvoice == 0) {
                                receiptLayout.setVisibility(View.GONE);
                                viewDivides.setVisibility(View.GONE);
                            }else {
                                receiptLayout.setVisibility(View.VISIBLE);
                                viewDivides.setVisibility(View.VISIBLE);
                            }
                            totalIntegralLayout.setVisibility(View.GONE);
                            orderInfoLayout.setVisibility(View.VISIBLE);
                            divideView.setVisibility(View.VISIBLE);
                            totalPriceView.setText("¥ " + df.format(order.allOrderMoney));
                            // A freight of exactly zero shows the free-shipping text instead of a
                            // price.
                            if (order.totalFreight == 0) {
                                freightMoneyView.setText("免运费");
                            }else {
                                freightMoneyView.setText("¥ " + df.format(order.totalFreight));
                            }
                            // The grand total is the goods amount plus freight, for example 99.5 +
                            // 10 gives "¥ 109.50"; with zero freight it equals the goods total.
                            totalMoneyView.setText("¥ " + df.format((order.allOrderMoney + order.totalFreight)));
                        }

                        payTypeView.setText(order.paymentName);
                        // An invoiceTitle of 0 shows the personal label, and any other value shows
                        // the company label.
                        receiptNameView.setText(order.invoiceTitle == 0? "个人" : "单位");

                        String state = "";
                        // Codes 0 to 3 map to invoice-content labels; any other code leaves the
                        // label empty.
                        switch (order.invoiceContent){
                            case 0:state = "明细";
                                break;
                            case 1:state = "电脑配件";
                                break;
                            case 2:state = "耗材";
                                break;
                            case 3:state = "办公用品";
                                break;

                        }
                        receiptContentView.setText(state);
                        // 0 gives paper, 1 gives electronic, and every other value falls through
                        // to the VAT-invoice label.
                        receiptView.setText(order.invoiceType == 0?"纸质发票" : order.invoiceType == 1? "电子发票" : "增值税发票");


                        // A null or empty goods group leaves the list with no adapter, so no rows
                        // are drawn.
                        if (order.group != null && order.group.size() > 0) {
                            // Vertical scrolling is turned off, so the goods list never scrolls by
                            // itself and moves with the page around it.
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(PrepareSendOrderDetailActivity.this){
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            // A new adapter is built on every successful load over the order's own
                            // group list; rows for points orders show points, and other rows show
                            // the price.
                            goodsAdapter = new CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean>(PrepareSendOrderDetailActivity.this, R.layout.item_order_receive_info, order.group) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsPrepareSendBean.GoodsOrderBean goodsOrderBean, int position) {
                                    // Goods with isrefund 1 get a state badge, a grey background
                                    // and a disabled row; a serviceType of 0 picks one badge image
                                    // and any other value picks the other.
                                    if (goodsOrderBean.isrefund == 1){//已申请退款
                                        holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                        holder.getConvertView().setEnabled(false);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                        if (goodsOrderBean.serviceType == 0){
                                                ((ImageView)holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                        }else {
                                            ((ImageView)holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);

                                        }
                                    }
                                    else {
                                        // Both branches set the badge, the enabled state and the
                                        // background because RecyclerView reuses holders; without
                                        // this a recycled refunded row would keep its badge and
                                        // grey look.
                                        holder.getView(R.id.iv_state).setVisibility(View.GONE);
                                        holder.getConvertView().setEnabled(true);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                    Glide.with(PrepareSendOrderDetailActivity.this).load(goodsOrderBean.mainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(goodsOrderBean.goodsName);
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(goodsOrderBean.normsContent);
                                    // On points orders every row shows the order-wide
                                    // integralTotal, not an amount for that item.
                                    if (orderType == 1) {
                                        ((TextView) holder.getView(R.id.tv_order_price)).setText(String.format("积分 %s",integralTotal));
                                    }else {
                                        ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(goodsOrderBean.price));
                                    }
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + goodsOrderBean.totalNum);
                                }
                            };
                            goodsRecyclerView.setLayoutManager(manager);
                            goodsRecyclerView.setAdapter(goodsAdapter);
                        }
                    }
                }else {
                    // A response whose data list is null is treated like a failure: the error
                    // screen, whose reload calls loadOrderDetail again.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPrepareSendBean> response) {
            // A failed request shows the same error screen, so the user can retry through the
            // reload listener.
            loadService.showCallback(ErrorCallback.class);
        }
    };


    /**
     * close this page when the prepaid goods list is refreshed*/
    @Subscribe
    public void refreshList(String indicator){
        // Putting the literal first means a null payload returns false instead of throwing; every
        // other string is ignored.
        if ("refreshGoodsPrepayList".equals(indicator)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the bus stops delivering to this finished
        // activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
