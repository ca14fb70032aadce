/*
 * Shows one group-buy order that is still awaiting payment and lets the user pay for it, cancel it
 * or open the merchant. initView reads the order number from the launching Intent, binds the views
 * and wraps the scroll view in a LoadSir service. initData then calls requestDetail, which posts
 * that order number and hands the reply to detailListener. The listener fills the views and stores
 * allMoney and supplierId, which onClick later forwards to the payment and merchant screens. The
 * loading, error and content states are all switched through loadService, so initView must have
 * built it before a reply arrives.
 */
package com.zenriren.provincefubao.module.purchase.activity;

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
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupPayOrderDetailBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

public class GroupPayOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView businessName;
    private ImageView orderIcon;
    private TextView activityName;
    private TextView mealName;
    private TextView priceView;
    private TextView amountView;
    private TextView detailView;
    private TextView numberView;
    private TextView timeView;
    private TextView introduceView;
    private TextView useTimeView;
    private TextView quantityView;
    private TextView totalPriceView;
    /**
     * Order total from the last detail reply. It stays 0.0 until a reply arrives, and it is the
     * amount the pay button forwards.
     */
    private double allMoney;
    /**
     * Value of the "orderNo" extra, or null when the extra is absent. It is sent as the only
     * request parameter and forwarded to the cancel and pay screens.
     */
    private String orderNo;
    /**
     * Covers the order ScrollView so that it can switch between the loading, error and content
     * views.
     */
    private LoadService loadService;

    /**
     * -1 means no reply has set a merchant yet, and the merchant row ignores taps while it holds
     * that value.
     */
    private int supplierId = -1;
    private HttpCallback<GroupPayOrderDetailBean> detailListener = new HttpCallback<GroupPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<GroupPayOrderDetailBean> response) {
            GroupPayOrderDetailBean detailBean = response.get();
            // Content is shown only when the code equals this literal and data is non-null. Any
            // other reply shows the error view, whose reload listener in initView retries the
            // request.
            if ("000000".equals(detailBean.code) && detailBean.getData() != null) {
                loadService.showSuccess();
                // When dataMap is null the content view is still shown, but every field keeps its
                // layout default.
                if (detailBean.getData().getDataMap() != null) {
                    GroupPayOrderDetailBean.DataEntity.DataMapEntity dataMap = detailBean.getData().getDataMap();
                    businessName.setText(dataMap.getSupplierName());
                    Glide.with(GroupPayOrderDetailActivity.this)
                            .load(dataMap.getNormsPicture())
                            .centerCrop().placeholder(R.mipmap.life_no_pic)
                            .into(orderIcon);
                    activityName.setText(dataMap.getNormsName());
                    supplierId = dataMap.getSupplierId();
                    mealName.setText(dataMap.getNormsIntroduce());

                    // The "0.00" pattern always prints two decimals, so 12.5 becomes "12.50" and 3
                    // becomes "3.00".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    allMoney = dataMap.getAllMoney();
                    priceView.setText("¥ " + decimalFormat.format(dataMap.getOneMoney()));
                    totalPriceView.setText("¥ " + decimalFormat.format(dataMap.getAllMoney()));

                    // For a count of 2 this shows "×2".
                    amountView.setText("×" + dataMap.getNormsCount());
                    detailView.setText(dataMap.getNormsIntroduce());
                    numberView.setText(dataMap.getId());
                    timeView.setText(dataMap.getCreatTime());
                    useTimeView.setText(dataMap.getNormsTime());
                    introduceView.setText(dataMap.getNormsName());
                    // Appending "" turns the count into a String, so setText treats it as text and
                    // not as a resource id.
                    quantityView.setText(dataMap.getNormsCount() + "");
                }
            } else {
                loadService.showCallback(ErrorCallback.class);
            }
        }

        @Override
        public void onFailed(int what, Response<GroupPayOrderDetailBean> response) {
            // A network or parsing failure shows the same error view as a rejected reply.
            loadService.showCallback(ErrorCallback.class);
        }
    };


    @Override
    protected void initView() {
        orderNo= getIntent().getStringExtra("orderNo");
        ImageView searchIcon = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        businessName = (TextView) findViewById(R.id.tv_business_name);
        activityName = (TextView) findViewById(R.id.tv_order_activity);
        mealName = (TextView) findViewById(R.id.tv_order_meal);
        priceView = (TextView) findViewById(R.id.tv_order_price);
        amountView = (TextView) findViewById(R.id.tv_order_amount);
        detailView = (TextView) findViewById(R.id.tv_order_detail);
        numberView = (TextView) findViewById(R.id.tv_order_number);
        timeView = (TextView) findViewById(R.id.tv_order_time);
        introduceView = (TextView) findViewById(R.id.tv_order_introduce);
        useTimeView = (TextView) findViewById(R.id.tv_use_time);
        quantityView = (TextView) findViewById(R.id.tv_order_quantity);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        TextView cancleView = (TextView) findViewById(R.id.tv_cancle);
        TextView payView = (TextView) findViewById(R.id.tv_pay);
        LinearLayout businessLayout = (LinearLayout) findViewById(R.id.ll_business);
        ScrollView orderLayout = (ScrollView) findViewById(R.id.sv_life_pay);
        TextView moreTextView = (TextView) findViewById(R.id.tv_more);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("订单详情");
        searchIcon.setVisibility(View.GONE);
        searchIcon.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.ll_qr_code).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.tv_qr).setVisibility(View.GONE);
        findViewById(R.id.view_qr).setVisibility(View.GONE);


        findViewById(R.id.iv_back).setOnClickListener(this);
        payView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        moreTextView.setOnClickListener(this);

        // Loading is the default callback, so the content stays covered until detailListener calls
        // showSuccess. A tap on a callback view shows loading again and repeats requestDetail with
        // the same orderNo.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(orderLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestDetail();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_pay_order;
    }

    @Override
    protected void initData() {
        requestDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business:
                // The merchant screen opens only after a reply has replaced the -1 marker with a
                // real supplier id.
                if (supplierId != -1) {
                    Intent businessIntent = new Intent(GroupPayOrderDetailActivity.this, BusinessDetailCopyActivity.class);
                    businessIntent.putExtra("supplierId", supplierId);
                    startActivity(businessIntent);
                }
                break;
            case R.id.tv_cancle:
                // Cancelling needs an order number. This screen finishes after starting the cancel
                // screen, so going back does not return to this order.
                if (!TextUtils.isEmpty(orderNo)) {
                    Intent cancleIntent = new Intent(GroupPayOrderDetailActivity.this,GroupCancelOrderActivity.class);
                    cancleIntent.putExtra("orderNo",orderNo);
                    startActivity(cancleIntent);
                    finish();
                }
                break;
            case R.id.tv_pay:
                // The pay button forwards orderNo and allMoney without checking either one. A tap
                // before the reply arrives sends an amount of 0.0.
                Intent intent = new Intent(this, GroupOrderPayActivity.class);
                intent.putExtra("intent_entry_with_order_no", orderNo);
                intent.putExtra("intent_entry_with_order_amount", allMoney);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void requestDetail() {
        // The JSON reply is parsed into GroupPayOrderDetailBean. Request id 0 comes back as `what`
        // in detailListener, and the two boolean flags go unchanged to the request helper of
        // BaseActivity.
        GsonRequest<GroupPayOrderDetailBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/lifeservice/findGroupOrderDetails", RequestMethod.POST,
                GroupPayOrderDetailBean.class);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("orderNo", orderNo);
        request(0, request, stringHashMap, detailListener, true, false);
    }
}
