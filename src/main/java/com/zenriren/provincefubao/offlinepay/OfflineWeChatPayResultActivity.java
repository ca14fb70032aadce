/*
 * Shows the outcome of an offline payment, with one layout for success and one for failure, chosen
 * from intent extras in initView. On success, initData posts the order number to one of two
 * endpoints picked by the payment-type label. It then fills in the charged amount, the savings and
 * the points. When the cash-back is at least 0.01, it also shows a centred red-packet popup over a
 * dimmed window. LoadSir wraps the scroll view, and its reload hook runs initData again. The order
 * and supplier fields read from the intent are shared by the popup's evaluate link and the success
 * button, which both forward them to the evaluation screen.
 */
package com.zenriren.provincefubao.offlinepay;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegrationDetailsActivity;
import com.zenriren.provincefubao.order.OfflineOrderEvaluateActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.zenriren.provincefubao.http.HttpCallback;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class OfflineWeChatPayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent action of the launching intent; onClick compares it with "carier" to decide whether
     * the success button opens the evaluation screen.
     */
    private String action;
    /**
     * Built only in the success branch of initView, so it stays null on the failure path; only
     * success-path code touches it.
     */
    private LoadService loadService;
    /**
     * Two fixed decimals, e.g. 12.5 is shown as "12.50".
     */
    private DecimalFormat decimalFormat;
    private LinearLayout rootLayout;

    private LinearLayout offlineSuccessLayout;
    private TextView amountText;
    private TextView orderNoText;
    private TextView payTypeText;
    private TextView businessNameText;
    private Button successButton;

    private LinearLayout failLayout;
    private TextView failReasonText;
    private Button failButton;

    private String supplierLogo;// 供应商logo
    private float score;// 评分
    /**
     * supplierId, supplierName and orderNo come straight from the intent and are forwarded
     * unchanged to OfflineOrderEvaluateActivity; orderNo is also the only request parameter.
     */
    private String supplierId;
    private String supplierName;
    private String orderNo;
    private TextView saveMoneyText;// 节省
    private  TextView integralText;//积分
    private  TextView giveIntegralText;//给的分
    /**
     * Amount before discount, kept as a string and parsed with Double.valueOf when the savings are
     * computed.
     */
    private String payAmount;// 支付金额

    /**
     * The true default is overwritten in initView, where a missing extra yields false, so an
     * intent without the flag shows the failure layout.
     */
    private boolean entryWithPayResult = true;// 是否显示支付结果 TRUE显示
    private String failReason;// 失败原因
/**
 * Compared against two exact labels in initData; any other value sends no request, so the loading
 * view registered in initView stays up.
 */
private String payType;

    /**
     * Recreated on every showRedPacketPopup call; null until the first one.
     */
    private CustomPopupWindow redPacketPopup;
    /**
     * Set from the server response; it must be assigned before showRedPacketPopup runs because the
     * popup reads this field for its money text.
     */
    private double returnPrice = 0; //返现金额

    @Override
    protected void initView() {
        decimalFormat = new DecimalFormat("0.00");
        // LoadSir is registered on this scroll view, so loading, empty and error views replace
        // only its content, not the whole window.
        ScrollView srofflinewechart = (ScrollView) findViewById(R.id.sr_offlinewechart);
        rootLayout = (LinearLayout) findViewById(R.id.ll_offlinepayresult);
        findViewById(R.id.iv_offline_pay_result_close).setOnClickListener(this);

        offlineSuccessLayout = (LinearLayout) findViewById(R.id.layout_offline_pay_sucess);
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
        saveMoneyText = (TextView) findViewById(R.id.tv_zxmoney);
        integralText = (TextView) findViewById(R.id.tv_integral);
        giveIntegralText = (TextView) findViewById(R.id.tv_giveintegral);

        Intent intent = getIntent();
        action  = intent.getAction();

        // The flag selects which of the two layouts is visible and whether initData does anything
        // at all.
        entryWithPayResult = intent.getBooleanExtra("intent_entry_with_offline_pay_result", false);

        if (entryWithPayResult) {// 支付成功

            payAmount = intent.getStringExtra("intent_entry_with_offline_pay_amount");
            orderNo = intent.getStringExtra("orderNo");
            // A missing score arrives as 0 and is forwarded as 0 to the evaluation screen.
            score = intent.getFloatExtra("score",0);
            supplierLogo = intent.getStringExtra("supplierLogo");
            supplierId = intent.getStringExtra("supplierId");
            supplierName = intent.getStringExtra("supplierName");

            payType = intent.getStringExtra("intent_entry_with_offline_pay_type");
            offlineSuccessLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            // With LoadingCallback as the default, the loading view shows as soon as registration
            // happens and stays until a response calls showSuccess or an error callback.
            loadService = new LoadSir.Builder()
                    .addCallback(new LoadingCallback())
                    .addCallback(new EmptyCallback())
                    .addCallback(new ErrorCallback())
                    .setDefaultCallback(LoadingCallback.class)
                    .build()
                    .register(srofflinewechart, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    // Retry from the error view puts the loading view back first, then repeats the
                    // whole request and parse in initData.
                    loadService.showCallback(LoadingCallback.class);
                    initData();
                }
            });// 注册LoadSir 到界面

        } else {// 支付失败
            // When the reason is empty or missing, the fail text view keeps whatever the layout
            // defines.
            failReason = intent.getStringExtra("intent_entry_with_offline_pay_fail_reason");

            offlineSuccessLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(failReason)) {
                failReasonText.setText(failReason);
            }
        }

        // These two listeners are set in both branches, though the views sit in the layout
        // regardless of which result is shown.
        findViewById(R.id.btn_offline_integral).setOnClickListener(this);
        findViewById(R.id.rl_integraldetails).setOnClickListener(this);


    }

    @Override
    protected int getLayoutId() {
        // Supplies the content layout that every findViewById in initView looks up.
        return R.layout.activity_offline_pay_result;
    }

    @Override
    protected void initData() {
       // 获取结果 显示红包

        if(entryWithPayResult) {
            // The label picks the endpoint: the Alipay label goes to the Alipay rebate URL, the
            // WeChat label to the other. Both send the same orderNo and parse the same response
            // fields.
            if (payType.equals("支付宝支付")) {
                StringRequest request = new StringRequest("https://api.example/mall-app/app/v1/md/offline/getAliPayRebitAndOffLineOrder", RequestMethod.POST);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderNo", orderNo);
                // The callback receives the raw response string; request id 0 is not checked in
                // either callback.
                request(0, request, params, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        String result = response.get();
                        // Content is revealed before parsing; a bad code or a JSONException
                        // switches it back to the error view.
                        loadService.showSuccess();
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // Only the literal code "000000" counts as success; any other code
                            // shows the error view without touching the text fields.
                            if (code.equals("000000")) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                // The shiJiMoney value is what the amount field shows, e.g. 88.5
                                // becomes "¥ 88.50".
                                double paymoney = json.getDouble("shiJiMoney");
                                amountText.setText("¥ " + decimalFormat.format(paymoney));

                                // Savings are the original amount minus the charged one, e.g. 100
                                // − 88.5 = 11.5, shown as "为您节省 ¥ 11.50". The condition accepts
                                // zero and positive values only, so a negative difference leaves
                                // the text as laid out.
                                double saved = Double.valueOf(payAmount) - paymoney;
                                if (saved > 0.00 || saved == 0.00) {
                                    saveMoneyText.setText("为您节省 ¥ " + decimalFormat.format(saved));

                                }
                                // getInt throws JSONException if either key is missing; the catch
                                // then shows the error view, although the amount and savings set
                                // above were already written.
                                int integral = json.getInt("integral");
                                int giveIntegral = json.getInt("giveIntegral");


                                orderNoText.setText(orderNo);
                                payTypeText.setText(payType);
                                integralText.setText("积分:" + integral);
                                giveIntegralText.setText("+" + giveIntegral);
                                businessNameText.setText(supplierName);
                                orderNoText.setText(orderNo);
                                payTypeText.setText(payType);

                                // Kept in the field rather than a local because showRedPacketPopup
                                // reads it to show the cash-back.
                                returnPrice = json.getDouble("returnPrice");
                                // The threshold means 0.01 shows the popup and 0.005 does not.
                                if (returnPrice >= 0.01) {
                                    // If a popup is already up, for instance after a reload, this
                                    // response dismisses it instead of stacking a second one, so
                                    // repeated successes toggle it.
                                    if (redPacketPopup != null && redPacketPopup.isShowing()) {
                                        redPacketPopup.dismiss();
                                        WindowUtil.clearDimBackground(OfflineWeChatPayResultActivity.this, 1.0f);
                                    } else {
                                        showRedPacketPopup(giveIntegral);
                                        // Dims with 0.47 after showing; every dismiss path
                                        // restores 1.0 through clearDimBackground.
                                        WindowUtil.dimBackground(OfflineWeChatPayResultActivity.this, 0.47f);
                                    }
                                }

                            } else {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key lands here and shows the error view
                            // with retry.
                            loadService.showCallback(ErrorCallback.class);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // Transport-level failure: the error view offers retry, which calls
                        // initData again.
                        loadService.showCallback(ErrorCallback.class);
                    }
                }, false, true);

            } else if (payType.equals("微信支付")) {
                // Same flow as the Alipay branch, differing only in the endpoint.
                StringRequest request = new StringRequest("https://api.example/mall-app/app/v1/md/offline/getRebitAndOffLineOrder", RequestMethod.POST);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderNo", orderNo);
                request(0, request, params, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        String result = response.get();
                        loadService.showSuccess();
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // Parsing and display below mirror the Alipay branch field for field.
                            if (code.equals("000000")) {
                                JSONObject json = jsonObject.getJSONObject("data");

                                double paymoney = json.getDouble("shiJiMoney");
                                amountText.setText("¥ " + decimalFormat.format(paymoney));

                                // Same savings rule: shown only when the difference is zero or
                                // positive.
                                double saved = Double.valueOf(payAmount) - paymoney;
                                if (saved > 0.00 || saved == 0.00) {
                                    saveMoneyText.setText("为您节省 ¥ " + decimalFormat.format(saved));

                                }
                                int integral = json.getInt("integral");
                                int giveIntegral =json.getInt("giveIntegral");


                                orderNoText.setText(orderNo);
                                payTypeText.setText(payType);
                                integralText.setText("积分:" + integral);
                                giveIntegralText.setText("+" + giveIntegral);
                                businessNameText.setText(supplierName);
                                orderNoText.setText(orderNo);
                                payTypeText.setText(payType);
                                returnPrice = json.getDouble("returnPrice");
                                // Same 0.01 threshold and same toggle of an open popup as in the
                                // Alipay branch.
                                if (returnPrice >= 0.01) {
                                    if (redPacketPopup != null && redPacketPopup.isShowing()) {
                                        redPacketPopup.dismiss();
                                        WindowUtil.clearDimBackground(OfflineWeChatPayResultActivity.this, 1.0f);
                                    } else {
                                        showRedPacketPopup(giveIntegral);
                                        WindowUtil.dimBackground(OfflineWeChatPayResultActivity.this, 0.47f);
                                    }
                                }

                            } else {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        } catch (JSONException e) {
                            loadService.showCallback(ErrorCallback.class);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }, false, true);

            }

        }

    }
    private void showRedPacketPopup(int giveIntegral) {
        // Inflated without a parent; the size comes from the PopupWindow constructor below.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_redpackets, null);

        // Full screen width, height wrapped to the content.
        redPacketPopup = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        redPacketPopup.setTouchable(true);
        // Not focusable and outside touches disabled, so tapping outside does not dismiss it; the
        // close and evaluate buttons are the in-popup ways out.
        redPacketPopup.setFocusable(false);
        redPacketPopup.setOutsideTouchable(false);
        redPacketPopup.setBackgroundDrawable(new BitmapDrawable());

        // Close guards against a null or hidden popup before dismissing and restoring brightness.
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPacketPopup != null && redPacketPopup.isShowing()) {
                    redPacketPopup.dismiss();
                    WindowUtil.clearDimBackground(OfflineWeChatPayResultActivity.this, 1.0f);
                }
            }
        });

        // Evaluate dismisses the popup, then opens the evaluation screen with the same five extras
        // the success button uses; unlike that button, it leaves this activity open.
        contentView.findViewById(R.id.tv_evaluate).setOnClickListener(new View.OnClickListener() {// 去评价
            @Override
            public void onClick(View v) {
                if (redPacketPopup != null && redPacketPopup.isShowing()) {
                    redPacketPopup.dismiss();
                    WindowUtil.clearDimBackground(OfflineWeChatPayResultActivity.this, 1.0f);
                }

                Intent intent = new Intent(OfflineWeChatPayResultActivity.this, OfflineOrderEvaluateActivity.class);
                intent.putExtra("supplierLogo", supplierLogo);
                intent.putExtra("score", score);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("supplierName", supplierName);
                intent.putExtra("orderNo", orderNo);
                startActivityForResult(intent, 0);
        }
        });

        ((TextView) contentView.findViewById(R.id.tv_red_packets_money)).setText("¥ " + new DecimalFormat("0.00").format(returnPrice));
        ((TextView) contentView.findViewById(R.id.giveintegral)).setText("积分: " + giveIntegral);

        // Centred on the root layout; the offsets are zero.
        redPacketPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        // Registered after showing; restores full brightness on any dismissal, including the
        // toggle in initData.
        redPacketPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(OfflineWeChatPayResultActivity.this, 1.0f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in initView; ids not listed fall through to the empty
        // default.
        switch (v.getId()) {
            case R.id.iv_offline_pay_result_close:// 关闭
                finish();
                break;
            case R.id.rl_integraldetails:
                // Logged-in users go to the points details, others to the login screen.
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(this, IntegrationDetailsActivity.class, true);
                } else {
                    ActivityUtils.startActivity(this, LoginActivity.class, false);
                }
                // Broadcasts a plain string event on the default EventBus after either navigation;
                // subscribers are matched on that string.
                EventBus.getDefault().post("refresh_close_businessdetail");
                break;
            case R.id.btn_offline_integral:
                // Opens the points mall without a login check, then posts the same event as the
                // details row.
                ActivityUtils.startActivity(this, IntegralMallActivity.class, true);
                EventBus.getDefault().post("refresh_close_businessdetail");
                break;
            case R.id.btn_offline_pay_sucess:// 返回 跳转到评价页面
                // Only the "carier" action skips the evaluation screen; any other action,
                // including null, opens it with the stored supplier and order extras.
                if (!"carier".equals(action)) {
                    Intent intent = new Intent(this, OfflineOrderEvaluateActivity.class);
                    intent.putExtra("supplierLogo", supplierLogo);
                    intent.putExtra("score", score);
                    intent.putExtra("supplierId", supplierId);
                    intent.putExtra("supplierName", supplierName);
                    intent.putExtra("orderNo", orderNo);
                    startActivityForResult(intent, 0);
                }
                // This screen closes in both cases.
                finish();
                break;
            case R.id.btn_offline_pay_fail:
                // The failure button only closes the screen; no retry is offered here.
                finish();
                break;
            default:
                break;
        }
    }
}
