/*
 * Lets the user pay an order and routes the confirm tap to a stored-balance flow, an Alipay SDK
 * flow or a web-page flow, depending on the selected radio button. initData reads the order from
 * intent extras, then loads spending limits that the password popup shows later. The balance flow
 * goes: login check, bound-mobile check, payment-password status query, password popup, then
 * submitPayWithPwd, with showPayResult reporting the outcome. The Alipay and WeChat flows first
 * fetch and cache payBaseUrl, then either run PayTask on a worker thread, with payHandler handling
 * the result, or look up the client IP and hand off to H5PayActivity. EventBus is registered in
 * initData and unregistered in onDestroy.
 */
package com.zenriren.provincefubao.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.offlinepay.bean.PayResult;
import com.zenriren.provincefubao.offlinepay.bean.WAliPay;
import com.zenriren.provincefubao.offlinepay.bean.WPaylimit;
import com.zenriren.provincefubao.serviceorder.ReservationServiceActivity;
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

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and radio-group listener, so onClick and onCheckedChanged share
 * state through the fields below, chiefly selectedPayType and payBaseUrl.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /*radiogroup*/
    private RadioGroup payTypeGroup;
    /**
     * Alipay row views, hidden together with the WeChat option when the order is paid with points.
     */
    private RadioButton alipayButton;
    private View alipayLineTop;
    private View alipayLine;
    private RadioButton wxpayButton;
    private RadioButton offlineAlipayButton;
    private Button confirmButton;
    private TextView amountText;
    /**
     * Assigned only when showPwdPopup runs, so it stays null until the popup has been shown once;
     * onDestroy checks for that.
     */
    private PasswordInputBox pwdInputBox;
    private MagicKeyBoard keyBoard;
    /**
     * Pattern "0.00" always prints two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat moneyFormat;

    /**
     * Passed as the request "what" in submitPayWithPwd and compared again in its onSucceed, so
     * only that response is parsed as a payment result.
     */
    private final int submitRequestId = 10;
    private final int bindRequestId = 11;
    private String orderNo = "";
    private String goodsIntegral = "";
    /**
     * Money amount from the intent, shown in place of goodsIntegral unless isIntegralPay is true.
     */
    private Double orderAmount = 0.0d;
    /**
     * Sent as "type" when paying and read by showPayResult: "1" and "2" choose which screen opens
     * after success.
     */
    private String orderType = "";
    private final String typeZenriRen = "1";
    private final String typeAlipay = "2";
    private final String typeWxpay = "3";
    /**
     * Defaults to the balance option, so a confirm tap before any radio change takes the password
     * flow.
     */
    private String selectedPayType = typeZenriRen;
    private String goodsType;

    private String integralGoods;
    /**
     * Overwritten in initData with a default of 0; only a value above 0 triggers the extra
     * sale-goods refresh events after payment.
     */
    private int saleGoodsNumber = -1;
    /**
     * Base address for the Alipay and WeChat flows, fetched once by requestPayUrl and reused on
     * later taps while it is non-empty.
     */
    private String payBaseUrl;

    /**
     * Limit figures filled by loadPayLimit; they stay empty if that request fails or returns
     * another code, and showPwdPopup then leaves the limit lines hidden.
     */
    private String monthTotal = "";
    private String monthMoneyLimit = "";
    private String dayTotal = "";
    private String dayMoneyLimit = "";

    @Override
    protected void initView() {
        // Views are bound here, before initData reads them, so initData can switch row visibility
        // right away.
        findViewById(R.id.iv_order_pay_back).setOnClickListener(this);
        amountText = (TextView) findViewById(R.id.tv_order_pay_amount);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_order_pay);
        alipayButton = (RadioButton) findViewById(R.id.rb_order_pay_allipay);
        alipayLineTop = findViewById(R.id.line_pay_order_);
        alipayLine = (View)findViewById(R.id.line_pay_order);
        wxpayButton = (RadioButton) findViewById(R.id.rb_order_pay_wxpay);
        confirmButton = (Button) findViewById(R.id.btn_order_pay_confirm);
        confirmButton.setOnClickListener(this);
        payTypeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initData() {
        // Registering here pairs with the unregister in onDestroy; eventBusNotice is the
        // subscriber.
        EventBus.getDefault().register(this);
        moneyFormat = new DecimalFormat("0.00");
        Intent intent = getIntent();
        // A missing extra gives 0, which counts as "no sale goods" in submitPayWithPwd.
        saleGoodsNumber = intent.getIntExtra("intent_salegoods_number", 0);
        Logger.e(saleGoodsNumber);
        orderNo = intent.getStringExtra("intent_entry_with_order_no");
        orderAmount = intent.getDoubleExtra("intent_entry_with_order_amount", 0);
        orderType = intent.getStringExtra("intent_entry_with_type");
        goodsType = intent.getStringExtra("intent_entry_with_goods_type");
        goodsIntegral = intent.getStringExtra("intent_entry_with_goods_integral");
        integralGoods = intent.getStringExtra("intentintegrgoods");

        // Points orders show the point count and hide both third-party options, leaving only the
        // balance option; money orders show the amount formatted to two decimals.
        if (isIntegralPay()) {
            amountText.setText(goodsIntegral + " 积分");
            alipayLineTop.setVisibility(View.GONE);
            alipayButton.setVisibility(View.GONE);
            alipayLine.setVisibility(View.GONE);
            wxpayButton.setVisibility(View.GONE);
        } else {
            amountText.setText("¥" + moneyFormat.format(orderAmount));
            alipayLineTop.setVisibility(View.VISIBLE);
            alipayButton.setVisibility(View.VISIBLE);
            alipayLine.setVisibility(View.VISIBLE);
            wxpayButton.setVisibility(View.VISIBLE);
        }

        offlineAlipayButton = (RadioButton) findViewById(R.id.rb_offline_pay_allipay);
        // Runs asynchronously; if the user opens the password popup before it answers, the limit
        // lines are not shown that time.
        loadPayLimit();
    }

    /*下载支付限额*/
    private void loadPayLimit() {
        GsonRequest<WPaylimit> gsonRequest = new GsonRequest<>("https://api.example/app-server/app/v1/md/member/PayLimit", RequestMethod.POST, WPaylimit.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, gsonRequest, map, new HttpCallback<WPaylimit>() {
            @Override
            public void onSucceed(int what, Response<WPaylimit> response) {
                WPaylimit data = response.get();
                if (data != null && "000000".equals(data.code)) {
                    WPaylimit.Paylimit paylimit = data.getData();
                    float wxmaxMoney = paylimit.getWxMaxMoney();
                    WPaylimit.Paylimit.Month month = paylimit.getMonth();
                    monthTotal = month.getMonthTotal();
                    monthMoneyLimit = month.getMoneyLimit();
                    WPaylimit.Paylimit.Day day = paylimit.getDay();
                    dayTotal = day.getDayTotal();
                    dayMoneyLimit = day.getMoneyLimit();
                }
            }

            @Override
            public void onFailed(int what, Response<WPaylimit> response) {

            }
        }, true, false);
    }


    /**
     * True only when goodsType is exactly "1"; a null or missing extra gives false, so the order
     * is treated as money.
     */
    private boolean isIntegralPay() {
        return !TextUtils.isEmpty(goodsType) && "1".equals(goodsType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_pay_back:
                finish();
                break;
            case R.id.btn_order_pay_confirm:
                // A logged-out user is sent to LoginActivity, and nothing else on this tap runs.
                if (MyApplication.prefs.isLogin()) {
                    if (typeZenriRen.equals(selectedPayType)) {
                        // The balance flow needs a stored mobile number; without one the user is
                        // sent to bind a phone instead of being asked for a password.
                        if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                            ActivityUtils.startActivity(OrderPayActivity.this, BindingPhoneActivity.class, false);
                        } else {
                            // Queries the payment-password status: code "000000" shows a dialog
                            // leading to SettingPayPwdActivity, "1000002" opens the password
                            // popup, and any other code shows an account-error toast.
                            UserApi.checkPaymentPassword(OrderPayActivity.this, MyApplication.prefs.getString("member_id", ""), bindRequestId, new HttpCallback<String>() {
                                @Override
                                public void onSucceed(int what, Response<String> response) {
                                    try {
                                        String string = response.get();
                                        String code = new JSONObject(string).getString("code");
                                        if ("000000".equals(code)) {
                                            DialogUtils.createDialog(OrderPayActivity.this, "提示", "请您在账号安全中设置支付密码", "前往设置", "取消",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent(OrderPayActivity.this, SettingPayPwdActivity.class);
                                                            startActivity(intent);
                                                            dialog.dismiss();
                                                        }
                                                    }, null).show();

                                        } else if ("1000002".equals(code)) {
                                            showPwdPopup();
                                        } else {
                                            ToastUtil.showLongToast(OrderPayActivity.this, "账号异常，请联系客服");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailed(int what, Response<String> response) {

                                }
                            });
                        }
                    } else if (typeAlipay.equals(selectedPayType)) {
                        // Third-party payment is skipped for points orders; the first tap fetches
                        // payBaseUrl and starts payment from that callback, and later taps start
                        // it directly.
                        if (!isIntegralPay()) {
                            if (!TextUtils.isEmpty(payBaseUrl)) {
                                startAliPay();
                            } else {
                                requestPayUrl(1);
                            }
                        }
                    } else if (typeWxpay.equals(selectedPayType)) {
                        if (!isIntegralPay()) {
                            if (!TextUtils.isEmpty(payBaseUrl)) {
                                startWxPay();
                            } else {
                                requestPayUrl(2);
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * payType 1 continues to Alipay and 2 to WeChat once the address arrives; the URL is cached
     * only when the code is "000000", so a failure leaves the next tap to fetch again.
     */
    private void requestPayUrl(final int payType) {
        StringRequest stringRequest = new StringRequest("https://api.example/app-server/app/v1/recharge/getUrl", RequestMethod.POST);
        request(0, stringRequest, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("000000")) {
                        payBaseUrl = jsonObject.getString("data");
                        if (payType == 1) {
                            startAliPay();
                        } else if (payType == 2) {
                            startWxPay();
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

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (R.id.rb_order_pay_zenriren == checkedId) {
            selectedPayType = typeZenriRen;
        } else if (R.id.rb_order_pay_allipay == checkedId) {
            selectedPayType = typeAlipay;
        } else if (R.id.rb_order_pay_wxpay == checkedId) {
            selectedPayType = typeWxpay;
        }
    }

    /**
     * 支付时验证支付密码
     */
    private void showPwdPopup() {
        // Builds a new popup on every call, so each retry gets a fresh input box and keyboard
        // bound together.
        final View payView = LayoutInflater.from(this).inflate(R.layout.pop_my_debaobi_input_pay_pwd, null);
        final PopupWindow popupWindow = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key dismiss a
        // focusable PopupWindow on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        pwdInputBox = (PasswordInputBox) payView.findViewById(R.id.input_pwd_box);
        keyBoard = (MagicKeyBoard) payView.findViewById(R.id.pay_key_board);
        TextView payAmountTv = (TextView) payView.findViewById(R.id.tv_debaobi_pay_amount);
        TextView tvMonthTotal = (TextView) payView.findViewById(R.id.tv_monthtotal);
        TextView tvMonthLimit = (TextView) payView.findViewById(R.id.tv_monthlimit);
        TextView tvDayTotal = (TextView) payView.findViewById(R.id.tv_daytotal);
        TextView tvDayLimit = (TextView) payView.findViewById(R.id.tv_dayLimit);

        if (isIntegralPay()) {
            payAmountTv.setText(goodsIntegral + " 积分");
        } else {
            payAmountTv.setText("¥" + moneyFormat.format(orderAmount));
        }

        payView.findViewById(R.id.iv_close_inpur_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        pwdInputBox.bindKeyBoard(keyBoard);
        pwdInputBox.setOnPwdInputListener(new PasswordInputBox.OnPwdInputListener() {
            @Override
            public void onInputChanged(String input, PasswordInputBox.PasswordInputType focus) {

            }

            @Override
            public void onInputComplete(String inputText) {
                submitPayWithPwd(inputText);
                popupWindow.dismiss();
            }

        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Limit lines are shown only when dayTotal parses below 10000000, the integralGoods extra
        // is absent, and all four strings are non-empty; otherwise they keep the layout's default
        // visibility.
        if (!TextUtils.isEmpty(dayTotal) && Integer.parseInt(dayTotal) < 10000000 && TextUtils.isEmpty(integralGoods)){
            if (TextUtils.isEmpty(monthTotal) || TextUtils.isEmpty(monthMoneyLimit) || TextUtils.isEmpty(dayTotal) || TextUtils.isEmpty(dayMoneyLimit)) {
            } else {
                tvMonthTotal.setVisibility(View.VISIBLE);
                tvMonthLimit.setVisibility(View.VISIBLE);
                tvDayTotal.setVisibility(View.VISIBLE);
                tvDayLimit.setVisibility(View.VISIBLE);
                // Totals are parsed as integers and spent amounts as floats, so for example
                // monthTotal "5000" and monthMoneyLimit "120.5" show as 5000.00 and 120.50.
                tvMonthTotal.setText("当月限额: ¥ " + moneyFormat.format(Integer.parseInt(monthTotal)));
                tvDayTotal.setText("当日限额: ¥ " + moneyFormat.format(Integer.parseInt(dayTotal)));
                tvMonthLimit.setText("已累计消费 ¥ " + moneyFormat.format(Float.parseFloat(monthMoneyLimit)));
                tvDayLimit.setText("已累计消费 ¥ " + moneyFormat.format(Float.parseFloat(dayMoneyLimit)));

            }
        }

        // Anchored to confirmButton only to reach its window; Gravity.CENTER with zero offsets
        // centres the popup on screen.
        popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
    }

    private void submitPayWithPwd(String pwd) {
        StringRequest request = new StringRequest("https://api.example/app-server/app/v2/Amd/order/appZenriRen", RequestMethod.POST);
        HashMap<String, String> map = new HashMap<>();
        // The raw password is passed through CryptoUtil.aesEncrypt before it is put in the form,
        // so it never goes into the request as typed.
        map.put("pwd", CryptoUtil.aesEncrypt(pwd));
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        map.put("orderNo", orderNo);
        map.put("type", orderType);
        request(submitRequestId, request, map, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    if (submitRequestId == what) {
                        String string = response.get();
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.getString("code");
                        // Codes "000000" and "1000" both count as paid: the returned balance and
                        // points are stored in prefs, the refresh events for points or money
                        // orders are posted, and a success dialog follows.
                        if ("000000".equals(code) || "1000".equals(code)) {
                            String money = jsonObject.getString("money");
                            String integral = jsonObject.getString("integral");
                            MyApplication.prefs.putString("member_money", money);
                            MyApplication.prefs.putString("member_integral", integral);
                            if (isIntegralPay()) {
                                EventBus.getDefault().post("refresh_intefral_saving_pay_success");
                                if(saleGoodsNumber > 0 ){
                                    EventBus.getDefault().post("refresh_updata_salegoodsdetails");
                                }
                            } else {
                                EventBus.getDefault().post("refresh_saving_pay_success");
                                if(saleGoodsNumber > 0){
                                    EventBus.getDefault().post("refresh_updata_sale_goodsdetails");
                                }
                            }
                            showPayResult(true, "", false);
                        } else if ("1888".equals(code) || "10101".equals(code)||"1000001".equals(code)) {
                            String message = jsonObject.getString("errorMessage");
                            ToastUtil.showLongToast(OrderPayActivity.this, message);
                        } else {
                            // Any other code is a failure dialog using the "message" field; code
                            // "1004" turns on the forgot-password choice.
                            boolean isForgetPwd = "1004".equals(code);
                            String message = jsonObject.getString("message");
                            showPayResult(false, message, isForgetPwd);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);

    }

    /**
     * @param success 支付结果成功或失败
     * @param errMsg  错误消息
     */
    private void showPayResult(final boolean success, String errMsg, final boolean forgetPwd) {
        // Labels are chosen by outcome: success gives two success labels, a "1004" failure gives
        // forgot-password and retry labels, and other failures give a retry label and an empty
        // second label.
        String dialogTitle = success ? "支付成功" : "支付失败";
        String dialogContent = success ? getString(R.string.pay_success_msg) : errMsg;
        String positiveText = success ? "知道了!" : forgetPwd ? "忘记支付密码" : "重新支付";
        String negativeText = success ? "查看详情" : forgetPwd ? "重新支付" : "";
        // On success this listener only closes the screen; on failure it opens ForgotPayPwd when
        // forgetPwd is set, and otherwise reopens the password popup.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (success) {
                    finish();
                } else {
                    dialog.dismiss();
                    if (forgetPwd) {
                        ActivityUtils.startActivity(OrderPayActivity.this, ForgotPayPwd.class, false);
                    } else {
                        showPwdPopup();
                    }
                }
            }
        };
        DialogUtils.createDialog(OrderPayActivity.this, dialogTitle, dialogContent, negativeText, positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success it opens the follow-up screen for orderType "1" or "2" (the
                        // latter with extra from=1) before finishing; any other type just
                        // finishes, and on failure it reopens the password popup.
                        if (success) {
                            if ("1".equals(orderType)) {
                                startActivity(new Intent(OrderPayActivity.this, PrepareSendOrderActivity.class));
                            } else if ("2".equals(orderType)) {
                                Intent intent = new Intent(OrderPayActivity.this, ReservationServiceActivity.class);
                                intent.putExtra("from", 1);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            dialog.dismiss();
                            showPwdPopup();
                        }
                    }
                }, dialogClickListener).show();

    }

    /**
     * Looks up the client IP first; ipCallback carries on to H5PayActivity once the reply arrives.
     */
    private void startWxPay() {
        StringRequest request = new StringRequest("http://pv.sohu.com/cityjson?ie=utf-8");
        request(5, request, this.ipCallback, false, false);
    }

    private void startAliPay() {
        // The endpoint is built from the cached payBaseUrl, so this must run only after
        // requestPayUrl has filled it.
        GsonRequest<WAliPay> gsonRequest = new GsonRequest<>(payBaseUrl + "pay/alipay/goodimgApp", RequestMethod.POST, WAliPay.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        map.put("orderNo", orderNo);
        map.put("body", "1");
        map.put("subject", "" + orderNo);
        request(0, gsonRequest, map, new HttpCallback<WAliPay>() {
            @Override
            public void onSucceed(int what, Response<WAliPay> response) {
                WAliPay waliPay = response.get();
                if (waliPay != null) {
                    // Only code "000000" with a non-empty order string starts the SDK; "1000001"
                    // shows the server message, and other codes do nothing.
                    if (waliPay.code.equals("000000")) {
                        final WAliPay.AliPay aliPay = waliPay.data;
                        Logger.e(aliPay.alipay);
                        if (!TextUtils.isEmpty(aliPay.alipay)) {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow ends, so it runs on a new
                                    // thread and passes its result map to payHandler with what =
                                    // 1.
                                    PayTask alipay = new PayTask(OrderPayActivity.this);
                                    Map<String, String> result = alipay.payV2(aliPay.alipay, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else if (waliPay.code.equals("1000001")) {
                        ToastUtil.showLongToast(OrderPayActivity.this, ""+waliPay.errorMessage);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WAliPay> response) {

            }
        }, false, true);

    }
    /**
     * 支付宝支付回调
     */
    @SuppressLint("HandlerLeak") private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Logger.e("支付成功: " + payResult.getResult());
                        // Other status values are ignored, so a cancelled or failed Alipay payment
                        // leaves the screen unchanged with no dialog.
                        showPayResult(true, "", false);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Field callback shared by every startWxPay call; it needs payBaseUrl and orderAmount set
     * before the reply arrives.
     */
    private HttpCallback<String> ipCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // Keeps only the text after the first "=" and parses it as JSON; if there is no "=",
            // indexOf gives -1 and the whole reply is parsed.
            String data = result.substring(result.indexOf("=") + 1);
            try {
                JSONObject json = new JSONObject(data);
                String ip = json.getString("cip");
                Logger.e("ip====" + ip);
                // Passes the IP, base URL, order number and the amount formatted to two decimals
                // to H5PayActivity; a parse error skips the hand-off without a message.
                Intent intent = new Intent(OrderPayActivity.this, H5PayActivity.class);
                intent.putExtra("ip", ip);
                intent.putExtra("url", payBaseUrl);
                intent.putExtra("OrderNo", orderNo);
                intent.putExtra("payMoney", moneyFormat.format(orderAmount));
                startActivity(intent);
            } catch (JSONException e1) {
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The input box exists only if the popup was shown, hence the null check before release.
        if (pwdInputBox != null) {
            pwdInputBox.release();
        }
    }
    @Subscribe
    public void eventBusNotice(String notice) {
        // Any other string posted on the bus is ignored here.
        if ("refresh_close_online_payment".equals(notice)) {
            finish();
        }
    }
}
