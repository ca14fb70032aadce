/*
 * Shows the details of a finished order. initView reads the order number and type flags from the
 * launching Intent, binds the views and registers a LoadSir state page over the goods scroll view.
 * initData then posts the order number, and orderCallback fills the header, totals, invoice rows
 * and a non-scrolling goods list from the first returned order. When that order has a courier id,
 * loadTransport fetches tracking data and shows or hides the transport rows by result code. The
 * fields courierId, courierNo, lifeOrder and goodsCount are written by the callbacks and read by
 * onClick, which opens the logistics screen or a buy-again or redeem-again page.
 */
package com.zenriren.provincefubao.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.order.bean.GoodsPrepareEvaluateBean;
import com.zenriren.provincefubao.order.bean.GoodsTransportBean;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The activity is its own click listener for the back icon, the transport row and the buy-again
 * button, and onClick dispatches on the view id.
 */
public class CompleteOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvOrderNo;
    private TextView tvCreateTime;
    private TextView tvOrderState;
    private TextView tvUserInfo;
    private TextView tvReceiveAddress;
    private TextView tvPayType;
    private TextView tvReceipt;
    private TextView tvReceiptName;
    private TextView tvReceiptContent;
    private TextView tvTotalPrice;
    private TextView tvPayment;
    private TextView tvFreightMoney;
    private TextView tvTotalIntegral;
    private TextView tvTotalMoney;
    private RecyclerView rvOrderDetails;

    private String orderNo;
    /**
     * Read from the "integral" extra, default 0. It picks both the button label and whether the
     * button opens the sale page or the points-mall page.
     */
    private int integral;  //0 普通商品，否则积分商品
    private String goodsId;
    /**
     * Read from the "integralOrder" extra, default 0. Only the value 1 switches the totals and
     * every goods row to points; any other value shows money.
     */
    private int integralOrder;  //1 积分订单
    /**
     * Shown as it is, with no formatting, both in the points total and on each goods row of a
     * points order.
     */
    private long integralTotal;
    private LinearLayout llOrderInfo;
    private LinearLayout llTotalIntegral;
    private LinearLayout llReceipt;
    private LoadService loadService;
    private View viewDivide;
    /**
     * Read from the "status" extra, default 1. Only status 1 lets the buy-again button open a
     * goods page.
     */
    private int status;
    private RelativeLayout rlTransport;
    private TextView tvTransportNo, tvTransportBusiness, tvTransportDetail, tvTransportTime;
    private String courierId;//物流id
    private String courierNo;//物流no
    /**
     * Holds the first entry of the order response. It stays null until a load succeeds with a
     * non-empty list, and onClick reads its first goods item.
     */
    private GoodsPrepareEvaluateBean.LifeOrder lifeOrder;
    private LinearLayout llTransport;
    private View viewTransportDetail;
    private View viewTransport;
    /**
     * Sum of item.num, increased each time the adapter binds a goods row. It is passed as "count"
     * to the logistics screen.
     */
    private int goodsCount = 0;


    /**
     * A body with a data list shows the content page, and a body without data shows the error
     * page. A null body changes nothing, so the loading page stays, and a failed request shows the
     * error page.
     */
    private HttpCallback<GoodsPrepareEvaluateBean> orderCallback = new HttpCallback<GoodsPrepareEvaluateBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsPrepareEvaluateBean> response) {
            GoodsPrepareEvaluateBean body = response.get();
            DecimalFormat df = new DecimalFormat("0.00");
            if (body != null && body.data != null) {
                loadService.showSuccess();
                // An empty data list shows the content page with the layout's default texts, and
                // no request is made for tracking.
                if (body.data.size() > 0) {
                    lifeOrder = body.data.get(0);
                    tvOrderNo.setText(lifeOrder.orderNo);
                    tvCreateTime.setText(lifeOrder.orderCreateTime);
                    tvUserInfo.setText(lifeOrder.realName + "  " + lifeOrder.mobile);
                    tvReceiveAddress.setText(lifeOrder.areaName + " " + lifeOrder.address);
                    courierId = lifeOrder.courierId;
                    courierNo = lifeOrder.courierNo;
                    // With no courier id there is nothing to track, so all four transport views
                    // are hidden and loadTransport is never called.
                    if (TextUtils.isEmpty(courierId)) {
                        llTransport.setVisibility(View.GONE);
                        rlTransport.setVisibility(View.GONE);
                        viewTransport.setVisibility(View.GONE);
                        viewTransportDetail.setVisibility(View.GONE);
                    } else {
                        loadTransport();
                    }

                    // Points orders hide the money and invoice block and its divider, and show
                    // only the point total.
                    if (integralOrder == 1) {
                        llTotalIntegral.setVisibility(View.VISIBLE);
                        viewDivide.setVisibility(View.GONE);
                        llOrderInfo.setVisibility(View.GONE);
                        tvTotalIntegral.setText(String.format("%s", integralTotal));
                    } else {
                        // isneedInvoice 0 hides the invoice block and its divider; any other value
                        // shows both.
                        if (lifeOrder.isneedInvoice == 0) {
                            llReceipt.setVisibility(View.GONE);
                            viewDivide.setVisibility(View.GONE);
                        } else {
                            llReceipt.setVisibility(View.VISIBLE);
                            viewDivide.setVisibility(View.VISIBLE);
                        }
                        // For example, allOrderMoney 12.5 and totalFreight 3 show ¥ 12.50, ¥ 3.00
                        // and ¥ 15.50. A freight of exactly 0 shows the free-shipping text instead
                        // of an amount.
                        tvTotalPrice.setText("¥ " + df.format(lifeOrder.allOrderMoney));
                        if (lifeOrder.totalFreight == 0) {
                            tvFreightMoney.setText("免运费");
                        } else {
                            tvFreightMoney.setText("¥ " + df.format(lifeOrder.totalFreight));
                        }
                        tvTotalMoney.setText("¥ " + df.format(lifeOrder.allOrderMoney + lifeOrder.totalFreight));
                    }
                    tvPayType.setText(lifeOrder.paymentName);
                    // Invoice title 0 means a person and any other value a company. The invoice
                    // texts are filled for every order, even when their block is hidden.
                    tvReceiptName.setText(lifeOrder.invoiceTitle == 0 ? "个人" : "单位");
                    String productType = "";
                    // An invoiceContent outside 0 to 3 leaves the content text empty.
                    switch (lifeOrder.invoiceContent) {
                        case 0:
                            productType = "明细";
                            break;
                        case 1:
                            productType = "电脑配件";
                            break;
                        case 2:
                            productType = "耗材";
                            break;
                        case 3:
                            productType = "办公用品";
                            break;
                    }
                    tvReceiptContent.setText(productType);
                    // invoiceType 0 is paper, 1 is electronic, and any other value is a VAT
                    // invoice.
                    tvReceipt.setText(lifeOrder.invoiceType == 0 ? "纸质发票" : lifeOrder.invoiceType == 1 ? "电子发票" : "增值税发票");

                    // The goods list gets a layout manager and an adapter only when group is
                    // non-empty.
                    if (lifeOrder.group != null && lifeOrder.group.size() > 0) {
                        // Vertical scrolling is turned off so the list lays out fully inside the
                        // outer ScrollView and scrolls with the page.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CompleteOrderDetailActivity.this) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;//禁止滚动
                            }
                        };
                        // The adapter binds each goods row: the picture through Glide with a
                        // placeholder, then the name, the spec text, the price or points, and the
                        // quantity.
                        CommonAdapter<GoodsPrepareEvaluateBean.GoodsOrderBean> adapter = new CommonAdapter<GoodsPrepareEvaluateBean.GoodsOrderBean>(CompleteOrderDetailActivity.this, R.layout.item_order_receive_info, lifeOrder.group) {
                            @Override
                            protected void convert(ViewHolder viewHolder, GoodsPrepareEvaluateBean.GoodsOrderBean item, int position) {
                                Glide.with(CompleteOrderDetailActivity.this)
                                        .load(item.mainPicture)
                                        .centerCrop()
                                        .placeholder(R.mipmap.life_no_pic)
                                        .into((ImageView) viewHolder.getView(R.id.iv_item_order_icon));
                                ((TextView) viewHolder.getView(R.id.tv_item_order_name)).setText(item.goodsName);
                                ((TextView) viewHolder.getView(R.id.tv_item_order_des)).setText(item.normsContent);
                                // In points orders each row shows the order-wide integralTotal,
                                // not a per-item value.
                                if (integralOrder == 1) {
                                    ((TextView) viewHolder.getView(R.id.tv_order_price)).setText("积分 " + integralTotal);
                                } else {
                                    ((TextView) viewHolder.getView(R.id.tv_order_price)).setText("¥ " + df.format(item.price));
                                }
                                ((TextView) viewHolder.getView(R.id.tv_amount)).setText("×" + item.num);
                                // This runs once per bind, so goodsCount reflects every row bound
                                // so far.
                                goodsCount += item.num;
                            }
                        };
                        rvOrderDetails.setLayoutManager(layoutManager);
                        rvOrderDetails.setAdapter(adapter);
                    }
                }
            } else if (body != null) {
                // The server answered but had no data list, so the error page is shown, and
                // tapping it reloads.
                loadService.showCallback(ErrorCallback.class);
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPrepareEvaluateBean> response) {
            loadService.showCallback(ErrorCallback.class);
        }
    };


    /**
     * This sets the Intent fields and loadService, which loadOrderDetail and orderCallback both
     * rely on.
     */
    @Override
    protected void initView() {

        Intent intent = getIntent();
        status = intent.getIntExtra("status", 1);
        orderNo = intent.getStringExtra("orderNo");
        integral = intent.getIntExtra("integral", 0);
        goodsId = intent.getStringExtra("goodsId");
        integralOrder = intent.getIntExtra("integralOrder", 0);
        // getIntExtra widens into the long field, so the total can only carry int-range values.
        integralTotal = intent.getIntExtra("integralTotal", 0);


        ImageView iv_sale_scancode = (ImageView) findViewById(R.id.iv_sale_scancode);
        llOrderInfo = (LinearLayout) findViewById(R.id.ll_order_info);
        llTotalIntegral = (LinearLayout) findViewById(R.id.ll_total_integral);
        tvTotalIntegral = (TextView) findViewById(R.id.tv_total_integral);
        llReceipt = (LinearLayout) findViewById(R.id.ll_receipt);
        rvOrderDetails = (RecyclerView) findViewById(R.id.rv_order_details);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvCreateTime = (TextView) findViewById(R.id.tv_creat_time);
        tvOrderState = (TextView) findViewById(R.id.tv_order_state);
        tvUserInfo = (TextView) findViewById(R.id.tv_user_infor);
        tvReceiveAddress = (TextView) findViewById(R.id.tv_receive_address);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvReceipt = (TextView) findViewById(R.id.tv_receipt);
        tvReceiptName = (TextView) findViewById(R.id.tv_receipt_name);
        tvReceiptContent = (TextView) findViewById(R.id.tv_receipt_content);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvFreightMoney = (TextView) findViewById(R.id.tv_freight_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvPayment = (TextView) findViewById(R.id.tv_order_details_payment);

        tvOrderState.setTextColor(getResources().getColor(R.color._ef4747));

        viewDivide = findViewById(R.id.view_divide);
        rlTransport = (RelativeLayout) findViewById(R.id.rl_transport);
        tvTransportNo = (TextView) findViewById(R.id.tv_transport_no);
        tvTransportBusiness = (TextView) findViewById(R.id.tv_transport_business);
        tvTransportDetail = (TextView) findViewById(R.id.tv_transport_detail);
        tvTransportTime = (TextView) findViewById(R.id.tv_transport_time);
        llTransport = (LinearLayout) findViewById(R.id.ll_transport);
        viewTransportDetail = findViewById(R.id.view_transport_detail);
        viewTransport = findViewById(R.id.view_transport);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("订单详情");
        iv_sale_scancode.setVisibility(View.GONE);
        iv_sale_scancode.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        rlTransport.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_order_details_payment).setOnClickListener(this);
        // The goods scroll view is the target that LoadSir replaces with the loading, empty and
        // error pages.
        ScrollView sv_goods = (ScrollView) findViewById(R.id.sv_goods);

        tvOrderState.setText("订单完成");
        // The label depends only on integral: 0 shows buy again, and any other value shows redeem
        // again.
        if (integral == 0) {
            tvPayment.setText("再次购买");
        } else {
            tvPayment.setText("再次兑换");
        }

        // The loading page is the default, so it shows until orderCallback reacts. On reload it
        // switches back to loading and repeats the order request.
        loadService = new LoadSir.Builder()
                //添加各种状态页
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                //设置默认状态页
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(sv_goods, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetail();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as the receive-order details screen.
        return R.layout.activity_receive_order_details;
    }

    @Override
    protected void initData() {
        // Starts the first order request; the loading page is already showing from initView.
        loadOrderDetail();
    }

    @Override
    public void onClick(View view) {
        // This Intent is used only by the buy-again branch, which fills in its class and extras.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_transport:
                // The logistics screen opens only when courierNo is non-empty. It gets the courier
                // id and number, goodsCount and the first goods picture from lifeOrder.
                if (!TextUtils.isEmpty(courierNo)) {
                    Intent intent1 = new Intent(this, ViewLogisticsOrderActivity2.class);
                    intent1.putExtra("courierId", courierId);//转到查看物流界面
                    intent1.putExtra("courierNo", courierNo);
                    intent1.putExtra("count", goodsCount);
                    intent1.putExtra("url", lifeOrder.group.get(0).mainPicture);//获得第一个图片
                    startActivity(intent1);
                }
                break;
            case R.id.tv_order_details_payment:
                // Any status other than 1 shows a toast saying the goods are off the shelf, and
                // nothing is opened.
                if (status == 1) {
                    // integral 0 opens the sale goods page with sale_goods_id; any other value
                    // opens the points-mall page with goods_id.
                    if (integral == 0) {
                        intent.setClass(this, SaleCommodityDetailsActivity.class);
                        intent.putExtra("sale_goods_id", goodsId);
                    } else {
                        intent.setClass(this, IntegralCommodityActivity.class);
                        intent.putExtra("goods_id", goodsId);
                    }
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(CompleteOrderDetailActivity.this, "此商品已下架");
                }
                break;
        }
    }

    /**
     * Posts orderNo under request id 0, and orderCallback handles the answer. It is called from
     * initData and from the reload listener.
     */
    private void loadOrderDetail() {
        GsonRequest<GoodsPrepareEvaluateBean> request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/get/memCenter/findAllGoodsOrder", RequestMethod.POST, GoodsPrepareEvaluateBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        request(0, request, params, orderCallback, true, false);
    }


    /**
     * Posts courierNo as expNo and courierId as expCode. It is called only from orderCallback when
     * courierId is non-empty.
     */
    private void loadTransport() {
        GsonRequest<GoodsTransportBean> request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/trackquerycontroller/getordertracesbyjson", RequestMethod.POST, GoodsTransportBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("expNo", courierNo);
        params.put("expCode", courierId);
        request(0, request, params, new HttpCallback<GoodsTransportBean>() {
            @Override
            public void onSucceed(int what, Response<GoodsTransportBean> response) {
                GoodsTransportBean body = response.get();
                // W0000 shows the tracking number, the carrier and the first trace. W0001 shows
                // the number and carrier but hides the trace row. Any other code, or an answer
                // without data, hides all four transport views. A failed request leaves the views
                // unchanged.
                if (body != null && "W0000".equals(body.code) && body.getData() != null) {
                    GoodsTransportBean.DataEntity data = body.getData();
                    // The shipperCode fills the carrier label, and the logisticCode follows the
                    // tracking-number prefix.
                    String companyName = data.getShipperCode();
                    String company = data.getLogisticCode();

                    tvTransportNo.setText("快递单号：" + company);
                    tvTransportBusiness.setText(companyName);

                    // Only the first trace entry is shown. If traces is null, empty or its first
                    // acceptStation is empty, the trace row and its divider are hidden.
                    if (data.getTraces() != null && !data.getTraces().isEmpty() && !TextUtils.isEmpty(data.getTraces().get(0).getAcceptStation())) {
                        tvTransportDetail.setText(data.getTraces().get(0).getAcceptStation());
                        // The time shown is taken from the same first trace entry as the station
                        // text.
                        tvTransportTime.setText(data.getTraces().get(0).getAcceptTime());
                    } else {
                        rlTransport.setVisibility(View.GONE);
                        viewTransportDetail.setVisibility(View.GONE);
                    }

                } else if (body != null && "W0001".equals(body.code) && body.getData() != null) {
                    // The same labels are filled as in the W0000 branch, but there is no trace to
                    // show.
                    GoodsTransportBean.DataEntity data = body.getData();
                    String companyName = data.getShipperCode();
                    String company = data.getLogisticCode();

                    tvTransportNo.setText("快递单号：" + company);
                    tvTransportBusiness.setText(companyName);

                    rlTransport.setVisibility(View.GONE);
                    viewTransportDetail.setVisibility(View.GONE);
                } else {
                    llTransport.setVisibility(View.GONE);
                    rlTransport.setVisibility(View.GONE);
                    viewTransport.setVisibility(View.GONE);
                    viewTransportDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int what, Response<GoodsTransportBean> response) {
            }
        }, true, false);
    }

}
