/*
 * Shows one order awaiting receipt. It loads the order's details by the order number passed in the
 * intent, fills the header, address and price views, builds a non-scrolling goods list and, when
 * the order has a courier id, asks for tracking data to fill or hide the logistics block. The
 * details callback stores orderBean, courierId, courierNo and goodsCount, and the click handlers
 * read them, so the refund, tracking and confirm follow-ups depend on the details having loaded
 * first. A successful receipt confirmation posts an EventBus string and opens a dialog whose two
 * buttons lead to evaluation screens. The activity registers with EventBus in initView,
 * unregisters in onDestroy and closes itself when a refresh message arrives.
 */
package com.zenriren.provincefubao.fubaoorder;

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
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.order.ViewLogisticsOrderActivity2;
import com.zenriren.provincefubao.order.bean.GoodsTransportBean;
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
 * 待收货订单详情
 */
public class FuBaoReceiveOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView goodsRecycler;
    /**
     * Rebuilt on every successful details load, bound to the list held in the loaded data bean.
     */
    private CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity> goodsAdapter;
    /**
     * The layout's logistics button is reused here: initView relabels it as the refund action and
     * onClick routes it to the refund screen.
     */
    private TextView logisticsButton;

    /**
     * Read from the "orderNo" intent extra and sent as the shopOrder parameter to both the details
     * and the confirm request.
     */
    private String orderNo;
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
    private TextView tvFreightMoney;
    private TextView tvTotalMoney;
    private TextView tvTotalIntegral;
    private TextView paymentButton;

    private LinearLayout orderInfoLayout;
    private LinearLayout totalIntegralLayout;
    private LinearLayout receiptLayout;
    private LinearLayout transportLayout;
    private View transportDetailView;
    private View divideView;
    private View dividesView;
    private View transportView;

    private TextView tvTransportDetail;
    private TextView tvTransportTime;
    private TextView tvTransportNo;
    private TextView tvTransportBusiness;
    /**
     * Copied from the loaded order: an empty courierId skips the tracking request, and an empty
     * courierNo blocks opening the tracking page.
     */
    private String courierId;
    private String courierNo;

    /**
     * Wraps the goods scroll view and switches it between the loading, error and content states as
     * the details request progresses.
     */
    private LoadService loadService;

    /**
     * Summed inside bindItem each time a goods row is bound, then passed as the "count" extra to
     * the tracking page.
     */
    private int goodsCount;
    /**
     * Stays null until a details response with a non-null order arrives, and the refund click and
     * the post-confirmation dialog both read it.
     */
    private FuBaoPayOrderDetailBean.DataEntity orderBean;

    /**
     * Formats amounts to two decimals, so 12.5 shows as "12.50".
     */
    private DecimalFormat priceFormat;
    private RelativeLayout transportRelativeLayout;
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_order_details;
    }

    @Override
    protected void initView() {

        // Registering here lets refreshList receive posted strings, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        orderNo = getIntent().getStringExtra("orderNo");

        ImageView scanCodeView = (ImageView) findViewById(R.id.iv_sale_scancode);
        receiptLayout = (LinearLayout) findViewById(R.id.ll_receipt);
        transportLayout = (LinearLayout) findViewById(R.id.ll_transport);
        transportDetailView = findViewById(R.id.view_transport_detail);
        transportView = findViewById(R.id.view_transport);
        transportRelativeLayout = (RelativeLayout) findViewById(R.id.rl_transport);
        tvTransportNo = (TextView) findViewById(R.id.tv_transport_no);
        tvTransportBusiness = (TextView) findViewById(R.id.tv_transport_business);
        tvTransportDetail = (TextView) findViewById(R.id.tv_transport_detail);
        tvTransportTime = (TextView) findViewById(R.id.tv_transport_time);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        totalIntegralLayout = (LinearLayout) findViewById(R.id.ll_total_integral);
        tvTotalIntegral = (TextView) findViewById(R.id.tv_total_integral);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_order_details);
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


        // The state label and its colour are fixed on this screen rather than read from the loaded
        // order.
        tvOrderState.setText("待收货");
        tvOrderState.setTextColor(getResources().getColor(R.color._ef4747));

        paymentButton = (TextView) findViewById(R.id.tv_order_details_payment);
        divideView = findViewById(R.id.view_divide);
        dividesView = findViewById(R.id.view_divides);

        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");

        // Hides the title bar's scan and next icons, leaving only back active.
        scanCodeView.setVisibility(View.GONE);
        scanCodeView.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        transportRelativeLayout.setOnClickListener(this);

        // 待收货
        paymentButton.setOnClickListener(this);
        paymentButton.setVisibility(View.VISIBLE);

        logisticsButton = (TextView) findViewById(R.id.tv_item_order_logistics);
        // The relabelled button opens the refund screen via the tv_item_order_logistics case in
        // onClick.
        logisticsButton.setText("申请退款");
        logisticsButton.setOnClickListener(this);
        logisticsButton.setVisibility(View.VISIBLE);
        ScrollView goodsScrollView = (ScrollView) findViewById(R.id.sv_goods);

        priceFormat = new DecimalFormat("0.00");
        // LoadSir starts the scroll view in LoadingCallback as the default, and its reload
        // listener shows loading again and repeats the details request, so the error view doubles
        // as a retry button.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(goodsScrollView, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetails();
                    }
                });
    }

    @Override
    protected void initData() {
        // Starts the first details request once the views from initView exist.
        loadOrderDetails();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_item_order_logistics:
                Intent intent = new Intent();
                intent.setClass(this, FuBaoOrderApplyRefundActivity.class);
                // Hands the whole loaded data bean to the refund screen, and this is null if the
                // details have not loaded yet.
                intent.putExtra("entry_with_order_bean", orderBean);
                startActivity(intent);
                break;

            case R.id.rl_transport:
                // Ignores the tap while no courier number is known, for example before loading or
                // for orders without shipping data.
                if (!TextUtils.isEmpty(courierNo)) {
                    intent = new Intent(this, ViewLogisticsOrderActivity2.class);
                    intent.putExtra("courierId", courierId);
                    intent.putExtra("courierNo", courierNo);
                    intent.putExtra("count", goodsCount);
                    // The picture extra is the first goods item's main picture, or null when the
                    // list is null or empty.
                    intent.putExtra("url", orderBean.getList() != null && !orderBean.getList().isEmpty() ? orderBean.getList().get(0).getMainPicture() : null);
                    startActivity(intent);
                }
                break;

            case R.id.tv_order_details_payment:
                // Confirms using the order number from the intent, not one read from the loaded
                // data.
                confirmReceipt(orderNo);
                break;
        }
    }

    // 订单详情
    private void loadOrderDetails() {

        // POSTs the order number as shopOrder and parses the reply into FuBaoPayOrderDetailBean,
        // with orderDetailsCallback handling the result.
        GsonRequest<FuBaoPayOrderDetailBean> loadGoodsDetailsRequest = new GsonRequest<>("https://api.shop.example/app/v1/md/fubao/getOrderDetails",
                RequestMethod.POST, FuBaoPayOrderDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("shopOrder", orderNo);

        request(0, loadGoodsDetailsRequest, params, orderDetailsCallback, true, false);
    }

    private HttpCallback<FuBaoPayOrderDetailBean> orderDetailsCallback = new HttpCallback<FuBaoPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<FuBaoPayOrderDetailBean> response) {

            FuBaoPayOrderDetailBean orderDetailsBean = response.get();
            // A null parsed body changes nothing, so the page keeps its current loading state.
            if (orderDetailsBean != null) {

                // A missing data block shows the error view, and tapping it reloads through the
                // LoadSir listener.
                if (null == orderDetailsBean.getData()) {
                    loadService.showCallback(ErrorCallback.class);
                    return;
                }

                // Content is shown before the order block is checked, so data without an order
                // leaves the views at their layout defaults.
                loadService.showSuccess();

                if (null != orderDetailsBean.getData().getFubaoOrder()) {

                    // The first item, when present, supplies the pay type shown for the whole order.
                    FuBaoPayOrderDetailBean.DataEntity.ListEntity listEntity = (orderDetailsBean.getData().getList() != null && !orderDetailsBean.getData().getList().isEmpty()) ? orderDetailsBean.getData().getList().get(0) : null;
                    // Kept for the refund click and the confirmation dialog, which read it later.
                    orderBean = orderDetailsBean.getData();
                    FuBaoPayOrderDetailBean.DataEntity.FubaoOrderEntity orderEntity = orderDetailsBean.getData().getFubaoOrder();

                    tvOrderNo.setText(orderEntity.getShopOrder());
                    tvCreateTime.setText(orderDetailsBean.getData().getOrderTime());
                    tvUserInfo.setText(orderEntity.getMemName() + "  " + orderEntity.getMemMobile());
                    tvReceiveAddress.setText(orderEntity.getMemAddres());
                    divideView.setVisibility(View.GONE);
                    totalIntegralLayout.setVisibility(View.GONE);
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    // The goods subtotal is the order total minus postage: a total of 105 with
                    // postage of 5 shows "¥ 100.00".
                    tvTotalPrice.setText("¥ " + priceFormat.format(orderEntity.getAllFubao() - orderEntity.getAllPost()));

                    // Zero postage shows the free-shipping text instead of "¥ 0.00".
                    if (orderEntity.getAllPost() == 0) {

                        tvFreightMoney.setText("免运费");
                    } else {
                        tvFreightMoney.setText("¥ " + priceFormat.format(orderEntity.getAllPost()));
                    }
                    tvTotalMoney.setText("¥ " + priceFormat.format(orderEntity.getAllFubao()));
                    if (listEntity != null) {
                        // The pay type comes from the first goods item, turned into a string by
                        // concatenation, and is left unchanged when the list is empty.
                        tvPayType.setText(listEntity.getPayWay() + "");
                    }

                    courierId = orderEntity.getCourierId();
                    courierNo = orderEntity.getCourierNo();
                    // Without a courier id the whole logistics block and its dividers are hidden
                    // and no tracking request is sent. Otherwise loadLogistics reads the two
                    // courier fields just stored.
                    if (TextUtils.isEmpty(courierId)) {

                        transportLayout.setVisibility(View.GONE);
                        transportRelativeLayout.setVisibility(View.GONE);
                        transportView.setVisibility(View.GONE);
                        transportDetailView.setVisibility(View.GONE);
                    } else {
                        loadLogistics();
                    }

                    // The goods list is attached only when the loaded list has at least one item.
                    if (null != orderDetailsBean.getData().getList() && orderDetailsBean.getData().getList().size() > 0) {
                        // Vertical scrolling is turned off so the list scrolls together with the
                        // surrounding ScrollView instead of inside it.
                        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(FuBaoReceiveOrderDetailsActivity.this) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };

                        // A raw CommonAdapter whose convert casts each item back to ListEntity and
                        // delegates to bindItem.
                        goodsAdapter = new CommonAdapter(FuBaoReceiveOrderDetailsActivity.this,
                                R.layout.item_order_receive_info, orderDetailsBean.getData().getList()) {
                            @Override
                            protected void convert(ViewHolder viewHolder, Object item, int position) {
                                bindItem(viewHolder, (FuBaoPayOrderDetailBean.DataEntity.ListEntity) item, position);
                            }

                            protected void bindItem(ViewHolder helper, FuBaoPayOrderDetailBean.DataEntity.ListEntity item, int position) {

                                // A refund state other than -1 marks the row as refunded: it shows
                                // the state icon, disables the row and greys it, and service type
                                // 0 picks the goods-return icon while any other value picks the
                                // refund icon.
                                if (item.getRefundState() != -1) {

                                    helper.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                    helper.getConvertView().setEnabled(false);
                                    helper.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                    // 0 退货 1 退款
                                    if (item.getServiceType() == 0) {
                                        ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                    } else {
                                        ((ImageView) helper.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                    }

                                } else {

                                    // The else branch restores the icon, the enabled state and the
                                    // white background, because a recycled holder may still carry
                                    // a refunded row's look.
                                    helper.getView(R.id.iv_state).setVisibility(View.GONE);
                                    helper.getConvertView().setEnabled(true);
                                    helper.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // Glide loads the picture centre-cropped and shows the placeholder
                                // image until it arrives.
                                Glide.with(FuBaoReceiveOrderDetailsActivity.this).load(item.getMainPicture()).centerCrop()
                                        .placeholder(R.mipmap.life_no_pic).into((ImageView) helper.getView(R.id.iv_item_order_icon));
                                ((TextView) helper.getView(R.id.tv_item_order_name)).setText(item.getGoodsName());
                                ((TextView) helper.getView(R.id.tv_item_order_des)).setText(item.getGoodsTitle());
                                ((TextView) helper.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(item.getOneFubao()));
                                ((TextView) helper.getView(R.id.tv_amount)).setText("×" + item.getGoodsCount());
                                // Adds this row's quantity each time it is bound: binding rows
                                // with counts 2 and 3 once each gives 5.
                                goodsCount = goodsCount + item.getGoodsCount();
                            }
                        };

                        goodsRecycler.setLayoutManager(linearLayoutManager);
                        goodsRecycler.setAdapter(goodsAdapter);
                    }
                }

            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayOrderDetailBean> response) {
            // A network failure shows the error view, whose reload repeats the request.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    // 确认收货
    private void confirmReceipt(String shopOrder) {

        // POSTs the shopOrder to the confirm endpoint and parses the reply as a plain BaseBean.
        GsonRequest<BaseBean> confirmRequest = new GsonRequest<>("https://api.shop.example/app/v1/md/fubao/confirmed",
                RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("shopOrder", shopOrder);

        request(0, confirmRequest, params, confirmCallback, false, true);
    }

    private HttpCallback<BaseBean> confirmCallback = new HttpCallback<BaseBean>() {
        @Override
        public void onSucceed(int what, Response<BaseBean> response) {

            BaseBean baseBean = response.get();
            if (baseBean != null) {

                // Success requires the code to equal "000000" and a non-empty message. Any other
                // reply shows its errorMessage in a toast.
                if (baseBean.code.equals("000000") && !TextUtils.isEmpty(baseBean.message)) {

                    // Notifies other EventBus subscribers by a string message. This activity's own
                    // refreshList falls to its default case for it.
                    EventBus.getDefault().post("receiveGoodsPrepayList");
                    // The dialog's button index decides the next screen, and both branches close
                    // this activity after starting it.
                    DialogUtils.createDialog(FuBaoReceiveOrderDetailsActivity.this, "确认收货成功！", "恭喜您已经完成收货确认！您可在待评价订单列表中查看，谢谢！", "去评价", "知道啦",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    switch (which) {
                                        // Opens the evaluate-order details screen, keyed by the
                                        // loaded order's shop order number.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            intent.setClass(FuBaoReceiveOrderDetailsActivity.this, FuBaoEvaluateOrderDetailsActivity.class);
                                            intent.putExtra("detailsId", orderBean.getFubaoOrder().getShopOrder());
                                            startActivity(intent);
                                            finish();

                                            break;
                                        // Opens the evaluation form and passes the whole loaded
                                        // data bean.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            intent.setClass(FuBaoReceiveOrderDetailsActivity.this, FuBaoOrderEvaluateActivity.class);
                                            intent.putExtra("evaluateData", orderBean);
                                            startActivity(intent);
                                            finish();

                                            break;
                                    }
                                }
                            }).show();
                } else {
                    ToastUtil.showShortToast(FuBaoReceiveOrderDetailsActivity.this, baseBean.errorMessage);

                }
            }
        }

        @Override
        public void onFailed(int what, Response<BaseBean> response) {

        }
    };


    /**
     * Closes this screen when another screen posts "refreshGoodsPrepayList", and ignores every
     * other string.
     */
    @Subscribe
    public void refreshList(String message) {
        switch (message) {
            case "refreshGoodsPrepayList":

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    // 物流信息
    private void loadLogistics() {

        // Sends courierNo as expNo and courierId as expCode, both set by the details callback just
        // before this call.
        GsonRequest<GoodsTransportBean> loadGoodsDetailsRequest = new GsonRequest<>("https://api.shop.example/app/v1/md/trackquerycontroller/getordertracesbyjson",
                RequestMethod.POST, GoodsTransportBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("expNo", courierNo);
        params.put("expCode", courierId);
        request(0, loadGoodsDetailsRequest, params, new HttpCallback<GoodsTransportBean>() {
            @Override
            public void onSucceed(int what, Response<GoodsTransportBean> response) {
                GoodsTransportBean bean = response.get();
                // Three outcomes: "W0000" with data fills the number, the carrier and the newest
                // trace; "W0001" with data fills the number and carrier but hides the trace row;
                // anything else, including missing data, hides the whole logistics block.
                if (bean != null && "W0000".equals(bean.code) && bean.getData() != null) {
                    GoodsTransportBean.DataEntity entity = bean.getData();
                    String shipperCode = entity.getShipperCode();
                    String logisticCode = entity.getLogisticCode();
                    tvTransportNo.setText("快递单号：" + logisticCode);
                    tvTransportBusiness.setText(shipperCode);
                    // Only the first trace is shown, and a missing or empty station text hides the
                    // trace row and its divider.
                    if (null != entity.getTraces() && entity.getTraces().size() > 0) {
                        if (!TextUtils.isEmpty(entity.getTraces().get(0).getAcceptStation())) {
                            tvTransportDetail.setText(entity.getTraces().get(0).getAcceptStation());
                            tvTransportTime.setText(entity.getTraces().get(0).getAcceptTime());
                        } else {
                            transportRelativeLayout.setVisibility(View.GONE);
                            transportDetailView.setVisibility(View.GONE);
                        }
                    } else {
                        transportRelativeLayout.setVisibility(View.GONE);
                        transportDetailView.setVisibility(View.GONE);
                    }
                } else if (bean != null && "W0001".equals(bean.code) && bean.getData() != null) { // W0001 物流数据是空
                    GoodsTransportBean.DataEntity entity = bean.getData();

                    String shipperCode = entity.getShipperCode();
                    String logisticCode = entity.getLogisticCode();
                    tvTransportNo.setText("快递单号：" + logisticCode);
                    tvTransportBusiness.setText(shipperCode);

                    transportRelativeLayout.setVisibility(View.GONE);
                    transportDetailView.setVisibility(View.GONE);

                } else { // 去掉物流信息栏

                    transportLayout.setVisibility(View.GONE);
                    transportRelativeLayout.setVisibility(View.GONE);
                    transportView.setVisibility(View.GONE);
                    transportDetailView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int what, Response<GoodsTransportBean> response) {

            }
        }, true, false);
    }
}
