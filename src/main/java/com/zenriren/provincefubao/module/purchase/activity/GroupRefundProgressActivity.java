/*
 * Shows the refund details of one coupon in a group-purchase order. initView reads serveId and
 * orderCode from the intent and binds the views inside a LoadSir wrapper. initData and the reload
 * path both call loadOrderDetail, which posts serveId as orderNo. The callback fills the price,
 * payment, package and time fields from the order's dataMap. It then scans the order's list for
 * entries whose orderCode matches and shows their coupon code, refund state and reason. The click
 * handler either finishes the screen or opens the refund terms page in H5Activity.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.purchase.bean.GroupPayOrderDetailBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款详情界面
 */
public class GroupRefundProgressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * serveId identifies the order sent to the server, and orderCode picks which entry of the
     * returned list is shown; the empty default of orderCode is replaced in initView by the intent
     * extra.
     */
    private String serveId, orderCode = "";
    private RecyclerView refundStateList;
    private TextView priceView, payTypeView, activityView, mealView, refundReasonView;
    private TextView amountView, refundTimeView, refundMoneyView, refundNumberView;
    private ImageView orderIcon;
    private TextView costCodeView;
    private TextView refundStateView, refundTitleView;
    private LoadService loadService;

    @Override
    protected void initView() {
        serveId = getIntent().getStringExtra("serveId");
        orderCode = getIntent().getStringExtra("orderCode");
        // The title bar's next and scan icons are hidden on this screen.
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("退款详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refund_intro).setOnClickListener(this);
        refundStateList = (RecyclerView) findViewById(R.id.rv_refund_state);
        priceView = (TextView) findViewById(R.id.tv_order_price);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        activityView = (TextView) findViewById(R.id.tv_order_activity);
        mealView = (TextView) findViewById(R.id.tv_order_meal);
        refundReasonView = (TextView) findViewById(R.id.tv_refund_reason);
        amountView = (TextView) findViewById(R.id.tv_amount);
        refundTimeView = (TextView) findViewById(R.id.tv_refund_time);
        refundMoneyView = (TextView) findViewById(R.id.tv_refund_money);
        refundNumberView = (TextView) findViewById(R.id.tv_refund_number);
        orderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        ScrollView scroll = (ScrollView) findViewById(R.id.sv_refund);
        costCodeView = (TextView) findViewById(R.id.tv_cost_code);
        refundStateView = (TextView) findViewById(R.id.tv_refund_state);
        refundTitleView = (TextView) findViewById(R.id.tv_refund);
        // LoadSir wraps the scroll view and starts in the loading state; reload shows loading
        // again and refetches.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scroll, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetail();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_refund_progress;
    }

    @Override
    protected void initData() {
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        GsonRequest<GroupPayOrderDetailBean> detailRequest = new GsonRequest<>("https://service.example/mall-app/app/v1/md/lifeservice/findGroupOrderDetails", RequestMethod.POST,
                GroupPayOrderDetailBean.class);
        Map<String, String> detailParam = new HashMap<>();
        // The order is looked up by serveId, sent under the key orderNo.
        detailParam.put("orderNo", serveId);
        request(0, detailRequest, detailParam, orderDetailCallback, true, false);
    }

    HttpCallback<GroupPayOrderDetailBean> orderDetailCallback = new HttpCallback<GroupPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<GroupPayOrderDetailBean> response) {
            GroupPayOrderDetailBean message = response.get();
            if (message != null) {
                // Only this exact code string counts as success; any other code shows the error
                // view.
                if ("000000".equals(message.code)) {
                    loadService.showSuccess();
                    GroupPayOrderDetailBean.DataEntity data = message.getData();
                    if (data != null) {
                        GroupPayOrderDetailBean.DataEntity.DataMapEntity dataMap = data.getDataMap();
                        if (dataMap != null) {
                            // Always two decimals: a oneMoney of 12.5 shows as ¥ 12.50, and that
                            // same amount fills the price, refund money and refund number views.
                            DecimalFormat df = new DecimalFormat("0.00");
                            priceView.setText("¥ " + df.format(dataMap.getOneMoney()));
                            refundMoneyView.setText("¥ " + df.format(dataMap.getOneMoney()));
                            refundNumberView.setText("¥ " + df.format(dataMap.getOneMoney()));
                            // Quantity is shown as a fixed one, matching the single-item amount
                            // above.
                            amountView.setText("× 1");
                            payTypeView.setText(dataMap.getPaymentName());
                            activityView.setText(dataMap.getNormsName());
                            mealView.setText(dataMap.getNormsIntroduce());
                            refundTimeView.setText(dataMap.getCreatTime());
                            // Glide shows life_no_pic while the picture loads and crops the image
                            // to fill the icon.
                            Glide.with(GroupRefundProgressActivity.this)
                                    .load(dataMap.getNormsPicture())
                                    .centerCrop()
                                    .placeholder(R.mipmap.life_no_pic)
                                    .into(orderIcon);
                        }
                        List<GroupPayOrderDetailBean.DataEntity.ListEntity> list = data.getList();
                        if (list != null && list.size() > 0) {
                            // Every entry whose orderCode matches writes to the same views, so
                            // with duplicates the last match wins; with no match those views keep
                            // their layout text.
                            for (int j = 0; j < list.size(); j++) {
                                if (orderCode.equals(list.get(j).getOrderCode())) {
                                    costCodeView.setText(list.get(j).getCouponCode());
                                    // The coupon code is drawn struck through.
                                    costCodeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    int type = list.get(j).getRefundState();
                                    String refundReason = "", state = "";
                                    // States 0 to 2 show the refund reason; state 3 shows the
                                    // refuse reason and relabels the reason row; any other value
                                    // leaves both the state and reason texts empty.
                                    switch (type) {
                                        case 0:
                                            state = "未发生退款";
                                            refundReason = list.get(j).getRefundReason();
                                            break;
                                        case 1:
                                            state = "申请退款";
                                            refundReason = list.get(j).getRefundReason();
                                            break;
                                        case 2:
                                            state = "卖家同意";
                                            refundReason = list.get(j).getRefundReason();
                                            break;
                                        case 3:
                                            state = "卖家拒绝";
                                            refundReason = list.get(j).getRefuseReason();
                                            refundTitleView.setText("拒绝原因");
                                            break;
                                    }
                                    refundReasonView.setText(refundReason);
                                    refundStateView.setText(state);
                                }
                            }
                        }
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GroupPayOrderDetailBean> response) {
            // A request failure shows the error view, whose reload calls loadOrderDetail again.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refund_intro:
                // Opens H5Activity with the refund terms page passed as the url extra and its
                // label as the name extra.
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("url", "https://service.example/mall-app/app/v1/backMoney.html");
                intent.putExtra("name", "退款说明");
                startActivity(intent);
                break;
        }
    }
}
