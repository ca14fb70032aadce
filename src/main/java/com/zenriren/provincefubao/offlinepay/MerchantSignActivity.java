/*
 * Runs a merchant payment screen: initData takes an order number and optional amount from the
 * launch Uri query, then requests merchant details (pay URL, phone, discount, fee rates) and the
 * member's payment limits, whose callbacks fill shared fields and relabel the radio buttons. The
 * confirm button checks login and amount, then branches on the selected payType. Wallet payment
 * checks the payment-password state and opens a PIN popup that posts the encrypted password.
 * Alipay fetches and caches a base URL, requests an order string and runs the SDK on a worker
 * thread, posting the result to handler. WeChat looks up the client IP and hands off to
 * H5PayActivity.
 */
package com.zenriren.provincefubao.offlinepay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.offlinepay.bean.PayResult;
import com.zenriren.provincefubao.offlinepay.bean.WAliPay;
import com.zenriren.provincefubao.offlinepay.bean.WPaylimit;
import com.zenriren.provincefubao.order.H5PayActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.view.MagicKeyBoard;
import com.zenriren.provincefubao.view.PasswordInputBox;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:商家签约支付
 */

public class MerchantSignActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView businessNameView;
    private TextView discountView;
    /**
     * Holds the amount that isAmountValid parses; initData pre-fills it from the second part of
     * the Uri query when one is present.
     */
    private TextView amountView;
    private RadioGroup payTypeGroup;
    private RadioButton zenriRenRadio;
    private Button confirmButton;
    private DecimalFormat decimalFormat;

    /**
     * REQUEST_PAY and REQUEST_SUPPLIER are request "what" codes that payCallback branches on;
     * REQUEST_PAY also picks the follow-up step in requestRechargeUrl, and handler matches it
     * against the literal 1 that payByAlipay sends.
     */
    private final int REQUEST_PAY = 1;
    private final int REQUEST_SUPPLIER = 2;
    private final int REQUEST_THREE = 3;
    private final int REQUEST_FOUR = 4;
    private final int REQUEST_IP = 5;

    /**
     * payType holds one of these three labels and is compared by equals in onClick and
     * showPayPasswordPopup; it starts as WECHAT_TYPE, so confirming without touching the radio
     * group takes the WeChat path.
     */
    private final String SAVING_PAY_TYPE = "安捷钱包支付";
    private final String ALIPAY_TYPE = "支付宝支付";
    private final String WECHAT_TYPE = "微信支付";
    private String payType = WECHAT_TYPE;
    /**
     * Fixed merchant id sent with the supplier-detail, wallet, Alipay and WeChat hand-off
     * requests.
     */
    private String supplierId="208";
    /**
     * Written only by isAmountValid, so every payment path runs that check before reading it.
     */
    private double payMoney;
    private double discountRate = 0;
    /**
     * Fee rates come from the supplier detail's PayRate array ("001" for wallet, "002" for WeChat)
     * and stay 0 until that response arrives.
     */
    private double zenriRenFeeRate = 0;
    private double wxFeeRate = 0;
    private String defaultPayMode = "3";
    private double returnMoney = 0; //返利金额
    /**
     * Kept between popups; an Alipay selection does not recompute it, so it keeps whatever value
     * an earlier popup set.
     */
    private double feeAmount = 0;
    private boolean isProcessing = false;
    private PasswordInputBox passwordInputBox;
    private MagicKeyBoard keyBoard;
    private String payModeFlag = "";
    private String payDetailText;
    private String payUrl;
    private String contactPhone;
    private String orderNo;
    private RadioButton wxPayRadio;
    private RadioButton alipayRadio;
    /**
     * Limit strings stay empty until loadPayLimit succeeds; the password popup shows the limit
     * rows only when all four are non-empty.
     */
    private String monthTotal= "";
    private String monthLimit= "";
    private String dayTotal= "";
    private String dayLimit= "";

    @Override
    protected void initView() {
        findViewById(R.id.iv_offline_pay_close).setOnClickListener(this);
        businessNameView = (TextView) findViewById(R.id.tv_offline_pay_business_name);
        discountView = (TextView) findViewById(R.id.tv_offline_pay_business_discount);
        amountView = (TextView) findViewById(R.id.et_offline_pay_business_amount);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_offline_pay_type);
        payTypeGroup.setOnCheckedChangeListener(this);
        zenriRenRadio = (RadioButton) findViewById(R.id.rb_offline_pay_zenriren);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_order_pay_wxpay);
        confirmButton = (Button) findViewById(R.id.btn_offline_pay_confirm);
        confirmButton.setOnClickListener(this);
        alipayRadio = (RadioButton) findViewById(R.id.rb_offline_pay_allipay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_sign_pay;
    }

    @Override
    protected void initData() {
        // Two-decimal pattern used for every displayed amount and for the WeChat amount extra; it
        // must exist before the loadPayLimit callback formats the radio labels.
        decimalFormat = new DecimalFormat("0.00");
        // The query is split on "&": the first part is the order number, which is also shown as
        // the business name, and the optional second part is the amount. For example "A1&50" gives
        // orderNo "A1" and amount "50". With no query both stay unset, and isAmountValid will then
        // refuse to pay.
        Uri data = getIntent().getData();
        String query = "";
        if (data != null) {
            data.getHost();
            query = data.getQuery();
        }
        if (!TextUtils.isEmpty(query)) {
            String[] split = query.split("&");
            orderNo = split[0];
            businessNameView.setText(orderNo);
            if (split.length > 1) {
                amountView.setText(split[1]);
            }
        }
        wxPayRadio.setVisibility(View.VISIBLE);
        // The two requests are sent without any ordering between them; they write separate fields,
        // so either may finish first.
        loadSupplierDetail();
        loadPayLimit();
    }

    //获取支付限额
    private void loadPayLimit() {
        // Posts the stored member id. Only code "000000" is used: it stores the month and day
        // totals and limits as strings and adds the per-payment maximum to the WeChat and Alipay
        // labels. Other codes and failures change nothing.
        GsonRequest<WPaylimit> request = new GsonRequest<WPaylimit>("https://api.shopcenter.example/mall-app/app/v1/md/member/PayLimit", RequestMethod.POST, WPaylimit.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<WPaylimit>() {
            @Override
            public void onSucceed(int what, Response<WPaylimit> response) {
                WPaylimit wPaylimit = response.get();
                if (wPaylimit != null) {
                    if ("000000".equals(wPaylimit.code)) {
                        WPaylimit.Paylimit data = wPaylimit.getData();
                        float wxMaxMoney = data.getWxMaxMoney();
                        //月
                        WPaylimit.Paylimit.Month month = data.getMonth();
                        monthTotal = month.getMonthTotal();
                        monthLimit = month.getMoneyLimit();
                        //日
                        WPaylimit.Paylimit.Day day = data.getDay();
                        dayTotal = day.getDayTotal();
                        dayLimit = day.getMoneyLimit();
                        wxPayRadio.setText("微信支付 (单笔消费限额: ¥" + decimalFormat.format(wxMaxMoney) + " )");
                        float getaLiMaxMoney = data.getaLiMaxMoney();
                        alipayRadio.setText("支付宝支付 (单笔消费限额: ¥" + decimalFormat.format(getaLiMaxMoney) + " )");
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<WPaylimit> response) {

            }
        }, true, false);
    }

    /**
     * Created on the UI thread during field initialisation, so it runs results on the main thread.
     * It receives the map that PayTask.payV2 returns on the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_PAY:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Logger.e("支付成功: " + payResult.getResult());
                        showPaySuccessDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared by the Alipay and wallet success paths. One listener dismisses the dialog and opens
     * MainActivity through ActivityUtils; the other, dismissListener, only finishes this screen.
     */
    private void showPaySuccessDialog() {
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MerchantSignActivity.this.finish();
            }
        };
        DialogUtils.createDialog(MerchantSignActivity.this, "支付成功", "订单支付成功!", "留在安捷钱包", "返回第三方", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityUtils.startActivity(MerchantSignActivity.this,MainActivity.class,true);
            }
        }, dismissListener).show();
    }

    /**
     * Parses the amount into payMoney as a side effect and turns the confirm button on or off.
     * Empty, non-numeric or non-positive input shows a toast and returns false. "12.5" with an
     * order number enables the button and returns true. A valid amount with an empty orderNo
     * disables the button with no toast.
     */
    private boolean isAmountValid() {
        boolean canPay = false;
        String s = amountView.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            try {
                payMoney = Double.valueOf(s);
            } catch (NumberFormatException e) {
                ToastUtil.showLongToast(this, "请输入支付金额");
                return false;
            }
            if (payMoney <= 0) {
                ToastUtil.showLongToast(this, "请输入支付金额");
            } else {
                if (TextUtils.isEmpty(orderNo)) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                    canPay = true;
                }
            }
        } else {
            ToastUtil.showLongToast(this, "请输入支付金额");
        }
        return canPay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_offline_pay_close:
                finish();
                break;
            case R.id.btn_offline_pay_confirm:
                // Login is checked before the amount, so a logged-out user is sent to
                // LoginActivity even when the amount is invalid.
                boolean isLogin = MyApplication.prefs.isLogin();
                if (!isLogin) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (isAmountValid()) {
                    if (SAVING_PAY_TYPE.equals(payType)) {
                        // Wallet payment needs a bound mobile number; without one the user goes to
                        // BindingPhoneActivity and nothing is requested.
                        String phone = MyApplication.prefs.getString("member_mobile", "");
                        if (TextUtils.isEmpty(phone)) {
                            ActivityUtils.startActivity(this, BindingPhoneActivity.class, false);
                            return;
                        }
                        // Checks the payment-password state with mode 3. Code "000000" opens a
                        // dialog that leads to SettingPayPwdActivity, "1000002" opens the PIN
                        // popup, and any other code shows an account-error toast. A JSON error is
                        // only printed.
                        UserApi.checkPaymentPassword(this, MyApplication.prefs.getString("member_id", ""), 3, new HttpCallback<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                try {
                                    String stringData = response.get();
                                    JSONObject jsonObject = new JSONObject(stringData);
                                    String code = jsonObject.getString("code");
                                    if ("000000".equals(code)) {
                                        DialogUtils.createDialog(MerchantSignActivity.this, "提示", "请您在账号安全中设置支付密码", "前往设置", "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(MerchantSignActivity.this, SettingPayPwdActivity.class);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        }, null).show();
                                    } else if ("1000002".equals(code)) {
                                        showPayPasswordPopup();
                                    } else {
                                        ToastUtil.showLongToast(MerchantSignActivity.this, "账号异常，请联系客服");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {
                            }
                        });
                    } else if (ALIPAY_TYPE.equals(payType)) {
                        // Once rechargeUrl is cached, later Alipay taps skip the URL request and
                        // go straight to payByAlipay.
                        if (!TextUtils.isEmpty(rechargeUrl)) {
                            payByAlipay();
                        } else {
                            requestRechargeUrl(REQUEST_PAY);
                        }
                    } else if (WECHAT_TYPE.equals(payType)) {
                        // WeChat payment first needs the client IP; the rest continues in
                        // ipCallback.
                        requestCityIp();
                    }
                }
                break;
        }
    }

    /**
     * Fetches the base URL for recharge payments. On "000000" it stores data in rechargeUrl and,
     * when called with REQUEST_PAY, continues with payByAlipay. A REQUEST_SUPPLIER call only
     * stores the URL. Other codes and failures do nothing.
     */
    private void requestRechargeUrl(final int requestWhat) {
        String rechargeUrlStr = "https://api.shopcenter.example/mall-app/app/v1/recharge/getUrl";
        StringRequest request = new StringRequest(rechargeUrlStr, RequestMethod.POST);
        request(0,request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String flag = jsonObject.getString("code");
                    if (flag.equals("000000")) {
                        rechargeUrl = jsonObject.getString("data");
                        if (requestWhat == REQUEST_PAY) {
                            payByAlipay();
                        } else if (requestWhat == REQUEST_SUPPLIER) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, false);
    }

    //支付宝支付
    private String rechargeUrl;

    private void payByAlipay() {
        // Only reached after rechargeUrl is set, either cached or just fetched.
        String url = rechargeUrl + "pay/alipay/getpayurl";
        GsonRequest<WAliPay> request = new GsonRequest<WAliPay>(url, RequestMethod.POST, WAliPay.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("supplierId", supplierId);
        // Double-to-string concatenation sends Java's format: 12.5 becomes "12.5" and 10 becomes
        // "10.0".
        params.put("payMoney", payMoney + "");
        params.put("phone", MyApplication.prefs.getString("member_mobile", ""));
        params.put("orderNo", orderNo + "");
        params.put("body", "1");
        params.put("subject", orderNo + "");
        request(0, request, params, new HttpCallback<WAliPay>() {
            @Override
            public void onSucceed(int what, Response<WAliPay> response) {
                WAliPay data = response.get();
                if (data != null) {
                    if (data.code.equals("000000")) {
                        final WAliPay.AliPay data1 = data.data;
                        Logger.e(data1.alipay);
                        // Replaces orderNo with the number the server returns, so any later wallet
                        // or WeChat attempt on this screen sends the new number.
                        orderNo = data1.orderNo;
                        if (!TextUtils.isEmpty(data1.alipay)) {
                            // payV2 blocks while the payment UI runs, so it is run on a new
                            // thread. Its result map is posted with what 1, the value handler
                            // treats as REQUEST_PAY.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(MerchantSignActivity.this);
                                    Map<String, String> result = alipay.payV2(data1.alipay, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            new Thread(payRunnable).start();
                        }
                    } else if (data.code.equals("1000001")) {
                        ToastUtil.showLongToast(MerchantSignActivity.this, "" + data.errorMessage);
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<WAliPay> response) {

            }
        }, false, true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked radio id to payType; an id not listed leaves the previous type.
        switch (checkedId) {
            case R.id.rb_order_pay_wxpay:
                payType = WECHAT_TYPE;
                break;
            case R.id.rb_offline_pay_zenriren:
                payType = SAVING_PAY_TYPE;
                break;
            case R.id.rb_offline_pay_allipay:
                payType = ALIPAY_TYPE;
                break;
        }
    }

    /**
     * Builds the PIN popup for wallet payment and passes the finished PIN to payByZenriRen.
     */
    private void showPayPasswordPopup() {
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_my_debaobi_input_pay_pwd, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        passwordInputBox = (PasswordInputBox) view.findViewById(R.id.input_pwd_box);
        keyBoard = (MagicKeyBoard) view.findViewById(R.id.pay_key_board);
        TextView amountTextView = (TextView) view.findViewById(R.id.tv_debaobi_pay_amount);
        TextView rateView = (TextView) view.findViewById(R.id.tv_debaobi_pay_amount_rate);
        //需要判定是安捷钱包支付还是微信支付
        if (SAVING_PAY_TYPE.equals(payType)) {
            feeAmount = zenriRenFeeRate * payMoney;
        } else if (WECHAT_TYPE.equals(payType)) {
            feeAmount = wxFeeRate * payMoney;
        }

        if (feeAmount > 0) {
            rateView.setText("含手续费：¥ " + decimalFormat.format(feeAmount));
        }else if(feeAmount<0){
            rateView.setText("已优惠金额：¥ "+decimalFormat.format(Math.abs(feeAmount)));
        }
        // When payModeFlag is "2", the prepared payDetailText replaces the computed
        // amount-plus-fee total.
        if (payModeFlag.equals("2")) {
            amountTextView.setText(payDetailText);
        } else {
            amountTextView.setText("¥ " + decimalFormat.format(payMoney + feeAmount));
        }
        view.findViewById(R.id.iv_close_inpur_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The keyboard is bound before the listener is set. On completion the raw PIN goes to
        // payByZenriRen, which encrypts it, and the popup then closes.
        passwordInputBox.bindKeyBoard(keyBoard);
        passwordInputBox.setOnPwdInputListener(new PasswordInputBox.OnPwdInputListener() {
            @Override
            public void onInputChanged(String pwd, PasswordInputBox.PasswordInputType type) {

            }

            @Override
            public void onInputComplete(String pwd) {
                payByZenriRen(pwd);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    if (passwordInputBox != null) {
                        passwordInputBox.clear();
                    }
                }
            }
        });
        //显示用户限额
        if (!TextUtils.isEmpty(dayTotal)) {
            if (Integer.parseInt(dayTotal) < 10000000) {//异常数据
                TextView tvMonthTotal = (TextView) view.findViewById(R.id.tv_monthtotal);
                TextView tvMonthlimit = (TextView) view.findViewById(R.id.tv_monthlimit);
                TextView tvDaytotal = (TextView) view.findViewById(R.id.tv_daytotal);
                TextView tvDayLimit = (TextView) view.findViewById(R.id.tv_dayLimit);
                if (!TextUtils.isEmpty(monthTotal) && !TextUtils.isEmpty(monthLimit) && !TextUtils.isEmpty(dayTotal) &&
                        !TextUtils.isEmpty(dayLimit)) {
                    tvMonthTotal.setVisibility(View.VISIBLE);
                    tvMonthlimit.setVisibility(View.VISIBLE);
                    tvDaytotal.setVisibility(View.VISIBLE);
                    tvDayLimit.setVisibility(View.VISIBLE);
                    tvMonthTotal.setText("当月限额: ¥ " + decimalFormat.format(Integer.parseInt(monthTotal)));
                    tvDaytotal.setText("当日限额: ¥ " + decimalFormat.format(Integer.parseInt(dayTotal)));
                    tvMonthlimit.setText("已累计消费 ¥ " + decimalFormat.format(Float.parseFloat(monthLimit)));
                    tvDayLimit.setText("已累计消费 ¥ " + decimalFormat.format(Float.parseFloat(dayLimit)));
                }
            }
        }
        // Shown centred in the window, using confirmButton only to reach a window token.
        popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends a plain request to an external IP lookup service, tagged REQUEST_IP, with the reply
     * handled by ipCallback.
     */
    private void requestCityIp() {
        String ipApi = "http://pv.sohu.com/cityjson?ie=utf-8";
        StringRequest request = new StringRequest(ipApi);
        request(REQUEST_IP, request, ipCallback, false, false);
    }

    private HttpCallback<String> ipCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // Takes the text after the first "=" in the reply, parses it as a JSON object and
            // reads its "cip" field. A parse error silently stops the WeChat path.
            String ipStr = result.substring(result.indexOf("=") + 1);
            try {
                JSONObject ipObj = new JSONObject(ipStr);
                String ip = ipObj.getString("cip");
                Logger.e("ip====" + ip);
                // Hands the payment to H5PayActivity with action "carier". payUrl and contactPhone
                // come from the supplier-detail response and are null if it has not arrived. The
                // amount is sent with two decimals, so 12.5 is sent as "12.50".
                Intent intent = new Intent(MerchantSignActivity.this, H5PayActivity.class);
                intent.setAction("carier");
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("payMoney", decimalFormat.format(payMoney));
                intent.putExtra("phone", contactPhone);
                intent.putExtra("ip", ip);
                intent.putExtra("url", payUrl);
                intent.putExtra("OrderNo", orderNo);
                intent.putExtra("businessName", "安捷钱包直营连锁店");
                startActivity(intent);
            } catch (JSONException e) {

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };


    /**
     * One callback for two requests, routed by what: REQUEST_PAY for the wallet payment result and
     * REQUEST_SUPPLIER for merchant details. Failures are ignored for both.
     */
    private HttpCallback<String> payCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (REQUEST_PAY == what) {
                try {
                    String result = response.get();
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String errorMessage = "";
                    // Code "1000" means the wallet payment went through: the new balance and
                    // points are written to prefs, returnMoney becomes 0 when the field is missing
                    // or null, and the success dialog opens.
                    if ("1000".equals(code)) {
                        String memberMoney = jsonObject.getString("money");
                        String memberIntegral = jsonObject.getString("integral");
                        String moneyS = "";
                        if (!jsonObject.isNull("returnMoney")) {
                            moneyS = jsonObject.getString("returnMoney");
                        }
                        returnMoney = TextUtils.isEmpty(moneyS) ? 0 : Double.valueOf(moneyS);
                        //设置账户信息
                        MyApplication.prefs.putString("member_money", memberMoney);
                        MyApplication.prefs.putString("member_integral", memberIntegral);
                        showPaySuccessDialog();
                    } else {
                        // errorMessage is read only for codes 1004, 1005 and 1000023; any other
                        // code shows an empty toast.
                        if ("1004".equals(code) || "1005".equals(code) || "1000023".equals(code)) {
                            errorMessage = jsonObject.getString("errorMessage");
                        }
                        ToastUtil.showShortToast(MerchantSignActivity.this, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (REQUEST_SUPPLIER == what) {
                String resultStr = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        payUrl = data.getString("url");
                        contactPhone = data.getString("phone");
                        // A discount rate is shown times ten with one decimal, so 0.85 displays as
                        // "8.5折". A null rate sets 0 and leaves the label unchanged. The
                        // one-decimal formatter is local to this branch and does not affect the
                        // field.
                        if (data.isNull("consumptionDiscount")) {
                            discountRate = 0;
                        } else {
                            discountRate = data.getDouble("consumptionDiscount");
                            DecimalFormat decimalFormat = new DecimalFormat("0.0");
                            discountView.setText(decimalFormat.format(discountRate * 10) + "折");
                        }
                        if (!data.isNull("PayRate")) {
                            JSONArray payRate = data.getJSONArray("PayRate");
                            if (payRate != null && payRate.length() > 0) {
                                // Each PayRate entry sets the wallet ("001") or WeChat ("002")
                                // rate, and a nonzero rate is added to that radio's label as a
                                // percentage. For example 0.006 shows "(费率0.60%)" through the
                                // two-decimal field formatter. Other payIds are skipped.
                                for (int i = 0; i < payRate.length(); i++) {
                                    JSONObject jsonObject1 = payRate.getJSONObject(i);
                                    String payId = jsonObject1.getString("payId");
                                    if ("001".equals(payId)) {
                                        zenriRenFeeRate = jsonObject1.getDouble("rate");
                                        if (zenriRenFeeRate != 0) {
                                            zenriRenRadio.setText(getString(R.string.order_pay_zenriren_text) + "(费率" + decimalFormat.format(zenriRenFeeRate * 100) + "%)");
                                        }
                                    } else if ("002".equals(payId)) {
                                        wxFeeRate = jsonObject1.getDouble("rate");
                                        if (wxFeeRate != 0) {
                                            wxPayRadio.setText(getString(R.string.order_pay_wxpay_text) + "(费率" + decimalFormat.format(wxFeeRate * 100) + "%)");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (jsonObject.has("errorMessage")) {
                            ToastUtil.showLongToast(MerchantSignActivity.this, jsonObject.getString("errorMessage"));
                        }
                        // A non-success merchant response disables confirm, so no payment can
                        // start from this screen.
                        confirmButton.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    /**
     * Sends the AES-encrypted PIN from CryptoUtil with the amount under the key "Money", in Double
     * string form; the result comes back to payCallback under REQUEST_PAY.
     */
    private void payByZenriRen(String pwd) {
        String url = "https://api.shopcenter.example/mall-app/app/v2/Amd/offline/appZenriRen";
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("supplierId", supplierId);
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("orderNo", orderNo);
        params.put("pwd", CryptoUtil.aesEncrypt(pwd));
        params.put("Money", payMoney + "");
        request(REQUEST_PAY, request, params, payCallback, false, true);
    }

    /**
     * Requests details for the fixed supplierId; payCallback handles the reply under
     * REQUEST_SUPPLIER.
     */
    private void loadSupplierDetail() {
        String url = "https://api.shopcenter.example/mall-app/app/v1/md/offline/supplier/detail";
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId);
        request(REQUEST_SUPPLIER, request, params, payCallback, false, true);
    }
}
