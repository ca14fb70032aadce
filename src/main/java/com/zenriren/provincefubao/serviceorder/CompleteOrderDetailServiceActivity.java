/*
 * Shows a completed life-service order. initView reads the status and order number from the
 * intent, binds the views and wraps the scroll view in a LoadSir service that starts in the
 * loading state; initData then sends the request. The callback fills the views from the first
 * group item of the first order and keeps that item and its supplier id. The click handler needs
 * these to open the business page or to rebook. A failed request, or a body without data, shows
 * the error view, whose reload shows loading again and repeats the request.
 */
package com.zenriren.provincefubao.serviceorder;

import android.content.Intent;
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
import com.zenriren.provincefubao.module.life.LifeGoodsDetailsActivity;
import com.zenriren.provincefubao.module.life.bean.LifePreparePayBean;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 已完成的生活服务订单详情
 */
public class CompleteOrderDetailServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order number from the intent, sent as the only request parameter.
     */
    private String orderNo;
    private ImageView ivOrderIcon;
    private TextView tvBusinessName, tvOrderActivity, tvOrderMeal, tvOrderPrice, tvOrderAmount, tvOrderDetail, tvOrderNumber, tvOrderTime, tvOrderIntroduce,
            tvOrderQuantity, tvTotalPrice, tvUseTime, tvDetailRemark;
    /**
     * Switches the scroll view between loading, empty, error and content.
     */
    private LoadService loadService;
    /**
     * 1, which is also the default when the extra is missing, allows rebooking; any other value
     * shows a delisted-package toast.
     */
    private int status;
    /**
     * Stays null until a response carries at least one order with a group item.
     */
    private LifePreparePayBean.LifeOrderBean lifeOrder;
    /**
     * -1 means not yet known; clicking the business row does nothing until a response sets it.
     */
    private int supplierId = -1;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        status = intent.getIntExtra("status", 1);
        orderNo = intent.getStringExtra("orderNo");
        ImageView search = (ImageView) findViewById(R.id.iv_sale_scancode);
        ivOrderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        tvOrderActivity = (TextView) findViewById(R.id.tv_order_activity);
        tvOrderMeal = (TextView) findViewById(R.id.tv_order_meal);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        tvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
        tvOrderDetail = (TextView) findViewById(R.id.tv_order_detail);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderIntroduce = (TextView) findViewById(R.id.tv_order_introduce);
        tvOrderQuantity = (TextView) findViewById(R.id.tv_order_quantity);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvUseTime = (TextView) findViewById(R.id.tv_use_time);
        tvDetailRemark = (TextView) findViewById(R.id.tv_detail_remark);
        TextView tvCancle = (TextView) findViewById(R.id.tv_cancle);//取消
        TextView tvSubmit = (TextView) findViewById(R.id.tv_pay);//再次预定
        LinearLayout llBusiness = (LinearLayout) findViewById(R.id.ll_business);
        ScrollView svOrder = (ScrollView) findViewById(R.id.sv_life_pay);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The header's scan icon and next arrow and the cancel button are hidden on this screen.
        search.setVisibility(View.GONE);
        search.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        tvCancle.setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        llBusiness.setOnClickListener(this);
        tvTitle.setText("订单完成");
        tvSubmit.setText("再次预定");
        // Loading is the default callback, so the content stays covered until the request returns.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback()).addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class).build().register(svOrder, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestOrderDetail();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepare_pay_order;
    }

    @Override
    protected void initData() {
        requestOrderDetail();
    }

    @Override
    public void onClick(View v) {
        // Used only by the rebook case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_business:
                if (supplierId != -1) {
                    Intent it = new Intent(this, BusinessDetailCopyActivity.class);
                    it.putExtra("supplierId", supplierId);
                    startActivity(it);
                }
                break;
            case R.id.tv_pay:
                // Rebooking opens the goods page for the same supplier with the order's norms id.
                if (status == 1) {
                    // 订单数据尚未加载时不跳转
                    if (lifeOrder == null) {
                        break;
                    }
                    intent.setClass(CompleteOrderDetailServiceActivity.this, LifeGoodsDetailsActivity.class);
                    intent.putExtra("supplierId", supplierId);
                    intent.putExtra("id", lifeOrder.lifeNormsId);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(CompleteOrderDetailServiceActivity.this, "此套餐已下架");
                }

                break;
        }
    }

    //请求订单详情
    private void requestOrderDetail() {
        // POST request whose response is parsed into LifePreparePayBean.
        GsonRequest<LifePreparePayBean> mLifeRequest = new GsonRequest<>("https://api.example/app-service/app/v1/md/get/memCenter/findAllLifeOrder", RequestMethod.POST, LifePreparePayBean.class);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("orderNo", orderNo);
        request(0, mLifeRequest, requestMap, orderCallback, true, false);
    }

    private HttpCallback<LifePreparePayBean> orderCallback = new HttpCallback<LifePreparePayBean>() {
        @Override
        public void onSucceed(int what, Response<LifePreparePayBean> response) {
            LifePreparePayBean mLifePreparePayBean = response.get();
            // A null parsed body changes nothing, so the loading state stays on screen.
            if (null != mLifePreparePayBean) {
                if (null != mLifePreparePayBean.data) {
                    // Content is shown once data is non-null, even if the list is empty, and in
                    // that case the views stay blank.
                    loadService.showSuccess();
                    if (mLifePreparePayBean.data.size() > 0) {
                        LifePreparePayBean.LifeOrder order = mLifePreparePayBean.data.get(0);
                        if (order.group != null && order.group.size() > 0) {
                            lifeOrder = order.group.get(0);
                            tvBusinessName.setText(lifeOrder.supplierName);
                            Glide.with(CompleteOrderDetailServiceActivity.this).load(lifeOrder.normsPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into(ivOrderIcon);
                            tvOrderActivity.setText(lifeOrder.normsName);
                            supplierId = lifeOrder.supplierId;
                            tvOrderMeal.setText(lifeOrder.normsIntroduce);
                            // Two fixed decimals; for example, 12.5 is shown as ¥ 12.50.
                            DecimalFormat df = new DecimalFormat("0.00");
                            tvOrderPrice.setText("¥ " + df.format(lifeOrder.newPrice));
                            // The total comes from the order, while the unit price comes from the
                            // group item.
                            tvTotalPrice.setText("¥ " + df.format(order.allOrderMoney));
                            // The package count appears twice: as ×n beside the price and as a
                            // plain number.
                            tvOrderAmount.setText("×" + lifeOrder.lifePackageNum);
                            tvOrderDetail.setText(lifeOrder.normsIntroduce);
                            tvOrderNumber.setText(order.orderNo);
                            tvOrderTime.setText(order.orderCreateTime);
                            tvOrderIntroduce.setText(lifeOrder.normsName);
                            tvOrderQuantity.setText(lifeOrder.lifePackageNum + "");
                            tvDetailRemark.setText(lifeOrder.normsState);
                            tvUseTime.setText(lifeOrder.normsTime);
                        }
                    }
                } else {
                    // A body whose data is null counts as an error, the same as a failed request.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifePreparePayBean> response) {
            // The error view's reload listener shows loading and sends the request again.
            loadService.showCallback(ErrorCallback.class);
        }
    };
}
