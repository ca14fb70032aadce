/*
 * Shows a fubao order that is still awaiting payment and offers cancelling or paying it. initView
 * reads orderNo from the intent, binds the views, and fixes the state label and both action
 * buttons. It also wraps the scroll view in a LoadSir LoadService that starts on its loading view.
 * initData sends the detail request. detailCallback fills the header, totals and goods list, or
 * switches to the error view, where a reload repeats the request. The cancel and pay buttons open
 * their own screens, pass the order number (and, for paying, the amount taken from the response),
 * then close this one.
 */
package com.zenriren.provincefubao.fubaoorder;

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
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.fubao.FubaoPayActivity;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 阜宝支付订单详情
 */
public class FuBaoPayOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views looked up once in initView and filled from the response in detailCallback.
     */
    private TextView tvOrderNo;
    private TextView tvPayName;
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
    /**
     * Overlay on the scroll view: loading while requesting, error on failure, content after
     * showSuccess.
     */
    private LoadService loadService;
    private TextView tvTotalIntegral;
    private LinearLayout llReceipt;
    private LinearLayout llOrderInfo;
    private LinearLayout llTotalIntegral;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on each successful response with a non-empty goods list.
     */
    private CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity> orderAdapter;
    private int lastState = -1;
    /**
     * Read from the intent in initView, sent as "shopOrder" and forwarded to the cancel and pay
     * screens.
     */
    private String orderNo;
    /**
     * 0.0 until a response sets it to the order's total including freight; the pay button forwards
     * it.
     */
    private double orderAmount;
    /**
     * Two fixed decimals, e.g. 5 formats as "5.00".
     */
    private DecimalFormat priceFormat;
    private View viewDivide;
    private View viewDivides;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initView() {
        // Read here so it is set before initData sends the request that uses it.
        orderNo = getIntent().getStringExtra("orderNo");
        ImageView iv_scan = (ImageView) findViewById(R.id.iv_sale_scancode);
        llReceipt = (LinearLayout) findViewById(R.id.ll_receipt);
        llOrderInfo = (LinearLayout) findViewById(R.id.ll_order_info);
        llTotalIntegral = (LinearLayout) findViewById(R.id.ll_total_integral);
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_details);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvPayName = (TextView) findViewById(R.id.tv_pay_name);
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
        tvTotalIntegral = (TextView) findViewById(R.id.tv_total_integral);
        // The state label is fixed to the pending-payment text in red; the response never changes
        // it.
        tvOrderState.setText("待支付");
        tvOrderState.setTextColor(getResources().getColor(R.color._ef4747));
        viewDivide = findViewById(R.id.view_divide);
        viewDivides = findViewById(R.id.view_divides);
        // The shared order-item button is relabelled as cancel for this screen.
        TextView tvLeftOperate = (TextView) findViewById(R.id.tv_item_order_logistics);
        final TextView btn_right = (TextView) findViewById(R.id.tv_order_details_payment);
        tvLeftOperate.setText("取消订单");
        tvLeftOperate.setVisibility(View.VISIBLE);
        btn_right.setText("去支付");
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        iv_scan.setVisibility(View.GONE);
        tvPayName.setVisibility(View.GONE);
        tvPayType.setVisibility(View.GONE);
        iv_scan.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_right.setOnClickListener(this);
        tvLeftOperate.setOnClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_goods);
        priceFormat = new DecimalFormat("0.00");
        // The loading callback is the default, so the content is covered as soon as the scroll
        // view is registered. A tap on a callback view shows loading again and repeats the
        // request.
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
                        requestOrderDetail();
                    }
                });
    }

    @Override
    protected void initData() {
        // First load of the order; later loads only come from the reload listener.
        requestOrderDetail();
    }

    @Override
    public void onClick(View v) {
        // Used only by the cancel branch; the pay branch builds its own intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_item_order_logistics:
                //取消订单
                if (!TextUtils.isEmpty(orderNo)) {
                    intent.setClass(this, FuBaoCancelOrderActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                    // This screen closes after opening the cancel or pay screen, so going back
                    // from there skips it.
                    finish();
                }
                break;
            case R.id.tv_order_details_payment:
                //去支付
                Intent intent1 = new Intent(this, FubaoPayActivity.class);
                // Keys read by FubaoPayActivity; the amount is the total including freight.
                intent1.putExtra("intent_entry_with_order_no", orderNo);
                intent1.putExtra("intent_entry_with_order_amount", orderAmount);
                startActivity(intent1);
                finish();
                break;
        }
    }

    /**
     * Kept in a field so the initial load and every reload share the same result handling.
     */
    private HttpCallback<FuBaoPayOrderDetailBean> detailCallback = new HttpCallback<FuBaoPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<FuBaoPayOrderDetailBean> response) {
            FuBaoPayOrderDetailBean orderDetailBean = response.get();
            if (orderDetailBean != null) {
                // Present data reveals the content; missing data shows the error view with its
                // reload tap.
                if (orderDetailBean.getData() != null) {
                    loadService.showSuccess();
                    if (orderDetailBean.getData().getFubaoOrder() != null) {
                        FuBaoPayOrderDetailBean.DataEntity.ListEntity goodsEntity = (orderDetailBean.getData().getList() != null && orderDetailBean.getData().getList().size() > 0) ? orderDetailBean.getData().getList().get(0) : null;
                        FuBaoPayOrderDetailBean.DataEntity.FubaoOrderEntity fubaoOrderEntity = orderDetailBean.getData().getFubaoOrder();
                        tvOrderNo.setText(fubaoOrderEntity.getShopOrder());
                        tvUserInfo.setText(fubaoOrderEntity.getMemName() + "  " + fubaoOrderEntity.getMemMobile());
                        tvReceiveAddress.setText(fubaoOrderEntity.getMemAddres());
                        tvCreateTime.setText(orderDetailBean.getData().getOrderTime());
                        // Saved for the pay button before the labels are filled.
                        orderAmount = fubaoOrderEntity.getAllFubao();
                        // This order type has no receipt or integral rows, so those sections and
                        // their dividers are hidden and only the order info block is shown.
                        llReceipt.setVisibility(View.GONE);
                        viewDivides.setVisibility(View.GONE);
                        viewDivide.setVisibility(View.GONE);
                        llTotalIntegral.setVisibility(View.GONE);
                        llOrderInfo.setVisibility(View.VISIBLE);
                        // Goods subtotal is total minus freight, e.g. allFubao 105.00 and allPost
                        // 5.00 give "¥ 100.00", freight "¥ 5.00" and total "¥ 105.00".
                        tvTotalPrice.setText("¥ " + priceFormat.format(fubaoOrderEntity.getAllFubao() - fubaoOrderEntity.getAllPost()));
                        // Only an exact zero freight shows the free-shipping label; any other
                        // value, e.g. 0.5, shows "¥ 0.50".
                        if (fubaoOrderEntity.getAllPost() == 0.00) {
                            tvFreightMoney.setText("免运费");
                        } else {
                            tvFreightMoney.setText("¥ " + priceFormat.format(fubaoOrderEntity.getAllPost()));
                        }
                        tvTotalMoney.setText("¥ " + priceFormat.format(fubaoOrderEntity.getAllFubao()));

                        // An empty or missing goods list leaves the list without an adapter.
                        if (orderDetailBean.getData().getList() != null && orderDetailBean.getData().getList().size() > 0) {
                            // Vertical scrolling is off so the list lays out in full inside the
                            // ScrollView, which does the scrolling.
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoPayOrderDetailActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            // Binds the response list directly, one row per goods entry.
                            orderAdapter = new CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity>(FuBaoPayOrderDetailActivity.this, R.layout.item_order_receive_info, orderDetailBean.getData().getList()) {
                                @Override
                                protected void convert(ViewHolder holder, FuBaoPayOrderDetailBean.DataEntity.ListEntity item, int position) {
                                    bindItem(holder, item, position);
                                }

                                protected void bindItem(ViewHolder holder, FuBaoPayOrderDetailBean.DataEntity.ListEntity orderListsEntity, int position) {
                                    Glide.with(FuBaoPayOrderDetailActivity.this)
                                            .load(orderListsEntity.getMainPicture())
                                            .centerCrop()
                                            .placeholder(R.mipmap.life_no_pic)
                                            .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    // The top separator is hidden only above the first row;
                                    // recycled rows set it both ways so an earlier state never
                                    // carries over.
                                    if (position == 0) {
                                        holder.getView(R.id.view_top).setVisibility(View.GONE);
                                    } else {
                                        holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(orderListsEntity.getGoodsName());
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(orderListsEntity.getGoodsTitle());
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(orderListsEntity.getOneFubao()));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + orderListsEntity.getGoodsCount());
                                }
                            };
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(orderAdapter);
                        }
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayOrderDetailBean> response) {
            // Network failure shows the error view; tapping it triggers a reload.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    /**
     * 请求订单详情
     */
    private void requestOrderDetail() {
        // POSTs the order number as "shopOrder"; the reply goes to detailCallback, which updates
        // loadService.
        GsonRequest<FuBaoPayOrderDetailBean> request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/fubao/getOrderDetails", RequestMethod.POST, FuBaoPayOrderDetailBean.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("shopOrder", orderNo);
        request(0, request, param, detailCallback, true, false);
    }

}
