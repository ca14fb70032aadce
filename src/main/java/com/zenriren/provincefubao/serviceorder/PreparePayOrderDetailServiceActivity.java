/*
 * Shows the detail of one service order still awaiting payment, fetched by the order number from
 * the launching intent, and offers cancel and pay actions. initView binds the views and wraps the
 * scroll view in a LoadSir load service that opens on the loading page. initData requests the
 * order, and responseCallback fills the views from the first item in the first order's group. The
 * supplier id and total amount from that item are kept in fields for the click handler. The
 * handler opens the business page, the cancel screen or the pay screen, and closes this screen
 * after cancel or pay.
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
import com.zenriren.provincefubao.module.life.bean.LifePreparePayBean;
import com.zenriren.provincefubao.order.CancelOrderActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 待支付详情
 */
public class PreparePayOrderDetailServiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView orderIcon;
    private TextView businessName;
    private TextView activityName;
    private TextView mealDescription;
    private TextView priceView;
    private TextView amountView;
    private TextView detailView;
    private TextView orderNumber;
    private TextView orderTime;
    private TextView introduceView;
    private TextView quantityView;
    private TextView totalPriceView;
    private TextView useTimeView;
    private TextView remarkView;
    private String orderNo;
    /**
     * -1 until an order item is loaded; onClick skips the business page while the field holds this
     * value.
     */
    private int supplierId = -1;
    /**
     * Taken from the item's lifeTotalMoney and forwarded to the pay screen; it stays 0.0 until a
     * response fills it.
     */
    private double totalAmount;
    private LoadService loadService;

    @Override
    protected void initView() {
        // This one orderNo drives the request, the cancel screen and the pay screen.
        orderNo = getIntent().getStringExtra("orderNo");
        ImageView kfIcon = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        businessName = (TextView) findViewById(R.id.tv_business_name);
        activityName = (TextView) findViewById(R.id.tv_order_activity);
        mealDescription = (TextView) findViewById(R.id.tv_order_meal);
        priceView = (TextView) findViewById(R.id.tv_order_price);
        amountView = (TextView) findViewById(R.id.tv_order_amount);

        detailView = (TextView) findViewById(R.id.tv_order_detail);
        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderTime = (TextView) findViewById(R.id.tv_order_time);
        introduceView = (TextView) findViewById(R.id.tv_order_introduce);
        useTimeView = (TextView) findViewById(R.id.tv_use_time);
        remarkView = (TextView) findViewById(R.id.tv_detail_remark);
        quantityView = (TextView) findViewById(R.id.tv_order_quantity);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        TextView cancleOrder = (TextView) findViewById(R.id.tv_cancle);
        TextView payBill = (TextView) findViewById(R.id.tv_pay);
        LinearLayout businessHome = (LinearLayout) findViewById(R.id.ll_business);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_life_pay);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("订单详情");
        kfIcon.setVisibility(View.GONE);
        kfIcon.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        payBill.setOnClickListener(this);
        cancleOrder.setOnClickListener(this);
        businessHome.setOnClickListener(this);
        // LoadSir swaps the scroll view for loading, empty or error pages; loading is the default,
        // so the screen starts on it.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback()).addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class).build()
                .register(scrollView,new Callback.OnReloadListener(){
            @Override
            public void onReload(View v) {
                // Returns to the loading page before requesting again, because only the response
                // callbacks replace it.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business:
                if (supplierId != -1) {
                    Intent intent = new Intent(PreparePayOrderDetailServiceActivity.this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancle:
                // Cancelling needs the order number from the intent; after launching the cancel
                // screen, this detail screen finishes.
                if (!TextUtils.isEmpty(orderNo)) {
                    Intent intent = new Intent(PreparePayOrderDetailServiceActivity.this, CancelOrderActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("from",2);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_pay:
                Intent intent2 = new Intent(PreparePayOrderDetailServiceActivity.this, OrderPayActivity.class);
                // The pay screen receives the order number, totalAmount and type "2"; if pay is
                // tapped before the response arrives, the amount is still 0.0.
                intent2.putExtra("intent_entry_with_order_no", orderNo);
                intent2.putExtra("intent_entry_with_order_amount", totalAmount);
                intent2.putExtra("intent_entry_with_type", "2");
                startActivity(intent2);
                // Finishing removes this detail from the back stack, so going back from the pay
                // screen does not return here.
                finish();
                break;
        }
    }

    // 加载待支付详情
    private void loadOrderDetail() {
        // Posts orderNo as a form parameter; the result arrives in responseCallback.
        GsonRequest<LifePreparePayBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/get/memCenter/findlifeNonPaymentOrder", RequestMethod.POST, LifePreparePayBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        request(0, request, params, responseCallback, true, false);
    }

    // 请求回调配置
    private HttpCallback<LifePreparePayBean> responseCallback = new HttpCallback<LifePreparePayBean>() {
        @Override
        public void onSucceed(int what, Response<LifePreparePayBean> response) {
            LifePreparePayBean bean = response.get();
            if (bean != null) {
                if (bean.data != null) {
                    // The success page shows once data is non-null; an empty list or empty group
                    // leaves the views at their layout defaults with no error page.
                    loadService.showSuccess();
                    if (bean.data.size() > 0) {
                        // The response is nested: data[0] is the order with its number and
                        // creation time, and its group[0] is the item with price, picture and
                        // supplier.
                        LifePreparePayBean.LifeOrder virtualOrder = bean.data.get(0);
                        if (virtualOrder.group != null && virtualOrder.group.size() > 0) {
                            LifePreparePayBean.LifeOrderBean orderBean = virtualOrder.group.get(0);
                            businessName.setText(orderBean.supplierName);
                            // Unlike the review screen, the whole normsPicture string goes to
                            // Glide without being split.
                            Glide.with(PreparePayOrderDetailServiceActivity.this).load(orderBean.normsPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into(orderIcon);
                            activityName.setText(orderBean.normsName);
                            supplierId = orderBean.supplierId;
                            mealDescription.setText(orderBean.normsIntroduce);
                            // The "0.00" pattern always prints two decimals; for example, 12.5
                            // becomes "12.50".
                            DecimalFormat format = new DecimalFormat("0.00");
                            // Stored so the pay button forwards the same amount that
                            // totalPriceView shows.
                            totalAmount = orderBean.lifeTotalMoney;
                            priceView.setText("¥ " + format.format(orderBean.newPrice));
                            totalPriceView.setText("¥ " + format.format(orderBean.lifeTotalMoney));
                            amountView.setText("×" + orderBean.lifePackageNum);
                            detailView.setText(orderBean.normsIntroduce);
                            // The order number and time come from the outer order, not from the
                            // group item.
                            orderNumber.setText(virtualOrder.orderNo);
                            orderTime.setText(virtualOrder.orderCreateTime);
                            remarkView.setText(orderBean.normsState);
                            useTimeView.setText(orderBean.normsTime);
                            introduceView.setText(orderBean.normsName);
                            // Appending "" turns the count into text, because setText with an int
                            // would be read as a string resource id.
                            quantityView.setText(orderBean.lifePackageNum + "");
                        }
                    }
                }else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifePreparePayBean> response) {
            // Request or parse failures show the error page, whose reload listener calls
            // loadOrderDetail again.
            loadService.showCallback(ErrorCallback.class);
        }
    };
}
