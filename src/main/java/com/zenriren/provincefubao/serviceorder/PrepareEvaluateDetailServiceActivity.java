/*
 * Shows the detail of one service order that is awaiting a review, fetched by the order number
 * passed in the launching intent. initView binds the views and reuses the pending-payment layout
 * with the pay button relabelled. It also wraps the scroll view in a LoadSir load service that
 * opens on the loading page. initData requests the order, and responseCallback either fills the
 * views from the first returned order or switches to the error page. The loaded order bean and
 * supplier id are kept in fields so the click handler can open the business page or the review
 * screen. The activity registers with EventBus in initView, unregisters in onDestroy, and closes
 * itself when one particular action string is posted.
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
import com.zenriren.provincefubao.module.life.bean.LifeRefundEvaluateDetailBean;
import com.zenriren.provincefubao.order.OrderEvaluateActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 待评价详情
 */
public class PrepareEvaluateDetailServiceActivity extends BaseActivity implements View.OnClickListener {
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
     * Holds the first order of the last successful response; it stays null until one arrives.
     */
    private LifeRefundEvaluateDetailBean.LifeOrderBean orderBean;
    /**
     * -1 means no order has been loaded yet; onClick ignores taps on the business row until
     * onSucceed stores the real supplier id.
     */
    private int supplierId = -1;
    private LoadService loadService;

    @Override
    protected void initView() {
        // This registration pairs with the unregister in onDestroy; without it refreshList would
        // never receive posted action strings.
        EventBus.getDefault().register(this);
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
        quantityView = (TextView) findViewById(R.id.tv_order_quantity);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        useTimeView = (TextView) findViewById(R.id.tv_use_time);
        remarkView = (TextView) findViewById(R.id.tv_detail_remark);
        TextView cancleOrder = (TextView) findViewById(R.id.tv_cancle);
        TextView payBill = (TextView) findViewById(R.id.tv_pay);
        LinearLayout businessHome = (LinearLayout) findViewById(R.id.ll_business);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_life_pay);

        // This screen shares the pending-payment layout, so the cancel button is hidden and the
        // pay button is restyled as the entry to the review screen.
        cancleOrder.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("订单详情");
        payBill.setText("去评价");
        payBill.setBackgroundResource(R.drawable.text_frame_909090);
        payBill.setTextColor(getResources().getColor(R.color._484848));
        kfIcon.setVisibility(View.GONE);
        kfIcon.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        payBill.setOnClickListener(this);
        businessHome.setOnClickListener(this);

        // LoadSir swaps the scroll view for loading, empty or error pages; the loading page shows
        // first because it is set as the default callback.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback()).addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class).build()
                .register(scrollView,new Callback.OnReloadListener(){
            @Override
            public void onReload(View v) {
                // Switches back to the loading page before requesting again, because only
                // onSucceed or onFailed replace it.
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
                // Stops the business page from opening before a supplier id has arrived.
                if (supplierId != -1) {
                    Intent intent = new Intent(PrepareEvaluateDetailServiceActivity.this, BusinessDetailCopyActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay:
                Intent intent = new Intent(PrepareEvaluateDetailServiceActivity.this, OrderEvaluateActivity.class);
                // Passes the whole order bean, whose id field onSucceed has overwritten with
                // detailsId.
                intent.putExtra("entry_with_order_bean", orderBean);
                startActivity(intent);
                break;
        }
    }

    // 加载待评价详情
    private void loadOrderDetail() {
        // Posts orderNo as a form parameter; the result arrives in responseCallback.
        GsonRequest<LifeRefundEvaluateDetailBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/personal/life/notcomment/detail", RequestMethod.POST, LifeRefundEvaluateDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        request(0, request, params, responseCallback, true, false);
    }

    // 请求回调配置
    private HttpCallback<LifeRefundEvaluateDetailBean> responseCallback = new HttpCallback<LifeRefundEvaluateDetailBean>() {
        @Override
        public void onSucceed(int what, Response<LifeRefundEvaluateDetailBean> response) {
            // If the bean itself is null, no branch runs and the loading page stays up.
            LifeRefundEvaluateDetailBean bean = response.get();
            if (bean != null) {
                if (bean.data != null) {
                    // The success page is shown as soon as data is non-null, then replaced by the
                    // error page if the list turns out to be empty.
                    loadService.showSuccess();
                    if (bean.data.size() > 0) {
                        // Only the first entry is displayed; any further entries are ignored.
                        orderBean = bean.data.get(0);
                        // id is replaced with detailsId before the bean can be handed to the
                        // review screen.
                        orderBean.id = orderBean.detailsId;
                        supplierId = orderBean.supplierId;
                        businessName.setText(orderBean.supplierName);
                        if (!TextUtils.isEmpty(orderBean.normsPicture)) {
                            // normsPicture may hold several URLs joined by '&', and only the first
                            // is loaded; for example, "a.jpg&b.jpg" loads "a.jpg".
                            Glide.with(PrepareEvaluateDetailServiceActivity.this).load(orderBean.normsPicture.split("&")[0]).centerCrop().placeholder(R.mipmap.life_no_pic).into(orderIcon);

                        }
                        activityName.setText(orderBean.normsName);
                        mealDescription.setText(orderBean.normsIntroduce);
                        // The "0.00" pattern always prints two decimals; for example, 12.5 becomes
                        // "12.50" and 3 becomes "3.00".
                        DecimalFormat format = new DecimalFormat("0.00");
                        priceView.setText("¥ " + format.format(orderBean.newPrice));
                        totalPriceView.setText("¥ " + format.format(orderBean.lifeTotalMoney));
                        amountView.setText("×" + orderBean.lifePackageNum);
                        detailView.setText(orderBean.normsIntroduce);
                        orderNumber.setText(orderBean.orderNo);
                        orderTime.setText(orderBean.orderCreateTime);
                        introduceView.setText(orderBean.normsName);
                        remarkView.setText(orderBean.normsState);
                        useTimeView.setText(orderBean.normsTime);
                        // Appending "" turns the count into text, because setText with an int
                        // would be read as a string resource id.
                        quantityView.setText(orderBean.lifePackageNum + "");
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifeRefundEvaluateDetailBean> response) {
            // Request or parse failures show the error page, whose reload listener calls
            // loadOrderDetail again.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    @Subscribe
    public void refreshList(String action) {
        // Any other posted string is ignored; only this action closes the screen.
        if ("refreshGoodsPrepayList".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);

    }
}
