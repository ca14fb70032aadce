/*
 * Shows the details of one order awaiting receipt and lets the user confirm receipt or ask for a
 * refund. initView reads the order number and points flags from the Intent and binds views, then
 * initData posts the order number and the callback fills the header, address, money or points
 * rows, invoice rows and goods list. When the order carries a courier id, a second request fills
 * the tracking block. Click handlers read lifeOrder, courierId, courierNo and totalGoodsNum, which
 * only the detail callback sets, so they act fully only after a successful load. The screen is
 * registered on EventBus from initView until onDestroy and closes itself on the refresh event.
 */
package com.zenriren.provincefubao.order;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.order.bean.GoodsPrepareSendBean;
import com.zenriren.provincefubao.order.bean.GoodsTransportBean;
import com.zenriren.provincefubao.order.refund.OrderApplyRefundActivity;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 待收货订单详情页
 */
public class PrepareReceiveOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderNoText;
    private TextView createTimeText;
    private TextView orderStateText;
    private TextView userInfoText;
    private TextView receiveAddressText;
    private TextView payTypeText;
    private TextView receiptTypeText;
    private TextView receiptTitleText;
    private TextView receiptContentText;
    private TextView totalPriceText;
    private TextView freightText;
    private TextView totalMoneyText;
    private TextView totalIntegralText;
    private TextView logisticsText;
    /**
     * First order returned by the detail request; stays null until a load succeeds with at least
     * one order, and the refund, transport and confirm flows all read it.
     */
    private GoodsPrepareSendBean.LifeOrder lifeOrder;
    private CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean> goodsAdapter;
    private RecyclerView orderDetailsList;
    private LoadService loadService;
    /**
     * -1 is treated by the business click case as no supplier, so that case opens nothing while
     * the value is unchanged.
     */
    private int supplierId = -1;
    /**
     * courierId and courierNo come from the loaded order and are reused both for the trace request
     * and for the logistics screen extras; orderNo comes from the Intent and keys both the detail
     * and confirm requests.
     */
    private String courierId, courierNo, orderNo;
    /**
     * Summed by the goods adapter as rows bind, then passed as the count extra to the logistics
     * screen.
     */
    private int totalGoodsNum;
    private LinearLayout receiptLayout, transportContainer, orderInfoLayout, totalIntegralLayout;
    /**
     * integralOrder equal to 1 marks a points order, switching totals, row prices and refund
     * availability; integralTotal is the points figure shown in their place. Both default to 0
     * when the extra is missing.
     */
    private int integralOrder, integralTotal;
    private TextView paymentText;
    private View transportView, transportDetailView, divideView, invoiceDivider;
    private RelativeLayout transportLayout;
    private TextView transportNoText, transportBusinessText, transportDetailText, transportTimeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_order_details;
    }

    @Override
    protected void initView() {
        // Registered before any request so refreshList can close this screen; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        integralOrder = intent.getIntExtra("integralOrder", 0);
        integralTotal = intent.getIntExtra("integralTotal", 0);
        ImageView scanView = (ImageView) findViewById(R.id.iv_sale_scancode);
        receiptLayout = (LinearLayout) findViewById(R.id.ll_receipt);
        transportContainer = (LinearLayout) findViewById(R.id.ll_transport);
        transportDetailView = findViewById(R.id.view_transport_detail);
        transportView = findViewById(R.id.view_transport);
        transportLayout = (RelativeLayout) findViewById(R.id.rl_transport);
        transportNoText = (TextView) findViewById(R.id.tv_transport_no);
        transportBusinessText = (TextView) findViewById(R.id.tv_transport_business);
        transportDetailText = (TextView) findViewById(R.id.tv_transport_detail);
        transportTimeText = (TextView) findViewById(R.id.tv_transport_time);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        totalIntegralLayout = (LinearLayout) findViewById(R.id.ll_total_integral);
        totalIntegralText = (TextView) findViewById(R.id.tv_total_integral);
        orderDetailsList = (RecyclerView) findViewById(R.id.rv_order_details);
        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        createTimeText = (TextView) findViewById(R.id.tv_creat_time);
        orderStateText = (TextView) findViewById(R.id.tv_order_state);
        userInfoText = (TextView) findViewById(R.id.tv_user_infor);
        receiveAddressText = (TextView) findViewById(R.id.tv_receive_address);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        receiptTypeText = (TextView) findViewById(R.id.tv_receipt);
        receiptTitleText = (TextView) findViewById(R.id.tv_receipt_name);
        receiptContentText = (TextView) findViewById(R.id.tv_receipt_content);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        freightText = (TextView) findViewById(R.id.tv_freight_money);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        // The state label is fixed text and colour here, as this screen only handles orders
        // awaiting receipt.
        orderStateText.setText("待收货");
        orderStateText.setTextColor(getResources().getColor(R.color._ef4747));
        paymentText = (TextView) findViewById(R.id.tv_order_details_payment);
        divideView = findViewById(R.id.view_divide);
        invoiceDivider = findViewById(R.id.view_divides);

        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        // The shared title bar's scan and next icons are hidden; the image set after hiding is not
        // seen unless something shows the view again.
        scanView.setVisibility(View.GONE);
        scanView.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        transportLayout.setOnClickListener(this);
        paymentText.setOnClickListener(this);
        // The payment text acts as the confirm-receipt button on this screen, handled in onClick.
        paymentText.setVisibility(View.VISIBLE);
        ScrollView goodsScrollView = (ScrollView) findViewById(R.id.sv_goods);
        // Only non-points orders get the refund button, so logisticsText stays null for points
        // orders and its click case can never fire there.
        if (integralOrder != 1) {
            logisticsText = (TextView) findViewById(R.id.tv_item_order_logistics);
            logisticsText.setText("申请退款");
            logisticsText.setOnClickListener(this);
            logisticsText.setVisibility(View.VISIBLE);
        }
        // Wraps only the goods scroll view, so loading, empty and error states replace that area
        // while the title bar stays usable; it starts on the loading state.
        loadService = new LoadSir.Builder()//
                .addCallback(new LoadingCallback())//
                .addCallback(new EmptyCallback())//
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class)//
                .build().register(goodsScrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View view) {
                        // 重新加载
                        loadService.showCallback(LoadingCallback.class);
                        // Retry from the error state repeats the same detail request with the same
                        // orderNo.
                        loadOrderDetails();
                    }
                });
    }

    @Override
    protected void initData() {
        // First detail load; later loads only happen through the reload listener.
        loadOrderDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business:
                // Only opens the business page when a supplier id other than the -1 default is
                // held.
                if (supplierId != -1) {
                    Intent intent = new Intent(PrepareReceiveOrderDetailsActivity.this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
                break;
            case R.id.rl_transport: {
                // courierNo is empty until the detail load fills it, so taps before then do
                // nothing.
                if (!TextUtils.isEmpty(courierNo)) {
                    Intent intent = new Intent(this, ViewLogisticsOrderActivity2.class);
                    intent.putExtra("courierId", courierId);
                    intent.putExtra("courierNo", courierNo);
                    intent.putExtra("count", totalGoodsNum);
                    // Uses the first goods item's picture as the thumbnail for the logistics
                    // screen.
                    intent.putExtra("url", lifeOrder.group.get(0).mainPicture);
                    startActivity(intent);
                }
            }
            break;
            case R.id.tv_item_order_logistics: {
                // Without a loaded order there is nothing to pass, so the tap is ignored.
                if (lifeOrder == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(PrepareReceiveOrderDetailsActivity.this, OrderApplyRefundActivity.class);
                intent.putExtra("entry_with_order_bean", lifeOrder);
                startActivity(intent);
            }
            break;

            case R.id.tv_order_details_payment:
                // Confirms using the order number from the Intent, not the one in the loaded
                // order.
                confirmReceipt(orderNo);
                break;
        }
    }

    /**
     * Fills the whole page from the first order in the response; a null body leaves the loading
     * state showing, and a null data list shows the error state.
     */
    private HttpCallback<GoodsPrepareSendBean> orderDetailCallback = new HttpCallback<GoodsPrepareSendBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsPrepareSendBean> response) {
            GoodsPrepareSendBean orderList = response.get();
            DecimalFormat format = new DecimalFormat("0.00");
            if (orderList != null) {
                if (orderList.data != null) {
                    // Success is shown once data is non-null, even when the list is empty; in that
                    // case the text views keep their layout defaults.
                    loadService.showSuccess();
                    if (orderList.data.size() > 0) {
                        lifeOrder = orderList.data.get(0);
                        orderNoText.setText(lifeOrder.orderNo);
                        createTimeText.setText(lifeOrder.orderCreateTime);
                        userInfoText.setText(lifeOrder.realName + "  " + lifeOrder.mobile);
                        receiveAddressText.setText(lifeOrder.areaName + " " + lifeOrder.address);
                        // Points orders hide the invoice block and money rows and show the points
                        // total from the Intent instead of any amount in the response.
                        if (integralOrder == 1) {
                            receiptLayout.setVisibility(View.GONE);
                            divideView.setVisibility(View.GONE);
                            totalIntegralLayout.setVisibility(View.VISIBLE);
                            orderInfoLayout.setVisibility(View.GONE);
                            totalIntegralText.setText(String.format("%s", integralTotal));
                        } else {
                            // isneedInvoice 0 hides the invoice rows and their divider; any other
                            // value shows them.
                            if (lifeOrder.isneedInvoice == 0) {
                                invoiceDivider.setVisibility(View.GONE);
                                receiptLayout.setVisibility(View.GONE);
                            } else {
                                invoiceDivider.setVisibility(View.VISIBLE);
                                receiptLayout.setVisibility(View.VISIBLE);
                            }
                            divideView.setVisibility(View.VISIBLE);
                            totalIntegralLayout.setVisibility(View.GONE);
                            orderInfoLayout.setVisibility(View.VISIBLE);
                            divideView.setVisibility(View.VISIBLE);
                            // Goods total and grand total use two decimals; for example
                            // allOrderMoney 12.5 and totalFreight 3 give "¥ 12.50" here and "¥
                            // 15.50" below.
                            totalPriceText.setText("¥ " + format.format(lifeOrder.allOrderMoney));
                            // Only an exact zero freight shows the free-shipping text; a small
                            // non-zero value like 0.001 is formatted as "¥ 0.00".
                            if (lifeOrder.totalFreight == 0.00) {
                                freightText.setText("免运费");
                            } else {
                                freightText.setText("¥ " + format.format(lifeOrder.totalFreight));
                            }
                            totalMoneyText.setText("¥ " + format.format(lifeOrder.allOrderMoney + lifeOrder.totalFreight));
                        }
                        payTypeText.setText(lifeOrder.paymentName);
                        // invoiceTitle 0 shows the personal label; any other value shows the
                        // company label.
                        receiptTitleText.setText(lifeOrder.invoiceTitle == 0 ? "个人" : "单位");

                        String content = "";
                        // Maps codes 0 to 3 to fixed content labels; any other code leaves the
                        // text empty.
                        switch (lifeOrder.invoiceContent) {
                            case 0:
                                content = "明细";
                                break;

                            case 1:
                                content = "电脑配件";
                                break;

                            case 2:
                                content = "耗材";
                                break;

                            case 3:
                                content = "办公用品";
                                break;

                            default:
                                break;
                        }
                        receiptContentText.setText(content);
                        // invoiceType 0 and 1 get their own labels and every other value falls to
                        // the last label.
                        receiptTypeText.setText(lifeOrder.invoiceType == 0 ?
                                "纸质发票" : lifeOrder.invoiceType == 1 ? "电子发票" : "增值税发票");
                        // Kept in fields so the transport click and loadTransportTrace can use
                        // them after this callback returns.
                        courierId = lifeOrder.courierId;
                        courierNo = lifeOrder.courierNo;
                        // With no courier id all four transport views are hidden and no trace is
                        // requested.
                        if (TextUtils.isEmpty(courierId)) {
                            transportContainer.setVisibility(View.GONE);
                            transportLayout.setVisibility(View.GONE);
                            transportView.setVisibility(View.GONE);
                            transportDetailView.setVisibility(View.GONE);
                        } else {
                            loadTransportTrace();
                        }
                        if (lifeOrder.group != null && lifeOrder.group.size() > 0) {
                            //让RecyclerView禁止滑动
                            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(PrepareReceiveOrderDetailsActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            goodsAdapter = new CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean>(PrepareReceiveOrderDetailsActivity.this, R.layout.item_order_receive_info,
                                    lifeOrder.group) {

                                @Override
                                protected void convert(ViewHolder viewHolder, GoodsPrepareSendBean.GoodsOrderBean item, int position) {
                                    bindItem(viewHolder, item, position);
                                }

                                protected void bindItem(ViewHolder holder, GoodsPrepareSendBean.GoodsOrderBean goodsBean, int position) {
                                    // Rows marked refunded get a state icon, a disabled row and a
                                    // grey background; serviceType 0 picks one icon and every
                                    // other value the other.
                                    if (goodsBean.isrefund == 1) {
                                        holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                        holder.getConvertView().setEnabled(false);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                        if (goodsBean.serviceType == 0) {
                                            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                        } else {
                                            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                        }
                                    } else {
                                        // Resets the refund styling because RecyclerView reuses
                                        // holders, so a recycled row could otherwise keep a
                                        // previous row's icon and grey state.
                                        holder.getView(R.id.iv_state).setVisibility(View.GONE);
                                        holder.getConvertView().setEnabled(true);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                    // Shows the placeholder while loading and in place of a
                                    // missing picture.
                                    Glide.with(PrepareReceiveOrderDetailsActivity.this).
                                            load(goodsBean.mainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(goodsBean.goodsName);
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(goodsBean.normsContent);
                                    // In points orders every row shows the order's points total
                                    // rather than a per-item figure.
                                    if (integralOrder == 1) {
                                        ((TextView) holder.getView(R.id.tv_order_price)).setText("积分 " + integralTotal);
                                    } else {
                                        ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + format.format(goodsBean.price));
                                    }
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + goodsBean.totalNum);
                                    // Adds num, not the totalNum shown on the row, and runs on
                                    // every bind, so the sum depends on how many times rows are
                                    // bound.
                                    totalGoodsNum += goodsBean.num;
                                }
                            };
                            orderDetailsList.setLayoutManager(linearLayoutManager);
                            orderDetailsList.setAdapter(goodsAdapter);
                        }
                    }
                } else {
                    // A body without a data list counts as a failed load.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPrepareSendBean> response) {
            // Network or parse failure shows the error state, whose reload listener retries.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    /**
     * 加载订单详情
     */
    private void loadOrderDetails() {
        // Posts the order number; the response is parsed into GoodsPrepareSendBean and routed to
        // orderDetailCallback.
        GsonRequest<GoodsPrepareSendBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/get/memCenter/waitinggoods/order", RequestMethod.POST, GoodsPrepareSendBean.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        request(0, request, params, orderDetailCallback, true, false);
    }

    /**
     * Handles the confirm-receipt reply; the first goods item is captured before the dialog so
     * both buttons work on the same item.
     */
    private HttpCallback<BaseBean> confirmCallback = new HttpCallback<BaseBean>() {
        @Override
        public void onSucceed(int what, Response<BaseBean> response) {
            BaseBean baseBean = response.get();
            // Without lifeOrder loaded with at least one goods item, both dialog actions only
            // close this screen. Otherwise they act only on that first item.
            final GoodsPrepareSendBean.GoodsOrderBean goodsOrder = lifeOrder != null && lifeOrder.group != null
                    && !lifeOrder.group.isEmpty() ? lifeOrder.group.get(0) : null;
            // A null body does nothing: no toast, no dialog, no event.
            if (baseBean != null) {
                // Success needs code "000000" and a non-empty message; any other reply shows
                // errorMessage as a toast and keeps the screen open.
                if (baseBean.code.equals("000000") && !TextUtils.isEmpty(baseBean.message)) {
                    // Posted before the dialog opens, so subscribers see the change even if the
                    // user never taps a button.
                    EventBus.getDefault().post("receiveGoodsPrepayList");
                    DialogUtils.createDialog(PrepareReceiveOrderDetailsActivity.this, "确认收货成功！", "恭喜您已经完成收货确认！您可在待评价订单列表中查看，谢谢！", "去评价", "知道啦", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (goodsOrder == null) {
                                finish();
                                return;
                            }
                            Intent intent = new Intent();
                            switch (which) {
                                // One button opens the evaluation details screen keyed by the
                                // first item's detailsId and closes this one.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    intent.setClass(PrepareReceiveOrderDetailsActivity.this, PrepareEvaluateOrderDetailsActivity.class);
                                    intent.putExtra("detailsId", goodsOrder.detailsId);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    intent.setClass(PrepareReceiveOrderDetailsActivity.this, OrderEvaluateActivity.class);
                                    // The item is given the parent order number before being
                                    // passed, so the evaluation screen receives it with the item.
                                    goodsOrder.orderNo = lifeOrder.orderNo;
                                    intent.putExtra("entry_with_order_bean", goodsOrder);
                                    startActivity(intent);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
                } else {
                    // Shows the server's errorMessage, which may be empty.
                    ToastUtil.showShortToast(PrepareReceiveOrderDetailsActivity.this, baseBean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BaseBean> response) {

        }
    };

    /**
     * 确认收货
     */
    private void confirmReceipt(String orderNo) {
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/order/confirmed", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        // Uses the same request id as the detail load, but the two flags are swapped compared with
        // loadOrderDetails.
        request(0, request, params, confirmCallback, false, true);
    }

    /**
     * 收到刷新事件时关闭页面
     */
    @Subscribe
    public void refreshList(String event) {
        // Only this exact string closes the screen; the event posted after confirmation is a
        // different string and is ignored here.
        if ("refreshGoodsPrepayList".equals(event)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the finished activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 物流信息
     */
    private void loadTransportTrace() {
        // Requests the tracking trace for the courier stored by the detail callback; only called
        // when courierId is non-empty.
        GsonRequest<GoodsTransportBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/trackquerycontroller/getordertracesbyjson", RequestMethod.POST, GoodsTransportBean.class);
        HashMap<String, String> params = new HashMap<>();
        // courierNo is sent as expNo and courierId as expCode.
        params.put("expNo", courierNo);
        params.put("expCode", courierId);
        request(0, request, params, new HttpCallback<GoodsTransportBean>() {
            @Override
            public void onSucceed(int what, Response<GoodsTransportBean> response) {
                GoodsTransportBean traceEntities = response.get();
                // Code "W0000" with data shows the tracking number and carrier, then the first
                // trace entry if its acceptStation text is non-empty; otherwise the trace row and
                // its divider are hidden.
                if (traceEntities != null && "W0000".equals(traceEntities.code) && traceEntities.getData() != null) {
                    GoodsTransportBean.DataEntity data = traceEntities.getData();
                    String shipperCode = data.getShipperCode();
                    String logisticCode = data.getLogisticCode();
                    transportNoText.setText("快递单号：" + logisticCode);
                    transportBusinessText.setText(shipperCode);
                    if (data.getTraces() != null && data.getTraces().size() > 0
                            && !TextUtils.isEmpty(data.getTraces().get(0).getAcceptStation())) {
                        transportDetailText.setText(data.getTraces().get(0).getAcceptStation());
                        transportTimeText.setText(data.getTraces().get(0).getAcceptTime());
                    } else {
                        transportLayout.setVisibility(View.GONE);
                        transportDetailView.setVisibility(View.GONE);
                    }
                } else if (traceEntities != null && "W0001".equals(traceEntities.code) && traceEntities.getData() != null) {
                    GoodsTransportBean.DataEntity data = traceEntities.getData();
                    String shipperCode = data.getShipperCode();
                    String logisticCode = data.getLogisticCode();
                    transportNoText.setText("快递单号：" + logisticCode);
                    transportBusinessText.setText(shipperCode);
                    transportLayout.setVisibility(View.GONE);
                    transportDetailView.setVisibility(View.GONE);
                } else {
                    transportContainer.setVisibility(View.GONE);
                    transportLayout.setVisibility(View.GONE);
                    transportView.setVisibility(View.GONE);
                    transportDetailView.setVisibility(View.GONE);
                }
            }

            // On failure the transport views keep whatever the layout shows by default.
            @Override
            public void onFailed(int what, Response<GoodsTransportBean> response) {

            }
        }, true, false);
    }
}
