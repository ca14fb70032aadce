/*
 * Shows the result of an offline payment. A boolean intent extra read in initData picks the panel:
 * the success panel shows the amount, savings, order number, pay type, merchant and points, and
 * the failure panel shows a reason. initView binds the views and posts a delayed runnable that
 * opens a red-packet popup and dims the window when the return money is at least 0.01. Clicks
 * close the screen, open points pages or login, or start the order evaluation screen with merchant
 * and order extras. The EventBus registration from initData is undone in onDestroy, which also
 * cancels the pending popup; a matching string event finishes the activity.
 */
package com.zenriren.provincefubao.offlinepay;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegrationDetailsActivity;
import com.zenriren.provincefubao.order.OfflineOrderEvaluateActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;

public class OfflinePayResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The true default never reaches the UI, because initData overwrites it with an extra that
     * defaults to false, so a missing extra shows the failure panel.
     */
    private boolean isOfflinePayResult = true;
    private LinearLayout successLayout;
    private TextView amountText;
    private TextView orderNoText;
    private TextView payTypeText;
    private TextView businessNameText;
    private Button successButton;
    private LinearLayout failLayout;
    private TextView failReasonText;
    private Button failButton;
    /**
     * Filled from intent extras only on the success path; orderNo, supplierName and the supplier
     * fields below are forwarded unchanged to the evaluation screen.
     */
    private double payAmount;
    private String orderNo;
    private String payType;
    private String supplierName;
    private String failReason;

    //订单评价
    private float score;
    private String supplierLogo;
    private String supplierId;

    private LinearLayout rootLayout;
    //弹窗提示
    private CustomPopupWindow popupWindow;

    /**
     * Drives the red-packet popup; it stays 0.00 on the failure path, so no popup appears there.
     */
    private double returnMoney = 0.00;
    private double mzkMoney = 0.00;
    private TextView saveMoneyText;
    private TextView integralText;
    private TextView giveIntegralText;
    /**
     * integral is shown as the points balance, while giveIntegral is shown as "+N" and again
     * inside the popup.
     */
    private int integral = 0;
    private int giveIntegral = 0;

    @Override
    protected void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_offlinepayresult);
        findViewById(R.id.iv_offline_pay_result_close).setOnClickListener(this);
        successLayout = (LinearLayout) findViewById(R.id.layout_offline_pay_sucess);
        amountText = (TextView) findViewById(R.id.tv_offline_pay_amount);
        orderNoText = (TextView) findViewById(R.id.tv_offline_pay_order_no);
        payTypeText = (TextView) findViewById(R.id.tv_offline_pay_pay_type);
        businessNameText = (TextView) findViewById(R.id.tv_offline_pay_business_name);
        successButton = (Button) findViewById(R.id.btn_offline_pay_sucess);
        successButton.setOnClickListener(this);
        failLayout = (LinearLayout) findViewById(R.id.layout_offline_pay_fail);
        failReasonText = (TextView) findViewById(R.id.tv_offline_pay_fail_reason);
        failButton = (Button) findViewById(R.id.btn_offline_pay_fail);
        failButton.setOnClickListener(this);
        // The runnable reads returnMoney only when it runs 500 ms later, not when it is posted;
        // onDestroy removes it so it cannot fire after the screen closes.
        handler.postDelayed(showPopupRunnable, 500);
        saveMoneyText = (TextView) findViewById(R.id.tv_zxmoney);
        integralText = (TextView) findViewById(R.id.tv_integral);
        giveIntegralText = (TextView) findViewById(R.id.tv_giveintegral);
        findViewById(R.id.btn_offline_integral).setOnClickListener(this);
        findViewById(R.id.rl_integraldetails).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_pay_result;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // A missing extra yields false, which selects the failure layout.
        isOfflinePayResult = intent.getBooleanExtra("intent_entry_with_offline_pay_result", false);
        if (isOfflinePayResult) {
            returnMoney = intent.getDoubleExtra("intent_entry_with_offline_pay_return_money", 0.00);
            mzkMoney = intent.getDoubleExtra("mzkMoney", 0.00);
            payAmount = intent.getDoubleExtra("intent_entry_with_offline_pay_amount", 0);
            integral = intent.getIntExtra("Integral", 0);
            giveIntegral = intent.getIntExtra("GiveIntegral", 0);
            // The success button label is set here in code, only on the success path.
            successButton.setText("去评价");
            payType = intent.getStringExtra("intent_entry_with_offline_pay_type");
            orderNo = intent.getStringExtra("orderNo");
            supplierName = intent.getStringExtra("supplierName");
            score = intent.getFloatExtra("score", 0);
            supplierLogo = intent.getStringExtra("supplierLogo");
            supplierId = intent.getStringExtra("supplierId");
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            // 0.00 格式化参数
            DecimalFormat df = new DecimalFormat("0.00");
            amountText.setText("¥ " + df.format(payAmount));
            // The savings line uses mzkMoney, not returnMoney; returnMoney appears only in the
            // popup.
            saveMoneyText.setText("为您节省 ¥ " + df.format(mzkMoney));
            businessNameText.setText(supplierName);
            orderNoText.setText(orderNo);
            payTypeText.setText(payType);
            integralText.setText("积分:" + integral);
            giveIntegralText.setText("+" + giveIntegral);
        } else {
            failReason = intent.getStringExtra("intent_entry_with_offline_pay_fail_reason");
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            // A null or empty reason keeps whatever text the layout already holds.
            if (!TextUtils.isEmpty(failReason)) {
                failReasonText.setText(failReason);
            }
        }
    }

    /**
     * 显示红包
     */
    private void showRedPacketPopup() {
        // Inflated with no parent, so the popup size is given explicitly: full width and wrapped
        // height.
        View contentView = LayoutInflater.from(OfflinePayResultActivity.this).inflate(R.layout.pop_redpackets, null);
        popupWindow = new CustomPopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        // With outside touch off, tapping outside does not close the popup; its close and evaluate
        // views dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //关闭
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons check isShowing before dismissing; the dismiss listener set below
                // also restores window alpha to 1.00, so the alpha is reset on every path.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    WindowUtil.clearDimBackground(OfflinePayResultActivity.this, 1.00f);
                }
            }
        });
        //去评价
        contentView.findViewById(R.id.tv_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    WindowUtil.clearDimBackground(OfflinePayResultActivity.this, 1.00f);
                }

                // Unlike the success button, this path leaves the result screen open underneath
                // the evaluation screen.
                Intent intent = new Intent(OfflinePayResultActivity.this, OfflineOrderEvaluateActivity.class);
                intent.putExtra("supplierLogo", supplierLogo);
                intent.putExtra("score", score);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("supplierName", supplierName);
                intent.putExtra("orderNo", orderNo);
                startActivityForResult(intent, 0);
            }
        });
        // 0.00 格式化参数
        DecimalFormat df = new DecimalFormat("0.00");
        ((TextView) contentView.findViewById(R.id.tv_red_packets_money)).setText("¥ " + df.format(returnMoney));
        ((TextView) contentView.findViewById(R.id.giveintegral)).setText("积分: " + giveIntegral);
        // Centred over the root layout; the caller applies the 0.47 dim after this returns.
        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        // Registered after showing, and fires on any dismissal, restoring full window brightness.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(OfflinePayResultActivity.this, 1.00f);
            }
        });
    }

    /**
     * Created while the activity is constructed, so the runnable runs on the main thread, where
     * the popup and views can be touched.
     */
    private Handler handler = new Handler();
    private Runnable showPopupRunnable = new Runnable() {
        @Override
        public void run() {
            //有红包
            double remaining = returnMoney;
            // Any amount of one cent or more opens the popup, e.g. 0.01 shows it and 0.005 does
            // not; if a popup is already showing, the same run dismisses it instead.
            if (remaining >= 0.01) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    WindowUtil.clearDimBackground(OfflinePayResultActivity.this, 1.00f);
                } else {
                    showRedPacketPopup();
                    // Dims the window to 0.47 alpha while the popup is up; every dismiss path
                    // resets it to 1.00.
                    WindowUtil.dimBackground(OfflinePayResultActivity.this, 0.47f);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_offline_pay_result_close:
                finish();
                break;
            case R.id.rl_integraldetails://积分详情
                // Logged-in users go to the points details; others are sent to login first.
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(OfflinePayResultActivity.this, IntegrationDetailsActivity.class, true);
                } else {
                    ActivityUtils.startActivity(OfflinePayResultActivity.this, LoginActivity.class, false);//登录
                }
                // Broadcasts a string event; this activity's own subscriber ignores it because it
                // matches only a different string.
                EventBus.getDefault().post("refresh_close_businessdetail");
                break;
            case R.id.btn_offline_integral://积分兑换
                ActivityUtils.startActivity(OfflinePayResultActivity.this, IntegralMallActivity.class, true);
                EventBus.getDefault().post("refresh_close_businessdetail");
                break;
            case R.id.btn_offline_pay_sucess://线下支付成功
                // Opens evaluation with the same extras as the popup's evaluate button, then
                // finishes, so back does not return here.
                Intent intent = new Intent(OfflinePayResultActivity.this, OfflineOrderEvaluateActivity.class);
                intent.putExtra("supplierLogo", supplierLogo);
                intent.putExtra("score", score);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("supplierName", supplierName);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_offline_pay_fail://支付失败返回
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the popup if the activity closes within the 500 ms delay.
        handler.removeCallbacks(showPopupRunnable);
        EventBus.getDefault().unregister(this);
    }

    //eventbus
    @Subscribe
    public void eventBusNews(String tip) {
        // Calling equals on the constant keeps a null event string from throwing.
        if ("REFRESH_CLOSE_OFFLINE_PAYMENT_RESULTS".equals(tip)) {
            finish();
        }
    }
}
