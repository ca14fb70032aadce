/*
 * Shows a finished order: it loads the details by order number and fills in the buyer, address,
 * time, prices, freight and goods list. When the order carries a courier id, a second request
 * fills the shipment rows. LoadSir wraps the scroll view and starts in its loading state;
 * orderDetailCallback switches it to success or error, and the error view's reload runs
 * loadOrderDetails again. The success pass also stores courierId, courierNo and firstGoods.
 * onClick reads these later to open the logistics screen or, depending on status from the intent,
 * the goods page for buying again. goodsCount is summed while goods rows are bound and handed to
 * the logistics screen.
 */
package com.zenriren.provincefubao.fubaoorder;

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
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.order.ViewLogisticsOrderActivity2;
import com.zenriren.provincefubao.order.bean.GoodsTransportBean;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 说明:富宝已完成订单详情页
 */

public class FuBaoCompleteOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderNoView;
    private TextView orderTimeView;
    private TextView orderStateView;
    private View divider;
    private RelativeLayout transportRow;
    private RecyclerView orderDetailsList;
    private LinearLayout orderInfoLayout;
    private LinearLayout transportLayout;
    private LinearLayout totalIntegralLayout;
    private LinearLayout receiptLayout;
    private TextView userInfoView;
    private DecimalFormat priceFormat;
    private TextView addressView;
    private TextView paymentButton;
    private TextView payTypeView;
    private TextView receiptView;
    private TextView receiptNameView;
    private TextView receiptContentView;
    private TextView totalPriceView;
    private TextView freightView;
    private TextView totalIntegralView;
    private String orderNo;
    private TextView totalMoneyView;
    private String goodsId;
    /**
     * From the intent, default 1. Only 1 lets the buy-again button open the goods page; any other
     * value shows a toast instead.
     */
    private int status;
    private LoadService loadService;
    private FuBaoPayOrderDetailBean.DataEntity orderData;
    /**
     * First entry of the goods list from a successful load. It is null until then, and it is not
     * assigned when the list is empty. Its goods number and main picture feed onClick.
     */
    private FuBaoPayOrderDetailBean.DataEntity.ListEntity firstGoods;
    private TextView transportNoView;
    private TextView transportDetailView;
    private TextView transportTimeView;
    private TextView transportBusinessView;
    /**
     * courierId and courierNo are copied from the order on each successful load. An empty
     * courierId hides the shipment views and skips the tracking request.
     */
    private String courierId;
    private String courierNo;
    private View transportDetailDivider;
    private View transportDivider;
    /**
     * Increased by each item's count every time a goods row is bound, then sent as the count extra
     * to the logistics screen.
     */
    private int goodsCount;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra falls back to 1, which behaves the same as an order that can be bought
        // again.
        status = intent.getIntExtra("status", 1);
        orderNo = intent.getStringExtra("orderNo");
        goodsId = intent.getStringExtra("goodsId");

        //自定义title工具条
        ImageView ivScan = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        totalIntegralLayout = (LinearLayout) findViewById(R.id.ll_total_integral);
        totalIntegralView = (TextView) findViewById(R.id.tv_total_integral);
        receiptLayout = (LinearLayout) findViewById(R.id.ll_receipt);
        orderDetailsList = (RecyclerView) findViewById(R.id.rv_order_details);
        orderNoView = (TextView) findViewById(R.id.tv_order_no);
        orderTimeView = (TextView) findViewById(R.id.tv_creat_time);
        orderStateView = (TextView) findViewById(R.id.tv_order_state);
        userInfoView = (TextView) findViewById(R.id.tv_user_infor);
        addressView = (TextView) findViewById(R.id.tv_receive_address);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        receiptView = (TextView) findViewById(R.id.tv_receipt);
        receiptNameView = (TextView) findViewById(R.id.tv_receipt_name);
        receiptContentView = (TextView) findViewById(R.id.tv_receipt_content);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        freightView = (TextView) findViewById(R.id.tv_freight_money);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        paymentButton = (TextView) findViewById(R.id.tv_order_details_payment);
        orderStateView.setTextColor(getResources().getColor(R.color._ef4747));
        divider = findViewById(R.id.view_divide);
        transportRow = (RelativeLayout) findViewById(R.id.rl_transport);
        transportNoView = (TextView) findViewById(R.id.tv_transport_no);
        transportBusinessView = (TextView) findViewById(R.id.tv_transport_business);
        transportDetailView = (TextView) findViewById(R.id.tv_transport_detail);
        transportTimeView = (TextView) findViewById(R.id.tv_transport_time);
        transportLayout = (LinearLayout) findViewById(R.id.ll_transport);
        transportDetailDivider = findViewById(R.id.view_transport_detail);
        transportDivider = findViewById(R.id.view_transport);
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        ivScan.setVisibility(View.GONE);
        ivScan.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        transportRow.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_order_details_payment).setOnClickListener(this);

        ScrollView loadLayout = (ScrollView) findViewById(R.id.sv_goods);
        // The order number comes from the intent and is shown before any load. The state and
        // button labels are fixed texts, not taken from the response.
        orderNoView.setText(orderNo);
        orderStateView.setText("订单完成");
        paymentButton.setText("再次购买");
        // Two fixed decimals: 12.5 shows as "12.50" and 3 shows as "3.00".
        priceFormat = new DecimalFormat("0.00");

        // The default loading callback is shown as soon as the scroll view is registered. The
        // reload listener, reached from the error view, shows loading again before repeating the
        // request.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(loadLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetails();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_order_details;
    }

    @Override
    protected void initData() {
        loadOrderDetails();
    }

    @Override
    public void onClick(View v) {
        // This intent is only used by the buy-again branch; the transport branch builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_transport:
                // courierNo and firstGoods are set in the same success pass, but firstGoods stays
                // null when the goods list is empty. The summed goodsCount and the first item's
                // picture, when present, go along as extras.
                if (!TextUtils.isEmpty(courierNo)) {
                    Intent transportIntent = new Intent(FuBaoCompleteOrderDetailActivity.this,
                            ViewLogisticsOrderActivity2.class);
                    transportIntent.putExtra("courierId", courierId);
                    transportIntent.putExtra("courierNo", courierNo);
                    transportIntent.putExtra("count", goodsCount);
                    transportIntent.putExtra("url", firstGoods != null ? firstGoods.getMainPicture() : null);
                    startActivity(transportIntent);
                }
                break;
            case R.id.tv_order_details_payment:
                // With status 1 but no first goods item, the tap does nothing, since the goods
                // page needs firstGoods' goods number.
                if (status == 1) {
                    if (firstGoods == null) break;
                    intent.setClass(this, FBGoodsDetailsActivity.class);
                    intent.putExtra("fbgoods_id", firstGoods.getGoodsNo());
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(FuBaoCompleteOrderDetailActivity.this, "此商品已下架");
                }
                break;
        }
    }

    private HttpCallback<FuBaoPayOrderDetailBean> orderDetailCallback = new HttpCallback<FuBaoPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<FuBaoPayOrderDetailBean> response) {
            // Outcomes: a null body changes nothing and leaves the loading view up. A null data
            // part shows the error view. Data with a null fubaoOrder shows success but leaves
            // every field empty. Only a non-null order fills the page.
            final FuBaoPayOrderDetailBean receiveOrderDetailsBean = response.get();
            if (receiveOrderDetailsBean != null) {
                if (receiveOrderDetailsBean.getData() != null) {//请求数据成功才显示成功
                    loadService.showSuccess();
                    if (receiveOrderDetailsBean.getData().getFubaoOrder() != null) {
                        if (receiveOrderDetailsBean.getData().getList() != null
                                && receiveOrderDetailsBean.getData().getList().size() > 0) {
                            firstGoods = receiveOrderDetailsBean.getData().getList().get(0);
                        }
                        orderData = receiveOrderDetailsBean.getData();
                        FuBaoPayOrderDetailBean.DataEntity.FubaoOrderEntity order = receiveOrderDetailsBean.getData().getFubaoOrder();
                        userInfoView.setText(order.getMemName() + "  "
                                + order.getMemMobile());
                        addressView.setText(order.getMemAddres());
                        orderTimeView.setText(receiveOrderDetailsBean.getData().getOrderTime());
                        //获取快递单号信息并回显
                        courierId = order.getCourierId();
                        courierNo = order.getCourierNo();
                        // Null or empty courierId hides all four shipment views and sends no
                        // tracking request. Otherwise loadTransportTraces uses the courierNo and
                        // courierId stored just above, so they must be assigned first.
                        if (TextUtils.isEmpty(courierId)) {
                            transportLayout.setVisibility(View.GONE);
                            transportRow.setVisibility(View.GONE);
                            transportDivider.setVisibility(View.GONE);
                            transportDetailDivider.setVisibility(View.GONE);
                        } else {
                            loadTransportTraces();
                        }
                        // The goods total is allFubao minus allPost. For example, allFubao 105.0
                        // and allPost 5.0 show "¥ 100.00", freight "¥ 5.00" and total "¥ 105.00".
                        // An allPost of exactly 0 shows the free-shipping text instead of an
                        // amount.
                        totalPriceView.setText("¥ " + priceFormat.format(order.getAllFubao() - order.getAllPost()));
                        if (order.getAllPost() == 0.00) {
                            freightView.setText("免运费");
                        } else {
                            freightView.setText("¥ " + priceFormat.format(order.getAllPost()));
                        }
                        totalMoneyView.setText("¥ " + priceFormat.format(order.getAllFubao()));
                        //初始化订单商品信息列表
                        if (receiveOrderDetailsBean.getData().getList() != null
                                && receiveOrderDetailsBean.getData().getList().size() > 0) {
                            // Vertical scrolling is disabled, so the goods list does not scroll on
                            // its own.
                            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(FuBaoCompleteOrderDetailActivity.this) {
                                @Override
                                public boolean canScrollVertically() {//不能上下滑动
                                    return false;
                                }
                            };
                            // The adapter is built only for a non-empty list; with an empty or
                            // null list the RecyclerView keeps whatever it had.
                            CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity> mAdapter = new CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity>(FuBaoCompleteOrderDetailActivity.this,
                                    R.layout.item_order_receive_info,
                                    receiveOrderDetailsBean.getData().getList()) {

                                @Override
                                protected void convert(ViewHolder holder, FuBaoPayOrderDetailBean.DataEntity.ListEntity listEntity, int position) {
                                    bindOrderItem(holder, listEntity, position);
                                }

                                protected void bindOrderItem(ViewHolder holder,
                                                             FuBaoPayOrderDetailBean.DataEntity.ListEntity listEntity,
                                                             int position) {
                                    //商品状态信息
                                    if (listEntity.getRefundState() != -1) {
                                        holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                        holder.getConvertView().setEnabled(false);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                        if (listEntity.getServiceType() == 0) {
                                            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                        } else {
                                            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                        }
                                    } else {
                                        holder.getView(R.id.iv_state).setVisibility(View.GONE);
                                        holder.getConvertView().setEnabled(true);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                    // The placeholder image shows while loading, and also when no
                                    // picture loads.
                                    Glide.with(FuBaoCompleteOrderDetailActivity.this)
                                            .load(listEntity.getMainPicture())
                                            .centerCrop()
                                            .placeholder(R.mipmap.life_no_pic)
                                            .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(listEntity.getGoodsName());
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(listEntity.getGoodsTitle());
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(listEntity.getOneFubao()));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + listEntity.getGoodsCount());
                                    // Runs on every bind, so the sum follows how often rows are
                                    // bound rather than the list alone.
                                    goodsCount = goodsCount + listEntity.getGoodsCount();
                                }
                            };
                            orderDetailsList.setLayoutManager(mLinearLayoutManager);
                            orderDetailsList.setAdapter(mAdapter);
                        }
                    }
                } else {//数据为null，页面显示错误信息
                    // Non-null body with null data: the error view's reload can retry the request.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayOrderDetailBean> response) {
            // A failed request also shows the error view, so reload is the way to retry.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    private void loadOrderDetails() {
        GsonRequest<FuBaoPayOrderDetailBean> mRequest =
                new GsonRequest<>("https://b.shop.example/shop-app/app/v1/md/fubao/getOrderDetails",
                        RequestMethod.POST, FuBaoPayOrderDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        // The order number from the intent is the only parameter; a missing extra sends it as
        // null.
        params.put("shopOrder", orderNo);
        request(0, mRequest, params, orderDetailCallback, true, false);
    }

    private void loadTransportTraces() {
        GsonRequest<GoodsTransportBean> mRequest =
                new GsonRequest<>("https://b.shop.example/shop-app/app/v1/md/trackquerycontroller/getordertracesbyjson",
                        RequestMethod.POST, GoodsTransportBean.class);
        HashMap<String, String> params = new HashMap<>();
        // The tracking query takes the courier number as expNo and the courier id as expCode.
        params.put("expNo", courierNo);
        params.put("expCode", courierId);
        request(0, mRequest, params, new HttpCallback<GoodsTransportBean>() {
            @Override
            public void onSucceed(int what, Response<GoodsTransportBean> response) {
                GoodsTransportBean goodsTransportBean = response.get();
                // Three outcomes. Code "W0000" with data shows the number and shipper, and shows
                // the first trace's station and time when its station text is non-empty; otherwise
                // it hides the detail row. "W0001" with data shows the number and shipper and
                // hides the detail row. Anything else, including a null body, another code or null
                // data, hides the whole shipment block.
                if (goodsTransportBean != null && "W0000".equals(goodsTransportBean.code) && goodsTransportBean.getData() != null) {
                    GoodsTransportBean.DataEntity data = goodsTransportBean.getData();
                    String shipperCode = data.getShipperCode();
                    String logisticCode = data.getLogisticCode();
                    transportNoView.setText("快递单号：" + logisticCode);
                    transportBusinessView.setText(shipperCode);
                    if (data.getTraces() != null && !data.getTraces().isEmpty()
                            && !TextUtils.isEmpty(data.getTraces().get(0).getAcceptStation())) {
                        transportDetailView.setText(data.getTraces().get(0).getAcceptStation());
                        transportTimeView.setText(data.getTraces().get(0).getAcceptTime());
                    } else {
                        transportRow.setVisibility(View.GONE);
                        transportDetailDivider.setVisibility(View.GONE);
                    }
                } else if (goodsTransportBean != null && "W0001".equals(goodsTransportBean.code) && goodsTransportBean.getData() != null) {
                    GoodsTransportBean.DataEntity data = goodsTransportBean.getData();
                    String shipperCode = data.getShipperCode();
                    String logisticCode = data.getLogisticCode();
                    transportNoView.setText("快递单号：" + logisticCode);
                    transportBusinessView.setText(shipperCode);
                    transportRow.setVisibility(View.GONE);
                    transportDetailDivider.setVisibility(View.GONE);
                } else {
                    transportLayout.setVisibility(View.GONE);
                    transportRow.setVisibility(View.GONE);
                    transportDivider.setVisibility(View.GONE);
                    transportDetailDivider.setVisibility(View.GONE);
                }
            }

            // On failure the shipment views keep whatever state they had.
            @Override
            public void onFailed(int what, Response<GoodsTransportBean> response) {

            }
        }, true, false);
    }

}
