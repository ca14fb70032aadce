/*
 * Shows the details of one service order, named by the "orderNo" intent extra, and lets the user
 * open the supplier's page or start a refund. initView binds the views, turns the pay button into
 * the only action and wraps the scroll view in LoadSir so a retry sends the request again.
 * loadOrderDetail posts the order number, and responseCallback fills the views from the first
 * group entry of the first returned order. The callback also stores orderBean and supplierId,
 * which onClick reads, so both click actions do nothing until a detail response has been shown.
 */
package com.zenriren.provincefubao.serviceorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.ApplyRefundActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.life.bean.LifePrepareUseBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

public class PrepareUseOrderDetailServiceActivity extends BaseActivity implements View.OnClickListener {
    private String orderNo;
    private ImageView orderIcon;
    private TextView businessName;
    private TextView orderActivity;
    private TextView orderMeal;
    private TextView orderPrice;
    private TextView orderAmount;
    private TextView orderDetail;
    private TextView orderNumber;
    private TextView orderTime;
    private TextView orderIntroduce;
    private TextView orderQuantity;
    private TextView totalPrice;
    /**
     * Stays null until a successful response contains at least one group entry, and the refund
     * click checks it for exactly that reason.
     */
    private LifePrepareUseBean.LifeUserOrderBean orderBean;
    private TextView useTime;
    private TextView detailRemark;
    private LoadService loadService;
    /**
     * -1 means no supplier is known yet, so taps on the business row are ignored until the first
     * group entry supplies a real id.
     */
    private int supplierId = -1;

    @Override
    protected void initView() {
        // May be null if the extra is missing; it is still sent as the request parameter, and the
        // refund click rejects a null or empty value through TextUtils.isEmpty.
        orderNo = getIntent().getStringExtra("orderNo");

        ImageView orderSearch = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        businessName = (TextView) findViewById(R.id.tv_business_name);
        orderActivity = (TextView) findViewById(R.id.tv_order_activity);
        orderMeal = (TextView) findViewById(R.id.tv_order_meal);
        orderPrice = (TextView) findViewById(R.id.tv_order_price);
        orderAmount = (TextView) findViewById(R.id.tv_order_amount);
        orderDetail = (TextView) findViewById(R.id.tv_order_detail);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderTime = (TextView) findViewById(R.id.tv_order_time);
        orderIntroduce = (TextView) findViewById(R.id.tv_order_introduce);
        orderQuantity = (TextView) findViewById(R.id.tv_order_quantity);
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
        useTime = (TextView) findViewById(R.id.tv_use_time);
        detailRemark = (TextView) findViewById(R.id.tv_detail_remark);
        TextView cancel = (TextView) findViewById(R.id.tv_cancle);
        TextView pay = (TextView) findViewById(R.id.tv_pay);
        LinearLayout llBusiness = (LinearLayout) findViewById(R.id.ll_business);
        ScrollView netScrollView = (ScrollView) findViewById(R.id.sv_life_pay);

        // The layout has two action buttons, but on this screen only the pay button is used,
        // restyled as the refund entry, and cancel is hidden.
        cancel.setVisibility(View.GONE);
        pay.setText("申请退款");
        pay.setTextColor(getResources().getColor(R.color._484848));
        pay.setBackgroundResource(R.drawable.text_frame_909090);
        TextView text = (TextView) findViewById(R.id.tv_title);
        text.setText("订单详情");
        // The icon is assigned but the view stays hidden, so it never shows or takes clicks here.
        orderSearch.setVisibility(View.GONE);
        orderSearch.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        pay.setOnClickListener(this);
        cancel.setOnClickListener(this);
        llBusiness.setOnClickListener(this);

        //正在加载
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new com.zenriren.provincefubao.callback.EmptyCallback())
                .addCallback(new com.zenriren.provincefubao.callback.ErrorCallback()).setDefaultCallback(LoadingCallback.class)
                .build().register(netScrollView, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    // LoadSir calls this when the user taps the error or empty view; it switches
                    // back to the loading view first so the retry does not leave the old error
                    // state up.
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderDetail();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepare_pay_order;
    }

    @Override
    protected void initData() {
        loadOrderDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business:
                // Example: before the response arrives supplierId is still -1, so the tap falls
                // through to break without starting anything.
                if (supplierId != -1) {
                    Intent intent = new Intent(this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }

                break;
            case R.id.tv_pay:
                //申请退款
                if (!TextUtils.isEmpty(orderNo) && orderBean != null) {
                    // The order number this screen was opened with is written onto the bean, so
                    // the serialized extra carries it to the refund screen.
                    orderBean.orderNo = orderNo;
                    Intent intent = new Intent(this, ApplyRefundActivity.class);
                    intent.putExtra("orderBean", orderBean);
                    startActivity(intent);
                    // Closing this screen means leaving the refund screen does not return to this
                    // now-outdated detail view.
                    finish();
                }

                break;
        }
    }

    private void loadOrderDetail() {
        // Each call builds a new POST request whose only parameter is the order number, so a retry
        // always repeats the same query.
        GsonRequest<LifePrepareUseBean> gsonRequest = new GsonRequest<>("https://api.shop.example/service-app/app/v1/md/get/memCenter/lifePaymentOrderByType", RequestMethod.POST, LifePrepareUseBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        request(0, gsonRequest, map, responseCallback, true, false);
    }

    private HttpCallback<LifePrepareUseBean> responseCallback = new HttpCallback<LifePrepareUseBean>() {
        @Override
        public void onSucceed(int what, Response<LifePrepareUseBean> response) {
            LifePrepareUseBean orders = response.get();
            if (orders != null) {
                if (orders.data != null) {
                    // Success is shown as soon as data is non-null, even for an empty list, in
                    // which case the views keep their layout defaults.
                    loadService.showSuccess();
                    if (orders.data.size() > 0) {
                        // Only the first order and its first group entry are shown; for example,
                        // with two orders in data the second one is ignored.
                        LifePrepareUseBean.LifeOrder order = orders.data.get(0);
                        if (order.group != null && order.group.size() > 0) {
                            orderBean = order.group.get(0);
                            supplierId = orderBean.supplierId;
                            businessName.setText(orderBean.supplierName);
                            Glide.with(PrepareUseOrderDetailServiceActivity.this).load(orderBean.normsPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into(orderIcon);
                            orderActivity.setText(orderBean.normsName);
                            orderMeal.setText(orderBean.normsIntroduce);
                            // "0.00" always gives two decimals, so 12.5 becomes "12.50" and 3
                            // becomes "3.00", each shown after a yen sign.
                            DecimalFormat format = new DecimalFormat("0.00");
                            orderPrice.setText("\u00a5 " + format.format(orderBean.newPrice));
                            totalPrice.setText("\u00a5 " + format.format(orderBean.lifeTotalMoney));
                            // Shown as a multiplication sign followed by the package count, for
                            // example "×2".
                            orderAmount.setText("\u00d7" + orderBean.lifePackageNum);
                            orderDetail.setText(orderBean.normsIntroduce);
                            orderNumber.setText(order.orderNo);
                            orderTime.setText(order.orderCreateTime);
                            orderIntroduce.setText(orderBean.normsName);
                            orderQuantity.setText(orderBean.lifePackageNum + "");
                            detailRemark.setText(orderBean.normsState);
                            useTime.setText(orderBean.normsTime);
                        }
                    }
                } else {
                    // A body that parsed but has no data list is treated like a failed request, so
                    // the error view and its retry appear.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifePrepareUseBean> response) {
            // Any transport or server failure shows the error view, whose retry goes through the
            // reload listener back to loadOrderDetail.
            loadService.showCallback(ErrorCallback.class);
        }
    };
}
