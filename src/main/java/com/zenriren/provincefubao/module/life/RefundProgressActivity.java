/*
 * Shows the refund details and step-by-step progress of one after-sales record whose id arrives as
 * the serveId extra. initView binds the views and wraps the scroll view in a LoadSir service that
 * starts on the loading view. initData then posts serveId to the after-sales endpoint, and
 * refundCallback fills the order fields and builds the progress timeline from the response. A
 * failed request or a response without data switches to the error view, whose reload action shows
 * loading and repeats the same request.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.LifeRefundDetailBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 退款进度
 */

public class RefundProgressActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rvState;
    private TextView tvRefundReason;
    private TextView tvOrderPrice;
    private TextView tvPayType;
    private TextView tvOrderActivity;
    private TextView tvOrderMeal;
    private TextView tvAmount;
    private TextView tvRefundTime;
    private TextView tvRefundNo;
    private TextView tvRefundNumber;
    private TextView tvRefundMoney;
    private ImageView ivOrderIcon;
    /**
     * Switches the wrapped scroll view between the loading view, the error view and the real
     * content.
     */
    private LoadService loadService;
    /**
     * Taken from the launching intent and sent as the only request parameter; it is null if the
     * extra was not supplied.
     */
    private String serveId;
    /**
     * Shared by the first load and every reload, so each success refills the page from the latest
     * response.
     */
    private HttpCallback<LifeRefundDetailBean> refundCallback = new HttpCallback<LifeRefundDetailBean>() {
        @Override
        public void onSucceed(int what, Response<LifeRefundDetailBean> response) {
            LifeRefundDetailBean lifeRefundDetailBean = response.get();
            // When the parsed body itself is null, neither success nor error is shown, so the
            // loading view stays up.
            if (lifeRefundDetailBean != null) {
                LifeRefundDetailBean.Data data = lifeRefundDetailBean.data;
                if (data != null) {
                    // Content is revealed as soon as data exists, even if the detail or flow parts
                    // below are missing.
                    loadService.showSuccess();
                    //设置数据
                    LifeRefundDetailBean.RefundDetail refundDetail = data.afterSalesDetail;
                    // Without a detail object, the order fields keep their layout text and only
                    // the timeline is filled.
                    if (refundDetail != null) {
                        // Amounts use two decimals, e.g. 9.9 renders as ¥ 9.90; the refund money
                        // fills both tvRefundMoney and tvRefundNumber.
                        DecimalFormat format = new DecimalFormat("0.00");
                        tvOrderPrice.setText("¥ " + format.format(refundDetail.newPrice));
                        tvRefundMoney.setText("¥ " + format.format(refundDetail.refundMoney));
                        tvRefundNumber.setText("¥ " + format.format(refundDetail.refundMoney));
                        // Quantity appears as × followed by the count, e.g. × 2.
                        tvAmount.setText("× " + refundDetail.salesNum);
                        tvPayType.setText(refundDetail.refundAccount);
                        tvOrderActivity.setText(refundDetail.normsName);
                        tvOrderMeal.setText(refundDetail.normsIntroduce);
                        tvRefundReason.setText(refundDetail.srvicesCause);
                        tvRefundTime.setText(refundDetail.serviceTime);
                        tvRefundNo.setText(refundDetail.orderNo);
                        //加载图片
                        Glide.with(RefundProgressActivity.this).load(refundDetail.normsMainPicture).centerCrop()
                                .placeholder(R.mipmap.life_no_pic).into(ivOrderIcon);
                    }
                    //设置状态
                    final List<LifeRefundDetailBean.LifeOrderBean> flow = data.afterSalesFlow;
                    // The timeline is built only for a non-empty flow; otherwise the list keeps
                    // whatever it had.
                    if (flow != null && flow.size() > 0) {
                        // flow is final so the adapter can compare positions against its size to
                        // spot the last entry.
                        CommonAdapter<LifeRefundDetailBean.LifeOrderBean> adapter = new CommonAdapter<LifeRefundDetailBean.LifeOrderBean>(RefundProgressActivity.this, R.layout.item_refund_progress, flow) {
                            @Override
                            protected void convert(ViewHolder holder, LifeRefundDetailBean.LifeOrderBean lifeOrderBean, int position) {
                                bindFlowItem(holder, lifeOrderBean, position);
                            }

                            protected void bindFlowItem(ViewHolder holder, LifeRefundDetailBean.LifeOrderBean bean, int position) {
                                // The first entry is drawn with dark text and a red dot and line,
                                // and every later one in gray.
                                if (position == 0) {
                                    ((TextView) holder.getView(R.id.tv_state)).setTextColor(getResources().getColor(R.color._484848));
                                    ((TextView) holder.getView(R.id.tv_submit_time)).setTextColor(getResources().getColor(R.color._484848));
                                    ((ImageView) holder.getView(R.id.dot_iv)).setImageResource(R.drawable.shape_circle_refund_red);
                                    holder.getView(R.id.time_line_view).setBackgroundResource(R.color._ef4747);
                                } else {
                                    ((TextView) holder.getView(R.id.tv_state)).setTextColor(getResources().getColor(R.color._909090));
                                    ((TextView) holder.getView(R.id.tv_submit_time)).setTextColor(getResources().getColor(R.color._909090));
                                    ((ImageView) holder.getView(R.id.dot_iv)).setImageResource(R.drawable.shape_circle_refund_gray);
                                    holder.getView(R.id.time_line_view).setBackgroundResource(R.color._dedede);
                                }
                                String state = null;
                                // Maps state codes 0 to 5 to fixed labels; e.g. code 5 yields the
                                // refund-completed label. Any other code leaves state null, so the
                                // TextView keeps the text it already has.
                                switch (bean.serviceStateCode) {
                                    case 0:
                                        state = "用户申请";
                                        break;
                                    case 1:
                                        state = "商家同意";
                                        break;
                                    case 2:
                                        state = "商家拒绝";
                                        break;
                                    case 3:
                                        state = "买家发货";
                                        break;
                                    case 4:
                                        state = "卖家收货";
                                        break;
                                    case 5:
                                        state = "退款完成";
                                        break;
                                }
                                if (!TextUtils.isEmpty(state)) {
                                    ((TextView) holder.getView(R.id.tv_state)).setText(state);
                                }
                                ((TextView) holder.getView(R.id.tv_submit_time)).setText(bean.serviceStateTime);
                                ((TextView) holder.getView(R.id.tv_state_detail)).setText(bean.serviceStateName);
                                // The last entry hides its timeline segment and divider so the
                                // line stops at the final dot.
                                if (position == flow.size() - 1) {
                                    holder.getView(R.id.time_line_view).setVisibility(View.INVISIBLE);
                                    holder.getView(R.id.divide_line).setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        // Vertical scrolling is turned off so the list does not scroll on its own
                        // inside the page.
                        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(RefundProgressActivity.this) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        // A fresh layout manager and adapter are set on each success, replacing
                        // those from an earlier load.
                        rvState.setLayoutManager(layoutManager);
                        rvState.setAdapter(adapter);
                    }
                } else {
                    // A body without data counts as an error, which offers the reload action.
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifeRefundDetailBean> response) {
            // Any request failure shows the error view; recovery goes through onReload.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    @Override
    protected void initView() {
        Intent intent = getIntent();
        serveId = intent.getStringExtra("serveId");
        // Title bar elements this page does not use are hidden.
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("退款详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refund_intro).setOnClickListener(this);

        rvState = (RecyclerView) findViewById(R.id.rv_refund_state);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvOrderActivity = (TextView) findViewById(R.id.tv_order_activity);
        tvOrderMeal = (TextView) findViewById(R.id.tv_order_meal);
        tvRefundReason = (TextView) findViewById(R.id.tv_refund_reason);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvRefundTime = (TextView) findViewById(R.id.tv_refund_time);
        tvRefundNo = (TextView) findViewById(R.id.tv_refund_no);
        tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
        tvRefundNumber = (TextView) findViewById(R.id.tv_refund_number);
        //订单图标
        ivOrderIcon = (ImageView) findViewById(R.id.iv_order_icon);
        //注册状态
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_refund);
        // Registering replaces the scroll view with a LoadSir container that shows LoadingCallback
        // at once, so the page starts in the loading state.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scrollView, new com.kingja.loadsir.callback.Callback.OnReloadListener() {

                    @Override
                    public void onReload(View v) {
                        //重新加载
                        loadService.showCallback(LoadingCallback.class);
                        // Reload shows loading first, then sends the same request again with the
                        // stored serveId.
                        loadData();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_progress;
    }

    @Override
    protected void initData() {
        // First load; later loads come only from the error view's reload action.
        loadData();
    }

    private void loadData() {
        // Each call builds a new POST request parsed into LifeRefundDetailBean; serveId is the
        // only parameter and 0 is the what code passed with it.
        GsonRequest<LifeRefundDetailBean> request = new GsonRequest<LifeRefundDetailBean>("https://app.host.example/shop-app/app/v1/md/get/memCenter/afterSalesLife", RequestMethod.POST, LifeRefundDetailBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("serveId", serveId);
        request(0, request, map, refundCallback, true, false);
    }

    @Override
    public void onClick(View v) {
        // Back closes the page; the refund-intro link opens H5Activity with the refund explanation
        // page URL and its title.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refund_intro:
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("url", "https://app.host.example/shop-app/" + "app/v1/backMoney.html");
                intent.putExtra("name", "退款说明");
                startActivity(intent);
                break;
        }
    }
}
