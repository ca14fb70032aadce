/*
 * Shows one order that is waiting for evaluation. initView binds the views and wraps the scroll
 * view in a LoadSir service, which starts in the loading state, and initData then posts the order
 * id to the details endpoint. A successful response fills the header, the price summary and a
 * non-scrolling goods list. It also stores the order data, the first goods entry and the courier
 * codes. When a courier id exists it sends a second request for the transport trace, which fills
 * or hides the logistics rows. Click handlers read that stored state, and the activity registers
 * with EventBus in initView and unregisters in onDestroy.
 */
package com.zenriren.provincefubao.fubaoorder;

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
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.order.ViewLogisticsOrderActivity2;
import com.zenriren.provincefubao.order.bean.GoodsTransportBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 福宝订单详情界面--待评价
 */

public class FuBaoEvaluateOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /*订单id*/
    private String orderDetailsId;

    private TextView orderNoText;//订单编号
    private TextView userInfoText;//用户信息

    private TextView createTimeText;//创建时间
    private TextView receiveAddressText;//收货地址
    private TextView orderStateText;//订单状态
    private RecyclerView orderDetailsRecycler;//商品列表容器
    private TextView totalPriceText;//合计
    private TextView freightText;//运费
    private TextView totalMoneyText;//总计
    private TextView totalIntegralText;//总福宝数量
    private TextView evaluateButton;//评价
    private DecimalFormat priceFormat;//价格格式化
    /**
     * Assigned only when a details response carries a non-null order; the evaluate click forwards
     * whatever this holds at the moment of the click.
     */
    private FuBaoPayOrderDetailBean.DataEntity orderData;//订单信息实体类
    private CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity> goodsAdapter;//商品列表适配器
    private LinearLayout orderInfoLayout;//订单详情主体布局容器

    private TextView itemNameText;//商品1名字
    private TextView itemDescText;//商品1描述
    private TextView itemPriceText;//商品1价格
    private TextView itemAmountText;//商品1数量
    private ImageView itemIconImage;//商品1图标
    private View dividerView;//分割线

    private LinearLayout transportLayout;//物流信息布局
    private View transportDivider;//物流信息分割线
    private View transportDetailDivider;//详细物流信息分割线
    /**
     * Copied from the order on every successful load; a non-empty value here decides whether the
     * trace request is sent at all.
     */
    private String courierId;//物流公司编码
    /**
     * Also copied on each load; the transport row click does nothing while this is null or empty.
     */
    private String courierNo;//物流单号
    private RelativeLayout transportRow;//物流行布局
    private TextView transportNoText;//物流单号
    private TextView transportBusinessText;//物流商
    private TextView transportDetailText;//物流信息
    private TextView transportTimeText;//物流信息更新时间
    private int position = -1;
    private LoadService loadService;
    /**
     * Incremented inside the adapter's bind step by each row's goods count, and sent to the
     * logistics screen as the "count" extra.
     */
    private int goodsCount;//商品数量
    /**
     * Stays null when the goods list is null or empty, so the logistics click sends a null picture
     * url in that case.
     */
    private FuBaoPayOrderDetailBean.DataEntity.ListEntity firstGoods;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_order_details;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; the subscriber must be registered before any
        // "refreshGoodsPrepayList" event can close this screen.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // The "detailsId" extra becomes the shopOrder parameter of every details request,
        // including reloads; if the extra is absent the map holds null for that key.
        orderDetailsId = getIntent().getStringExtra("detailsId");
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        totalIntegralText = (TextView) findViewById(R.id.tv_total_integral);//总福宝数量
        transportRow = (RelativeLayout) findViewById(R.id.rl_transport);
        transportNoText = (TextView) findViewById(R.id.tv_transport_no);
        transportBusinessText = (TextView) findViewById(R.id.tv_transport_business);
        transportDetailText = (TextView) findViewById(R.id.tv_transport_detail);
        transportTimeText = (TextView) findViewById(R.id.tv_transport_time);
        transportLayout = (LinearLayout) findViewById(R.id.ll_transport);
        transportDetailDivider = findViewById(R.id.view_transport_detail);
        transportDivider = findViewById(R.id.view_transport);
        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        createTimeText = (TextView) findViewById(R.id.tv_creat_time);
        orderStateText = (TextView) findViewById(R.id.tv_order_state);
        userInfoText = (TextView) findViewById(R.id.tv_user_infor);
        receiveAddressText = (TextView) findViewById(R.id.tv_receive_address);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        freightText = (TextView) findViewById(R.id.tv_freight_money);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        evaluateButton = (TextView) findViewById(R.id.tv_order_details_payment);
        orderDetailsRecycler = (RecyclerView) findViewById(R.id.rv_order_details);
        itemNameText = (TextView) findViewById(R.id.tv_item_order_name);
        itemDescText = (TextView) findViewById(R.id.tv_item_order_des);
        itemPriceText = (TextView) findViewById(R.id.tv_order_price);
        itemAmountText = (TextView) findViewById(R.id.tv_amount);
        itemIconImage = (ImageView) findViewById(R.id.iv_item_order_icon);
        dividerView = findViewById(R.id.view_divide);

        // Button text, state text and colour are fixed here rather than taken from the response,
        // because this screen serves only the awaiting-evaluation state.
        evaluateButton.setText("去评价");
        orderStateText.setText("待评价");
        orderStateText.setTextColor(getResources().getColor(R.color._ef4747));
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");

        // The scan and next header icons are hidden; the back icon is the only header control
        // given a listener.
        ImageView sellScanCode = (ImageView) findViewById(R.id.iv_sale_scancode);
        sellScanCode.setVisibility(View.GONE);
        sellScanCode.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        transportRow.setOnClickListener(this);//进入物流界面
        evaluateButton.setOnClickListener(this);//去评价

        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_goods);
        // The pattern keeps exactly two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
        priceFormat = new DecimalFormat("0.00");

        // The scroll view is registered with loading as the default callback, so the content stays
        // covered until showSuccess is called. A tap on the error page shows loading again and
        // repeats the same details request.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetails();
                    }
                });
    }

    @Override
    protected void initData() {
        // Starts the first details request; the load service is already showing its loading state
        // at this point.
        loadOrderDetails();
    }

    @Override
    public void onClick(View v) {
        // Only the evaluate branch uses this shared intent; the transport branch builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_transport://查看物流
                // An empty or null courier number means the row click is ignored instead of
                // opening the logistics screen.
                if (!TextUtils.isEmpty(courierNo)) {
                    Intent intent1 = new Intent(this, ViewLogisticsOrderActivity2.class);
                    intent1.putExtra("courierId", courierId);
                    intent1.putExtra("courierNo", courierNo);
                    intent1.putExtra("count", goodsCount);
                    intent1.putExtra("url", firstGoods == null ? null : firstGoods.getMainPicture());
                    startActivity(intent1);
                }
                break;

            case R.id.tv_order_details_payment://去评价

                intent.setClass(this, FuBaoOrderEvaluateActivity.class);
                // Passes the whole stored data entity, not just the id, so the evaluation screen
                // receives the goods list as it was last loaded.
                intent.putExtra("evaluateData", orderData);
                startActivity(intent);

                break;

        }
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetails() {

        GsonRequest<FuBaoPayOrderDetailBean> request = new GsonRequest<>(
                "https://api.shop.example/mall-app/app/v1/md/fubao/getOrderDetails", RequestMethod.POST, FuBaoPayOrderDetailBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("shopOrder", orderDetailsId);//订单编号
        // The callback below receives the result; its onReload path and this first call share the
        // same parameters.
        request(0, request, map, orderDetailsCallback, true, false);
    }

    private HttpCallback<FuBaoPayOrderDetailBean> orderDetailsCallback = new HttpCallback<FuBaoPayOrderDetailBean>() {

        @Override
        public void onSucceed(int what, Response<FuBaoPayOrderDetailBean> response) {
            FuBaoPayOrderDetailBean orderDetailsBean = response.get();
            if (orderDetailsBean != null) {
                if (orderDetailsBean != null && orderDetailsBean.getData() != null) {

                    // Success is shown as soon as data is non-null, even when the order object
                    // inside it is null, in which case the views keep their layout defaults.
                    loadService.showSuccess();
                    if (orderDetailsBean.getData().getFubaoOrder() != null) {
                        // firstGoods is read from index 0 only when the list has entries. The
                        // transport row click uses it for the picture url.
                        if (orderDetailsBean.getData().getList() != null && orderDetailsBean.getData().getList().size() > 0) {
                            // Index 0 is read only after the size check above, so an empty list
                            // leaves the previous value in place.
                            firstGoods = orderDetailsBean.getData().getList().get(0);
                        }
                        orderData = orderDetailsBean.getData();
                        FuBaoPayOrderDetailBean.DataEntity.FubaoOrderEntity orderBean = orderDetailsBean.getData().getFubaoOrder();

                        orderNoText.setText(orderBean.getShopOrder());
                        userInfoText.setText(orderBean.getMemName() + "  " + orderBean.getMemMobile());
                        receiveAddressText.setText(orderBean.getMemAddres());
                        createTimeText.setText(orderDetailsBean.getData().getOrderTime());

                        // Both codes are refreshed together so the click handler and the trace
                        // request use values from the same response.
                        courierId = orderBean.getCourierId();
                        courierNo = orderBean.getCourierNo();

                        // With no courier id, the layout, the row and both dividers are hidden,
                        // and no trace request is made.
                        if (TextUtils.isEmpty(courierId)) {
                            transportLayout.setVisibility(View.GONE);
                            transportRow.setVisibility(View.GONE);
                            transportDivider.setVisibility(View.GONE);
                            transportDetailDivider.setVisibility(View.GONE);
                        } else {
                            loadTransportTrace();
                        }

                        // The subtotal is derived by removing postage from the total. For example,
                        // allFubao 105 with allPost 5 shows "¥ 100.00" here, and the total line
                        // shows "¥ 105.00".
                        totalPriceText.setText("¥ " + priceFormat.format(orderBean.getAllFubao() - orderBean.getAllPost()));
                        // Only an exact zero postage shows the free-shipping text; any other
                        // value, including a fraction, is formatted as a price.
                        if (orderBean.getAllPost() == 0) {
                            freightText.setText("免运费");
                        } else {
                            freightText.setText("¥ " + priceFormat.format(orderBean.getAllPost()));
                        }
                        totalMoneyText.setText("¥ " + priceFormat.format(orderBean.getAllFubao()));

                        // With a null or empty list, no adapter is set and the recycler stays
                        // empty.
                        if (orderDetailsBean.getData().getList() != null
                                && orderDetailsBean.getData().getList().size() > 0) {
                            // Vertical scrolling is switched off so the list does not scroll on
                            // its own inside the outer ScrollView, which scrolls the whole page
                            // instead.
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(FuBaoEvaluateOrderDetailsActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            // A new adapter is built over the response's list on each successful
                            // load, replacing any adapter set by an earlier load.
                            goodsAdapter = new CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity>(FuBaoEvaluateOrderDetailsActivity.this, R.layout.item_order_receive_info,
                                    orderDetailsBean.getData().getList()) {
                                @Override
                                protected void convert(ViewHolder holder, FuBaoPayOrderDetailBean.DataEntity.ListEntity entity, int position) {
                                    convertEntity(holder, entity, position);
                                }

                                protected void convertEntity(ViewHolder holder, final FuBaoPayOrderDetailBean.DataEntity.ListEntity entity, int position) {

                                    // Any refund state other than -1 marks the row as refunded.
                                    // The row is disabled, greyed and given a state icon, with
                                    // service type 0 choosing the return-and-refund icon and every
                                    // other value the refund-only icon.
                                    if (entity.getRefundState() != -1) {
                                        holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                        holder.getConvertView().setEnabled(false);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));//置灰
                                        if (entity.getServiceType() == 0) {//退货退款
                                            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                        } else {//仅退款
                                            ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                        }

                                    } else {
                                        // Recycled holders may still carry the grey, disabled look
                                        // from a refunded row, so the normal state is restored
                                        // explicitly.
                                        holder.getView(R.id.iv_state).setVisibility(View.GONE);
                                        holder.getConvertView().setEnabled(true);
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));//恢复正常
                                    }
                                    // The placeholder image shows while the picture loads or when
                                    // no picture is available.
                                    Glide.with(FuBaoEvaluateOrderDetailsActivity.this).load(entity.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic)
                                            .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(entity.getGoodsName());//标题
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(entity.getGoodsTitle());
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(entity.getOneFubao()));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + entity.getGoodsCount());

                                    goodsCount += entity.getGoodsCount();
                                }
                            };
                            orderDetailsRecycler.setLayoutManager(manager);
                            orderDetailsRecycler.setAdapter(goodsAdapter);
                        }
                    }
                } else {
                    // Reached when the parsed body has no data; the error page lets the user retry
                    // through onReload.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayOrderDetailBean> response) {
            // A failed request also shows the error page, whose reload action repeats
            // loadOrderDetails.
            loadService.showCallback(ErrorCallback.class);
        }
    };


    //EventBus响应方法
    @Subscribe
    public void refreshList(String event) {
        // Only this exact string closes the screen; any other string event is ignored.
        if ("refreshGoodsPrepayList".equals(event)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initView, so events stop reaching this
        // instance once it is destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * 加载物流数据
     */
    private void loadTransportTrace() {
        // The courier number is sent as expNo and the courier id as expCode; it is called only
        // after both fields were set from the same order.
        GsonRequest<GoodsTransportBean> request = new GsonRequest<>(
                "https://api.shop.example/mall-app/app/v1/md/trackquerycontroller/getordertracesbyjson", RequestMethod.POST, GoodsTransportBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("expNo", courierNo);
        map.put("expCode", courierId);
        request(0, request, map, new HttpCallback<GoodsTransportBean>() {

            @Override
            public void onSucceed(int what, Response<GoodsTransportBean> response) {
                GoodsTransportBean goodsTransportBean = response.get();
                // On "W0000", the number and carrier are shown, and trace entry 0 fills the detail
                // and time text. If traces are null or empty, or entry 0 has no station text, the detail row
                // is hidden.
                if (goodsTransportBean != null && "W0000".equals(goodsTransportBean.code) && goodsTransportBean.getData() != null) {
                    GoodsTransportBean.DataEntity data = goodsTransportBean.getData();
                    String shipperCode = data.getShipperCode();//物流公司
                    String transportNo = data.getLogisticCode();//物流单号
                    transportNoText.setText("快递单号：" + transportNo);
                    transportBusinessText.setText(shipperCode);
                    if (data.getTraces() != null && data.getTraces().size() > 0 && !TextUtils.isEmpty(data.getTraces().get(0).getAcceptStation())) {
                        transportDetailText.setText(data.getTraces().get(0).getAcceptStation());
                        transportTimeText.setText(data.getTraces().get(0).getAcceptTime());
                    } else {
                        transportRow.setVisibility(View.GONE);
                        transportDetailDivider.setVisibility(View.GONE);
                    }
                } else if (goodsTransportBean != null && "W0001".equals(goodsTransportBean.code) && goodsTransportBean.getData() != null) {
                    GoodsTransportBean.DataEntity data = goodsTransportBean.getData();
                    String shipperCode = data.getShipperCode();//物流公司
                    String transportNo = data.getLogisticCode();//物流单号
                    transportNoText.setText("快递单号：" + transportNo);
                    transportBusinessText.setText(shipperCode);
                    transportRow.setVisibility(View.GONE);
                    transportDetailDivider.setVisibility(View.GONE);
                } else {//其余状态均隐藏物流布局
                    // A null body, null data or any other code hides all four transport views,
                    // matching the no-courier case in the details callback.
                    transportLayout.setVisibility(View.GONE);
                    transportRow.setVisibility(View.GONE);
                    transportDivider.setVisibility(View.GONE);
                    transportDetailDivider.setVisibility(View.GONE);
                }
            }

            // A failed trace request changes nothing, so the transport views keep whatever they
            // showed before.
            @Override
            public void onFailed(int what, Response<GoodsTransportBean> response) {
            }
        }, true, false);
    }
}
